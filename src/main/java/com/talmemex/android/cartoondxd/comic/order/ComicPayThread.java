/*
 * Posts a purchase request to API entry 909 on its own thread and reports the outcome to a
 * Handler. Parameters are collected with setParams before run, and callBack turns the reply into
 * one of three messages: OK carrying the parsed data, Data_Err carrying the server's info text, or
 * HTTP_ERR carrying a fixed no-network text.
 */
package com.talmemex.android.cartoondxd.comic.order;

import android.os.Handler;

import com.google.gson.Gson;
import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.android.maqi.lib.utils.LogP;

public class ComicPayThread extends ThreadHttp {

    /**
     * Message codes differ from ComicChapterThread's, so a handler receiving both can tell them
     * apart.
     */
    public final static int OK = 2003;
    public final static int HTTP_ERR = 405;
    private final int Http_OK = 200;
    public final static int Data_Err = -2003;

    private Handler handler;
    private final HttpUnit unit;
    private String url;

    public ComicPayThread(Handler handler) {
        this.handler = handler;
        url = ApiManager.getApiUri(909);
        unit = new HttpUnit();
    }


    @Override
    public void setParams(String key, String values) {
        unit.put(key,values);
    }

    @Override
    protected void callBack(String result,int status_code,String err_info) {
        LogP.i("ComicPayThread","PayThread back:"+ result);
        // Only a 200 reply is parsed; within it, code 2000 means success and any other code
        // forwards the server's info string.
        if (status_code == Http_OK){
            ComicPayBean bean = new Gson().fromJson(result, ComicPayBean.class);
            if (bean.getCode() == 2000){
                handler.obtainMessage(OK, bean.getData()).sendToTarget();
            }else{
                handler.obtainMessage(Data_Err, bean.getInfo()).sendToTarget();
            }
        }else{
            handler.obtainMessage(HTTP_ERR, "未连接上可用网络").sendToTarget();
        }

    }

    @Override
    public void run() {
        postDate(url, unit);
    }
}
