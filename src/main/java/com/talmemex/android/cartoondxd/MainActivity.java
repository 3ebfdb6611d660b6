/*
 * Hosts the main screen: a drawer menu beside a fragment container whose back stack starts with
 * the bookshelf fragment. It implements OnTransFragmentListener, so fragments can ask it to swap
 * in the bookstore, column or comic detail views, or to open the drawer. onCreate restores login
 * state from saved user JSON, fetches or applies a stored app id, and starts the XMPP login
 * service. onStart binds ComicService, whose connection runs at most one version check per date
 * string. Background results arrive as messages in handleMessage, and results from launched
 * activities are routed in onActivityResult to the kept comic detail fragment.
 */
package com.talmemex.android.cartoondxd;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.maqi.lib.constant.FileManager;
import com.android.maqi.lib.utils.F;
import com.evbetia.base.BaseHandler;
import com.google.gson.Gson;
import com.teldara.service.ZService;
import com.talmemex.android.cartoondxd.BaseClass.FatherActivity;
import com.talmemex.android.cartoondxd.Login.LoginActivity;
import com.talmemex.android.cartoondxd.Login.LoginFragment;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.Login.UserLoginData;
import com.talmemex.android.cartoondxd.about.AboutUsActivity;
import com.talmemex.android.cartoondxd.bookshelf.BookInfo;
import com.talmemex.android.cartoondxd.bookshelf.BookShelfFragment;
import com.talmemex.android.cartoondxd.bookstore.BookstoreFragment;
import com.talmemex.android.cartoondxd.comic.column.ColumnFragment;
import com.talmemex.android.cartoondxd.comic.detail.fragment.ChapterFragment;
import com.talmemex.android.cartoondxd.comic.detail.fragment.ChapterListBean;
import com.talmemex.android.cartoondxd.comic.detail.fragment.ComicDetailFragment;
import com.talmemex.android.cartoondxd.comic.play.ComicPlayActivity;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.talmemex.android.cartoondxd.manager.SharedPreManager;
import com.talmemex.android.cartoondxd.message.MessageActivity;
import com.talmemex.android.cartoondxd.mycomment.MyCommentActivity;
import com.talmemex.android.cartoondxd.usersetting.SettingFragment;
import com.talmemex.android.cartoondxd.utils.AppUtils;
import com.talmemex.android.cartoondxd.utils.ChangeAPN;
import com.talmemex.android.cartoondxd.utils.DateUtils;
import com.android.maqi.lib.utils.LogP;
import com.talmemex.android.cartoondxd.utils.T;
import com.talmemex.android.cartoondxd.version.AppUpdateUtil;
import com.talmemex.android.cartoondxd.version.AppVersionBean;
import com.talmemex.android.cartoondxd.version.AppVersionCheckThread;
import com.talmemex.android.cartoondxd.version.ComicService;
import com.talmemex.android.cartoondxd.version.FileUtil;
import com.talmemex.android.cartoondxd.wxapi.Constant;
import com.talmemex.android.cartoondxd.wxapi.GetWxAppIDThread;

import java.util.ArrayList;

public class MainActivity extends FatherActivity implements View.OnClickListener,
        OnTransFragmentListener {
    /**
     * Request code shared by the login and settings launches; onActivityResult tells their
     * outcomes apart by resultCode.
     */
    private final int Main_RequestCode = 100;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; handed to
     * AppUpdateUtil.createUpdateDialog when a newer version is not fully downloaded.
     */
    private  ComicService.ComicBinder mBinder;
    /**
     * Values passed to onChangeFragment(int); 3 is handled there as "open the drawer" without a
     * named constant.
     */
    private static final int Bookstore = 1;
    private static final int Column = 2;
    @InjectView(R.id.img_setting)
    ImageView imgSetting;
    @InjectView(R.id.slide_login)
    ImageView slideLogin;
    @InjectView(R.id.content_frame)
    FrameLayout contentFrame;
    @InjectView(R.id.my_download_btn)
    Button myDownloadBtn;
    @InjectView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @InjectView(R.id.tv_username)
    TextView tvUsername;
    @InjectView(R.id.linear_login)
    LinearLayout linearLogin;
    @InjectView(R.id.about_us_btn)
    Button aboutUsBtn;
    @InjectView(R.id.my_bookshelf_btn)
    Button myBookshelfBtn;
    @InjectView(R.id.my_comment_btn)
    Button myCommentBtn;
    @InjectView(R.id.my_message_btn)
    Button myMessageBtn;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    /**
     * Kept so that onChangeBookShelf can tell it to reload its data.
     */
    BookShelfFragment bookShelfFragment;
    private BaseHandler handler;
    /**
     * The last detail fragment created by onChangeFragment(BookInfo). It stays null until then,
     * which onActivityResult checks before refreshing chapters.
     */
    private ComicDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the layout must be set before ButterKnife.inject looks up the views,
        // and inject must run before initView touches drawerLayout.
        setContentView(R.layout.activity_main);
        // Created before anything that posts back, since GetWxAppIDThread and loginXmpp both
        // receive it.
        handler = new BaseHandler(this);
        F.displaySize(this);
        ButterKnife.inject(this);
        initView();
        // 在Activity中添加Fragment
        bookShelfFragment = new BookShelfFragment();
        // 判断Fragment容器是否存在
        if (findViewById(R.id.content_frame) != null) {
            // The bookshelf is committed with addToBackStack, so the back stack holds one entry at
            // rest. onKeyDown and the bookshelf button both treat a count of 1 as being on the
            // bookshelf.
            bookShelfFragment.setTransFragmentListener(this);
            // 在Activity中添加Fragment
            getSupportFragmentManager().
                    beginTransaction().
                    add(R.id.content_frame,
                            bookShelfFragment,
                            "bookShelfFragment")
                    .addToBackStack(null).commit();
        }

        // An empty string means no saved user. Otherwise the JSON is parsed into a DataBean and
        // both static LoginState fields are set together, because updateUserInfo reads userData
        // whenever isLogin is true.
        String userJson = SharedPreManager.getUserData(this);
        if (!userJson.isEmpty()) {
            UserLoginData.DataBean dataBean = new Gson().fromJson(userJson, UserLoginData.DataBean.class);
            LoginState.isLogin = true;
            LoginState.userData = dataBean;
        }
        //请求APPid
        String wxkey = SharedPreManager.getWxKey(this);
        // With no stored key, the id is requested in the background; its DATA_OK message later
        // stores it and applies it. When a key is already saved, the same Constant.setWeixinAppId
        // call is made directly instead.
        if (wxkey.equals("")) {
            GetWxAppIDThread wxAppIDThread = new GetWxAppIDThread(handler);
            wxAppIDThread.setParams("type", "EnterpriseWeixinShare");
            wxAppIDThread.start();
        } else {
            Constant.setWeixinAppId(wxkey);
        }
        //开启XMPP登录信息
        loginXmpp(getApplicationContext(), MaQiApplication.currUserName, MaQiApplication.currPassword);
    }

    /**
     * Runs each time the bind made in onStart connects.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (ComicService.ComicBinder) service;
            mBinder.setContext(MainActivity.this);
            // Compares today's short date string with the last stored check date. On a new date it
            // records today first and then starts the check, so repeated binds on the same day do
            // not check again. The outcome reaches handleMessage as AppVersionCheckThread.OK or as
            // an error code.
            if(!DateUtils.getStringDateShort().equals(SharedPreManager.getCheckVersionTime(MainActivity.this))){
                SharedPreManager.setCheckVersionTime(MainActivity.this, DateUtils.getStringDateShort());
                //版本验证
                AppVersionCheckThread appVersionCheckThread = new AppVersionCheckThread(handler);
                appVersionCheckThread.setParams("channel_id",ApiManager.CHANNEL);
                appVersionCheckThread.start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBinder = null;
        }
    };
    /**
     * Reassigned on every onStart; the same ComicService intent is used both to start and to bind.
     */
    private Intent intent;

    @Override
    protected void onStart() {
        super.onStart();
        updateUserInfo();

        //start and bind service
        intent = new Intent(this, ComicService.class);
        // Starting the service as well as binding keeps it running after onStop unbinds, and
        // BIND_AUTO_CREATE creates it if needed. Each bind here is paired with the unbind in
        // onStop.
        startService(intent);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(serviceConnection);
    }

    /**
     * Refreshes the drawer header from LoginState. It is called from onStart, so the header
     * reflects a login made in another activity.
     */
    private void updateUserInfo() {
        if (LoginState.isLogin) {
            this.tvUsername.setText(LoginState.userData.getNickname());
            slideLogin.setImageResource(R.mipmap.ic_login_avatar);

        } else {
            this.tvUsername.setText("点击登录");
            slideLogin.setImageResource(R.mipmap.slide_null_login);
        }
    }

    private void initView() {
        // The listener's callbacks are all empty. The drawer is unlocked so it can be swiped open,
        // as well as opened by onChangeFragment(3).
        drawerLayout.setDrawerListener(new MyDrawerListener());
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }


    @Override
    @OnClick({R.id.linear_login, R.id.img_setting, R.id.my_message_btn, R.id.my_bookshelf_btn, R.id.my_comment_btn,
            R.id.about_us_btn, R.id.my_download_btn})
    public void onClick(View view) {
        // Every click, including ids with no case here such as my_download_btn, ends by closing
        // the drawer.
        switch (view.getId()) {
            case R.id.linear_login:
                // When the user is already logged in, a header click only closes the drawer.
                if (!LoginState.isLogin) {
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            Main_RequestCode, true);
                }
                break;
            case R.id.img_setting:
                // Opens the login screen with type 1 under the same request code, whatever the
                // login state.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, Main_RequestCode, true);
                break;
            case R.id.my_message_btn://消息中心
                Intent intentMessage = new Intent(this, MessageActivity.class);
                startActivity(intentMessage);
                break;
            case R.id.my_bookshelf_btn://我的书架
                // Pops every back stack entry except the first, the bookshelf. popBackStack is
                // asynchronous, so the count read in the condition stays the same during the loop:
                // with 3 entries, index 0 and 1 queue two pops and leave one.
                for (int index = 0 ; index < getSupportFragmentManager().getBackStackEntryCount() - 1 ; index++){
                    getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.my_comment_btn://我的评论
                // Without a login it opens the login screen with plain startActivity, so no result
                // comes back to onActivityResult.
                if (LoginState.isLogin){
                    Intent intentComment = new Intent(this, MyCommentActivity.class);
                    startActivity(intentComment);
                } else {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.about_us_btn://关于我们
                Intent intentAbout = new Intent(this, AboutUsActivity.class);
                startActivity(intentAbout);
                break;
        }
        drawerLayout.closeDrawers();
    }

    @Override
    public void onChangeBookShelf() {
        // Relies on bookShelfFragment having been created in onCreate.
        bookShelfFragment.changeData();
    }

    @Override
    public void onChangeFragment(BookInfo info) {
        // A fresh transaction is handed to ComicDetailFragment.newInstance. The returned fragment
        // is kept so that onActivityResult can refresh its chapter list later.
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        detailFragment = ComicDetailFragment.newInstance(info, fragmentTransaction);
    }

    @Override
    public void onChangeFragment(int code) {
        BookstoreFragment bookStoreFragment;
        // Codes 1 and 2 match Bookstore and Column. Any code other than 1, 2 or 3 does nothing.
        switch (code){
            case Bookstore:
                FragmentTransaction fragmentTransaction =
                        getSupportFragmentManager().beginTransaction();
                /*创建要切换的Fragment*/
                bookStoreFragment = BookstoreFragment.newInstance(fragmentTransaction);
                // Only the bookstore gets this activity as its listener; the column fragment is
                // neither kept nor given one.
                bookStoreFragment.setTransFragmentListener(this);
                break;
            case Column:
                FragmentTransaction fragmentTransaction1 =
                        getSupportFragmentManager().beginTransaction();
                /*创建要切换的Fragment*/
                ColumnFragment.newInstance(fragmentTransaction1);
                break;
            case 3:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
        }
    }

    /**
     * Registered in initView; every callback is empty.
     */
    private class MyDrawerListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Case labels must be distinct constants, so the result codes of both threads, 0 and 66666
        // cannot share a value. Both error pairs show msg.obj as a String.
        switch (msg.what) {
            //公共错误处理
            case AppVersionCheckThread.HTTP_ERR:
            case AppVersionCheckThread.DATA_ERR:
                T.showShort(this, (String) msg.obj);
                break;
            case GetWxAppIDThread.HTTP_ERR:
            case GetWxAppIDThread.DATA_ERR:
                T.showShort(this, (String) msg.obj);
                break;
            case 0:
                T.showShort(this, "登录失败");
                break;
            case 66666://更新书籍列表
                onChangeBookShelf();
                break;
            case AppVersionCheckThread.OK: //版本验证
                AppVersionBean.DataBean version = (AppVersionBean.DataBean) msg.obj;
                int localversionCode = AppUtils.getVersionCode();
                int versionCode = version.getVersion_code();
                String versioninfo = version.getVersion();
                LogP.i("1111111111111","versioncode:"+versionCode +"localversioncode:" +localversionCode);
                //判断是否有新版本
                if (localversionCode < versionCode && !ChangeAPN.netName.equals("WIFIee")) {
                    // If the file for the server version exists, a positive size is recorded and
                    // the file's length equals it, the download counts as complete and the install
                    // dialog is shown. If the file exists and matches a recorded size that is not
                    // positive (for example both 0), nothing is shown. Otherwise the update dialog
                    // gets mBinder and the download path.
                    LogP.i("app update", "file is exists:" + FileUtil.getAppFile(localversionCode).exists() + "app size:" + SharedPreManager.getAppSize(this));
                    //判断是否已下载
                    if (FileUtil.getAppFile(versionCode).exists()
                            && SharedPreManager.getAppSize(this) > 0
                            && FileManager.getFileLength(FileUtil.getAppFile(versionCode)) == SharedPreManager.getAppSize(this)) {
                        Dialog dialog = AppUpdateUtil.createInstallDialog(this, versioninfo, versionCode);
                        dialog.show();
                    } else if (FileUtil.getAppFile(versionCode).exists()
                            && FileManager.getFileLength(FileUtil.getAppFile(versionCode)) == SharedPreManager.getAppSize(this)) {
                        // 文件大小与记录一致时不弹出提示
                    } else {
                        Dialog dialog = AppUpdateUtil.createUpdateDialog(this, mBinder, versionCode, version.getApp_path(), versioninfo);
                        dialog.show();
                    }
                }
                break;
            case GetWxAppIDThread.DATA_OK:
                // The id is saved so later launches take the else branch in onCreate, and it is
                // also applied at once.
                SharedPreManager.setWxKey(this, (String) msg.obj);
                Constant.setWeixinAppId((String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed here; other keys go to the superclass.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With one entry left, the stack holds only the bookshelf. For example, with mExitTime
            // at 0, a press at time T shows the toast and stores T. A press at T+1500 has a gap of
            // 1500, not over 2000, and finishes. A press at T+2500 shows the toast again.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1){
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            } else {
                // With more than one entry, the top fragment is popped instead of leaving the
                // activity.
                getSupportFragmentManager().popBackStack();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * 开启xmpp登录信息
     *
     * @param mContext
     */
    public void loginXmpp(Context mContext, String username, String password) {
        // The static ZService.handler is assigned before startService is called, so it is already
        // in place when the service starts. The credentials travel as the USERNAME and PASSWORD
        // extras.
        Intent i = new Intent(mContext, ZService.class);
        ZService.handler = this.handler;
        i.putExtra("USERNAME", username);
        i.putExtra("PASSWORD", password);
        mContext.startService(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode first, then on requestCode, and the constants must differ within
        // each switch. Every path checks detailFragment for null, since no detail view may have
        // been opened yet.
        switch (resultCode) {
            case LoginFragment.resultCode:
                switch (requestCode) {
                    case Main_RequestCode:
                    // A login finishing from either the main screen or the chapter screen makes
                    // the detail fragment reload its chapters with the new login flag.
                    case ChapterFragment.requestCode:
                        if (detailFragment != null){
                            detailFragment.toUpdateChapterList(LoginState.isLogin);
                        }
                        break;
                }
                break;
            case ComicPlayActivity.resultCode://选择章节了
                switch (requestCode) {
                    case ChapterFragment.requestCode:
                        // The chosen chapters come back as the parcelable list chapter_list; a
                        // null intent is ignored.
                        if (null != data){
                            if (detailFragment != null){
                                ArrayList<ChapterListBean> list = data.getParcelableArrayListExtra("chapter_list");
                                detailFragment.toUpdateChapterList(list);
                            }
                        }
                        break;
                }
                break;
            case SettingFragment.resultCode://更新章节
                switch (requestCode) {
                    // A settings result is acted on only when it answers Main_RequestCode.
                    case Main_RequestCode:
                        if (detailFragment != null){
                            detailFragment.toUpdateChapterList(LoginState.isLogin);
                        }
                        break;
                }
                break;
        }
    }
}
