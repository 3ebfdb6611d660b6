/*
 * Shows the comment list for one opus, whose opus_id comes from the fragment arguments, in a
 * pull-to-refresh list. A logged-in user can post new comments or replies, and emoji tokens are
 * drawn as images in the input box. Requests run on CommentThread, CommentPublishThread,
 * CommentReplyThread and JuBaoThread, each built with the field handler, and that handler takes
 * their result messages and updates the list and views. Paging state (pageNow, pageMax,
 * flushOrLoadMore) decides whether a response replaces or extends the list. The reply fields set
 * by message 11 decide whether the send button posts a comment or a reply.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmemex.android.cartoondxd.Login.LoginActivity;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.danmaku.CommentPublish;
import com.talmemex.android.cartoondxd.comic.detail.emoji.EmojiImage;
import com.talmemex.android.cartoondxd.comic.detail.emoji.EmotionView;
import com.talmemex.android.cartoondxd.comic.pulltorefresh.PullToRefreshLayout;
import com.talmemex.android.cartoondxd.statistics.BaseStaticstics;
import com.android.maqi.lib.utils.LogP;
import com.talmemex.android.cartoondxd.utils.T;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered as the OnPullListener of ptrl, so a pull-up reaches onLoadMore; onRefresh is also
 * called directly after a successful publish.
 */
public class CommentFragment extends Fragment implements PullToRefreshLayout.OnPullListener {

    private final String TAG = "CommentFragment";
    private EmotionView emotionView;
    private PullToRefreshLayout ptrl;
    private ListView listView;
    private CommentAdapter adapter;
    private EditText commentEdit;
    private View view;
    private TextView comment_null;

    /**
     * Replaced by the first response's list when the adapter is created; after that it is cleared
     * and refilled in place on refresh, or appended to on load more.
     */
    private List<CommentInfo.CommentBean> list = new ArrayList<>();
    /**
     * Last text accepted by takeComment; it is read again when the publish or reply result
     * arrives, for the statistics call and the locally added reply.
     */
    private String comment = "";
    /**
     * 1 marks the pending request as a refresh (clear, then refreshFinish); 2 marks a load more
     * (append, then loadmoreFinish).
     */
    private int flushOrLoadMore = 1;
    /**
     * pageNow is the last page requested; pageMax is derived from the response count and stays 0
     * until such a response arrives.
     */
    private int pageNow = 1, pageMax;

    /**
     * Reply target state: set by message 11, turned off by reply() and by comment_add_btn; pos is
     * the index in list of the comment being answered.
     */
    private boolean isReply = false;
    private String comment_id, reply_user_id, reply_nickname;
    private int pos;
    private ImageView comment_add_btn;
    private String opus_id;
    LinearLayout layout_comment;

    /**
     * A Handler built with no Looper argument binds to the thread that constructs the fragment, so
     * the list and view changes below run on that thread. Messages 10 and 11 carry a list position
     * in arg1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:// 举报评论
                    // Reports the comment at position arg1 with the logged-in user's id and token;
                    // the new thread is given this handler.
                    JuBaoThread task = new JuBaoThread(this);
                    task.setParams("user_id", LoginState.userData.getUser_id());
                    task.setParams("token", LoginState.userData.getToken());
                    task.setParams("comment_id", list.get(msg.arg1).comment_id);
                    task.start();
                    break;
                case CommentThread.OK:
                    if (((CommentInfo) msg.obj).code.equals("2000")) {
                        if (((CommentInfo) msg.obj).data.count != null) {
                            // Worked: count "25" gives 25/10+1 = 3, so onLoadMore may request
                            // pages 2 and 3.
                            pageMax = Integer.valueOf(((CommentInfo) msg.obj).data.count) / 10 + 1;
                            if (((CommentInfo) msg.obj).data.count.equals("0")) {
                                comment_null.setVisibility(View.VISIBLE);
                            } else {
                                comment_null.setVisibility(View.GONE);
                            }
                        }
                        // The first successful response builds the adapter over the response's own
                        // list; later responses modify list in place and notify the adapter.
                        if (adapter == null) {
                            list = ((CommentInfo) msg.obj).data.list;
                            initListView();
                        } else {
                            if (flushOrLoadMore == 1) {
                                list.clear();
                            }
                            list.addAll(((CommentInfo) msg.obj).data.list);
                            adapter.notifyDataSetChanged();
                        }
                        if (flushOrLoadMore == 1) {
                            ptrl.refreshFinish(0);
                        } else {
                            ptrl.loadmoreFinish(0);
                        }
                    } else {
                        // Any code other than 2000 shows a toast and ends the refresh animation.
                        Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
                        ptrl.refreshFinish(0);
                    }
                    break;
                case CommentPublishThread.OK:
                    final CommentPublish cp = (CommentPublish) msg.obj;
                    // The statistics call runs before the code check, with the new comment's id
                    // and the text saved in comment.
                    BaseStaticstics.getInstance().comment(cp.data.comment_id,opus_id,"",comment);

                    Toast.makeText(getActivity(), cp.info, Toast.LENGTH_SHORT).show();
                    if (cp.code.equals("2000")) {
                        if (list != null) {
                            list.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // After a successful publish the list is cleared and page 1 is fetched
                        // again as a refresh, so the new comment appears and the next load-more
                        // asks for page 2.
                        onRefresh(ptrl);
                    }
                    break;
                case CommentReplyThread.OK:
                    // The reply is added to the local list instead of reloading, using the text
                    // saved in comment by takeComment and the target captured by message 11.
                    CommentInfo info = new CommentInfo();
                    // ReplyBean is a non-static inner class, so an outer CommentInfo instance is
                    // needed to create one outside Gson.
                    CommentInfo.ReplyBean rb = info.new ReplyBean();
                    rb.content = comment;
                    rb.user_id = LoginState.userData.getUser_id();
                    rb.nickname = LoginState.userData.getNickname();
                    rb.to_user_id = reply_user_id;
                    rb.to_nickname = reply_nickname;
                    // pos and the reply target come from the last message 11, and the reply is
                    // shown at once without a reload.
                    list.get(pos).reply_list.add(rb);
                    adapter.notifyDataSetChanged();
                    break;
                case 11:
                    // arg1 is the index of the comment in list; obj is the reply being answered,
                    // or null when answering the comment itself.
                    pos = msg.arg1;
                    isReply = true;
                    CommentInfo.ReplyBean reply = (CommentInfo.ReplyBean) msg.obj;
                    if(reply!=null){
                        reply_user_id = reply.user_id;
                        reply_nickname = reply.nickname;
                        comment_id = reply.comment_id;
                    }else {
                        reply_user_id = null;
                        reply_nickname = "";
                        comment_id = list.get(msg.arg1).comment_id;
                    }

                    commentEdit.setHint("回复" + reply_nickname);
                    // The input bar opens in reply mode; because isReply is now true, the next
                    // send goes to reply().
                    layout_comment.setVisibility(View.VISIBLE);
                    break;
                case JuBaoThread.OK:// 评论举报回执
                    T.showShort(getActivity(), "已接到您的举报，我们将尽快处理！");
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, opus_id stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            opus_id = bundle.getString("opus_id");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogP.i(TAG, "onCreateView()" + view);
        // The inflated view is kept in a field and reused, so the list, adapter and paging state
        // survive onDestroyView, and autoRefresh runs only on the first inflation.
        if (view == null) {
            view = inflater.inflate(R.layout.comment_layout_comment, null);
            initViews(view);
            ptrl.autoRefresh();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        LogP.i(TAG, "onDestroyView()");
        super.onDestroyView();

    }

    private void initViews(View view) {
        // The keyboard hide is posted with a delay and reads commentEdit only when it runs, after
        // initViews has assigned that field below.
        onFocusChange(false);
        layout_comment = (LinearLayout) view.findViewById(R.id.commentLinear);
        comment_null = (TextView) view.findViewById(R.id.comment_null);
        emotionView = (EmotionView) view.findViewById(R.id.emotionView);
        ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));

        ptrl.setOnPullListener(this);
        // Pull-down is off; refreshes come from autoRefresh and from the publish handler, while
        // pull-up still reaches onLoadMore.
        ptrl.setPullDownEnable(false);
        listView = (ListView) ptrl.getPullableView();

        Button biaoqing = (Button) view.findViewById(R.id.biaoqing);
        biaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles the emoji panel; opening the panel also asks the soft keyboard to hide.
                if (emotionView.getVisibility() == View.GONE) {
                    emotionView.setVisibility(View.VISIBLE);//显示表情

                    onFocusChange(false);
                } else {
                    emotionView.setVisibility(View.GONE);
                }
            }
        });

        Button commentButton = (Button) view.findViewById(R.id.commentButton);
        commentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (LoginState.isLogin) {// 用户登录
                    // This returns true only when the trimmed text is non-empty; it also stores
                    // that text in comment and clears the box.
                    if (takeComment()) {
                        // isReply picks the target: either a new comment on opus_id, or a reply of
                        // type "1" to comment_id and reply_user_id.
                        if (!isReply) {
                            publication(LoginState.userData.getUser_id(), opus_id, comment, LoginState.userData.getToken());
                        } else {
                            reply(LoginState.userData.getUser_id(), comment_id, comment, LoginState.userData.getToken(), "1", opus_id, reply_user_id);
                        }
                        onFocusChange(false);
                    }
                } else {// 用户未登录
                    // When not logged in, the typed text stays in the box and the login screen
                    // opens.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        commentEdit = (EditText) view.findViewById(R.id.commentEdit);
        commentEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                emotionView.setVisibility(View.GONE);
            }
        });

        emotionView.setListener(new EmotionView.OnEmotionClickListener() {
            @Override
            public void onclick(int value) {
                // Appends the emoji's key text from emotionsKeySrc; setText drops earlier spans,
                // so the whole text is rescanned below.
                String str = commentEdit.getText().toString();
                commentEdit.setText(str + EmotionView.emotionsKeySrc.get(value));
                // For value 0 only the text is appended, and no image spans are rebuilt.
                if (value > 0) {
                    SpannableString spannableString = new SpannableString(commentEdit.getText().toString());

                    // 将 [xxx] 形式的表情文字替换为图片
                    Pattern pattern = Pattern.compile("\\[(\\S+?)\\]");
                    Matcher matcher = pattern.matcher(commentEdit.getText().toString());

                    // The lazy \S+? stops at the first ], so "[a][b]" yields two tokens; each one
                    // is looked up in EmojiImage.emojiImages, and unknown tokens stay as text.
                    while (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        Integer resId = EmojiImage.emojiImages.get("[" + matcher.group(1) + "]");

                        if (resId != null && resId > 0) {
                            Drawable drawable = getResources().getDrawable(resId);
                            // Bounds of left 5, top 0, right 70, bottom 70 give an image 65 wide
                            // and 70 high.
                            drawable.setBounds(5, 0, 70, 70);
                            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                            spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    commentEdit.setText(spannableString, TextView.BufferType.SPANNABLE);
                    // Puts the cursor at the end of the rebuilt text.
                    commentEdit.setSelection(spannableString.length());
                }
            }
        });
        comment_add_btn = (ImageView) view.findViewById(R.id.comment_add_btn);
        comment_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to a new top-level comment: reply mode is turned off and the reply
                // hint is removed.
                isReply = false;
                commentEdit.setHint("");
                layout_comment.setVisibility(View.VISIBLE);
                commentEdit.setFocusable(true);
            }
        });
    }

    /**
     * 延迟显示或隐藏软键盘
     */
    private void onFocusChange(final boolean isFocus) {

        // Waits 100 ms before using the input method; true toggles the keyboard and hides the
        // emoji panel, false hides the keyboard from commentEdit's window.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager
                        = (InputMethodManager) commentEdit.getContext()
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (isFocus) {
                    //打开软键盘
                    inputManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    emotionView.setVisibility(View.GONE);//隐藏表情
                } else {
                    inputManager.hideSoftInputFromWindow(commentEdit.getWindowToken(),
                            0);
                }

            }
        }, 100);
    }

    private void initListView() {
        // The adapter is given handler along with list and the row layout.
        adapter = new CommentAdapter(getActivity(), list, R.layout.comment_lv_item, handler);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int listViewScrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listViewScrollState = scrollState;
                switch (scrollState) {
                    // A fling closes the input bar and the keyboard.
                    case SCROLL_STATE_FLING:
                        hideCommentInput();
                        onFocusChange(false);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case SCROLL_STATE_IDLE:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 获取最新评论
     *
     * @param opus_id
     * @param num
     */
    private void getComment(String opus_id, String num, String page, String reply_num, String flush) {
        // Each request uses a new thread, and its result comes back to handler as a message.
        CommentThread commentThread = new CommentThread(handler);
        commentThread.setParams("opus_id", opus_id);
        commentThread.setParams("num", num);
        commentThread.setParams("page", page);
        commentThread.setParams("reply_num", "");
        commentThread.setParams("flush", flush);
        commentThread.start();
    }

    /**
     * 发表评论
     *
     * @param user_id
     * @param opus_id
     * @param content
     * @param token
     */
    private void publication(String user_id, String opus_id, String content, String token) {
        // The result reaches handler as CommentPublishThread.OK only for code 2000, and the
        // handler then reloads page 1.
        CommentPublishThread thread = new CommentPublishThread(handler);
        thread.setParams("user_id", user_id);
        thread.setParams("opus_id", opus_id);
        thread.setParams("content", content);
        thread.setParams("token", token);
        thread.start();
    }

    /**
     * 回复
     *
     * @param user_id
     * @param opus_id
     * @param content
     * @param token
     */
    private void reply(String user_id, String comment_id, String content,
                       String token, String type, String opus_id, String to_user_id) {
        // Reply mode ends as soon as a reply is sent, so the next send is a new comment unless
        // message 11 arrives again.
        isReply = false;
        CommentReplyThread thread = new CommentReplyThread(handler);
        thread.setParams("user_id", user_id);
        thread.setParams("comment_id", comment_id);
        thread.setParams("content", content);
        thread.setParams("token", token);
        thread.setParams("type", type);
        thread.setParams("opus_id", opus_id);
        thread.setParams("to_user_id", to_user_id);
        thread.start();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Always asks for page 1 with 10 per page; pageNow is reset here, and the response arrives
        // later on handler.
        flushOrLoadMore = 1;
        getComment(opus_id, "10", "1", "10", "1");
        pageNow = 1;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        flushOrLoadMore = 2;
        // pageMax is 0 until the first response with a count arrives, so load-more before that
        // only ends the pull with state 2.
        if (pageNow < pageMax) {
            // Worked: with pageMax 3, two pulls request pages 2 and 3, and the next pull ends with
            // loadmoreFinish(2) without a request.
            pageNow++;
            getComment(opus_id, "10", String.valueOf(pageNow), "10", "1");
        } else {
            ptrl.loadmoreFinish(2);

        }
    }

    private boolean takeComment() {
        // Whitespace-only text trims to empty, so it is rejected with a toast and left in the box.
        comment = commentEdit.getText().toString().trim();
        if (comment.equals("")) {
            Toast.makeText(getActivity(), "评论不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            commentEdit.setText("");
            return true;
        }
    }

    /**
     * 切换输入框状态
     */
    private void hideCommentInput() {
        // Hides the input bar and clears its hint only when the bar is shown; the reply target
        // fields are left as they are.
        if (layout_comment.getVisibility() == View.VISIBLE) {
            commentEdit.setHint("");
            layout_comment.setVisibility(View.GONE);
        }
    }
}
