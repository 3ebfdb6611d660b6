/*
 * Runs the comic reader screen. It loads a chapter by opus and chapter id on a worker thread,
 * hands the returned path to ComicUtil to play, and then keeps the seek bar, page labels, menus
 * and status bar in step with the page messages the reader posts back. Every async result, whether
 * chapter data, bullet comments, likes, catalog refreshes, orders or payments, arrives as a
 * Message code in handleMessage through the one handler made in onCreate, which makes that method
 * the hub for mCurrPage, chapter_id, filebean and danmakuData. Bullet comments are cached as raw
 * text per chapter and re-parsed for each page. On destroy the current chapter and page are saved
 * as a play record.
 */
package com.talmemex.android.cartoondxd.comic.play;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.maqi.lib.bean.FileStructure;
import com.android.maqi.lib.constant.ComicConfig;
import com.android.maqi.lib.constant.HandleId;
import com.android.maqi.lib.utils.ComicUtil;
import com.android.maqi.lib.view.PageView;
import com.android.maqi.lib.view.ReaderView;
import com.evbetia.base.BaseHandler;
import com.talmemex.android.cartoondxd.BaseClass.FatherActivity;
import com.talmemex.android.cartoondxd.Login.LoginActivity;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.ShareDialog;
import com.talmemex.android.cartoondxd.comic.danmaku.BiliDanmukuParser2;
import com.talmemex.android.cartoondxd.comic.danmaku.CommentPublish;
import com.talmemex.android.cartoondxd.comic.danmaku.DanmakuThread;
import com.talmemex.android.cartoondxd.comic.danmaku.DanmukuPublishThread;
import com.talmemex.android.cartoondxd.comic.detail.fragment.ChapterListBean;
import com.talmemex.android.cartoondxd.comic.detail.fragment.ComicDetailBean;
import com.talmemex.android.cartoondxd.comic.detail.fragment.ComicDetailThread;
import com.talmemex.android.cartoondxd.comic.detail.fragment.DianZanThread;
import com.talmemex.android.cartoondxd.comic.order.Alipay;
import com.talmemex.android.cartoondxd.comic.order.ComicPayBean;
import com.talmemex.android.cartoondxd.comic.order.ComicPayDialog;
import com.talmemex.android.cartoondxd.comic.order.ComicPayThread;
import com.talmemex.android.cartoondxd.comic.order.PayResult;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.talmemex.android.cartoondxd.sqlite.EasySqliteHelper;
import com.talmemex.android.cartoondxd.statistics.BaseStaticstics;
import com.talmemex.android.cartoondxd.utils.AppUtils;
import com.talmemex.android.cartoondxd.utils.ChangeAPN;
import com.talmemex.android.cartoondxd.utils.DateUtils;
import com.android.maqi.lib.utils.LogP;
import com.talmemex.android.cartoondxd.utils.T;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Also serves as the click listener for the like and share views in the reader footer, so taps
 * from both the injected buttons and those views reach onClick.
 */
public class ComicPlayActivity extends FatherActivity implements View.OnClickListener {

    private final String TAG =  ComicPlayActivity.class.getSimpleName();

    /**
     * Set as the result code when a catalog refresh arrives (case 2000), so the caller receives
     * the updated chapter_list.
     */
    public static final int resultCode = 201;

    @InjectView(R.id.readerView1)
    ReaderView readerView1;
    @InjectView(R.id.pageView)
    PageView pageView;
    @InjectView(R.id.playlayout)
    RelativeLayout playlayout;

    @InjectView(R.id.sv_danmaku)
    DanmakuView mDanmakuView;
    @InjectView(R.id.danmukuClose)
    Button danmukuClose;
    @InjectView(R.id.danmukuComment)
    Button danmukuComment;
    @InjectView(R.id.danmukuCancle)
    Button danmukuCancle;
    @InjectView(R.id.danmakuButton)
    Button danmakuButton;
    @InjectView(R.id.danmakulayout)
    RelativeLayout danmakulayout;
    @InjectView(R.id.commentEdit)
    EditText commentEdit;
    @InjectView(R.id.danmakuSend)
    Button danmakuSend;
    @InjectView(R.id.danmuku_send_layout)
    LinearLayout danmuku_send_layout;

    // 顶部标题栏 返回 分享
    @InjectView(R.id.btn_back)
    Button btnPlayBack;
    @InjectView(R.id.view1)
    View view1;
    @InjectView(R.id.btn_play_share)
    ImageView btnPlayShare;
    @InjectView(R.id.topmenu)
    RelativeLayout topmenu;

    // 弹出式 自动播放/观看方式/目录
    @InjectView(R.id.layout_loading)
    LinearLayout layoutLoading;
    @InjectView(R.id.seekBar1)
    SeekBar seekBar1;
    @InjectView(R.id.text_pagenum)
    TextView textPagenum;
    @InjectView(R.id.btn_audio)
    ImageView btnAudio;
    @InjectView(R.id.btn_watchmode)
    ImageView btnWatchmode;
    @InjectView(R.id.btn_mulu)
    ImageView btnMulu;
    @InjectView(R.id.bottommenu)
    LinearLayout bottommenu;

    //底部状态栏
    @InjectView(R.id.tv_charpter_num)
    TextView tvCharpterNum;
    @InjectView(R.id.tv_pager_num)
    TextView tvPagerNum;
    @InjectView(R.id.tv_net_state)
    TextView tvNetState;
    @InjectView(R.id.tv_time)
    TextView tvTime;
    @InjectView(R.id.img_battery)
    ImageView imgBattery;
    @InjectView(R.id.layout_status)
    LinearLayout layoutStatus;
    @InjectView(R.id.root_layout)
    RelativeLayout rootLayout;
    @InjectView(R.id.tv_comic_name)
    TextView tvComicName;
    @InjectView(R.id.progressBar1)
    ProgressBar load_bar;
    @InjectView(R.id.btn_brightness)
    ImageView btnBrightness;
    @InjectView(R.id.btn_autoplay)
    ImageView btnAutoplay;
    @InjectView(R.id.ly_waiting)
    LinearLayout lyWaiting;
    @InjectView(R.id.img_waiting)
    ImageView imgWaiting;

    private TextView tvDianzanNum;
    private String savePath;// 根据opus_id+chapter_id保存当前文件的目录

    /**
     * The one handler given to ComicUtil, the dialogs and every worker thread; their replies come
     * back to handleMessage.
     */
    private BaseHandler handler;

    /**
     * Request code for the login screen opened from a locked chapter; onActivityResult reloads the
     * comic details when it returns.
     */
    private final int Comic_Play_RequestCode = 102;
    private ArrayList<ChapterListBean> chapter_list;// 章节列表
    /**
     * Null until the first HandleId.PLAY message arrives; the audio toggle checks it before
     * playing background audio.
     */
    private FileStructure filebean;
    private MuluDialog muluDialog;
    private BrightnessDialog brightnessDialog;

    private String opus_name;// 漫画名称
    private String opus_id;//漫画id
    private String chapter_id;//章节id
    private int chapter_num;//第几话
    /**
     * Zero-based index of the page on screen. It comes from startPage, moves on UPDATE_PAGE and is
     * reset to 0 on a chapter change.
     */
    private int mCurrPage;//漫画当前页
    private int mCountPage;//漫画共几页
    private BatteryReceiver batteryReceiver;
    private EasySqliteHelper sqlite;
    private int dianzanCount;
    private String comicCoverUrl;
    private String shareUrl;

    // 弹幕部分内容
    private BaseDanmakuParser mParser;
    private DanmakuContext mContext;
    /**
     * Raw bullet-comment text for the current chapter; null means it has not been fetched yet.
     */
    private String danmakuData;
    /**
     * Text of the comment last sent. It is kept until the server replies, and then addDanmaku
     * shows it.
     */
    private String danmakuText;
    /**
     * money, chapter_ids and orderList are filled in case 123 and read later by SDK_CHECK_FLAG and
     * SDK_PAY_FLAG, so those steps depend on case 123 coming first.
     */
    private String money;
    private ArrayList<ChapterListBean> orderList;

    //订阅相关
    private String chapter_ids;

    /**
     * Message codes for the payment result and the installed-client check; they share the switch
     * in handleMessage with the other codes.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before ButterKnife.inject, because inject requires every
        // annotated view to exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_play);

        // Created before the views are injected and before ComicUtil.init, which both rely on it.
        handler = new BaseHandler(this);
        ButterKnife.inject(this);
        // The footer is inflated with no parent, so it is attached only through addFooterView
        // below.
        View footView = getLayoutInflater().inflate(R.layout.lv_foot_view, null);
        tvDianzanNum = (TextView) footView.findViewById(R.id.tv_dianzan_num);
        footView.findViewById(R.id.linear_dianzan).setOnClickListener(this);
        footView.findViewById(R.id.linear_share).setOnClickListener(this);

        // Hands ComicUtil the two reader views and the handler; page, touch and chapter-end events
        // then come back as HandleId messages.
        ComicUtil.getInstance().init(this,readerView1,pageView,handler);

        readerView1.addFooterView(footView);
        Intent intent = getIntent();

        //获取传递数据
        Bundle bundle = intent.getExtras();
        // The extras Bundle is read with no null check, so the launching intent must always carry
        // extras. chapter_list must be non-null as well, because cases LAST_PAGE and DOWN_CHAPTER
        // call size() on it.
        opus_name = bundle.getString("opus_name");
        opus_id = bundle.getString("opus_id");
        chapter_id = bundle.getString("chapter_id");
        chapter_num = bundle.getInt("chapter_num");
        // startPage defaults to 0, the first page, when the extras do not contain it.
        mCurrPage = bundle.getInt("startPage", 0);
        dianzanCount = bundle.getInt("dianzan");
        comicCoverUrl = bundle.getString("comicCoverUrl");
        shareUrl = bundle.getString("shareurl");
        chapter_list = bundle.getParcelableArrayList("chapter_list");

        tvComicName.setText(opus_name);
        tvDianzanNum.setText("赞" + dianzanCount);

        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        batteryReceiver = new BatteryReceiver(imgBattery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);

        // Created ahead of time so that onDestroy can reset it even if the user never opened it.
        if (brightnessDialog == null) {
            brightnessDialog = new BrightnessDialog(this, R.style.DialogTheme);
        }

        // Starts the async chapter load. Its result comes back as ComicChapterThread.OK, which
        // starts playback, and then as HandleId.PLAY, when the page count is known.
        getChapterInfo(chapter_id);
        // 统计
        BaseStaticstics.getInstance().read(opus_id, chapter_id);

        // 设置弹幕最大行数
        Map<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Scrolling comments are limited to five lines; other types have no entry in this map.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行

        // 设置弹幕是否重叠
        Map<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        // 设置背景和弹幕风格等属性
        mContext = DanmakuContext.create();
        // Builds the shared context that prepare and addDanmaku use: stroked text, no merging of
        // duplicates, scroll speed and text scale both 1.2, spanned-text caching, and the line and
        // overlap limits from the maps above.
        mContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f).setCacheStuffer(new SpannedCacheStuffer())
                .setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);


        ((Animatable) imgWaiting.getDrawable()).start();
    }

    /** 获取章节信息 */
    private void getChapterInfo(String chapter_id) {
        // Per-chapter storage key: opus_id and chapter_id joined by "_", so "12" + "3" gives
        // "12_3" and "1" + "23" gives "1_23", two different keys.
        savePath = opus_id + "_" + chapter_id;
        // The reply is handled in handleMessage under ComicChapterThread's OK, HTTP_ERR and
        // Data_Err codes.
        ComicChapterThread thread = new ComicChapterThread(handler);
        thread.setParams("opus_id", opus_id);
        thread.setParams("chapter_id", chapter_id);
        thread.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        menuSelectorInit();
        setStatusBar();
    }

    /**
     * Records a like: stores today's short date for opus_id in zan_record, raises the local count,
     * and sends the like to the server with the device id. The reply arrives as DianZanThread.OK
     * or Data_Err, and both show the same success toast.
     */
    private void insertData2Db() {
        Hashtable<String, String> ht = new Hashtable<String, String>(3);
        ht.put("opus_id", opus_id);
        ht.put("time", DateUtils.getStringDateShort());
        sqlite.insert("zan_record", ht, "opus_id");
        T.showShort(this, "点赞成功");
        dianzanCount++;
        tvDianzanNum.setText("" + dianzanCount);
        DianZanThread thread = new DianZanThread(handler);
        thread.setParams("opus_id", opus_id);
        thread.setParams("imei", AppUtils.getDeviceId(this));
        thread.start();

    }

    /** 设置状态栏 */
    private void setStatusBar() {
        // The status bar is shown only when the setting is on and one of the two reader views is
        // visible; otherwise it is hidden.
        if (ComicConfig.isStatusBar && (readerView1.getVisibility() == View.VISIBLE || pageView.getVisibility() == View.VISIBLE)) {
            layoutStatus.setVisibility(View.VISIBLE);
        } else {
            layoutStatus.setVisibility(View.GONE);
        }
        // Time and network name are taken once here, not kept up to date; setSeekBar refreshes the
        // time on page changes.
        tvTime.setText(DateUtils.getTimeMinute());
        tvNetState.setText(ChangeAPN.netName);
    }

    /** 初始化滚动条数据 */
    private void setSeekBar() {
        // The SeekBar runs over zero-based pages, so its max is count - 1. With 20 pages the range
        // is 0..19, and page 5 shows as "6/20". This needs mCountPage set first, which happens in
        // case HandleId.PLAY.
        seekBar1.setMax(mCountPage - 1);
        seekBar1.setProgress(mCurrPage);
        textPagenum.setText(mCurrPage + 1 + "/" + mCountPage);
        tvPagerNum.setText(mCurrPage + 1 + "/" + mCountPage + "页");
        tvTime.setText(DateUtils.getTimeMinute());
    }

    /** 初始化自动播放按钮 */
    private void menuSelectorInit() {
        // The autoplay icon is the off variant while auto play is on, and the on variant while it
        // is off.
        if (ComicConfig.isAutoPlay) {
            btnAutoplay.setImageResource(R.drawable.play_menu_autoplay_off_select);
        } else {
            btnAutoplay.setImageResource(R.drawable.play_menu_autoplay_on_select);
        }
        if (ComicConfig.isAudio) {
            btnAudio.setImageResource(R.drawable.play_menu_audio_on_select);
        } else {
            btnAudio.setImageResource(R.drawable.play_menu_audio_off_select);
        }
        // PAGE_MODE shows the roll-page button; any other mode shows the single-page one.
        if (ComicConfig.PAGE_MODE.equals(ComicConfig.Play_Mode)) {
            btnWatchmode.setImageResource(R.drawable.play_menu_rollpage_select);
        } else {
            btnWatchmode.setImageResource(R.drawable.play_menu_singlepage_select);
        }
    }

    /**
     * This one handler also covers linear_share and linear_dianzan, which are not in the
     * annotation: onCreate sets it on those views of the reader footer.
     */
    @OnClick({R.id.btn_back, R.id.btn_play_share, R.id.btn_brightness, R.id.btn_autoplay, R.id.btn_audio, R.id.btn_watchmode, R.id.btn_mulu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // finish leads to onDestroy, which stores the play record.
                finish();
                break;
            case R.id.btn_play_share:
            case R.id.linear_share:
                Bundle sharebundle = new Bundle();
                sharebundle.putString("shareUrl", shareUrl);
                // The image URL is the API image root with the cover path appended to it.
                sharebundle.putString("imgUrl", ApiManager.imgRootUrl + comicCoverUrl);
                sharebundle.putString("title", opus_name);
                ShareDialog.createShareDialog(this, handler, sharebundle).show();
                break;
            case R.id.btn_brightness:
                // Tapping the button again closes the brightness dialog if it is already showing.
                if (brightnessDialog == null) {
                    brightnessDialog = new BrightnessDialog(this, R.style.DialogTheme);
                }
                if (brightnessDialog.isShowing()) {
                    brightnessDialog.dismiss();
                } else {
                    brightnessDialog.show();
                }

                break;
            case R.id.btn_audio:
                // Flips the global audio flag. Turning it off stops background audio, while
                // turning it on restarts it only after a chapter has loaded into filebean.
                ComicConfig.isAudio = !ComicConfig.isAudio;
                if (!ComicConfig.isAudio) {
                    btnAudio.setImageResource(R.drawable.play_menu_audio_off_select);
                    ComicUtil.getInstance().stopBackAudio();
                } else {
                    if (filebean != null) {
                        ComicUtil.getInstance().playBackAudio(filebean.getFileHead());
                    }

                    btnAudio.setImageResource(R.drawable.play_menu_audio_on_select);
                }
                break;
            case R.id.btn_watchmode:
                // The mode switch is given the current page so that the view can stay on it.
                ComicUtil.getInstance().togglePlayMode( mCurrPage);

                // Switching mode always ends auto play and shows the autoplay-on icon.
                if (ComicConfig.isAutoPlay) {
                    ComicConfig.isAutoPlay = false;
                    btnAutoplay.setImageResource(R.drawable.play_menu_autoplay_on_select);
                }
                if (ComicConfig.PAGE_MODE.equals(ComicConfig.Play_Mode)) {
                    btnWatchmode.setImageResource(R.drawable.play_menu_rollpage_select);
                } else {
                    btnWatchmode.setImageResource(R.drawable.play_menu_singlepage_select);
                }

                break;
            case R.id.btn_mulu:
                // The catalog dialog is built once with the chapter_list of that moment; later
                // lists reach it through its adapter in case 2000.
                if (muluDialog == null) {
                    muluDialog = new MuluDialog(this, R.style.DialogTheme, chapter_list, handler);
                }
                muluDialog.show();
                break;
            case R.id.btn_autoplay:
                // The icon is chosen from ComicConfig.isAutoPlay as it reads after togglePlay
                // returns.
                ComicUtil.getInstance().togglePlay();
                if (ComicConfig.isAutoPlay) {
                    btnAutoplay.setImageResource(R.drawable.play_menu_autoplay_off_select);
                } else {
                    btnAutoplay.setImageResource(R.drawable.play_menu_autoplay_on_select);
                }
                break;
            case R.id.linear_dianzan:
                // A like is allowed once per day per comic. If zan_record exists, the row for
                // opus_id is read and its time is compared with today's short date string: equal
                // means already liked, and anything else or no row records a new like.
                if (sqlite == null) {
                    sqlite = new EasySqliteHelper(this, "maqi_ppg");
                }
                if (sqlite.tableIsExist("zan_record")) {
                    SQLiteDatabase db = sqlite.getReadableDatabase();
                    Cursor cursor = db.query("zan_record", new String[]{"opus_id", "time",}, "opus_id=?", new String[]{opus_id}, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String date = cursor.getString(cursor.getColumnIndex("time"));
                        if (date.equals(DateUtils.getStringDateShort())) {
                            T.showToast(this, "已点过赞了");
                        } else {
                            insertData2Db();
                        }
                    } else {
                        insertData2Db();
                    }
                    if (cursor != null) {
                        cursor.close();

                    }
                } else {
                    // With no zan_record table, the helper is given the column names and table
                    // name and then asked to create it before the first like is stored.
                    sqlite.setDatabaseField("opus_id", "varchar");
                    sqlite.setDatabaseField("time", "varchar");
                    sqlite.setDatabaseField("varChar", "varchar");
                    sqlite.setTableName("zan_record");
                    SQLiteDatabase db = sqlite.getReadableDatabase();
                    sqlite.onCreate(db);
                    insertData2Db();
                }
                break;
        }
        // Runs after every tap, so any action on the menus also hides them.
        setMenuState(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(batteryReceiver);
        ComicUtil.getInstance().clearData();
        // Stops the bullet-comment view's drawing, which initDanmaku started.
        mDanmakuView.release();
        BaseStaticstics.getInstance().closeRead(opus_id, chapter_id);
        if (brightnessDialog != null) {
            brightnessDialog.reset(this);
        }

        // The play record stores chapter and page as they are at exit, with numbers turned into
        // strings.
        Hashtable<String, String> ht = new Hashtable<String, String>();
        ht.put("opus_id", opus_id);
        ht.put("chapter_id", chapter_id);
        ht.put("chapter_num", chapter_num + "");
        ht.put("page_num", mCurrPage + "");
        PlayRecord.insertData(this, ht);

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Chapter loaded: msg.obj holds the FileStructure, and its getScreens() list size is used as
            // the page count. Danmaku are fetched once per chapter, only while ComicConfig.isDanmuku
            // is false.
            case HandleId.PLAY:
                layoutLoading.setVisibility(View.GONE);
                if (ComicConfig.isStatusBar) layoutStatus.setVisibility(View.VISIBLE);
                ((Animatable) imgWaiting.getDrawable()).stop();
                lyWaiting.setVisibility(View.GONE);
                filebean = (FileStructure) msg.obj;
                mCountPage = filebean.getScreens().size();
                tvCharpterNum.setText("第" + chapter_num + "话");
                setSeekBar();

                if (!ComicConfig.isDanmuku) {
                    if(danmakuData==null){
                        getDanmakuData();
                    }
                }
                break;
            // TOUCH_CENTER comes from the reader and shows the menus, or hides them if they are
            // already showing.
            case HandleId.TOUCH_CENTER:
                setMenuState(true);
                break;

            case HandleId.Json_Err:
                T.showToast(this, "资源加载失败，请重试！");
                break;
            case 404:
                T.showToast(this, (String) msg.obj);
                break;
            case 405:
                T.showShort(this, "点赞成功");
                break;
            case ComicChapterThread.HTTP_ERR:
                T.showToast(this, (String) msg.obj);
                break;
            case HandleId.LAST_PAGE:
                // Chapter numbers start at 1, so the last chapter's number equals the list size:
                // with 10 chapters, chapter 10 gets the "latest chapter" toast and any other
                // chapter gets the "last page" one.
                if (chapter_num == chapter_list.size()) {
                    T.showToast(this, "已看完最新一章了");
                } else {
                    T.showToast(this, "已看到最后一页了");
                }
                break;
            case HandleId.UPDATE_PAGE:
                // Runs only when the page really changes. The bullet comments are then re-parsed
                // for the new page from the cached text, or fetched when none are cached.
                if (mCurrPage != (Integer) msg.obj) {
                    mCurrPage = (Integer) msg.obj;
                    setSeekBar();
                    setMenuState(false);
                    if (!ComicConfig.isDanmuku) {
                        if(danmakuData!=null){
                            initDanmaku(danmakuData, mCurrPage);
                        }else{
                            getDanmakuData();
                        }
                    }
                }
                break;
            case HandleId.DOWN_CHAPTER:// 下一话
                if (chapter_num == chapter_list.size()) {
                    T.showToast(this, "已看完最新一章了");
                    return;
                }
                // Since chapter numbers are 1-based, index chapter_num is the entry after the
                // current one: from chapter 3, get(3) returns the fourth entry. This assumes the
                // list is in chapter order starting at 1.
                ChapterListBean nextBean = chapter_list.get(chapter_num);
                toPlayOtherComic(nextBean);
                break;
            case 505:// 跳转章节
                ChapterListBean bean = (ChapterListBean) msg.obj;
                // Free (read_type 1) or bought chapters play at once. Read_type 3 needs payment,
                // through the pay dialog when logged in or the login screen otherwise. Any other
                // read_type does nothing.
                if (bean.read_type == 1 || bean.is_buy > 0) {
                    toPlayOtherComic(bean);
                } else if (bean.read_type == 3 && LoginState.isLogin) {
                    new ComicPayDialog(this, R.style.DialogTheme, chapter_list, opus_id, handler).show();
                } else if (bean.read_type == 3 && !LoginState.isLogin) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, Comic_Play_RequestCode, true);
                }
                break;
            case 2000:
                ComicDetailBean.DataBean detailbean = (ComicDetailBean.DataBean) msg.obj;
                // Replaces the chapter list, refreshes the open catalog, and sets the activity
                // result so the caller gets the new list.
                chapter_list = detailbean.getChapter_list();
                muluDialog.getAdapter().notifyDataChange(chapter_list);
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("chapter_list", chapter_list);
                this.setResult(resultCode, intent);
                break;
            case DianZanThread.OK:
                T.showShort(this, "点赞成功");
                break;
            case 2003:
                ComicPayBean.DataBean payBean = (ComicPayBean.DataBean) msg.obj;
                // The signed order from the server goes to Alipay, and the result comes back as
                // SDK_PAY_FLAG.
                Alipay.getInstance().pay(payBean.getSign(), handler, this);
                break;
            case ComicChapterThread.OK:
                String macf_path = (String) msg.obj;
                // Starts reading the chapter at the saved page; the page count comes later with
                // HandleId.PLAY.
                ComicUtil.getInstance().startPlayComic(macf_path, savePath, mCurrPage);

                break;
            case 123:
                // Stores the order details for the later steps, then checks for the payment
                // client; that answer arrives as SDK_CHECK_FLAG.
                Bundle bundle=(Bundle)msg.obj;
                //订阅统一下单返回结果
                money = bundle.getString("money");
                chapter_ids = bundle.getString("chapter_ids");
                orderList=bundle.getParcelableArrayList("orderList");
                Alipay.getInstance().check(this, handler);
                break;
            // NO_NET: a page download failed with no network. The message is shown only if it is
            // the page currently on screen.
            case HandleId.NO_NET:
                int page = (Integer) msg.obj;
                if (page == mCurrPage) {
                    T.showToast(this, "未连接网络，下载失败~");
                }
                break;
            case -2001:
                T.showToast(this, (String) msg.obj);
                break;
            case DianZanThread.Data_Err:
                T.showShort(this, "点赞成功");
                break;
            case -2003:
                T.showShort(this, (String) msg.obj);
                break;
            case ComicChapterThread.Data_Err:
                T.showToast(this, (String) msg.obj);
                break;

            case SDK_PAY_FLAG:
                PayResult payResult = new PayResult((String) msg.obj);
                LogP.i(TAG, "sdk_pay_flag:" + payResult.toString());
                payResult.getResult();// 支付宝返回结果
                String resultStatus = payResult.getResultStatus();

                // resultStatus 为“9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    T.showShort(this, "支付成功");
                    // orderList refers to the chapters chosen in case 123, so they are updated in
                    // place.
                    int size = orderList.size();
                    for (int i = 0; i < size; i++) {
                        orderList.get(i).is_buy = 1;
                    }
                    muluDialog.getAdapter().notifyDataSetChanged();

                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        T.showShort(this, "支付结果确认中");

                    } else {
                        // 其他值按取消支付处理
                        T.showShort(this, "取消支付");
                    }

                }
                break;
            case SDK_CHECK_FLAG:
                // When the client is installed, the order is placed with the money and chapter_ids
                // saved in case 123 and the logged-in user's id and token.
                boolean isAvailable = (boolean) msg.obj;
                if(isAvailable){
                    ComicPayThread thread = new ComicPayThread(handler);
                    thread.setParams("user_id", LoginState.userData.getUser_id());
                    thread.setParams("token", LoginState.userData.getToken());
                    thread.setParams("channel_id", ApiManager.CHANNEL);
                    thread.setParams("money", money);
                    thread.setParams("opus_id", opus_id);
                    thread.setParams("chapter_ids", chapter_ids);
                    thread.start();
                }else{
                    T.showShort(this,"未安装支付宝客户端");
                }
                break;
            // DanmakuThread.OK carries the raw danmaku data for the chapter. It is cached, so later
            // page changes can re-parse it without another request.
            case DanmakuThread.OK:
                danmakuData = (String) msg.obj;
                initDanmaku(danmakuData, mCurrPage);
                break;
            case DanmukuPublishThread.OK:
                CommentPublish commentPublish = (CommentPublish) msg.obj;
                // The comment button becomes clickable again on both the success and the error
                // reply.
                danmakuButton.setClickable(true);
                // The comment appears on screen only when the server answers with code "2000"; it
                // is shown as a scrolling, not live, comment.
                if (commentPublish.code.equals("2000")) {
                    addDanmaku(false);
                }
                break;
            case DanmukuPublishThread.Error:
                danmakuButton.setClickable(true);
                Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Comic_Play_RequestCode) {
            ComicDetailThread thread = new ComicDetailThread(handler);
            thread.setParams("opus_id", opus_id);
            // chapter_number is sent as "0" on this refresh.
            thread.setParams("chapter_number", "0");
            if (LoginState.isLogin) {
                thread.setParams("user_id", LoginState.userData.getUser_id());
            }
            thread.start();
        }

    }

    private void toPlayOtherComic(ChapterListBean bean) {
        // 切换章节重新加载
        if (!bean.chapter_id.equals(chapter_id)) {
            chapter_id = bean.chapter_id;
            chapter_num = bean.chapter_number;
            // The cached bullet comments belong to the chapter left; case HandleId.PLAY fetches
            // the new one's.
            danmakuData = null;
            layoutLoading.setVisibility(View.VISIBLE);
            // A new chapter always starts at its first page, whatever page the old one was on.
            mCurrPage = 0;
            getChapterInfo(chapter_id);
            if (muluDialog != null && muluDialog.isShowing()) {
                muluDialog.dismiss();
            }
        }
    }

    /** 设置顶部底部菜单栏显示状态 */
    public void setMenuState(boolean isVisible) {
        // true toggles the top and bottom menus, showing both only when neither is visible and
        // hiding them otherwise. false only hides them. The status bar takes their place while
        // they are hidden, but only when it is enabled.
        if (isVisible) {
            if (bottommenu.getVisibility() != View.VISIBLE && topmenu.getVisibility() != View.VISIBLE) {
                Animater.translate(this, topmenu, R.anim.playactivity_menu_y_in, 1);
                Animater.translate(this, bottommenu, R.anim.playactivity_menu_y_in2, 1);
                // Opening the menus also slides away the comment input so the two do not overlap.
                Animater.translate(this, danmuku_send_layout, R.anim.playactivity_menu_y_out2, 0);
                if (ComicConfig.isStatusBar) {
                    layoutStatus.setVisibility(View.GONE);
                }
            } else {
                Animater.translate(this, topmenu, R.anim.playactivity_menu_y_out, 0);
                Animater.translate(this, bottommenu, R.anim.playactivity_menu_y_out2, 0);
                if (ComicConfig.isStatusBar) {
                    layoutStatus.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (bottommenu.getVisibility() == View.VISIBLE || topmenu.getVisibility() == View.VISIBLE) {
                Animater.translate(this, topmenu, R.anim.playactivity_menu_y_out, 0);
                Animater.translate(this, bottommenu, R.anim.playactivity_menu_y_out2, 0);
                if (ComicConfig.isStatusBar) {
                    layoutStatus.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 初始化弹幕
     */
    private void initDanmaku(String text, int page) {
        // Re-parses the chapter's comment text for the given page, prepares the view, and attaches
        // the button listeners. Called on every page change, it replaces the listeners set by the
        // previous call.
        danmakulayout.setVisibility(View.VISIBLE);
        if (mDanmakuView != null) {
            // The text becomes bytes in the platform default charset before the loader parses it.
            InputStream is = new ByteArrayInputStream(text.getBytes());
            // createParser releases the view before building the parser, so any comments still
            // playing stop first.
            mParser = createParser(is, page);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void prepared() {
                    // Playback starts only when preparation reports back, not when prepare is
                    // called.
                    mDanmakuView.start();
                }

            });
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {

                @Override
                public void onDanmakuClick(IDanmakus danmakus) {
                    Log.d("DFM", "onDanmakuClick danmakus size:" + danmakus.size());
                }

                @Override
                public void onDanmakuClick(BaseDanmaku latest) {
                    Log.d("DFM", "onDanmakuClick text:" + latest.text);
                }
            });
            mDanmakuView.prepare(mParser, mContext);
            // Drawing cache is turned off for this view.
            mDanmakuView.enableDanmakuDrawingCache(false);
        }

        danmakulayout.setVisibility(View.VISIBLE);
        danmakuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment menu is treated as open when danmukuComment is visible. Opening
                // slides the buttons up from below, by the heights of the buttons under them.
                // Closing slides them back down and hides them only when the longer, 1000 ms
                // animation ends.
                if (danmukuComment.getVisibility() == View.GONE) {
                    danmukuComment.setVisibility(View.VISIBLE);
                    danmukuClose.setVisibility(View.VISIBLE);
                    danmukuCancle.setBackgroundResource(R.mipmap.danmuku_ex);
                    ObjectAnimator.ofFloat(danmukuComment, "TranslationY", danmakuButton.getHeight() + danmukuCancle.getHeight(), 0).setDuration(1000).start();
                    ObjectAnimator.ofFloat(danmukuClose, "TranslationY", danmakuButton.getHeight() + danmukuComment.getHeight() + danmukuCancle.getHeight(), 0).setDuration(700).start();
                } else {
                    danmukuCancle.setBackgroundResource(R.mipmap.danmuku_cancle);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(danmukuComment, "TranslationY", 0, danmakuButton.getHeight() + danmukuCancle
                            .getHeight());
                    animator.setDuration(500);
                    animator.start();
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(danmukuClose, "TranslationY", 0,

                            danmakuButton.getHeight() + danmukuComment.getHeight() + danmukuCancle.getHeight());
                    animator1.setDuration(1000);
                    animator1.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            danmukuComment.setVisibility(View.GONE);
                            danmukuClose.setVisibility(View.GONE);
                        }
                    });
                    animator1.start();
                }

            }
        });

        danmukuClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding or showing affects only the comment layer; the icon changes to show the
                // new state.
                if (mDanmakuView.isShown()) {
                    mDanmakuView.hide();
                    danmukuClose.setBackgroundResource(R.mipmap.danmaku_show_close);
                } else {
                    mDanmakuView.show();
                    danmukuClose.setBackgroundResource(R.mipmap.danmaku_show_open);
                }

            }
        });

        danmukuComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the main menus first, then shows or hides the input bar.
                setMenuState(false);

                if (danmuku_send_layout.getVisibility() == View.GONE) {

                    Animater.translate(ComicPlayActivity.this, danmuku_send_layout, R.anim.playactivity_menu_y_in2, 1);

                } else {
                    Animater.translate(ComicPlayActivity.this, danmuku_send_layout, R.anim.playactivity_menu_y_out2, 0);
                }

            }
        });

        danmakuSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginState.isLogin) {
                    String content = commentEdit.getText().toString().trim();
                    // Text that is blank after trimming is not sent. Otherwise the text is sent as
                    // typed, with no trim, tagged with the current chapter and zero-based page.
                    if (!content.isEmpty()) {
                        publication(LoginState.userData.getUser_id(), opus_id, commentEdit.getText().toString(), LoginState.userData.getToken(), chapter_id, String.valueOf(mCurrPage));
                        commentEdit.setText("");
                        danmuku_send_layout.setVisibility(View.GONE);
                        // Clears the input and, after a short delay, hides the keyboard.
                        onFocusChange(false);
                    }
                } else {
                    Intent intent = new Intent(ComicPlayActivity.this, LoginActivity.class);
                    // Without login the comment is not sent; the login screen opens instead.
                    startActivity(intent, false);
                }
            }
        });


    }

    /**
     * Builds a Bilibili-format parser for the given page. A null stream gives a parser that
     * returns an empty set.
     */
    private BaseDanmakuParser createParser(InputStream stream, int page) {

        if (mDanmakuView != null) {
            // Releasing the view here is what stops the previous page's comments before the new
            // ones are prepared.
            mDanmakuView.release();
        }
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        try {
            // A data error is only printed, and parsing goes on with whatever data source the
            // loader holds.
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BiliDanmukuParser2 parser = new BiliDanmukuParser2();
        parser.setPage(page);
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    /**
     * 发送弹幕
     */
    private void addDanmaku(boolean islive) {
        // Adds one scrolling comment locally with the last text sent. Nothing is added if the
        // factory returns null or the view is missing.
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = danmakuText;
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = islive;
        // Timed 1200 after the view's current time, so the comment enters shortly after it is
        // sent.
        danmaku.time = mDanmakuView.getCurrentTime() + 1200;
        // Text size scales with screen density: at density 2.0 it is 25 × 1.4 = 35.
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.RED;
        danmaku.textShadowColor = Color.WHITE;
        mDanmakuView.addDanmaku(danmaku);

    }

    private void publication(String user_id, String opus_id, String content, String token, String chapter_id, String chapter_page) {
        Log.v("publication", "userId=" + user_id + " opus_id = " + opus_id + " content=" +
                content + " chapter_id=" + chapter_id + " chapter_page=" + chapter_page);
        // Kept for addDanmaku, which shows the text only after the server reply.
        danmakuText = content;
        DanmukuPublishThread thread = new DanmukuPublishThread(handler);
        thread.setParams("user_id", user_id);
        thread.setParams("opus_id", opus_id);
        thread.setParams("content", content);
        thread.setParams("token", token);
        thread.setParams("chapter_id", chapter_id);
        thread.setParams("chapter_page", chapter_page);
        thread.start();
    }


    private void getDanmakuData() {
        // Asks for the chapter's comment text with flush set to "1"; the reply arrives as
        // DanmakuThread.OK.
        DanmakuThread task = new DanmakuThread(handler);
        task.setParams("opus_id", opus_id);
        task.setParams("chapter_id", chapter_id);
        task.setParams("flush", "1");
        task.start();
    }

    private void onFocusChange(final boolean hasFocus) {
        // The 100 ms delay gives the input bar time to hide before the keyboard is toggled; new
        // Handler() posts to the thread that calls this, which here is the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (hasFocus) {
                    // true toggles the soft keyboard, while false hides it from the input field's
                    // window.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);//隐藏输入法
                }
            }
        }, 100);
    }
}
