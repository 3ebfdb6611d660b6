/*
 * Shows a comic's chapter list with like, bookshelf and sort buttons, and decides what a chapter
 * tap does: open the reader, start a purchase, or ask for login. onCreate reads the list and comic
 * details from the arguments, onCreateView binds the views, creates the handler and builds the
 * adapter, and onDestroyView unbinds the views. Worker threads, the pay dialog and the Alipay
 * calls are all given that handler, and handleMessage switches on msg.what for the codes it
 * handles. A purchase runs as a chain of messages that share the money, chapter_ids and orderList
 * fields, and likes are limited to one per comic per day through a local SQLite table.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evbetia.base.BaseHandler;
import com.talmemex.android.cartoondxd.BaseClass.FatherFragment;
import com.talmemex.android.cartoondxd.Login.LoginActivity;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.OnTransFragmentListener;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.bookshelf.BookInfo;
import com.talmemex.android.cartoondxd.bookshelf.BookShelfHelper;
import com.talmemex.android.cartoondxd.comic.order.Alipay;
import com.talmemex.android.cartoondxd.comic.order.ComicPayBean;
import com.talmemex.android.cartoondxd.comic.order.ComicPayDialog;
import com.talmemex.android.cartoondxd.comic.order.ComicPayThread;
import com.talmemex.android.cartoondxd.comic.order.PayResult;
import com.talmemex.android.cartoondxd.comic.play.ComicPlayActivity;
import com.talmemex.android.cartoondxd.comic.pulltorefresh.PullToRefreshLayout;
import com.talmemex.android.cartoondxd.comic.pulltorefresh.pullableview.PullableListView;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.talmemex.android.cartoondxd.sqlite.EasySqliteHelper;
import com.talmemex.android.cartoondxd.statistics.BaseStaticstics;
import com.talmemex.android.cartoondxd.utils.AppUtils;
import com.talmemex.android.cartoondxd.utils.DateUtils;
import com.android.maqi.lib.utils.LogP;
import com.talmemex.android.cartoondxd.utils.T;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 漫画章节列表
 */
public class ChapterFragment extends FatherFragment {

    private final static String TAG = "ChapterFragment";
    @InjectView(R.id.img_bookshelf)
    ImageView imgBookshelf;
    @InjectView(R.id.tv_bookshelf)
    TextView tvBookshelf;
    @InjectView(R.id.relat_bookshelf)
    RelativeLayout relatBookshelf;
    @InjectView(R.id.tv_dianzan)
    TextView tvDianzan;
    @InjectView(R.id.relat_dianzan)
    RelativeLayout relatDianzan;
    @InjectView(R.id.img_sort)
    ImageView imgSort;
    @InjectView(R.id.tv_sort)
    TextView tvSort;
    @InjectView(R.id.relat_sort)
    RelativeLayout relatSort;
    @InjectView(R.id.pull_layout)
    PullToRefreshLayout pullLayout;
    @InjectView(R.id.lv_chapterlist)
    PullableListView lvChapterlist;
    private View view;
    /**
     * Like count shown in tvDianzan. It starts from the "dianzan" argument and grows by one with
     * each local like.
     */
    private int dianzanCount;
    private String opus_id;
    private String opus_name;
    private ArrayList<ChapterListBean> chapter_list;
    /**
     * Request code for the login and reader activities, which are started through MainActivity.
     */
    public static final int requestCode = 101;
    private EasySqliteHelper sqlite;
    private OnTransFragmentListener mFragmentListener;
    private ChapterAdapter chapterAdapter;
    private String bookShelfUrl;
    private BookInfo bookInfo;
    private String comicCoverUrl;
    private String shareUrl;
    /**
     * True for stored order and false for reversed. It must match the adapter's own flag, which
     * the sort button toggles together with this one.
     */
    private boolean isRank = true;
    private BaseHandler handler;

    /**
     * Must be called before the bookshelf button is clicked, because that branch calls the
     * listener without a null check.
     */
    public void setTransFragmentListener(OnTransFragmentListener fragmentListener) {
        mFragmentListener = fragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments are present, opus_id and shareurl fall back to an empty string if absent,
        // the other strings to null and the like count to 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            dianzanCount = bundle.getInt("dianzan");
            opus_id = bundle.getString("opus_id", "");
            opus_name = bundle.getString("opus_name");
            chapter_list = bundle.getParcelableArrayList("chapter_list");
            bookShelfUrl = bundle.getString("bookShelfUrl");
            comicCoverUrl = bundle.getString("comicCoverUrl");// 漫画封面
            shareUrl = bundle.getString("shareurl", "");

            // The record that is added to or removed from the bookshelf. It carries both the
            // bookshelf cover URL and the comic thumbnail URL.
            bookInfo = new BookInfo();
            bookInfo.opus_id = opus_id;
            bookInfo.opus_name = opus_name;
            bookInfo.cover_image = bookShelfUrl;// 封面图
            bookInfo.cover_hori_small_image = comicCoverUrl;// 漫画缩略图

        }
    }

    /**
     * When logged in, the chapter list is requested again from chapter_number 0. user_id is added
     * only while LoginState reports a login.
     */
    public void updateChapterList(boolean islogin) {
        if (islogin) {
            ComicDetailThread detailThread = new ComicDetailThread(handler);
            detailThread.setParams("opus_id", opus_id);
            detailThread.setParams("chapter_number", "0");
            if (LoginState.isLogin) {
                detailThread.setParams("user_id", LoginState.userData.getUser_id());
            }
            detailThread.start();
        } else {
            // When logged out, every chapter is marked unbought locally and the adapter redraws,
            // with no request sent.
            int size = chapter_list.size();
            for (int i = 0; i < size; i++) {
                chapter_list.get(i).is_buy = 0;
            }
            if (chapterAdapter != null) {
                chapterAdapter.notifyDataChange(chapter_list);
            }
        }
    }

    public void updateChapterList(ArrayList<ChapterListBean> chapter_list) {
        if (chapterAdapter != null) {
            chapterAdapter.notifyDataChange(chapter_list);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frame_comic_chapter, null);
        ButterKnife.inject(this, view);
        // The handler is created here, so updateChapterList and the like button rely on
        // onCreateView having already run.
        handler = new BaseHandler(this);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        LogP.i(TAG, "onDestroyView()");
        super.onDestroyView();
        // Nulls every injected view field, so no view code may run after this point.
        ButterKnife.reset(this);
    }

    private void initViews() {
        // Both pull directions are turned off, so the layout never triggers a refresh or a
        // load-more.
        pullLayout.setPullDownEnable(false);
        pullLayout.setPullUpEnable(false);
        chapterAdapter = new ChapterAdapter(getActivity(), chapter_list);
        // With a missing list, the adapter, click listener and like count are never applied; an
        // empty list gets them, so a list loaded later shows.
        if (chapter_list != null) {
            tvDianzan.setText(dianzanCount + "");
            lvChapterlist.setAdapter(chapterAdapter);
            lvChapterlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ChapterListBean bean;
                    // Uses the same position-to-index mapping as the adapter, so the tap hits the
                    // chapter drawn in that row: with 5 chapters reversed, position 1 maps to
                    // index 3.
                    if (isRank) {
                        bean = chapter_list.get(position);
                    } else {
                        int size = chapter_list.size();
                        bean = chapter_list.get(size - position - 1);
                    }
                    // A free chapter, or any chapter with is_buy above zero, opens the reader. A
                    // read_type other than 1 or 3 that is not bought does nothing.
                    if (bean.read_type == 1 || bean.is_buy > 0) {
                        toPlayComic(bean);// 阅读漫画
                    } else if (bean.read_type == 3 && LoginState.isLogin) {// 支持收费漫画且登录了
                        // The dialog gets the whole chapter list and the handler, not just the
                        // tapped chapter.
                        ComicPayDialog payDialog = new ComicPayDialog(getActivity(), R.style.DialogTheme, chapter_list, opus_id, handler);
                        payDialog.show();// 弹出对话框
                    } else if (bean.read_type == 3 && !LoginState.isLogin) {// 支持收费漫画但是没有登录
                        ((MainActivity) getActivity()).startActivityForResult(new Intent(getActivity(), LoginActivity.class), requestCode, true);
                    }
                }
            });
        }

        // Marks the bookshelf button as selected if the comic is already shelved. Otherwise the
        // layout's own image and text colour stay.
        if (BookShelfHelper.getInstance().isExists(bookInfo.opus_id)) {
            imgBookshelf.setImageResource(R.mipmap.ic_bookshelf_selector);
            int color = getActivity().getResources().getColor(R.color.orange_tab_textcolor);
            tvBookshelf.setTextColor(color);
        }
    }

    /**
     * 阅读漫画
     */
    private void toPlayComic(ChapterListBean bean) {
        // Opens the reader at page 0 of the tapped chapter and passes the whole chapter list, the
        // like count and the share URL. The bookshelf cover URL goes under the comicCoverUrl key.
        // The host must be a MainActivity, or the cast fails.
        Intent intent = new Intent(getActivity(), ComicPlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("opus_name", opus_name);
        bundle.putString("opus_id", opus_id);
        bundle.putInt("chapter_num", bean.chapter_number);
        bundle.putString("chapter_id", bean.chapter_id);
        bundle.putInt("startPage", 0);// 0:代表从头开始
        bundle.putInt("dianzan", dianzanCount);
        bundle.putParcelableArrayList("chapter_list", chapter_list);
        bundle.putString("comicCoverUrl", bookShelfUrl);
        bundle.putString("shareurl", shareUrl);
        intent.putExtras(bundle);
        ((MainActivity) getActivity()).startActivityForResult(intent, requestCode, true);
    }

    /**
     * One method handles all three buttons and tells them apart by view id. Its bindings come from
     * the injector's listeners.
     */
    @OnClick({R.id.relat_dianzan, R.id.relat_bookshelf, R.id.relat_sort})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relat_dianzan://点赞
                // The helper is created on the first like and then reused. insertData2Db depends
                // on it having been set here.
                if (sqlite == null) {
                    sqlite = new EasySqliteHelper(getActivity(), "maqi_ppg");
                }
                // A stored time equal to today's short date string means this comic was already
                // liked today. Any other date, or no row at all, allows a new like.
                if (sqlite.tableIsExist("zan_record")) {// 存在
                    SQLiteDatabase sqliteDatabase = sqlite.getReadableDatabase();
                    Cursor cursor = sqliteDatabase.query("zan_record", new String[]{"opus_id", "time"}, "opus_id=?", new String[]{opus_id}, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        // Only the first matching row is read.
                        cursor.moveToFirst();
                        String date = cursor.getString(cursor.getColumnIndex("time"));
                        if (date.equals(DateUtils.getStringDateShort())) {
                            T.showToast(getActivity(), "已点过赞了");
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
                    // On the first like ever, the zan_record table is defined with three varchar
                    // columns and created through the helper's onCreate before the row is
                    // inserted.
                    sqlite.setDatabaseField("opus_id", "varchar");
                    sqlite.setDatabaseField("time", "varchar");
                    sqlite.setDatabaseField("varChar", "varchar");
                    sqlite.setTableName("zan_record");
                    SQLiteDatabase sqliteDatabase = sqlite.getReadableDatabase();
                    sqlite.onCreate(sqliteDatabase);
                    insertData2Db();
                }
                break;
            case R.id.relat_bookshelf://书架

                // Toggles shelf membership along with the matching icon and text colour. Only
                // adding the comic sends a favorite statistic.
                if (!BookShelfHelper.getInstance().isExists(bookInfo.opus_id)) {
                    // 添加到书架
                    BookShelfHelper.getInstance().addItem(bookInfo);
                    imgBookshelf.setImageResource(R.mipmap.ic_bookshelf_selector);
                    int color = getActivity().getResources().getColor(R.color.orange_tab_textcolor);
                    tvBookshelf.setTextColor(color);

                    // 统计操作
                    BaseStaticstics.getInstance().favorite(bookInfo.opus_id);
                } else {
                    // 说明已存在
                    BookShelfHelper.getInstance().delete(bookInfo.opus_id);
                    // 更换背景图
                    imgBookshelf.setImageResource(R.mipmap.ic_bookshelf_enabled);
                    int color = getActivity().getResources().getColor(R.color.black_tab_textcolor);
                    tvBookshelf.setTextColor(color);
                }
                // Runs after both adding and deleting, so the listener hears of every change.
                mFragmentListener.onChangeBookShelf();
                break;
            case R.id.relat_sort://排序
                // The fragment's flag flips first and is then handed to the adapter, which keeps
                // both in step. Stored order shows ic_sort_b with 正序, and reversed order shows
                // ic_sort_a with 反序.
                isRank = !isRank;

                if (chapterAdapter != null) {
                    chapterAdapter.chapterRank(isRank);
                }
                // 设置图片和字体
                if (isRank) {
                    imgSort.setImageResource(R.mipmap.ic_sort_b);
                    tvSort.setText("正序");
                } else {
                    imgSort.setImageResource(R.mipmap.ic_sort_a);
                    tvSort.setText("反序");
                }
                break;
        }
    }

    /**
     * Records today's date for this opus and raises the shown like count by one locally. It then
     * sends the like, with the opus id and device id, on a DianZanThread. It needs sqlite to be
     * set, which only the like branch of onClick does.
     */
    private void insertData2Db() {
        Hashtable<String, String> ht = new Hashtable<>(3);
        ht.put("opus_id", opus_id);
        ht.put("time", DateUtils.getStringDateShort());
        sqlite.insert("zan_record", ht, "opus_id");
        T.showShort(getActivity(), "点赞成功");

        dianzanCount++;
        tvDianzan.setText(dianzanCount + "");
        DianZanThread dianZanThread = new DianZanThread(handler);
        dianZanThread.setParams("opus_id", opus_id);
        dianZanThread.setParams("imei", AppUtils.getDeviceId(getActivity()));
        dianZanThread.start();
    }

    /**
     * These share the msg.what switch with the other codes, so they must differ from 2000, 2003,
     * 123, 404, -2001 and -2003.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;// 检测是否安装了支付宝

    /**
     * Filled by message 123 and read later by the SDK_CHECK_FLAG and SDK_PAY_FLAG branches, so
     * those steps rely on 123 having arrived first.
     */
    private String money;
    private String chapter_ids;
    private ArrayList<ChapterListBean> orderList;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2000:// 漫画详情
                ComicDetailBean.DataBean cddBean = (ComicDetailBean.DataBean) msg.obj;
                // The fetched list replaces the field as well as the adapter's list, so later taps
                // and the reader see its purchase flags.
                chapter_list = cddBean.getChapter_list();
                chapterAdapter.notifyDataChange(chapter_list);
                break;
            case 2003://支付回调
                ComicPayBean.DataBean aib = (ComicPayBean.DataBean) msg.obj;
                // The sign from the order reply is handed to Alipay together with this handler.
                Alipay.getInstance().pay(aib.getSign(), handler, getActivity());
                break;
            case SDK_PAY_FLAG://阿里支付回调
                // msg.obj is the raw result string, which is parsed to get the status code.
                PayResult payResult = new PayResult((String) msg.obj);
                LogP.i(TAG, "sdk_pay_flag:" + payResult.toString());
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    T.showShort(getActivity(), "支付成功");
                    // On success, each chapter of the stored order is marked bought and the list
                    // redraws.
                    int size = orderList.size();
                    for (int i = 0; i < size; i++) {
                        orderList.get(i).is_buy = 1;
                    }
                    chapterAdapter.notifyDataSetChanged();
                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        T.showShort(getActivity(), "支付结果确认中");
                    } else {
                        // 其他值按支付失败或取消处理
                        T.showShort(getActivity(), "取消支付");
                    }
                }
                break;
            case SDK_CHECK_FLAG:
                // msg.obj is a Boolean. True starts the order request with the user id, token,
                // channel, and the stored money, opus id and chapter ids.
                if (((boolean) msg.obj)) {
                    ComicPayThread comicPayThread = new ComicPayThread(handler);
                    comicPayThread.setParams("user_id", LoginState.userData.getUser_id());
                    comicPayThread.setParams("token", LoginState.userData.getToken());
                    comicPayThread.setParams("channel_id", ApiManager.CHANNEL);
                    comicPayThread.setParams("money", money);
                    comicPayThread.setParams("opus_id", opus_id);
                    comicPayThread.setParams("chapter_ids", chapter_ids);
                    comicPayThread.start();
                } else {
                    T.showShort(getActivity(), "未安装支付宝客户端");
                }
                break;
            case 123:
                // Pay details arrive as a Bundle. They are kept in fields, and then the Alipay
                // check starts.
                Bundle bundle = (Bundle) msg.obj;
                money = bundle.getString("money");
                chapter_ids = bundle.getString("chapter_ids");
                orderList = bundle.getParcelableArrayList("orderList");
                Alipay.getInstance().check(getActivity(), handler);
                break;
            case -2003:
                // The error codes carry a message string in msg.obj, which is shown as a toast.
                T.showShort(getActivity(), (String) msg.obj);
                break;
            case -2001:
            case 404:
                T.showToast(getActivity(), (String) msg.obj);
                break;
        }
    }
}
