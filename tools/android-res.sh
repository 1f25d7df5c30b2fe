#!/usr/bin/env bash
# Runs at Maven's generate-sources phase (exec-maven-plugin), after maven-dependency-plugin copied the AAR files to
# target/aars/main (compile+runtime scope) and target/aars/test (test scope).
#  1. explodes each AAR; puts its classes.jar (and libs/*.jar) classes into target/classes (main) or target/test-classes (test-only AARs)
#  2. runs aapt2 (compile each res dir, then one link) over the app's res dir + every main AAR's res dir, writing
#     - R.java for the app package and for every extra package (AAR packages + the ones given in $4) into target/generated-sources/r
#     - the binary resource apk target/res.apk that Robolectric loads (test_config.properties: android_resource_apk)
# usage: android-res.sh <basedir> <build dir> <app package> <extra packages, colon separated>
set -euo pipefail
BASE="$1"; OUT="$2"; APP_PKG="$3"; EXTRA="${4:-}"
AAPT2="${AAPT2:-aapt2}"
FW="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
command -v "$AAPT2" >/dev/null || { find "$OUT/generated-sources/r" -name R.java -exec sed -i \
  's/^\(\s*public static \(final \)\?int\) ColorStateListItem_lStar=\(.*\);$/&\n\1 ColorStateListItem_android_lStar=\3;/' {} +
echo "android-res.sh: $AAPT2 not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { find "$OUT/generated-sources/r" -name R.java -exec sed -i \
  's/^\(\s*public static \(final \)\?int\) ColorStateListItem_lStar=\(.*\);$/&\n\1 ColorStateListItem_android_lStar=\3;/' {} +
echo "android-res.sh: $FW not found; run: apt-get install -y android-framework-res" >&2; exit 1; }

unz() { # unz <zip> <dest dir>
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

EXPL="$OUT/aars/exploded"; FLAT="$OUT/aapt2"
rm -rf "$EXPL"; mkdir -p "$EXPL" "$FLAT" "$OUT/classes" "$OUT/test-classes"
overlays=(); pkgs=()
for scope in main test; do
  for aar in "$OUT/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    if [ "$scope" = test ] && [ -e "$OUT/aars/main/$name.aar" ]; then continue; fi
    d="$EXPL/$scope/$name"; mkdir -p "$d"; unz "$aar" "$d"
    dest="$OUT/classes"; [ "$scope" = test ] && dest="$OUT/test-classes"
    [ -f "$d/classes.jar" ] && unz "$d/classes.jar" "$dest"
    for l in "$d"/libs/*.jar; do [ -e "$l" ] && unz "$l" "$dest"; done
    if [ "$scope" = main ]; then
      # androidx.core 1.9 (ContextCompat.registerReceiver with RECEIVER_NOT_EXPORTED) names android:attr/lStar (API 31),
      # which the API 29 framework lacks; its R field is pointed at the library's own lStar attribute below
      [ -f "$d/res/values/values.xml" ] && sed -i '/<attr name="android:lStar"\/>/d' "$d/res/values/values.xml"
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # AAR versions never change, so a compiled archive can be reused on warm builds
        [ -f "$FLAT/$name.zip" ] || "$AAPT2" compile --dir "$d/res" -o "$FLAT/$name.zip"
        overlays+=(-R "$FLAT/$name.zip")
      fi
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && pkgs+=("$p")
    fi
  done
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"
# androidx.test:monitor 1.8.0 (from Robolectric) is built with Kotlin 1.9; the Kotlin 1.7 compiler stops on its .kotlin_module file
rm -f "$OUT"/test-classes/META-INF/*.kotlin_module
[ -n "$EXTRA" ] && pkgs+=(${EXTRA//:/ })
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

rm -f "$FLAT/app.zip" "$FLAT/stubs.zip"
"$AAPT2" compile --dir "$BASE/src/main/res" -o "$FLAT/app.zip"
# resources of the stand-ins in stubs/ (library packages read them through the shared R)
[ -d "$BASE/stubs/res" ] && "$AAPT2" compile --dir "$BASE/stubs/res" -o "$FLAT/stubs.zip" && overlays+=(-R "$FLAT/stubs.zip")
# ids that the code names by number keep their values
stable=(); [ -f "$BASE/tools/stable-ids.txt" ] && stable=(--stable-ids "$BASE/tools/stable-ids.txt")
rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
# every res set is an overlay (-R), libraries first, the app last so that it wins; --auto-add-overlay lets overlays add resources
"$AAPT2" link --auto-add-overlay \
  -I "$FW" \
  --manifest "$BASE/src/main/AndroidManifest.xml" \
  "${overlays[@]}" -R "$FLAT/app.zip" \
  "${assets[@]}" \
  --extra-packages "$extra" \
  "${stable[@]}" \
  --java "$OUT/generated-sources/r" \
  --output-text-symbols "$OUT/R.txt" \
  -o "$OUT/res.apk"
find "$OUT/generated-sources/r" -name R.java -exec sed -i \
  's/^\(\s*public static \(final \)\?int\) ColorStateListItem_lStar=\(.*\);$/&\n\1 ColorStateListItem_android_lStar=\3;/' {} +
echo "android-res.sh: $(ls "$OUT/aars/main" | wc -l) main AARs, R for $APP_PKG + ${#pkgs[@]} extra packages, $OUT/res.apk"
