/*
 * Posts a reply to API entry 1007 on its own thread and reports the outcome to the handler given
 * at construction. Parameters must be added with setParams before start, since run posts the
 * collected HttpUnit. callBack sends OK with the parsed CommentPublish only when the status is
 * 200, the body is longer than 10 characters and code is "2000"; all other cases send Data_Err
 * with no object.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.os.Handler;

import com.google.gson.Gson;
import com.talmemex.android.cartoondxd.comic.danmaku.CommentPublish;
import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;

public class CommentReplyThread extends ThreadHttp{

    private final HttpUnit mUnit;
    private String requestUrl;
    private Handler handler;
    private final int Http_OK = 200;
    private final String TAG = "CommentReplyThread";
    // 访问正常
    public static final int OK = 10020;
    // 访问错,include json格式错误
    public static final int Data_Err = 10021;
    // 文件错误
    public static final int HTTP_ERR = 404;


    public CommentReplyThread(Handler handler) {
        // The URL is resolved once, when the thread object is built.
        requestUrl = ApiManager.getApiUri(1007);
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
        // A body of 10 characters or fewer is treated as an error without parsing.
        if(state == Http_OK && values.length()>10) {
            Gson gson = new Gson();
            CommentPublish data = gson.fromJson(values, CommentPublish.class);
            if("2000".equals(data.code)){
                handler.obtainMessage(OK,data).sendToTarget();
            }else{
                handler.obtainMessage(Data_Err).sendToTarget();
            }

        }else {
            handler.obtainMessage(Data_Err).sendToTarget();
        }
    }

    @Override
    public void run() {
        super.postDate(requestUrl, mUnit);
    }

}
