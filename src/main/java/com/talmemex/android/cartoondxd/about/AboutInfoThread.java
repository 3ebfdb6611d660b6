/*
 * Fetches the about information in the background: the constructor fixes the URL from API 1001,
 * setParams fills the HttpUnit before start, run posts it, and callBack turns the JSON body into
 * an AboutInfo that is sent to the handler as OK.
 */
package com.talmemex.android.cartoondxd.about;

import android.os.Handler;

import com.google.gson.Gson;
import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.android.maqi.lib.utils.LogP;

public class AboutInfoThread extends ThreadHttp {
    private final String TAG = "AboutInfoThread";
    public static final int OK = 95001;
    public static final int Error = 95002;

    private Handler handler;
    private final HttpUnit mUnit;
    private String requestUrl;

    /**
     * @param hand 需要回操作的 handler
     */
    public AboutInfoThread(Handler hand) {
        requestUrl = ApiManager.getApiUri(1001);
        handler = hand;
        mUnit = new HttpUnit();
    }

    /**
     * 对网络接口传递需要的参数
     *
     * @param k
     * @param v
     */
    @Override
    public void setParams(String k, String v) {
        mUnit.put(k, v);
    }
    /**
     * 接口返回数据的回调
     *
     * @param data json返回结果
     */
    @Override
    protected void callBack(String data, int code, String status) {
        // OK is posted whatever code and status are, with the Gson result as obj, so the receiver
        // has to check obj and its data for null.
        Gson gson = new Gson();
        AboutInfo info = gson.fromJson(data, AboutInfo.class);
        handler.obtainMessage(OK, info).sendToTarget();
    }

    @Override
    public void run() {
        LogP.i(TAG, "runing");
        postDate(requestUrl, mUnit);
    }
}
