/*
 * Static getters and setters for one private SharedPreferences file. Each getter reads its key
 * with a default, "" for strings and 0 for the app size, and each setter writes with apply. The
 * key names are the constants below.
 */
package com.talmemex.android.cartoondxd.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across starts in one SharedPreferences file. String getters return "" when unset.
 */
public class SharedPreManager {

    /**
     * Renaming the file or any key leaves earlier stored values unread.
     */
    private static final String NAME = "cartoondxd";
    private static final String USER_DATA = "user_data";
    private static final String USERNAME = "username";
    private static final String WX_KEY = "wx_key";
    private static final String APP_SIZE = "app_size";
    private static final String CHECK_VERSION_TIME = "check_version_time";
    private static final String BRIGHTNESS = "brightness";

    /**
     * The platform returns the same cached SharedPreferences instance for the same name in a
     * process, so calling this for each access costs little.
     */
    private static SharedPreferences getPre(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The logged-in user as JSON, "" when logged out. */
    public static String getUserData(Context context) {
        return getPre(context).getString(USER_DATA, "");
    }

    public static void setUserData(Context context, String userJson) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        getPre(context).edit().putString(USER_DATA, userJson).apply();
    }

    public static String getUsername(Context context) {
        return getPre(context).getString(USERNAME, "");
    }

    public static void setUsername(Context context, String username) {
        getPre(context).edit().putString(USERNAME, username).apply();
    }

    public static String getWxKey(Context context) {
        return getPre(context).getString(WX_KEY, "");
    }

    public static void setWxKey(Context context, String wxKey) {
        getPre(context).edit().putString(WX_KEY, wxKey).apply();
    }

    /** Size in bytes of the update APK being downloaded. */
    public static long getAppSize(Context context) {
        // 0 when nothing has been stored yet.
        return getPre(context).getLong(APP_SIZE, 0);
    }

    public static void setAppSize(Context context, long size) {
        getPre(context).edit().putLong(APP_SIZE, size).apply();
    }

    /** Day of the last version check. */
    public static String getCheckVersionTime(Context context) {
        return getPre(context).getString(CHECK_VERSION_TIME, "");
    }

    public static void setCheckVersionTime(Context context, String day) {
        getPre(context).edit().putString(CHECK_VERSION_TIME, day).apply();
    }

    public static void setBrightnessValues(Context context, int values) {
        // Stored as an int, so reading this key back with getString or getLong would throw
        // ClassCastException.
        getPre(context).edit().putInt(BRIGHTNESS, values).apply();
    }
}
