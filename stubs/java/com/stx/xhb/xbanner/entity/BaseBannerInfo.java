// Stand-in for XBanner (com.stx.xhb.xbanner.entity.BaseBannerInfo).
package com.stx.xhb.xbanner.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
