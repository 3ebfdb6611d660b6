/*
 * Feeds the chapter ListView, with one row per chapter showing its name and a pay-state icon
 * chosen from its read type and purchase count. Rows are recycled through a ViewHolder kept as the
 * view's tag. The shown order can be flipped without touching the list, by mapping each position
 * to an index counted from the end. notifyDataChange swaps the backing list and chapterRank
 * switches the order, and both redraw at once.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talmemex.android.cartoondxd.R;

import java.util.ArrayList;

public class ChapterAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ChapterListBean> list;
    /**
     * True draws the list in stored order and false draws it reversed. It starts true, like the
     * fragment's own flag, and must stay in step with it because the fragment maps click positions
     * to chapters the same way.
     */
    private boolean isRank = true;

    public ChapterAdapter(Context context, ArrayList<ChapterListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void notifyDataChange(ArrayList<ChapterListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    protected void chapterRank(boolean isRank) {
        this.isRank = isRank;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chapter_lv_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChapterListBean bean;
        if (isRank) {
            bean = list.get(position);
        } else {
            // Reverse order reads from the end: with 5 chapters, position 0 gives index 4 and
            // position 4 gives index 0.
            int size = list.size();
            bean = list.get(size - position - 1);
        }

        // Free chapters (read_type 1) hide the icon. Paid ones (read_type 3) show the unpaid icon
        // when is_buy is zero and the paid icon when it is above zero.
        if (bean.read_type == 1) {
            holder.imgPayState.setVisibility(View.GONE);
        } else if (bean.read_type == 3 && bean.is_buy == 0) {
            holder.imgPayState.setVisibility(View.VISIBLE);
            holder.imgPayState.setImageResource(R.mipmap.ic_no_pay);
        } else if (bean.read_type == 3 && bean.is_buy > 0) {
            holder.imgPayState.setVisibility(View.VISIBLE);
            holder.imgPayState.setImageResource(R.mipmap.ic_paied);
        }
        holder.tvChapterTitle.setText(bean.chapter_name);
        return convertView;
    }

    class ViewHolder {
        @InjectView(R.id.tv_chapter_title)
        TextView tvChapterTitle;
        @InjectView(R.id.img_pay_state)
        ImageView imgPayState;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
