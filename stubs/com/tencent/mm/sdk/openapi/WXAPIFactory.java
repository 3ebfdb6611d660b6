// Stand-in for the WeChat share SDK (com.tencent.mm.sdk, not served by any registry):
// the API it creates stands in for an installed WeChat that takes a share request and reports
// it sent, nothing more (the request is only logged).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (req == null || req.message == null) {
                    return false;
                }
                Log.i("WXAPI", "appId=" + appId + " scene=" + req.scene + " transaction=" + req.transaction
                        + " title=" + req.message.title + " url="
                        + (req.message.mediaObject == null ? null : req.message.mediaObject.webpageUrl));
                return true;
            }
        };
    }
}
