/*
 * Checks for an app update over HTTP on a background thread and reports the result to a Handler.
 * setParams fills a HttpUnit, run posts it to the API address chosen in the constructor, and
 * callBack parses the reply with Gson into AppVersionBean and sends one message whose what is OK,
 * DATA_ERR or HTTP_ERR.
 */
package com.talmemex.android.cartoondxd.version;

import android.os.Handler;

import com.android.maqi.lib.utils.LogP;
import com.google.gson.Gson;
import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;

/**
 * 检查更新
 *
 */
public class AppVersionCheckThread extends ThreadHttp {


    private String url;
    private HttpUnit mUnit;
    private Handler handle;


    public AppVersionCheckThread(Handler handle) {
        this.handle = handle;
        this.url = ApiManager.getApiUri(906);
        mUnit = new HttpUnit();
    }

    @Override
    public void setParams(String key, String values) {
        mUnit.put(key, values);
    }

    @Override
    protected void callBack(String result, int code, String msg) {

        LogP.i("version text=" + result + "   code=" + code + "    info=" + msg);

        // Only an HTTP 200 body is parsed; any other status sends HTTP_ERR with a fixed no-network
        // text, whatever msg says.
        if (code == 200) {
            AppVersionBean bean = new Gson().fromJson(result, AppVersionBean.class);
            if (bean.getCode() == 2000) {
                handle.obtainMessage(OK, bean.getData()).sendToTarget();
            } else {
                handle.obtainMessage(DATA_ERR, bean.getInfo()).sendToTarget();
            }
        }else {
            handle.obtainMessage(HTTP_ERR,"未连接上可用网络").sendToTarget();
        }
    }

    @Override
    public void run() {
        super.postDate(url, mUnit);

    }

    public static final int OK = 2002;
    public static final int HTTP_ERR = 404;
    public static final int DATA_ERR = -2000;
}
