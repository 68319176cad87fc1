// Stand-in for youth Banner 1.4's BannerConfig (Banner 1.4 is not served by any registry).
package com.youth.banner;

public class BannerConfig {
    public static final int CENTER = 6;
}
