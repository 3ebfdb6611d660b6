/*
 * Fetches one page of the user's comments from the API address ApiManager gives for 1009, on its
 * own thread, and posts the parsed result to the handler it was built with. Callers add form
 * fields through setParams before start. run then posts them, and callBack turns the response into
 * a message.
 */
package com.talmemex.android.cartoondxd.mycomment;

import android.os.Handler;

import com.google.gson.Gson;
import com.talmemex.android.cartoondxd.comic.detail.fragment.CommentInfo;
import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;

public class MyCommentThread extends ThreadHttp {

    public static final int OK = 10058;
    public static final int HTTP_ERR = 404;
    public static final int Data_Err = 10059;
    private final int Http_OK = 200;
    private final String TAG = "MyCommentThread";

    private Handler handler;
    private String requestUrl;
    private final HttpUnit mUnit;
    public MyCommentThread(Handler handler) {
        this.requestUrl = ApiManager.getApiUri(1009);
        this.handler = handler;
        this.mUnit = new HttpUnit();
    }

    @Override
    public void setParams(String key, String values) {
        mUnit.put(key, values);
    }

    @Override
    protected void callBack(String content, int code, String errstr) {
        // Only a status of 200 with a body longer than 10 characters is parsed with Gson and sent
        // as OK carrying the CommentInfo. Anything else is sent as Data_Err with no payload.
        if (code == Http_OK && content.length() > 10) {
            Gson gson = new Gson();
            CommentInfo info = gson.fromJson(content, CommentInfo.class);
            handler.obtainMessage(OK, info).sendToTarget();
        } else {
            handler.obtainMessage(Data_Err).sendToTarget();
        }
    }

    @Override
    public void run() {
        super.postDate(requestUrl, mUnit);
    }

}
