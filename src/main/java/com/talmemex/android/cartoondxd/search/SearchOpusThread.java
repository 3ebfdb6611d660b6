/*
 * Sends a comic search to the endpoint that ApiManager.getApiUri(905) returns and turns the reply
 * into one handler message. setParams fills the HttpUnit before start, and run posts those
 * parameters with postDate. In callBack, an HTTP 200 body is parsed with Gson. A body code of 2000
 * sends OK with the data part, any other body code sends Data_Err with the server's info text, and
 * a non-200 status sends HTTP_ERR with a fixed network notice.
 */
package com.talmemex.android.cartoondxd.search;

import android.os.Handler;

import com.google.gson.Gson;
import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.android.maqi.lib.utils.LogP;

/**
 * 【搜索漫画】
 */
public class SearchOpusThread extends ThreadHttp {

    private String url;
    private HttpUnit unit;
    private Handler handler;
    /**
     * OK is compared with the body's code field, not the HTTP status. HTTP_ERR is sent for every
     * non-200 status, not only 404.
     */
    public static final int OK = 2000;
    public static final int Data_Err = -2001;
    public static final int HTTP_ERR = 404;
    private final int Http_OK = 200;
    private final String TAG = "SearchOpusThread";

    public SearchOpusThread(Handler handler) {
        this.handler = handler;
        url = ApiManager.getApiUri(905);
        unit = new HttpUnit();
    }

    @Override
    protected void callBack(String text, int httpCode, String info) {
        if (httpCode == Http_OK) {
            LogP.i(TAG, "search result info:" + text);
            Gson gson = new Gson();
            SearchResultBean searchResult = gson.fromJson(text, SearchResultBean.class);
            if (searchResult.getCode() == SearchOpusThread.OK){
                handler.obtainMessage(SearchOpusThread.OK,searchResult.getData()).sendToTarget();
            }else {
                handler.obtainMessage(SearchOpusThread.Data_Err, searchResult.getInfo()).sendToTarget();
            }
        } else {
            handler.obtainMessage(SearchOpusThread.HTTP_ERR,"未连接上可用网络").sendToTarget();
        }
    }

    @Override
    public void setParams(String key, String values) {
        unit.put(key, values);
    }

    @Override
    public void run() {
        postDate(url, unit);
    }
}
