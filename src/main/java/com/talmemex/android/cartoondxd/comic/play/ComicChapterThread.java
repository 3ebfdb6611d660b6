/*
 * Requests a chapter's details from API entry 901 on its own thread and reports to a Handler.
 * Parameters are collected with setParams before run; callBack sends OK with the macf_path string
 * on code 2000, Data_Err with the server's info text on another code, and HTTP_ERR with a fixed
 * no-network text on a non-200 status or an unparsable body.
 */
package com.talmemex.android.cartoondxd.comic.play;

import android.os.Handler;

import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.android.maqi.lib.utils.LogP;

public class ComicChapterThread extends ThreadHttp {

    /**
     * Message codes differ from ComicPayThread's, so one handler can serve both requests.
     */
    public final static int OK = 2005;
    public final static int HTTP_ERR = 408;
    private final int Http_OK = 200;
    public final static int Data_Err = -2005;
    private final HttpUnit mUnit;
    private Handler handler;
    private final String TAG = "ComicChapterThread";
    private String requestUrl;

    public ComicChapterThread(Handler h){
        this.requestUrl = ApiManager.getApiUri(901);
        this.handler = h;
        mUnit = new HttpUnit();
    }

    @Override
    public void setParams(String key, String values) {
        mUnit.put(key,values);

    }

    @Override
    protected void callBack(String result,int statusCode,String errInfo) {
        LogP.i(TAG,"comic_chapter_info:"+ result);
        if (statusCode == Http_OK){
            ChapterBean chapterBean = fromJson(result, ChapterBean.class);
            // A body that fails to parse is reported with the same code and text as a network
            // failure.
            if (chapterBean == null){
                handler.obtainMessage(HTTP_ERR,"未连接上可用网络").sendToTarget();
            }else if (chapterBean.getCode() == 2000){
                // Only the macf_path string is forwarded; the rest of the chapter data is dropped
                // here.
                handler.obtainMessage(OK,chapterBean.getData().getMacf_path()).sendToTarget();
            }else{
                handler.obtainMessage(Data_Err,chapterBean.getInfo()).sendToTarget();
            }
        }else{
            handler.obtainMessage(HTTP_ERR,"未连接上可用网络").sendToTarget();
        }
    }

    @Override
    public void run() {
        postDate(requestUrl,mUnit);
    }
}
