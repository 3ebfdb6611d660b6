/*
 * When run, posts the parameters gathered in mUnit to the URI that ApiManager returns for 1003,
 * then reports through the Handler: OK with the raw body text, or Error with no object.
 */
package com.talmemex.android.cartoondxd.comic.danmaku;

import android.os.Handler;

import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;

public class DanmakuThread extends ThreadHttp {
    private final String TAG = "DanmakuThread";

    private Handler handler;

    private String requestUrl;

    private final HttpUnit mUnit;

    public static final int OK = 90011;
    public static final int Error = 90012;

    public DanmakuThread(Handler handler) {
        requestUrl = ApiManager.getApiUri(1003);
        this.handler = handler;
        mUnit = new HttpUnit();
    }

    @Override
    public void setParams(String key, String values) {
        mUnit.put(key, values);
    }

    @Override
    protected void callBack(String text, int code, String info) {
        // A 200 reply of ten characters or fewer, such as "{}", is treated as Error, like any
        // other status.
        if (code == 200 && text.length() > 10) {
            System.out.println("==text==" + text);
            handler.obtainMessage(OK, text).sendToTarget();
        } else {
            handler.obtainMessage(Error).sendToTarget();
        }
    }

    @Override
    public void run() {
        super.postDate(requestUrl, mUnit);
    }
}
