package com.talmemex.android.cartoondxd.statistics;

import android.content.Context;
import android.util.Log;

/**
 * Statistics stand-in: usage events (page views, reading, comments, favourites, sign-in, sign-up). There is no
 * statistics server, so each event is only logged.
 */
public class BaseStaticstics {

    private static final String TAG = "BaseStaticstics";
    private static final BaseStaticstics instance = new BaseStaticstics();

    private BaseStaticstics() {
    }

    public static BaseStaticstics getInstance() {
        return instance;
    }

    public void init(Context context) {
        event("init", context.getPackageName());
    }

    public void PV(String pageName) {
        event("pv", pageName);
    }

    public void read(String opusId, String chapterId) {
        event("read", opusId, chapterId);
    }

    public void closeRead(String opusId, String chapterId) {
        event("closeRead", opusId, chapterId);
    }

    public void comment(String commentId, String opusId, String chapterId, String content) {
        event("comment", commentId, opusId, chapterId, content);
    }

    public void favorite(String opusId) {
        event("favorite", opusId);
    }

    public void signin(String userId, String type) {
        event("signin", userId, type);
    }

    public void signup(String userId, String account, String type, String a, String b, String c, String d, String e, String f) {
        event("signup", userId, account, type, a, b, c, d, e, f);
    }

    private void event(String name, String... values) {
        StringBuilder sb = new StringBuilder(name);
        for (String value : values) {
            sb.append(',').append(value);
        }
        Log.i(TAG, sb.toString());
    }
}
