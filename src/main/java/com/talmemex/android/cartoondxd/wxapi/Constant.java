/*
 * Holds the app id in a static field shared across the process; it stays null until setWeixinAppId
 * runs.
 */
package com.talmemex.android.cartoondxd.wxapi;

public class Constant {
    /**
     * 获取到的APP id
     */
    private static String WEIXIN_APP_ID;

    public static String getWeixinAppId() {
        return WEIXIN_APP_ID;
    }

    public static void setWeixinAppId(String weixinAppId) {
        WEIXIN_APP_ID = weixinAppId;
    }
}
