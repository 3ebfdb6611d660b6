package com.talmemex.android.cartoondxd.about;

import android.os.Handler;

import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.android.maqi.lib.utils.LogP;

/**
 * Posts feedback to API 1008 and reports success or failure to the handler.
 */
public class FeedBackThread extends ThreadHttp {
    private final String TAG = "FeedBackThread";
    public static final int OK = 95004;
    public static final int Error = 95003;

    private Handler handler;
    private final HttpUnit mUnit;
    private String requestUrl;

    /**
     * @param hand 需要回操作的 handler
     */
    public FeedBackThread(Handler hand) {
        requestUrl = ApiManager.getApiUri(1008);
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
       // HTTP 200 posts OK; any other code or a failure posts Error.
       // The body is not read.
       if(code==200){
        handler.obtainMessage(OK).sendToTarget();
        } else {
        handler.obtainMessage(Error).sendToTarget();
        }
    }

    @Override
    public void run() {
        LogP.i(TAG, "runing");
        postDate(requestUrl, mUnit);
    }
}
