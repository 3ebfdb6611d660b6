/*
 * Background request for the agreement text. Parameters collect in an HttpUnit, run() posts them
 * to an API URL, and callBack turns the JSON reply into a handler message. A 200 response with
 * code 2000 sends DATA_OK with "data", another code sends DATA_ERR with "info", and a non-200
 * response sends HTTP_ERR with a fixed message.
 */
package com.talmemex.android.cartoondxd.Login;

import android.os.Handler;

import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.android.maqi.lib.utils.LogP;

import org.json.JSONObject;

public class ProtocolThread extends ThreadHttp {

    public static final int DATA_OK = 2000;
    public static final int DATA_ERR = -2000;
    public static final int HTTP_ERR = -202;

    /**
     * Receives every result message through obtainMessage().sendToTarget().
     */
    private Handler handler;
    private final HttpUnit unit;
    private final String url;

    public ProtocolThread(Handler handler) {
        this.handler = handler;
        this.url = ApiManager.getApiUri(910);//协议URL
        unit = new HttpUnit();
    }

    /**
     * Must be called before start(), since run posts this same unit.
     */
    @Override
    public void setParams(String key, String values) {
        unit.put(key, values);
    }

    @Override
    protected void callBack(String json, int responseCode, String errMsg) {
        LogP.i("Protocol", "protocol txt:" + json);
        // If the JSON fails to parse or lacks a key, the stack trace is printed and no message is
        // sent, so the caller gets no reply.
        if (responseCode == 200) {
            try {
                JSONObject data = new JSONObject(json);
                int code = data.getInt("code");
                if (code == DATA_OK) {
                    handler.obtainMessage(DATA_OK, data.getString("data")).sendToTarget();
                } else {
                    handler.obtainMessage(DATA_ERR, data.getString("info")).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            //无法连接上可用网络 err
           handler.obtainMessage(HTTP_ERR, "未连接上可用网络").sendToTarget();
    }

    @Override
    public void run() {
        // Hands the URL and collected parameters to ThreadHttp.postDate.
        postDate(url, unit);
    }
}
