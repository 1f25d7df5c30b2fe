package com.sysarel.appui.ui.widget.video

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.sysarel.appui.ui.live.adapter.MyViewPagerAdapter

/**
 * A pager as tall as its current page, so it can sit inside a scrolling layout.
 */
class SignViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var position = 0

    /** Measures the pager again to the height of the page at position. */
    fun resetHeight(position: Int) {
        this.position = position
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val page = (adapter as? MyViewPagerAdapter)?.views?.getOrNull(position)
        if (page != null && page.parent === this) {
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(page.measuredHeight, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
