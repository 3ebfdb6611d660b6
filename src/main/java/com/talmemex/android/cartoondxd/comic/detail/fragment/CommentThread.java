/*
 * Fetches one page of comments from API entry 1005 on its own thread, using parameters added with
 * setParams before start. When the status is 200 and the body is longer than 10 characters, the
 * body is parsed into CommentInfo and sent as OK whatever its code, so the receiver must check
 * code itself. Any other response sends Data_Err with no object.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.os.Handler;

import com.google.gson.Gson;
import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;

public class CommentThread extends ThreadHttp{

    private final HttpUnit mUnit;
    private String requestUrl;
    private Handler handler;
    private final int Http_OK = 200;
    private final String TAG = "CommentThread";
    // 访问正常
    public static final int OK = 10018;
    // 访问错,include json格式错误
    public static final int Data_Err = 10019;
    // 文件错误
    public static final int HTTP_ERR = 404;


    public CommentThread(Handler handler) {
        requestUrl = ApiManager.getApiUri(1005);
        this.handler = handler;
        mUnit = new HttpUnit();
    }

    @Override
    public void setParams(String key, String values) {
        mUnit.put(key, values);
    }

    @Override
    protected void callBack(String values, int state, String errmsg) {
        System.out.println("==text=="+values);
        if(state == Http_OK && values.length()>10) {
            Gson gson = new Gson();
            CommentInfo data = gson.fromJson(values, CommentInfo.class);
            // The message object is the whole CommentInfo, including a non-2000 code.
            handler.obtainMessage(OK,data).sendToTarget();
        }else {
            handler.obtainMessage(Data_Err).sendToTarget();
        }
    }

    @Override
    public void run() {
        super.postDate(requestUrl, mUnit);
    }

}
