/*
 * Builds a centred share dialog with Cancel, WeChat timeline and WeChat chat options.
 * createShareDialog keeps the context, WeChat API, link, image URL and title in static fields.
 * shareInfo later reads those fields when an option is tapped, so each new dialog overwrites the
 * values of an earlier one. Sharing sends a WeChat webpage message with a scaled thumbnail and
 * dismisses the dialog.
 */
package com.talmemex.android.cartoondxd.comic;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.maqi.lib.utils.F;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.utils.T;
import com.talmemex.android.cartoondxd.wxapi.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareDialog {

    /**
     * These statics are shared by every dialog this class creates; the most recent
     * createShareDialog call sets them.
     */
    private static IWXAPI mWXapi;
    private static Context cont;
    private static String shareUrl;
    private static String imgUrl;
    private static String title;

    public final static int WEIBO_SHARE = 3;

    public static Dialog createShareDialog(final Context context, Handler handle, Bundle bundle) {

        cont = context;
        mWXapi = WXAPIFactory.createWXAPI(cont,
                Constant.getWeixinAppId(),true);
        // The bundle must carry the keys shareUrl, imgUrl and title; a missing key leaves that
        // field null.
        shareUrl = bundle.getString("shareUrl");
        imgUrl = bundle.getString("imgUrl");
        title = bundle.getString("title");
        final Dialog dialog = new Dialog(cont,
                R.style.DialogTheme);

        View contentView = LayoutInflater.from(cont).inflate(R.layout.share_dialog, null);


        contentView.findViewById(R.id.tvCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        contentView.findViewById(R.id.tvWX).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false selects WXSceneTimeline in shareInfo.
                shareInfo(dialog, title, shareUrl, imgUrl, false);
            }
        });

        contentView.findViewById(R.id.tvWXFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true selects WXSceneSession, a chat.
                shareInfo(dialog, title, shareUrl, imgUrl, true);
            }
        });

        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        setDialogLocal(cont, dialog);

        return dialog;
    }

    private static void setDialogLocal(Context cont,Dialog dialog)
    {
        // The width is based on the shorter screen side, so it stays the same in portrait and
        // landscape; for example, 1080x1920 gives 1080, and 90% of that is 972 px.
        int dialogW = F.SCREENWIDTH > F.SCREENHEIGHT ? F.SCREENHEIGHT : F.SCREENWIDTH;
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogAnimStyle3);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the screen behind the dialog to 60%.
        lp.dimAmount = 0.6f;
        lp.width = (int) (dialogW * 0.9);
        window.setAttributes(lp);
    }

    private static void shareInfo(Dialog dialog , String title , String shareUrl , String imgUrl , boolean isShareToFriends) {

        boolean isWXApp = mWXapi.isWXAppInstalled();

        // Without WeChat only a toast appears, and the dialog stays open.
        if (!isWXApp){
            T.showShort(cont, "未安装微信手机客户端");
        }else {
            WXWebpageObject webObj = new WXWebpageObject();
            webObj.webpageUrl = shareUrl;
            WXMediaMessage wxMessage = new WXMediaMessage();
            wxMessage.title = "《"+title+"》";
            wxMessage.description = "国标动漫，打破传统观看模式...,"+shareUrl;
            try {
                // The thumbnail is 150 px wide, with its height scaled to keep the aspect ratio; a
                // 600x400 image gives 150*400/600 = 100 px.
                int thumbLen = 150;
                // The image loads synchronously, and any failure here, such as a null bitmap, is
                // caught so the message is sent without a thumbnail.
                Bitmap iconBmp = ImageLoader.getInstance().loadImageSync(imgUrl);
                int bmpH = thumbLen * iconBmp.getHeight() / iconBmp.getWidth();
                Bitmap thumbBmp = Bitmap.createScaledBitmap(iconBmp, thumbLen, bmpH, true);
                wxMessage.setThumbImage(thumbBmp);
            }catch (Exception e) {
                e.printStackTrace();
            }

            wxMessage.mediaObject = webObj;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = wxMessage;
            // The transaction tag is "text" followed by the current milliseconds.
            req.transaction = buildTransaction("text");
            req.scene = isShareToFriends ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            mWXapi.sendReq(req);
            // The dialog closes only after the request has been handed to WeChat.
            dialog.dismiss();
        }

    }

    private static String buildTransaction(final String type) {
        // A null type gives the bare millisecond value.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
