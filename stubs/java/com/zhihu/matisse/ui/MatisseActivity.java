// Stand-in for Matisse (com.zhihu.matisse.ui.MatisseActivity): lists the device's images of the asked types; tapping rows picks them.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_THEME = "extra_theme";

    private final ArrayList<Uri> uris = new ArrayList<>();
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<Uri> selectedUris = new ArrayList<>();
    private final ArrayList<String> selectedPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        List<String> types = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
        if (types == null) types = Collections.emptyList();
        String selection = types.isEmpty() ? null
                : MediaStore.Images.Media.MIME_TYPE + " IN (" + TextUtils.join(",", Collections.nCopies(types.size(), "?")) + ")";
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, selection,
                types.toArray(new String[0]), MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                paths.add(cursor.getString(1));
            }
            cursor.close();
        }
        final int max = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener((parent, view, position, id) -> {
            selectedUris.add(uris.get(position));
            selectedPaths.add(paths.get(position));
            // Returns only once max rows are tapped, so fewer cannot be confirmed, and a row
            // tapped twice counts twice; the library's grid toggles items and has an apply button.
            if (selectedUris.size() >= max) {
                setResult(RESULT_OK, new Intent()
                        .putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selectedUris)
                        .putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, selectedPaths));
                finish();
            }
        });
        setContentView(list);
    }
}
