/*
 * Posts a new comment's parameters to the URI that ApiManager returns for 1006. A 200 reply is
 * mapped onto CommentPublish and sent to the Handler as OK; any other outcome is sent as Error.
 */
package com.talmemex.android.cartoondxd.comic.danmaku;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;

public class DanmukuPublishThread extends ThreadHttp {

    private final String TAG = "DanmukuPublishThread";

    private Handler handler;

    private String requestUrl;

    private final HttpUnit mUnit;

    /**
     * These differ from DanmakuThread's 90011 and 90012, so one Handler serving both threads can
     * tell the replies apart.
     */
    public static final int OK = 90013;
    public static final int Error = 90014;

    public DanmukuPublishThread(Handler handler) {
        requestUrl = ApiManager.getApiUri(1006);
        this.handler = handler;
        mUnit = new HttpUnit();
    }

    @Override
    public void setParams(String key, String values) {
        mUnit.put(key, values);
    }

    @Override
    protected void callBack(String text, int code, String info) {
        System.out.println("==text==" + text);
        if (code == 200 && text.length() > 10) {
            Gson gson = new Gson();
            // A body that is no JSON, such as an error page, is reported as Error.
            try {
                CommentPublish fromJson = gson.fromJson(text,CommentPublish.class);
                // OK means only that the body parsed; the code and info inside the CommentPublish
                // are left for the receiver to check.
                handler.obtainMessage(OK, fromJson).sendToTarget();
            } catch (JsonSyntaxException e) {
                handler.obtainMessage(Error).sendToTarget();
            }
        } else {
            handler.obtainMessage(Error).sendToTarget();
        }
    }

    @Override
    public void run() {
        super.postDate(requestUrl, mUnit);
    }
}
