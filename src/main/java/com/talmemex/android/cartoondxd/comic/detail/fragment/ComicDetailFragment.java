/*
 * Shows the detail screen for one comic: its cover and title, a read button, share and back
 * buttons, and three tabs (intro, chapters, comments) that swap child fragments in one container.
 * onCreateView inflates and binds the views, shows the chapter tab, and starts a ComicDetailThread
 * whose reply comes back through handleMessage. That reply fills the shared fields (name, author,
 * description, praise count, share URL, chapter list), which the read, share and tab handlers read
 * later. Each tab's child fragment is created once, cached in mFrameMap, and from then on only
 * detached and re-attached. mLastFragment tracks which fragment is on screen, and
 * onSaveInstanceState keeps it across recreation.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evbetia.base.BaseHandler;
import com.talmemex.android.cartoondxd.BaseClass.FatherFragment;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.bookshelf.BookInfo;
import com.talmemex.android.cartoondxd.comic.ShareDialog;
import com.talmemex.android.cartoondxd.comic.detail.view.PinnedScrollView;
import com.talmemex.android.cartoondxd.comic.play.ComicPlayActivity;
import com.talmemex.android.cartoondxd.comic.play.PlayRecord;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.talmemex.android.cartoondxd.utils.BitmapOptions;
import com.android.maqi.lib.utils.LogP;
import com.talmemex.android.cartoondxd.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 漫画详情页面
 */
public class ComicDetailFragment extends FatherFragment implements View.OnClickListener, PinnedScrollView.OnScrollYListener {
    private static final String TAG = "ComicDetailFragment";

    /**
     * These four values come from the arguments that newInstance packs and onCreate unpacks. Image
     * URLs are joined to ApiManager.imgRootUrl before they are loaded.
     */
    private String bookShelfUrl, comicCoverUrl, opusId, comicName;
    private static final String ARG_BOOKSHELF_URL = "bookShelfUrl";
    private static final String ARG_COMIC_COVER_URL = "comicCoverUrl";
    private static final String ARG_OPUS_ID = "opusId";
    private static final String ARG_COMIC_NAME = "comicName";

    /**
     * Stays null until the first successful detail reply. Until then the read button only shows a
     * toast.
     */
    private ArrayList<ChapterListBean> chapter_list;
    /**
     * Holds the child fragment now attached in item_framelayout. The swap in onClick detaches it
     * before showing another.
     */
    private Fragment mLastFragment;//记住上个fragment
    /**
     * Maps a tab view id to the child fragment built for it. A missing entry makes onClick create,
     * add and cache a new fragment for that tab.
     */
    private HashMap<Integer, Fragment> mFrameMap = new HashMap<>(3);
    @InjectView(R.id.img_comic_cover)
    ImageView imgComicCover;
    @InjectView(R.id.tv_cname)
    TextView tvCname;
    @InjectView(R.id.btn_read)
    ImageView btnRead;//阅读
    @InjectView(R.id.tv_detail_intro)
    TextView mTv_intro;
    @InjectView(R.id.tv_detail_chapter)
    TextView mTv_chapter;
    @InjectView(R.id.tv_detail_comment)
    TextView mTv_comment;
    @InjectView(R.id.pinnedscrollview)
    PinnedScrollView pinnedscrollview;
    @InjectView(R.id.btn_back)
    ImageView btnBack;
    @InjectView(R.id.btn_share)
    ImageView btnShare;
    @InjectView(R.id.btn_loader)
    ImageView btnLoader;
    @InjectView(R.id.top_titlebar)
    RelativeLayout mTitlebar;
    @InjectView(R.id.tv_title)
    TextView tvTitle;

    private BaseHandler handler;
    /**
     * shareUrl starts as "" so the share button can test isEmpty() before any reply has arrived.
     */
    private String opus_name, original_author_name, opus_des, shareUrl = "";
    private int praise_num;
    /**
     * Starts true so the first onClick, the one handleMessage triggers, does not scroll the page
     * to its header. Later tab clicks do scroll.
     */
    private boolean isFirstOpenActivity = true;
    /**
     * Holds the tab view to reopen when detail data arrives. It starts on the chapter tab and
     * follows each tab click.
     */
    private View currTabView;

    private View layoutview;


    public ComicDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void scrollY(float percent) {//滑动监听
        // percent is expected in 0..1. For example, 0.5 gives alpha (int)(127.5) = 127. Values
        // outside that range give an alpha outside 0..255.
        int color = Color.argb((int) (255 * percent), 42, 44, 45);
        mTitlebar.setBackgroundColor(color);
        color = Color.argb((int) (255 * percent), 255, 255, 255);
        tvTitle.setTextColor(color);

    }

    /**
     * Packs the book's two image URLs, id and name into arguments. It then hands the new fragment
     * and the caller's transaction to addToStack with content_frame as the container.
     */
    public static ComicDetailFragment newInstance(BookInfo bookInfo, FragmentTransaction ft) {
        ComicDetailFragment fragment = new ComicDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BOOKSHELF_URL, bookInfo.cover_image);
        args.putString(ARG_COMIC_COVER_URL, bookInfo.cover_hori_image);
        args.putString(ARG_OPUS_ID, bookInfo.opus_id);
        args.putString(ARG_COMIC_NAME, bookInfo.opus_name);
        fragment.setArguments(args);
        fragment.addToStack(R.id.content_frame, fragment, ft);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookShelfUrl = getArguments().getString(ARG_BOOKSHELF_URL);
            comicCoverUrl = getArguments().getString(ARG_COMIC_COVER_URL);
            opusId = getArguments().getString(ARG_OPUS_ID);
            comicName = getArguments().getString(ARG_COMIC_NAME);
        }
    }

    @Override
    public void onDestroyView() {
        // Each pass removes one key, breaks out before the iterator moves on, and logs the size
        // left. With three cached tabs it logs 2, 1, then 0 and stops once the map is empty.
        while (mFrameMap.size() > 0) {
            Set<Integer> keys = mFrameMap.keySet();
            for (Integer key : keys) {
                mFrameMap.remove(key);
                break;
            }
            LogP.i(TAG, "mFrameMap=" + mFrameMap.size());
        }

        super.onDestroyView();
        // Nulls the bound views. handleMessage relies on this to drop replies that arrive after
        // the view is gone.
        ButterKnife.reset(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built with this fragment and passed to the detail thread below. The thread's OK,
        // Data_Err and HTTP_ERR messages are handled in handleMessage.
        handler = new BaseHandler(this);
        layoutview = inflater.inflate(R.layout.frame_comic_detail, container, false);
        ButterKnife.inject(this, layoutview);
        pinnedscrollview.setScrollListener(this);
        // Shows the cover from the argument URL at once. handleMessage loads it again only if the
        // reply's URL differs.
        ImageLoader.getInstance().displayImage(ApiManager.imgRootUrl + comicCoverUrl, imgComicCover, BitmapOptions.getVerImgOption());
        tvCname.setText(comicName);
        tvTitle.setText(comicName);
        //恢复上次的fragment，否则默认显示章节
        if (savedInstanceState != null) {
            // Reads the fragment that onSaveInstanceState stored under the key "fragment" and
            // re-attaches it as the current one.
            Fragment f = getChildFragmentManager().getFragment(savedInstanceState, "fragment");
            if (f != null) {
                getChildFragmentManager().beginTransaction().attach(f).commit();
                mLastFragment = f;
            }
        } else {
            // This first chapter fragment is not stored in mFrameMap. When the first OK reply
            // calls onClick(mTv_chapter), the map lookup misses, so a new ChapterFragment carrying
            // chapter_list is added and this one is detached.
            Fragment f = new ChapterFragment();
            ((ChapterFragment) f).setTransFragmentListener((MainActivity) getActivity());
            Bundle b = new Bundle();
            b.putString("opus_id", opusId);
            b.putString("opus_name", comicName);
            b.putString("bookShelfUrl", bookShelfUrl);
            b.putString("comicCoverUrl", comicCoverUrl);
            f.setArguments(b);
            mLastFragment = f;
            getChildFragmentManager().beginTransaction().add(R.id.item_framelayout, f).commit();
        }
        currTabView = mTv_chapter;
        // A stored reading record for this opus switches the read button image to the continue
        // variant. The cursor is closed either way.
        Cursor cursor = PlayRecord.queryData(getActivity(), opusId);
        if (cursor != null && cursor.getCount() > 0) {//判断本地数据库是否共有此作品记录
            btnRead.setImageResource(R.drawable.img_read_contiue_selector);
        }
        if (cursor != null) {
            cursor.close();
        }

        // All parameters must be set before start(), because run posts mUnit as it is at that
        // moment. chapter_number is sent as "0", and user_id is added only for a logged-in user.
        ComicDetailThread comicDetailThread = new ComicDetailThread(handler);
        comicDetailThread.setParams("opus_id", opusId);
        comicDetailThread.setParams("chapter_number", "0");
        if (LoginState.isLogin) {
            comicDetailThread.setParams("user_id", LoginState.userData.getUser_id());
        }
        comicDetailThread.start();

        return layoutview;
    }

    /**
     * Only reaches a chapter fragment cached in mFrameMap. Before the first reply or chapter-tab
     * click nothing is cached there, so the call does nothing.
     */
    public void toUpdateChapterList(boolean islogin) {
        Fragment f = mFrameMap.get(R.id.tv_detail_chapter);
        if (f != null && f instanceof ChapterFragment) {
            ((ChapterFragment) f).updateChapterList(islogin);
        }
    }

    public void toUpdateChapterList(ArrayList<ChapterListBean> newList) {
        Fragment f = mFrameMap.get(R.id.tv_detail_chapter);
        if (f != null && f instanceof ChapterFragment) {
            ((ChapterFragment) f).updateChapterList(newList);
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_share, R.id.btn_loader, R.id.btn_read, R.id.tv_detail_comment, R.id.tv_detail_chapter, R.id.tv_detail_intro})
    @Override
    public void onClick(View v) {
        Fragment f = null;
        FragmentTransaction ft = null;
        boolean isFirstEnter = false;
        // Only the three tab ids get highlighting, a transaction and a cache lookup. The four
        // button cases all return before the fragment swap, so they never use the still-null ft.
        if (v.getId() != R.id.btn_back && v.getId() != R.id.btn_share && v.getId() != R.id.btn_read && v.getId() != R.id.btn_loader) {
            setViewSelector(v.getId());
            ft = getChildFragmentManager().beginTransaction();
            f = mFrameMap.get(v.getId());
            // Skips the scroll on the first call and clears the flag, so every later tab click
            // scrolls to the header.
            if (!isFirstOpenActivity) {
                pinnedscrollview.smoothScrollToHeader();
            }
            isFirstOpenActivity = false;

        }
        Bundle b = null;
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                return;
            case R.id.btn_share: {
                // shareUrl stays "" until a successful reply, so sharing before then only shows a
                // toast.
                if (shareUrl.isEmpty()) {
                    T.showShort(getActivity(), "未获得分享数据，分享失败");
                    return;
                }
                Bundle shareBundle = new Bundle();
                shareBundle.putString("shareUrl", shareUrl);
                shareBundle.putString("imgUrl", ApiManager.imgRootUrl + bookShelfUrl);
                shareBundle.putString("title", opus_name);
                Dialog shareDialog = ShareDialog.createShareDialog(getActivity(), handler, shareBundle);
                shareDialog.show();

            }
            return;
            case R.id.btn_loader:
                return;

            case R.id.btn_read: //观看漫画 根据是否有记录自动定位
            {
                // Needs the chapter list from the reply, both for the first-chapter fallback and
                // to hand to the player.
                if (chapter_list == null || chapter_list.size() == 0) {
                    T.showShort(getActivity(), "正在获取章节数据");
                    return;
                }
                int startPage = 0, chapter_num = 0;
                String chapter_id;
                Cursor cursor = PlayRecord.queryData(getActivity(), opusId);
                // The cursor stands on this opus's record; without one, reading starts at the
                // first chapter, page 0.
                if (cursor != null && cursor.getCount() > 0) {
                    chapter_id = cursor.getString(cursor.getColumnIndex("chapter_id"));
                    startPage = cursor.getInt(cursor.getColumnIndex("page_num"));
                    chapter_num = cursor.getInt(cursor.getColumnIndex("chapter_num"));
                } else {
                    ChapterListBean firstChapter = chapter_list.get(0);
                    chapter_id = firstChapter.chapter_id;
                    chapter_num = firstChapter.chapter_number;
                }
                if (cursor != null) {
                    cursor.close();
                }
                // The player receives the resume point (chapter id and number, start page), the
                // full chapter list, and the praise count and share URL from the reply.
                b = new Bundle();
                b.putString("opus_name", opus_name);
                b.putString("opus_id", opusId);
                b.putInt("chapter_num", chapter_num);
                b.putString("chapter_id", chapter_id);
                b.putInt("startPage", startPage);
                b.putInt("dianzan", praise_num);
                b.putString("shareurl", shareUrl);
                b.putString("comicCoverUrl", comicCoverUrl);
                b.putParcelableArrayList("chapter_list", chapter_list);
                Intent intent = new Intent(getActivity(), ComicPlayActivity.class);
                intent.putExtras(b);
                ((MainActivity) getActivity()).startActivityForResult(intent, ChapterFragment.requestCode, true);

            }
            return;


            // In each tab case, f is the cached fragment if there is one. A new fragment is built
            // only on a cache miss, takes the reply fields as they are at that moment, and is
            // marked isFirstEnter so it is added rather than attached.
            case R.id.tv_detail_intro://简介
                currTabView = mTv_intro;
                if (f == null) {
                    f = new IntroFragment();
                    b = new Bundle();
                    b.putString("author_name", original_author_name);
                    b.putString("opus_des", opus_des);
                    f.setArguments(b);
                    mFrameMap.put(R.id.tv_detail_intro, f);
                    isFirstEnter = true;
                }
                break;
            case R.id.tv_detail_chapter://加载章节
                currTabView = mTv_chapter;
                if (f == null) {
                    f = new ChapterFragment();
                    ((ChapterFragment) f).setTransFragmentListener((MainActivity) getActivity());
                    b = new Bundle();
                    b.putString("opus_id", opusId);
                    b.putInt("dianzan", praise_num);
                    b.putString("opus_name", opus_name);
                    b.putString("bookShelfUrl", bookShelfUrl);
                    b.putString("comicCoverUrl", comicCoverUrl);
                    b.putString("shareurl", shareUrl);
                    b.putParcelableArrayList("chapter_list", chapter_list);
                    f.setArguments(b);
                    mFrameMap.put(R.id.tv_detail_chapter, f);
                    isFirstEnter = true;
                }
                break;

            case R.id.tv_detail_comment://评论
                currTabView = mTv_comment;
                if (f == null) {
                    f = new CommentFragment();
                    b = new Bundle();
                    b.putString("opus_id", opusId);
                    f.setArguments(b);
                    mFrameMap.put(R.id.tv_detail_comment, f);
                    isFirstEnter = true;
                }
                break;
        }

        //更新fragment
        if (mLastFragment == null || !mLastFragment.equals(f)) {
            if (mLastFragment != null) {
                ft.detach(mLastFragment);
            }
            if (isFirstEnter) {
                ft.add(R.id.item_framelayout, f);
            } else {
                ft.attach(f);
            }
            ft.commit();
            mLastFragment = f;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the visible child under "fragment" so onCreateView can re-attach it instead of
        // creating a new chapter fragment.
        if (mLastFragment != null) {
            getChildFragmentManager().putFragment(outState, "fragment", mLastFragment);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (tvCname == null) {
            return; // the screen was left before the reply came; its views are gone
        }
        switch (msg.what) {
            case ComicDetailThread.OK:
                // The thread sends the response's data object as msg.obj only with the OK code.
                ComicDetailBean.DataBean comic = (ComicDetailBean.DataBean) msg.obj;
                comic.getOpus_id();
                String comic_cover = comic.getCover_hori_image();
                opus_name = comic.getOpus_name();
                praise_num = comic.getPraise_num();
                shareUrl = comic.getShare_url();

                original_author_name = comic.getOriginal_author_name();
                opus_des = comic.getOpus_des();
                chapter_list = comic.getChapter_list();
                // Reloads the cover only when the server's horizontal cover URL differs from the
                // one passed in the arguments.
                if (!comic_cover.equals(comicCoverUrl)) {//封面大图有更新
                    ImageLoader.getInstance().displayImage(ApiManager.imgRootUrl + comic_cover, imgComicCover, BitmapOptions.getVerImgOption());
                }
                // Re-runs the current tab's click so a tab with no cached fragment is built now
                // with the reply's data. On the first reply this rebuilds the chapter tab with
                // chapter_list.
                onClick(currTabView);

                tvCname.setText(opus_name);
                break;
            case ComicDetailThread.Data_Err:
                T.showToast(getActivity(), (String) msg.obj);
                break;
            // msg.obj here is the fixed no-network text the thread sends for any non-200 status.
            case ComicDetailThread.HTTP_ERR:
                T.showToast(getActivity(), (String) msg.obj);
            default:
                break;
        }
    }

    /**
     * Highlights the chosen tab with the gray background and orange text, and resets the other two
     * to the selector background and black text. Any other id leaves all three unchanged.
     */
    private void setViewSelector(int resId) {
        if (resId == R.id.tv_detail_intro) {
            mTv_chapter.setBackgroundResource(R.drawable.tab_tv_bg_selector);
            mTv_chapter.setTextColor(getResources().getColor(R.color.black_tab_textcolor));
            mTv_comment.setBackgroundResource(R.drawable.tab_tv_bg_selector);
            mTv_comment.setTextColor(getResources().getColor(R.color.black_tab_textcolor));
            mTv_intro.setBackgroundColor(getResources().getColor(R.color.gray_tab_bg));
            mTv_intro.setTextColor(getResources().getColor(R.color.orange_tab_textcolor));

        } else if (resId == R.id.tv_detail_chapter) {
            mTv_intro.setBackgroundResource(R.drawable.tab_tv_bg_selector);
            mTv_intro.setTextColor(getResources().getColor(R.color.black_tab_textcolor));
            mTv_comment.setBackgroundResource(R.drawable.tab_tv_bg_selector);
            mTv_comment.setTextColor(getResources().getColor(R.color.black_tab_textcolor));
            mTv_chapter.setBackgroundColor(getResources().getColor(R.color.gray_tab_bg));
            mTv_chapter.setTextColor(getResources().getColor(R.color.orange_tab_textcolor));

        } else if (resId == R.id.tv_detail_comment) {
            mTv_chapter.setBackgroundResource(R.drawable.tab_tv_bg_selector);
            mTv_chapter.setTextColor(getResources().getColor(R.color.black_tab_textcolor));
            mTv_intro.setBackgroundResource(R.drawable.tab_tv_bg_selector);
            mTv_intro.setTextColor(getResources().getColor(R.color.black_tab_textcolor));
            mTv_comment.setBackgroundColor(getResources().getColor(R.color.gray_tab_bg));
            mTv_comment.setTextColor(getResources().getColor(R.color.orange_tab_textcolor));
        }
    }
}
