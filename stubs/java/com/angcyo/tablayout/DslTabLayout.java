// Stand-in for DslTabLayout (com.angcyo.tablayout.DslTabLayout): a row of tab views; the selected one is setSelected(true) and drives the pager.
package com.angcyo.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DslTabLayout extends LinearLayout {
    private ViewPagerDelegate delegate;
    private int currentIndex = -1;

    public DslTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> setCurrentItem(indexOfChild(v), true, true));
    }

    public void setupViewPager(ViewPagerDelegate delegate) {
        this.delegate = delegate;
        setCurrentItem(delegate.onGetCurrentItem(), false, false);
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, true, false);
    }

    /** Called by the pager side when a page is selected there. */
    public void onPageSelected(int position) {
        setCurrentItem(position, false, false);
    }

    private void setCurrentItem(int index, boolean notify, boolean fromUser) {
        if (index < 0 || index >= getChildCount()) return;
        int from = currentIndex;
        currentIndex = index;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == index);
        if (notify && delegate != null) delegate.onSetCurrentItem(from, index, from == index, fromUser);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
