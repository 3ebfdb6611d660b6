/*
 * Posts the collected change-password parameters to the address ApiManager returns for 908 and
 * turns the reply into a handler message. A body code of 2000 gives OK with the server's info
 * text, any other code gives Data_Err with that text, and any status other than 200 gives HTTP_ERR
 * with a fixed text.
 */
package com.talmemex.android.cartoondxd.usersetting;

import android.os.Handler;

import com.google.gson.Gson;
import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.android.maqi.lib.utils.LogP;

public class ChangePswThread extends ThreadHttp {

    public static final int OK = 2000;
    public static final int Data_Err = -2001;
    public static final int HTTP_ERR = 404;
    private final int Http_OK = 200;
    private Handler handler;
    private String url;
    private final String TAG = "SearchOpusThread";
    private HttpUnit unit;

    public ChangePswThread(Handler handler) {
        this.handler = handler;
        url = ApiManager.getApiUri(908);
        unit = new HttpUnit();
    }

    @Override
    protected void callBack(String backStr, int state, String errorStr) {
        // Only a 200 status is parsed as JSON into BaseBackBean. Every other status takes the
        // fixed-text branch without reading backStr.
        if (state == Http_OK) {
            LogP.i(TAG, "change psw:" + backStr);
            Gson gson = new Gson();
            BaseBackBean baseBackBean = gson.fromJson(backStr, BaseBackBean.class);

            if (baseBackBean.getCode() == 2000) {
                handler.obtainMessage(OK, baseBackBean.getInfo()).sendToTarget();
            } else {
                handler.obtainMessage(Data_Err, baseBackBean.getInfo()).sendToTarget();
            }
        } else {
            handler.obtainMessage(HTTP_ERR, "未连接上可用网络").sendToTarget();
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
