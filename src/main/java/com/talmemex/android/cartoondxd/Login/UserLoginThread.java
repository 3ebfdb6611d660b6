/*
 * Posts the login parameters to API entry 904 on its own thread and turns the reply into a Message
 * for the handler given at construction. Callers add parameters with setParams before start, and
 * run posts them with postDate. callBack maps the reply: OK with the parsed data when the server's
 * code is 2000, Data_Err with a text on an unreadable or rejected reply, and HTTP_ERR whenever the
 * status isn't 200.
 */
package com.talmemex.android.cartoondxd.Login;

import android.os.Handler;

import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.android.maqi.lib.utils.LogP;

import java.net.HttpURLConnection;

public class UserLoginThread extends ThreadHttp {
    private String requestUrl;
    private Handler handler;
    private final HttpUnit mUnit;
    private final int Http_OK = HttpURLConnection.HTTP_OK;

    /**
     * Used for every non-200 status, so a 500 reply is also reported with what 404.
     */
    public static final int HTTP_ERR = 404;
    /**
     * Compared with the server's code field and reused as the Message what, so the handler
     * switches on the same number.
     */
    public static final int OK = 2000;
    public static final int Data_Err = -2001;

    public UserLoginThread(Handler handler) {
        requestUrl = ApiManager.getApiUri(904);

        this.handler = handler;
        mUnit = new HttpUnit();
    }

    @Override
    public void setParams(String key, String value) {
        mUnit.put(key, value);
    }

    @Override
    protected void callBack(String result, int responseCode, String errorMessage) {
        LogP.i(TAG, "user_login_result:" + result);
        if (responseCode == Http_OK) {
            // A null result means the body could not be read as UserLoginData, and it is reported
            // as Data_Err with a fixed text.
            UserLoginData info = fromJson(result, UserLoginData.class);
            if (info == null) {
                handler.obtainMessage(Data_Err, "未知错误").sendToTarget();
            } else if (info.getCode() == OK) {
                handler.obtainMessage(OK, info.getData()).sendToTarget();
            } else {
                handler.obtainMessage(Data_Err, info.getInfo()).sendToTarget();
            }
        } else {
            //联网异常
            handler.obtainMessage(HTTP_ERR, "未连接上可用网络").sendToTarget();
        }
    }

    @Override
    public void run() {
        postDate(requestUrl, mUnit);
    }

    /**
     * An instance field, so it is set during construction and is ready before callBack logs with
     * it.
     */
    private final String TAG = "UserLoginThread";
}
