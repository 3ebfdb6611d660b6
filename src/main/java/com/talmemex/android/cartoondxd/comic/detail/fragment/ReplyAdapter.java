/*
 * A list adapter for reply rows. Each row shows the replier's nickname, the target nickname and
 * the content, in which bracketed tokens found in the emoji table are drawn as images. Rows are
 * recycled through a view holder stored as the view tag. addData appends to the shared list and
 * refreshes the list view.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.detail.emoji.EmojiImage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplyAdapter extends BaseAdapter {

    private List<CommentInfo.ReplyBean> list;

    private Context context;

    private LayoutInflater inflater;

    private int resourceId;

    /**
     * The list is kept by reference, so addData changes the caller's list too, and that list must
     * support add.
     */
    public ReplyAdapter(Context context, List<CommentInfo.ReplyBean> list, int resourceId) {
        this.list = list;
        this.context = context;
        this.resourceId = resourceId;
        inflater = LayoutInflater.from(context);
    }

    public void addData(CommentInfo.ReplyBean rb) {
        list.add(rb);
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        CommentInfo.ReplyBean bean = list.get(position);
        ReplyViewHolder rvh;
        // A new row is inflated without a root, and its four text views are looked up once and
        // cached in the holder; recycled rows reuse them through getTag.
        if (convertView == null) {
            rvh = new ReplyViewHolder();
            convertView = inflater.inflate(resourceId, null);
            rvh.replyContent = (TextView) convertView.findViewById(R.id.replyContent);
            rvh.replyNickname = (TextView) convertView.findViewById(R.id.replyNickname);
            rvh.commentNickname = (TextView) convertView.findViewById(R.id.commentNickname);
            rvh.reply_text = (TextView) convertView.findViewById(R.id.reply_text);
            convertView.setTag(rvh);
        } else {
            rvh = (ReplyViewHolder) convertView.getTag();
        }

        // The same ": " prefix is used for the spannable and for the matched text so that offsets
        // line up. E.g. content "hi[smile]" becomes ": hi[smile]", and the token spans 4..11.
        SpannableString spannableString = new SpannableString(": " + bean.content);
        // The lazy match takes the shortest non-space run between brackets, so "[a][b]" yields two
        // tokens rather than one.
        Pattern pattern = Pattern.compile("\\[(\\S+?)\\]");
        Matcher matcher = pattern.matcher(": " + bean.content);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            Integer res = EmojiImage.emojiImages.get("[" + matcher.group(1) + "]");
            // Tokens with no table entry, or with a non-positive resource id, stay plain text.
            if (res != null && res > 0) {
                spannableString.setSpan(new ImageSpan(context, res), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        rvh.replyContent.setText(spannableString, TextView.BufferType.SPANNABLE);
        rvh.replyNickname.setText(bean.nickname);
        rvh.commentNickname.setText(bean.to_nickname);
        // The "reply" label shows only for a non-empty target nickname; GONE also removes its
        // space.
        if (bean.to_nickname != null && !bean.to_nickname.equals("")) {
            rvh.reply_text.setVisibility(View.VISIBLE);
        } else {
            rvh.reply_text.setVisibility(View.GONE);
        }
        return convertView;
    }

    private final class ReplyViewHolder {
        public TextView replyContent;

        public TextView replyNickname;

        public TextView commentNickname;

        public TextView reply_text;
    }

}
