// Stand-in for DslTabLayout (com.angcyo.tablayout.ViewPagerDelegate): the pager side of a tab layout.
package com.angcyo.tablayout;

public interface ViewPagerDelegate {
    int onGetCurrentItem();

    void onSetCurrentItem(int fromIndex, int toIndex, boolean reselect, boolean fromUser);
}
