/*
 * Fetches an app id over HTTP on a background thread and hands it to a Handler. setParams fills a
 * HttpUnit, run posts it to the API address chosen in the constructor, and callBack parses the
 * JSON reply and sends one message: DATA_OK with the id, DATA_ERR with the server's info text, or
 * HTTP_ERR on a non-200 status.
 */
package com.talmemex.android.cartoondxd.wxapi;

import android.os.Handler;

import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.android.maqi.lib.utils.LogP;

import org.json.JSONObject;

/**
 * 获取微信APP id
 */
public class GetWxAppIDThread extends ThreadHttp {
    private String url;
    private final HttpUnit unit;
    private Handler handler;

    public GetWxAppIDThread(Handler handler) {
        this.handler = handler;
        this.url = ApiManager.getApiUri(911);
        unit = new HttpUnit();
    }


    @Override
    public void setParams(String key, String values) {
        unit.put(key, values);
    }

    @Override
    protected void callBack(String result, int code, String msg) {
        LogP.i("GetWxAppIDThread.java","sdk key txt:"+result );

        if (code == 200) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getInt("code") == 2000) {
                    // data is read as text and parsed again, so it must hold an object with an
                    // APP_ID key; any JSON failure lands in the empty catch and no message is
                    // sent.
                    JSONObject jo = new JSONObject(obj.getString("data"));
                    handler.obtainMessage(DATA_OK, jo.getString("APP_ID")).sendToTarget();
                } else {
                    handler.obtainMessage(DATA_ERR, obj.getString("info")).sendToTarget();
                }
            } catch (Exception e) {


            }
        } else {
            handler.obtainMessage(HTTP_ERR, "未连接上可用网络").sendToTarget();
        }
    }

    @Override
    public void run() {
        super.postDate(url, unit);
    }

    public static final int DATA_OK = 2010;
    public static final int HTTP_ERR = 406;
    public static final int DATA_ERR = -2010;
}
