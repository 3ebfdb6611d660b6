/*
 * Background HTTP job that posts key/value parameters to an API address resolved at construction
 * and reports the outcome to a Handler as a message code. setParams must be called before the
 * thread runs. run posts the parameters, and the callBack override sends OK for status 200 with a
 * response longer than ten characters, and Data_Err otherwise.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.os.Handler;

import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;

public class JuBaoThread extends ThreadHttp {
    /**
     * 网络错误
     */
    public static final int HTTP_ERR = 404;

    private final int Http_OK = 200;

    private final String TAG = "JuBaoThread";

    private String requestUrl;

    private final HttpUnit mUnit;

    private Handler handler;

    public JuBaoThread(Handler handler) {
        this.requestUrl = ApiManager.getApiUri(900);
        this.handler = handler;
        mUnit = new HttpUnit();
    }

    @Override
    public void setParams(String key, String value) {
        mUnit.put(key, value);
    }

    public static final int Data_Err = 10022;
    public static final int OK = 10023;

    @Override
    protected void callBack(String info, int state, String msg) {
        // E.g. status 200 with a two-character body still sends Data_Err.
        if (state == Http_OK && info.length() > 10) {
            handler.obtainMessage(OK).sendToTarget();
        } else {
            handler.obtainMessage(Data_Err).sendToTarget();
        }
    }

    @Override
    public void run() {
        super.postDate(requestUrl, mUnit);
    }

}
