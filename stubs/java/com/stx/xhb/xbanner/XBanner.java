// Stand-in for XBanner (com.stx.xhb.xbanner.XBanner): a ViewPager of item layouts, filled by loadImage's adapter, auto-advancing.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {
    private static final long AUTO_PLAY_INTERVAL = 5000;

    private final ViewPager pager;
    private final List<View> pages = new ArrayList<>();
    private List<? extends BaseBannerInfo> models = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private XBannerAdapter bannerAdapter;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Jumps from the last page back to page 0 as an ordinary page change; the library
            // scrolls a looping pager instead.
            if (!pages.isEmpty()) pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    /**
     * Layout attributes are not read here, so XML settings such as play interval or indicator
     * points have no effect, unlike the library.
     */
    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(int layoutResId, List<? extends BaseBannerInfo> models) {
        this.models = models;
        pages.clear();
        for (int i = 0; i < models.size(); i++) {
            final int position = i;
            View page = LayoutInflater.from(getContext()).inflate(layoutResId, pager, false);
            page.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onItemClick(this, this.models.get(position), v, position);
            });
            pages.add(page);
        }
        bindPages();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void loadImage(XBannerAdapter adapter) {
        bannerAdapter = adapter;
        bindPages();
    }

    private void bindPages() {
        if (bannerAdapter == null) return;
        for (int i = 0; i < pages.size(); i++) bannerAdapter.loadBanner(this, models.get(i), pages.get(i), i);
    }

    public void startAutoPlay() {
        stopAutoPlay();
        postDelayed(next, AUTO_PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        removeCallbacks(next);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }
}
