// Stand-in for youth Banner 1.4's OnBannerListener (Banner 1.4 is not served by any registry).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
