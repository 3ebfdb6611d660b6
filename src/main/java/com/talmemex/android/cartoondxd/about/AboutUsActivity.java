package com.talmemex.android.cartoondxd.about;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.maqi.lib.constant.FileManager;
import com.evbetia.base.BaseHandler;
import com.talmemex.android.cartoondxd.BaseClass.FatherActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.talmemex.android.cartoondxd.manager.SharedPreManager;
import com.talmemex.android.cartoondxd.statistics.BaseStaticstics;
import com.talmemex.android.cartoondxd.utils.AppUtils;
import com.talmemex.android.cartoondxd.utils.ChangeAPN;
import com.android.maqi.lib.utils.LogP;
import com.talmemex.android.cartoondxd.utils.T;
import com.talmemex.android.cartoondxd.version.AppUpdateUtil;
import com.talmemex.android.cartoondxd.version.AppVersionBean;
import com.talmemex.android.cartoondxd.version.AppVersionCheckThread;
import com.talmemex.android.cartoondxd.version.ComicService;
import com.talmemex.android.cartoondxd.version.FileUtil;

public class AboutUsActivity extends FatherActivity implements View.OnClickListener {
    private TextView about_app_name;
    private TextView about_app_version;
    private TextView about_app_copyright;
    private TextView about_app_contact;
    private Button about_feedback_btn;
    private Button about_update_btn;
    private Button about_app_icon;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; it is read when
     * the download dialog is built.
     */
    private ComicService.ComicBinder mBinder;
    /**
     * Both background threads are given this one handler, so handleMessage tells their results
     * apart by msg.what.
     */
    private BaseHandler handler;

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (ComicService.ComicBinder) service;
            // The binder is given this activity as its context as soon as the connection is made.
            mBinder.setContext(AboutUsActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBinder = null;
        }
    };
    private ImageView about_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        BaseStaticstics.getInstance().PV("AboutUsActivity");
        about_back= (ImageView) findViewById(R.id.about_back);

        handler = new BaseHandler(this);
        about_app_name= (TextView) findViewById(R.id.about_app_name);
        about_app_version= (TextView) findViewById(R.id.about_app_version);
        about_app_copyright= (TextView) findViewById(R.id.about_app_copyright);
        about_app_contact= (TextView) findViewById(R.id.about_app_contact);
        about_feedback_btn= (Button) findViewById(R.id.about_feedback_btn);
        about_update_btn= (Button) findViewById(R.id.about_update_btn);
        about_app_icon= (Button) findViewById(R.id.about_app_icon);
        about_back.setOnClickListener(this);
        about_feedback_btn.setOnClickListener(this);
        about_update_btn.setOnClickListener(this);

        // Started once per onCreate; the screen's text stays as laid out until the OK message
        // arrives.
        AboutInfoThread aboutInfoThread=new AboutInfoThread(handler);
        aboutInfoThread.start();

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AboutInfoThread.OK:
                // Both checks are needed: obj is the raw Gson result, which is null for an empty
                // body.
                if (msg.obj != null && ((AboutInfo) msg.obj).data != null) {
                    AboutInfo info = (AboutInfo) msg.obj;
                    // info.data is null in an error answer, which shows nothing.
                    about_app_version.setText(info.data.version);
                    about_app_contact.setText(info.data.contact);
                    about_app_copyright.setText(info.data.app_copyright);
                }
                break;
            // Both error codes carry a message string in obj, which is shown as a short toast.
            case AppVersionCheckThread.HTTP_ERR:
                T.showShort(this, (String) msg.obj);
                break;
            case AppVersionCheckThread.DATA_ERR:
                T.showShort(this, (String) msg.obj);
                break;
            // AppVersionCheckThread.OK carries an AppVersionBean.DataBean.
            case AppVersionCheckThread.OK:
                AppVersionBean.DataBean dataBean = (AppVersionBean.DataBean) msg.obj;
                int localVersionCode = AppUtils.getVersionCode();
                int versionCode = dataBean.getVersion_code();
                String versionInfo = dataBean.getVersion();
                LogP.i("1111111111111", "versioncode:" + versionCode + "localversioncode:" + localVersionCode);
                // Example: installed 12 and server 13 leads on to the dialogs; installed 13 and
                // server 13 falls through to the toast saying this is already the latest version.
                if (localVersionCode < versionCode) {
                    // Neither dialog is shown when ChangeAPN.netName equals this literal.
                    if (!ChangeAPN.netName.equals("WIFIee")) {
                        // The install dialog needs a complete earlier download: the file for this
                        // version code exists, a saved size above zero exists, and the file length
                        // equals it, e.g. 5000000 bytes on disk against 5000000 saved.
                        if (FileUtil.getAppFile(versionCode).exists() && SharedPreManager.getAppSize(AboutUsActivity.this) > 0 &&
                                FileManager.getFileLength(FileUtil.getAppFile(versionCode)) == SharedPreManager.getAppSize(AboutUsActivity.this)) {
                            Dialog dialog = AppUpdateUtil.createInstallDialog(AboutUsActivity.this, versionInfo, versionCode);
                            dialog.show();
                        } else if (!FileUtil.getAppFile(versionCode).exists() || FileManager.getFileLength(FileUtil.getAppFile(versionCode)) != SharedPreManager.getAppSize(AboutUsActivity.this)) {
                            Dialog dialog = AppUpdateUtil.createUpdateDialog(AboutUsActivity.this, mBinder, versionCode, dataBean.getApp_path(), versionInfo);
                            dialog.show();
                        }
                    }
                } else {
                    T.showShort(AboutUsActivity.this, "当前版本，已是最新版本");
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_back:
                finish();
                break;
            case R.id.about_feedback_btn:
                Intent intent =new Intent(AboutUsActivity.this,FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.about_update_btn:
                // Each tap on the update button starts a new check thread, tagged with
                // ApiManager.CHANNEL as channel_id.
                AppVersionCheckThread versionCheckThread = new AppVersionCheckThread(handler);
                versionCheckThread.setParams("channel_id", ApiManager.CHANNEL);
                versionCheckThread.start();
                break;
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Binding in onStart and unbinding in onStop keeps the two calls paired; BIND_AUTO_CREATE
        // starts ComicService if it is not running.
        Intent intentService = new Intent(AboutUsActivity.this, ComicService.class);
        bindService(intentService, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(serviceConnection);
    }
}
