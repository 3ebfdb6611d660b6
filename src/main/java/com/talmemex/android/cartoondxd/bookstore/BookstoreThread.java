/*
 * Sends the bookstore request and reports the outcome through a Handler. setParams collects
 * key/value pairs, and run posts them to the API URI registered under 1000. callBack parses the
 * body with Gson. An app code of 2000 sends OK with the data block; any other code sends Error
 * with the info text. A non-200 HTTP status sends HTTP_ERR with a fixed message.
 */
package com.talmemex.android.cartoondxd.bookstore;

import android.os.Handler;

import com.google.gson.Gson;
import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.android.maqi.lib.utils.LogP;

public class BookstoreThread extends ThreadHttp {
    private Handler handler;

    private static final int HTTP_OK = 200;
    public static final int OK = 90001;
    public static final int Error = 90002;
    /**
     * This value is sent for every non-200 status, not only 404.
     */
    public static final int HTTP_ERR = 404;
    private final String TAG = "BookstoreThread";
    private String requestUrl = ApiManager.getApiUri(1000);
    private final HttpUnit mUnit;

    public BookstoreThread(Handler handler) {
        super();
        this.handler = handler;
        mUnit = new HttpUnit();
    }


    @Override
    public void setParams(String key, String values) {
        mUnit.put(key, values);

    }

    @Override
    protected void callBack(String result, int code, String status) {

        if (code == HTTP_OK) {

            Gson gson = new Gson();
            BookStoreInfo bookStoreInfo = gson.fromJson(result, BookStoreInfo.class);
            // The HTTP status 200 only means the call went through; the JSON code decides between
            // success and error.
            if (bookStoreInfo.code == 2000) {
                handler.obtainMessage(OK, bookStoreInfo.data).sendToTarget();
            } else {
                handler.obtainMessage(Error, bookStoreInfo.info).sendToTarget();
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
