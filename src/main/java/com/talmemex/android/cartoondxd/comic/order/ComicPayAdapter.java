/*
 * Lists the given chapters in Android's built-in multiple-choice row. The caller's list is kept by
 * reference, so changes the dialog makes to the beans appear on the next notify.
 */
package com.talmemex.android.cartoondxd.comic.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.talmemex.android.cartoondxd.comic.detail.fragment.ChapterListBean;

import java.util.ArrayList;

/**
 * Unpaid chapters in the pay dialog: name, price and a check mark from ischeck, which the dialog
 * flips on the beans themselves before calling notifyDataChange.
 */
public class ComicPayAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ChapterListBean> list;

    public ComicPayAdapter(Context context, ArrayList<ChapterListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only forwards to notifyDataSetChanged.
     */
    public void notifyDataChange() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the row gets list layout params;
            // recycled rows skip this step and are rebound below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        ChapterListBean bean = list.get(position);
        CheckedTextView tvChapter = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        // For example, name 第3话 with price 5 shows "第3话    5元".
        tvChapter.setText(bean.chapter_name + "    " + bean.market_price + "元");
        // Only 1 counts as checked; any other ischeck value clears the mark, which a reused row
        // needs.
        tvChapter.setChecked(bean.ischeck == 1);
        return convertView;
    }
}
