// Stand-in for the vcloud video SDK (com.netease.vcloud.video.effect.VideoEffect): format conversion and scaling in plain Java; filters, beauty and overlays do nothing; textures read back black.
package com.netease.vcloud.video.effect;

import android.content.Context;

public class VideoEffect {
    public enum FilterType { none }

    public enum DataFormat { YUV420, NV21, RGBA }

    public static class YUVData {
        public byte[] data;
        public int width;
        public int height;

        YUVData(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    private FilterType filterType;
    private float filterLevel;
    private int beautyLevel;

    public void init(Context context, boolean useFilter, boolean useTexture) {
    }

    public void setFilterType(FilterType type) {
        filterType = type;
    }

    public void setFilterLevel(float level) {
        filterLevel = level;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void effectWater(YUVData data) {
    }

    public void effectDynamicWater(YUVData data, boolean reset) {
    }

    public void effectGraffiti(YUVData data) {
    }

    public byte[] filterBufferToRGBA(DataFormat format, byte[] data, int width, int height) {
        byte[] rgba = new byte[width * height * 4];
        TOARGB(data, format.ordinal(), width, height, rgba);
        return rgba;
    }

    public byte[] filterTextureToRGBA(int textureId, int width, int height) {
        return new byte[width * height * 4];
    }

    /** [0] the frame scaled to the target size; [1] the same mirrored when swap is asked (else [0]). */
    public YUVData[] TOYUV420(byte[] src, DataFormat format, int width, int height, int rotateDegree, int matrixWork,
                              int targetWidth, int targetHeight, boolean swap, boolean reserved) {
        YUVData plain = scale(src, format.ordinal(), width, height, targetWidth, targetHeight, false);
        return new YUVData[]{plain, swap ? scale(src, format.ordinal(), width, height, targetWidth, targetHeight, true) : plain};
    }

    /** Writes RGBA bytes (the byte order of an ARGB_8888 bitmap buffer) into dst. */
    public static void TOARGB(byte[] src, int format, int width, int height, byte[] dst) {
        int[] yuv = new int[3];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                read(src, format, width, height, x, y, yuv);
                int c = yuv[0] - 16, d = yuv[1] - 128, e = yuv[2] - 128, i = (y * width + x) * 4;
                dst[i] = clamp((298 * c + 409 * e + 128) >> 8);
                dst[i + 1] = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                dst[i + 2] = clamp((298 * c + 516 * d + 128) >> 8);
                dst[i + 3] = (byte) 255;
            }
        }
    }

    private static YUVData scale(byte[] src, int format, int width, int height, int targetWidth, int targetHeight, boolean mirror) {
        int size = targetWidth * targetHeight;
        byte[] out = new byte[size * 3 / 2];
        int[] yuv = new int[3];
        for (int y = 0; y < targetHeight; y++) {
            for (int x = 0; x < targetWidth; x++) {
                int sx = (mirror ? targetWidth - 1 - x : x) * width / targetWidth;
                read(src, format, width, height, sx, y * height / targetHeight, yuv);
                out[y * targetWidth + x] = (byte) yuv[0];
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int c = (y / 2) * (targetWidth / 2) + x / 2;
                    out[size + c] = (byte) yuv[1];
                    out[size + size / 4 + c] = (byte) yuv[2];
                }
            }
        }
        return new YUVData(out, targetWidth, targetHeight);
    }

    /** Y, U, V of one pixel of a YUV420 (I420), NV21 or RGBA buffer. */
    private static void read(byte[] s, int format, int w, int h, int x, int y, int[] yuv) {
        if (format == DataFormat.RGBA.ordinal()) {
            int i = (y * w + x) * 4, r = s[i] & 255, g = s[i + 1] & 255, b = s[i + 2] & 255;
            yuv[0] = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
            yuv[1] = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
            yuv[2] = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
        } else if (format == DataFormat.NV21.ordinal()) {
            int c = w * h + (y / 2) * w + (x / 2) * 2;
            yuv[0] = s[y * w + x] & 255;
            yuv[1] = s[c + 1] & 255;
            yuv[2] = s[c] & 255;
        } else {
            int c = (y / 2) * (w / 2) + x / 2;
            yuv[0] = s[y * w + x] & 255;
            yuv[1] = s[w * h + c] & 255;
            yuv[2] = s[w * h + w * h / 4 + c] & 255;
        }
    }

    private static byte clamp(int v) {
        return (byte) Math.max(0, Math.min(255, v));
    }
}
