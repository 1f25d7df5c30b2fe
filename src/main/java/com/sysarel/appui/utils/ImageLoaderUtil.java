package com.sysarel.appui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.zjdsp.R;

/**
 * Glide loads; a null context falls back to the view's.
 */
public class ImageLoaderUtil {
    private static final ImageLoaderUtil instance = new ImageLoaderUtil();

    public static ImageLoaderUtil getInstance() {
        return instance;
    }

    private RequestBuilder<Drawable> load(Context context, String url, ImageView view) {
        return Glide.with(context != null ? context : view.getContext()).load(url);
    }

    public void loadImage(Context context, String url, ImageView view) {
        load(context, url, view).into(view);
    }

    /** Shows ic_head until the avatar arrives, and when there is none. */
    public void loadUserHeadImage(Context context, String url, ImageView view) {
        load(context, url, view).apply(RequestOptions.placeholderOf(R.mipmap.ic_head).error(R.mipmap.ic_head)).into(view);
    }

    public void loadImageFitCenter(Context context, String url, ImageView view) {
        load(context, url, view).fitCenter().into(view);
    }

    /** Whole picture, scaled to fit, e.g. a payment code or an ID card photo. */
    public void loadImagePayCode(Context context, String url, ImageView view) {
        load(context, url, view).fitCenter().into(view);
    }
}
