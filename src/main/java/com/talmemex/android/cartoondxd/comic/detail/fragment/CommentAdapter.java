/*
 * Builds each comment row from a CommentBean: avatar, nickname, time, text with emoji images and
 * praise count, with the comment's replies added below as child views. The reply button, the
 * report button and each reply view post messages to the given handler rather than acting
 * themselves. Report first checks LoginState.isLogin and opens LoginActivity when logged out. Rows
 * are recycled through a CommentViewHolder tag, so every field and listener is set again on each
 * call.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.Login.LoginActivity;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.detail.emoji.EmojiImage;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Comment rows with their replies (through ReplyAdapter). Keeps the caller's list, which callers
 * clear and refill before notifyDataSetChanged. Row actions go to the handler: what 10 (report)
 * and what 11 (reply; obj is the ReplyBean answered, or null for the comment itself), arg1 being
 * the comment's position.
 */
public class CommentAdapter extends BaseAdapter {

    private List<CommentInfo.CommentBean> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Layout of each comment row; it must contain every id looked up in getView, or the holder
     * fields are null.
     */
    private int resourceId;
    /**
     * Receives messages 10 and 11; sendToTarget queues them, so they are handled on the handler's
     * own thread.
     */
    private Handler handler;

    public CommentAdapter(Context context, List<CommentInfo.CommentBean> list, int resourceId, Handler handler) {
        this.context = context;
        this.list = list;
        this.resourceId = resourceId;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list is refilled.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read before the recycle branch and final so the click listeners below can capture it.
        final CommentInfo.CommentBean bean = list.get(position);
        CommentViewHolder cvh;
        if (convertView == null) {
            cvh = new CommentViewHolder();
            // Inflated with a null parent, so layout params on the row's root are not applied.
            convertView = inflater.inflate(resourceId, null);
            cvh.head = (ImageView) convertView.findViewById(R.id.comment_head);
            cvh.nickname = (TextView) convertView.findViewById(R.id.comment_nickname);
            cvh.time = (TextView) convertView.findViewById(R.id.comment_time);
            cvh.content = (TextView) convertView.findViewById(R.id.comment_content);
            cvh.praise = (TextView) convertView.findViewById(R.id.comment_praise);
            cvh.replyBtn = convertView.findViewById(R.id.comment_reply_btn);
            cvh.reportBtn = convertView.findViewById(R.id.comment_report_btn);
            cvh.replyList = (LinearLayout) convertView.findViewById(R.id.comment_reply_list);
            convertView.setTag(cvh);
        } else {
            cvh = (CommentViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(ApiManager.imgRootUrl + bean.head, cvh.head);
        cvh.nickname.setText(bean.nickname);
        // The relative time_diff is preferred; insert_time shows only when time_diff is null.
        cvh.time.setText(bean.time_diff != null ? bean.time_diff : bean.insert_time);
        // The SPANNABLE buffer type keeps the ImageSpans that emojiText sets.
        cvh.content.setText(emojiText(bean.content), TextView.BufferType.SPANNABLE);
        cvh.praise.setText(bean.praise_num);

        // Listeners are replaced on every bind, so a recycled row reports its current position and
        // not the one it was created for.
        cvh.replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // arg1 is the position, arg2 is 0 and obj is null: this is a reply to the comment
                // itself.
                handler.obtainMessage(11, position, 0, null).sendToTarget();
            }
        });
        cvh.reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the report carries the user's token, so it needs a login
                if (LoginState.isLogin) {
                    handler.obtainMessage(10, position, 0).sendToTarget();
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        // replies are laid out in the row itself, one ReplyAdapter view each; a tap answers that reply
        cvh.replyList.removeAllViews();
        // With no reply list the container stays empty and is hidden below.
        if (bean.reply_list != null) {
            // A new ReplyAdapter per bind, used only to build views; each view is made with a null
            // convertView, so none are reused.
            ReplyAdapter replyAdapter = new ReplyAdapter(context, bean.reply_list, R.layout.comment_reply_item);
            for (int i = 0; i < replyAdapter.getCount(); i++) {
                final CommentInfo.ReplyBean reply = bean.reply_list.get(i);
                View replyView = replyAdapter.getView(i, null, cvh.replyList);
                replyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Answering a reply: arg2 carries the comment's opus_id as an int, and obj
                        // the ReplyBean that was tapped.
                        handler.obtainMessage(11, position, Integer.parseInt(bean.opus_id), reply).sendToTarget();
                    }
                });
                cvh.replyList.addView(replyView);
            }
        }
        // Hidden whenever no reply view was added, an empty reply_list included.
        cvh.replyList.setVisibility(cvh.replyList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Turns [name] tokens of the emoji table into images, as ReplyAdapter does.
     */
    private SpannableString emojiText(String text) {
        // A null text becomes an empty row rather than an exception.
        SpannableString spannableString = new SpannableString(text == null ? "" : text);
        // The non-greedy \S+? stops at the first closing bracket, so "[a][b]" yields the tokens a
        // and b and not "a][b"; names containing spaces never match.
        Matcher matcher = Pattern.compile("\\[(\\S+?)\\]").matcher(spannableString);
        while (matcher.find()) {
            // Unknown names, or names mapped to 0, stay as plain text.
            Integer res = EmojiImage.emojiImages.get("[" + matcher.group(1) + "]");
            if (res != null && res > 0) {
                // EXCLUSIVE_EXCLUSIVE keeps text inserted next to the image out of the span.
                spannableString.setSpan(new ImageSpan(context, res), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    private final class CommentViewHolder {
        public ImageView head;
        public TextView nickname;
        public TextView time;
        public TextView content;
        public TextView praise;
        public View replyBtn;
        public View reportBtn;
        public LinearLayout replyList;
    }
}
