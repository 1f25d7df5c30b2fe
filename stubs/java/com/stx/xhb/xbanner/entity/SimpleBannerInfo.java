// Stand-in for XBanner (com.stx.xhb.xbanner.entity.SimpleBannerInfo).
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo implements BaseBannerInfo {
    @Override
    public abstract Object getXBannerUrl();

    @Override
    public String getXBannerTitle() {
        return null;
    }
}
