/*
 * Holds the ad network's app ID and its splash and banner ad slot IDs.
 */
package com.example.li.iqchecked;

public class Constans {

    public static final String APPID = "YOUR_APP_ID";//腾讯广告appid
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";//腾讯广告开屏广告ID
    public static final String BannerPosID = "YOUR_BANNER_POS_ID";//腾讯广告Banner广告ID
}
