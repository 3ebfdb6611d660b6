/*
 * Shows the logged-in user's own comments in a pull-to-refresh list and lets them post a new
 * comment or reply to one, with an emoji panel that turns bracketed tokens typed into the input
 * into inline images. Each network call (MyCommentThread, CommentPublishThread,
 * CommentReplyThread, JuBaoThread) runs on its own thread and reports back through the single
 * handler field, which fills or extends the list, appends a reply locally, or refetches page 1
 * after a publish. The handler also reacts to codes 10 and 11, which none of these requests send;
 * the same handler is passed to CommentAdapter. The paging fields (pageNow, pageMax,
 * flushOrLoadMore) and the reply-target fields (isReply, pos, comment_id, opus_id, reply_*) are
 * shared between the click listeners and the handler. The handler reads them when a result
 * arrives, so they must still hold the values set before the matching request.
 */
package com.talmemex.android.cartoondxd.mycomment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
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

import com.android.maqi.lib.utils.LogP;
import com.talmemex.android.cartoondxd.BaseClass.FatherActivity;
import com.talmemex.android.cartoondxd.Login.LoginActivity;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.danmaku.CommentPublish;
import com.talmemex.android.cartoondxd.comic.detail.emoji.EmojiImage;
import com.talmemex.android.cartoondxd.comic.detail.emoji.EmotionView;
import com.talmemex.android.cartoondxd.comic.detail.fragment.CommentAdapter;
import com.talmemex.android.cartoondxd.comic.detail.fragment.CommentInfo;
import com.talmemex.android.cartoondxd.comic.detail.fragment.CommentPublishThread;
import com.talmemex.android.cartoondxd.comic.detail.fragment.CommentReplyThread;
import com.talmemex.android.cartoondxd.comic.detail.fragment.JuBaoThread;
import com.talmemex.android.cartoondxd.comic.pulltorefresh.PullToRefreshLayout;
import com.talmemex.android.cartoondxd.statistics.BaseStaticstics;
import com.talmemex.android.cartoondxd.utils.T;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own pull listener, so pulling up on ptrl calls onLoadMore below.
 */
public class MyCommentActivity extends FatherActivity implements PullToRefreshLayout.OnPullListener {

    private final String TAG = "CommentFragment";
    private ListView listView;
    private List<CommentInfo.CommentBean> list = new ArrayList<>();
    private CommentAdapter adapter;
    LinearLayout layout_comment;
    private EditText commentEdit;
    private String comment = "";
    private ImageView comment_add_btn;//评论按钮
    /**
     * Set to 1 before a refresh and 2 before a load-more. The handler reads it to decide whether
     * to clear the list and which spinner to finish, refreshFinish or loadmoreFinish.
     */
    private int flushOrLoadMore = 1;
    private PullToRefreshLayout ptrl;
    /**
     * 1-based page number sent as the "page" parameter. It is reset to 1 on refresh and after a
     * successful publish.
     */
    private int pageNow = 1;
    /**
     * Derived in the handler from the response count, and 0 until the first response with a count
     * arrives.
     */
    private int pageMax;
    private TextView comment_null;

    private ImageView my_comment_back;
    /**
     * Decides whether the send button publishes a new comment or sends a reply. The case 11
     * message sets it, while the add button and reply() clear it.
     */
    private boolean isReply = false;
    private String opus_id;//漫画id
    private String comment_id;//回复的id
    private String reply_user_id;//回复后产生回复信息的用户id
    private String reply_nickname;//回复后产生回复信息的用户昵称
    /**
     * Index in list of the comment being replied to. CommentReplyThread.OK appends the new reply
     * under this entry.
     */
    private int pos;
    private EmotionView emotionView;
    /**
     * initViews must run first so that ptrl is assigned and its pull listener is set before
     * autoRefresh is called.
     */
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        BaseStaticstics.getInstance().PV("MyCommentActivity");
        initViews();
        ptrl.autoRefresh();
    }

    private void initViews() {
        // This call works even though commentEdit is assigned further down, because onFocusChange
        // only reads it inside a Runnable that runs 100 ms later.
        onFocusChange( false);

        findViewById(R.id.my_comment_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        layout_comment = (LinearLayout) findViewById(R.id.my_comment_commentLinear);
        comment_null = (TextView) findViewById(R.id.my_comment_comment_null);

        emotionView = (EmotionView) findViewById(R.id.my_comment_emotionView);

        /**
         * listview
         */
        ptrl = ((PullToRefreshLayout) findViewById(R.id.my_comment_refresh_layout));
        ptrl.setOnPullListener(this);
        // Pull-down is turned off, so only pull-up (load-more) comes from the user. Refreshes
        // start from autoRefresh in onCreate and after a publish.
        ptrl.setPullDownEnable(false);
        // The adapter is not attached here. initListView does that when the first successful page
        // arrives.
        listView = (ListView) ptrl.getPullableView();

        /**
         * 表情按钮
         */
        Button biaoqing = (Button) findViewById(R.id.my_comment_biaoqing);
        biaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the emoji panel. Opening it also hides the keyboard so the two are not
                // shown together.
                if (emotionView.getVisibility() == View.GONE) {
                    emotionView.setVisibility(View.VISIBLE);
                    onFocusChange( false);
                }else{
                    emotionView.setVisibility(View.GONE);
                }
            }
        });

        /**
         * 评论发送按钮
         */
        Button commentButton = (Button) findViewById(R.id.my_comment_commentButton);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果未登陆
                if (!LoginState.isLogin) {
                    // When logged out, takeComment is never called, so the typed text stays in the
                    // field.
                    Intent intent = new Intent(MyCommentActivity.this,LoginActivity.class);
                    startActivity(intent);
                } else {
                    // takeComment has a side effect: it stores the trimmed text in comment and
                    // clears the field. That stored text is what gets sent, and it is also what
                    // case CommentReplyThread.OK displays later.
                    if (takeComment()) {
                        if (!isReply) {//发表评论
                            // isReply is false unless a case 11 message arrived since the last
                            // send or add-button tap.
                            publication(LoginState.userData.getUser_id(), opus_id, comment, LoginState.userData.getToken());
                        } else {//回复评论
                            reply(LoginState.userData.getUser_id(), comment_id, comment, LoginState.userData.getToken(), "1", opus_id, reply_user_id);
                        }
                        // Hides the keyboard after a send. The field was already cleared inside
                        // takeComment.
                        onFocusChange( false);
                    }
                }
            }
        });

        /**
         * 评论输入框
         */
        commentEdit = (EditText) findViewById(R.id.my_comment_commentEdit);
        // Tapping the input closes the emoji panel so it does not sit under the keyboard.
        commentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emotionView.setVisibility(View.GONE);
            }
        });

        //点击表情解析成图片
        emotionView.setListener(new EmotionView.OnEmotionClickListener() {
            @Override
            public void onclick(int value) {
                String text = commentEdit.getText().toString();
                // Appends the key stored at this index to the plain text. setText drops any spans,
                // so the spans are rebuilt below. For value 0 the key is appended but no spans are
                // rebuilt.
                commentEdit.setText(text + EmotionView.emotionsKeySrc.get(value));
                if (value > 0) {
                    SpannableString s = new SpannableString(commentEdit.getText().toString());
                    //设置表情
                    Pattern emojiPattern = Pattern.compile("\\[(\\S+?)\\]");
                    Matcher matcher = emojiPattern.matcher(commentEdit.getText().toString());
                    while (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        // Only bracketed tokens found in EmojiImage.emojiImages become images.
                        // Unknown tokens stay as plain text. The whole text is re-spanned on each
                        // tap because setText above dropped all earlier spans.
                        Integer drawableId = EmojiImage.emojiImages.get("[" + matcher.group(1) + "]");

                        if (drawableId != null && drawableId > 0) {
                            Drawable d = getResources().getDrawable(drawableId);
                            // Draws the image in a 65-pixel-wide, 70-pixel-high box, inset 5
                            // pixels from the left edge of the span.
                            d.setBounds(5, 0, 70, 70);
                            s.setSpan(new ImageSpan(d, DynamicDrawableSpan.ALIGN_BOTTOM), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    commentEdit.setText(s, TextView.BufferType.SPANNABLE);
                    // Moves the cursor to the end, because setText would otherwise leave it at the
                    // start.
                    commentEdit.setSelection(s.length());
                }

            }
        });


        /**
         * 新增评论按钮
         */
        comment_add_btn = (ImageView) findViewById(R.id.my_comment_add_btn);
        // Starts hidden. When shown and tapped, it switches the input bar to new-comment mode with
        // an empty hint.
        comment_add_btn.setVisibility(View.GONE);
        comment_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isReply = false;
                commentEdit.setHint("");
                layout_comment.setVisibility(View.VISIBLE);
                commentEdit.setFocusable(true);
            }
        });
    }

    /**
     * Posts the keyboard change 100 ms later on the looper of the calling thread. When true, it
     * toggles the soft input and hides the emoji panel; when false, it only hides the keyboard.
     * Every call in this class passes false.
     */
    private void onFocusChange( final boolean isFocus) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //得到InputMethodManager的实例
                InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (isFocus) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    emotionView.setVisibility(View.GONE);
                } else {
                    imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    /**
     * Called only once, from the first successful comment response. It binds the adapter to the
     * current list and to the handler, through which the adapter can post messages back.
     */
    private void initListView() {
        adapter = new CommentAdapter(this, list, R.layout.comment_lv_item,handler);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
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
                this.listViewScrollState = scrollState;
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        // A fling closes the input bar, clears its reply hint, and hides the
                        // keyboard.
                        hideCommentInput();
                        onFocusChange( false);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    //获取评论
    private void getComment() {
        // Nothing is sent while logged out. The result arrives on the handler as
        // MyCommentThread.OK, carrying a CommentInfo, or as Data_Err.
        if (LoginState.isLogin) {
            MyCommentThread task = new MyCommentThread( handler);
            task.setParams("user_id", LoginState.userData.getUser_id());
            task.setParams("token", LoginState.userData.getToken());
            // A page size of 10 matches the divisor the handler uses to compute pageMax.
            task.setParams("num", "10");
            task.setParams("page", String.valueOf(pageNow));
            task.setParams("flush", "1");
            task.setParams("reply_num", "100");
            task.start();
        }
    }

    //发表评论
    private void publication(String user_id, String opus_id, String content, String token) {
        CommentPublishThread thread = new CommentPublishThread( handler);
        thread.setParams("user_id", user_id);
        thread.setParams("opus_id", opus_id);
        thread.setParams("content", content);
        thread.setParams("token", token);
        thread.start();
    }

    //回复评论
    private void reply(String user_id, String comment_id, String content, String token, String type, String opus_id, String to_user_id) {
        LogP.i("xxxxxxxxxxxxxxxxxxxxxxx2" + user_id + " " + comment_id + " " + comment_id + " " + type + " " + opus_id + " " + to_user_id);

        // Cleared before sending, so the next send is a new comment unless another case 11 message
        // arrives first.
        isReply = false;
        CommentReplyThread thread = new CommentReplyThread(  handler);
        thread.setParams("user_id", user_id);
        thread.setParams("comment_id", comment_id);
        thread.setParams("content", content);
        thread.setParams("token", token);
        // The send button always passes "1" as type.
        thread.setParams("type", type);
        thread.setParams("opus_id", opus_id);
        thread.setParams("to_user_id", to_user_id);
        thread.start();
    }

    //下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Switches to refresh mode so the handler replaces the list instead of appending to it.
        flushOrLoadMore = 1;
        getComment();
        pageNow = 1;
    }

    //上拉加载更多
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        flushOrLoadMore = 2;
        // pageMax is 0 until the first response with a count arrives, so load-more stops
        // immediately until then. The 2 passed to loadmoreFinish signals that no further pages
        // exist.
        if (pageNow < pageMax) {
            pageNow++;
            getComment();
        } else {
            ptrl.loadmoreFinish(2);
        }

    }

    /**
     * Only acts when the bar is visible. It also drops the "回复…" hint so a later new comment does
     * not show it.
     */
    private void hideCommentInput() {
        if (layout_comment.getVisibility() == View.VISIBLE) {
            commentEdit.setHint("");
            layout_comment.setVisibility(View.GONE);
        }
    }

    /**
     * Whitespace-only input counts as empty because of trim. On success the field is cleared, but
     * the text stays in comment for the send and for the later reply echo.
     */
    private boolean takeComment() {
        comment = commentEdit.getText().toString().trim();
        if (comment.equals("")) {
            Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            commentEdit.setText("");
            return true;
        }
    }



    //获取评论结果回调
    Handler handler = new Handler(){
        // The handler is created while the activity is being constructed, so it runs on the main
        // thread's looper. That is what lets results from the worker threads update the views
        // here.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogP.i("xxxxxxxxxxxxxxxxxxxxxxx" + msg.what);
            switch (msg.what){
                //获取评论结果
                case MyCommentThread.OK:
                    // Any response code other than "2000" ends the spinner of the request that
                    // failed, refresh or load-more.
                    if(!((CommentInfo)msg.obj).code.equals("2000")){
                        Toast.makeText(MyCommentActivity.this,"数据错误",Toast.LENGTH_SHORT).show();
                        if(flushOrLoadMore == 1){
                            ptrl.refreshFinish(0);
                        }else {
                            ptrl.loadmoreFinish(0);
                        }
                        break;
                    }

                    // When count is null, the previous pageMax and the empty-state view are left
                    // as they were.
                    if(((CommentInfo)msg.obj).data.count !=null){
                        // Integer division plus one, for example count "25" gives 25/10+1 = 3
                        // pages, and "0" gives 1.
                        pageMax = Integer.valueOf(((CommentInfo)msg.obj).data.count)/10+1;
                        if(((CommentInfo)msg.obj).data.count.equals("0")){
                            comment_null.setVisibility(View.VISIBLE);
                        }else {
                            comment_null.setVisibility(View.GONE);
                        }
                    }

                    // On the first success, the list field is replaced by the response's own list
                    // and the adapter is built over it. Later responses change that same list in
                    // place, so notifyDataSetChanged is enough.
                    if(adapter == null){
                        list = ((CommentInfo)msg.obj).data.list;
                        initListView();
                    }else{
                        if(flushOrLoadMore == 1){
                            // A refresh replaces the contents, while a load-more appends the new
                            // page after the existing items.
                            list.clear();
                        }
                        list.addAll(((CommentInfo)msg.obj).data.list);
                        adapter.notifyDataSetChanged();
                    }
                    if(flushOrLoadMore == 1){
                        ptrl.refreshFinish(0);
                    }else {
                        ptrl.loadmoreFinish(0);
                    }

                    break;
                //举报评论
                case 10:
                    // arg1 is the list index of the comment to report. The report is sent with the
                    // logged-in user's id and token, and its result comes back here as
                    // JuBaoThread.OK.
                    JuBaoThread task = new JuBaoThread( this);
                    task.setParams("user_id",LoginState.userData.getUser_id());
                    task.setParams("token",LoginState.userData.getToken());
                    task.setParams("comment_id",list.get(msg.arg1).comment_id);
                    task.start();
                    break;
                case JuBaoThread.OK:
                    T.showShort(MyCommentActivity.this,"已接到您的举报，我们将尽快处理！");
                    break;
                case CommentReplyThread.OK:
                    LogP.i("xxxxxxxxxxxxxxxxxxxxxxx");
                    // The reply is appended locally from the cached sender fields rather than by
                    // reloading. It relies on pos, comment and reply_* having been set by the case
                    // 11 message and takeComment before the reply was sent.
                    CommentInfo.ReplyBean rb = new CommentInfo().new ReplyBean();
                    rb.content=comment;
                    rb.user_id=LoginState.userData.getUser_id();
                    rb.nickname=LoginState.userData.getNickname();
                    rb.to_user_id = reply_user_id;
                    rb.to_nickname = reply_nickname;
                    // The reply is added to the local list only, so it shows at once without a
                    // network reload.
                    list.get(pos).reply_list.add(rb);
                    adapter.notifyDataSetChanged();
                    break;
                case CommentPublishThread.OK:
                    CommentPublish cp = ((CommentPublish)msg.obj);
                    // The server's info text is shown whether or not the publish succeeded.
                    Toast.makeText(MyCommentActivity.this,cp.info,Toast.LENGTH_SHORT).show();
                    if(cp.code.equals("2000")){
                        // After a successful publish the list is emptied and refetched from
                        // page 1 as a refresh, whatever the last pull was.
                        if(list != null){
                            list.clear();
                        }
                        flushOrLoadMore = 1;
                        pageNow = 1;
                        getComment();
                    }
                    break;
                case 11:
                    // A null ReplyBean means a reply to the top-level comment at arg1. A non-null
                    // bean targets the author of that reply, and arg2 carries the opus id. In the
                    // top-level case opus_id is that comment's own.
                    pos = msg.arg1;
                    isReply =true ;
                    CommentInfo.ReplyBean b = (CommentInfo.ReplyBean)msg.obj;
                    if(b != null){
                        reply_user_id = b.user_id;
                        reply_nickname = b.nickname;
                        comment_id = b.comment_id;
                        opus_id = String.valueOf(msg.arg2);
                    }else{
                        reply_user_id = null;
                        reply_nickname = "";
                        comment_id = list.get(msg.arg1).comment_id;
                        opus_id = list.get(msg.arg1).opus_id;
                    }
                    // For a reply to a top-level comment, reply_nickname is empty, so the hint is
                    // just "回复".
                    commentEdit.setHint("回复"+reply_nickname);
                    // Opens the input bar. The next send goes to reply() because isReply is now
                    // true.
                    layout_comment.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
