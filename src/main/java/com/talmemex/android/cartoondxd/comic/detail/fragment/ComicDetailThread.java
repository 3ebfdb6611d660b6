/*
 * Fetches one comic's details on a background thread and reports the result to a Handler. Callers
 * add request parameters with setParams, then call start(). run posts them to the detail API URL,
 * and callBack parses the JSON reply with Gson into ComicDetailBean. It then sends one message: OK
 * with the data object, Data_Err with the server's info text, or HTTP_ERR with a fixed string.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.os.Handler;

import com.google.gson.Gson;
import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.android.maqi.lib.utils.LogP;

public class ComicDetailThread extends ThreadHttp {
    /**
     * OK is both the message code and the value compared with the response's code field, so only a
     * server code of 2000 counts as success.
     */
    static public final int OK = 2000;
    static public final int Data_Err = -2001;
    static public final int HTTP_ERR = 404;
    private final int Http_OK = 200;

    private final HttpUnit mUnit;
    private String requestUrl;
    private Handler handler;
    private final String TAG = "ComicDetailThread";

    public ComicDetailThread(Handler handler) {
        requestUrl = ApiManager.getApiUri(900);
        this.handler = handler;
        mUnit = new HttpUnit();
    }

    @Override
    public void setParams(String key, String values) {
        mUnit.put(key, values);
    }

    @Override
    protected void callBack(String str, int statusCode, String failMsg) {
        LogP.i(TAG, "comic detail text:" + str);
        // Only an HTTP 200 body is parsed; every other status becomes HTTP_ERR.
        if (statusCode == Http_OK) {
            Gson g = new Gson();
            ComicDetailBean response = g.fromJson(str, ComicDetailBean.class);
            if (response.getCode() == OK) {
                handler.obtainMessage(OK, response.getData()).sendToTarget();
            } else {
                handler.obtainMessage(Data_Err, response.getInfo()).sendToTarget();
            }
        } else {
            handler.obtainMessage(HTTP_ERR, "未连接上可用网络").sendToTarget();
        }

    }

    @Override
    public void run() {
        LogP.i(TAG, "runing");
        postDate(requestUrl, mUnit);
    }

}
