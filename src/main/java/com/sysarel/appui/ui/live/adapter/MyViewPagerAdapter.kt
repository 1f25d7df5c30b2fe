/*
 * Adds a page's view to the pager when it is needed and removes it when it is dropped. Every view
 * stays in the list, so it can be added again later.
 */
package com.sysarel.appui.ui.live.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * One page per view; titles, when given, are the page titles.
 */
class MyViewPagerAdapter(context: Context, val views: List<View>, private val titles: List<String>?) : PagerAdapter() {
    override fun getCount() = views.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * When titles is given, it needs an entry for each page.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.get(position)
}
