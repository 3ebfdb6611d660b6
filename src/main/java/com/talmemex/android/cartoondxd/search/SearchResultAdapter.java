/*
 * Renders search hits in a ListView, one row per OpusSearchListBean. Each row gets its cover
 * through Universal Image Loader, plus the title, description, view count and a chapter label.
 * Rows are recycled through a ViewHolder that is stored as the view's tag and bound by
 * ButterKnife.
 */
package com.talmemex.android.cartoondxd.search;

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
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.talmemex.android.cartoondxd.utils.BitmapOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Keeps a reference to the caller's list; notifyDataChange swaps it and redraws.
 */
public class SearchResultAdapter extends BaseAdapter {

    private ArrayList<OpusSearchListBean> list;
    private final Context context;
    /**
     * Used only inside getView, where it holds the holder of the row being bound.
     */
    private SearchResultAdapter.ViewHolder viewHolder;

    public SearchResultAdapter(Context context, ArrayList<OpusSearchListBean> list){
        this.list = list;
        this.context = context;
    }
    public void notifyDataChange(ArrayList<OpusSearchListBean> mlist) {
        list = mlist;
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

    /**
     * A null convertView gets a fresh row and holder, while a recycled one reuses the holder from
     * its tag. Every field below is therefore set on each call so that it overwrites the old row's
     * values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_search_result,null);
            viewHolder = new SearchResultAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (SearchResultAdapter.ViewHolder) convertView.getTag();
        }
        OpusSearchListBean bean = list.get(position);
        // The vertical cover path is appended to imgRootUrl with no separator added, so the stored
        // path must supply any needed slash.
        ImageLoader.getInstance().displayImage(ApiManager.imgRootUrl+bean.getCover_image(),viewHolder.imgSearchCover, BitmapOptions.getHorImgOption());
        viewHolder.tvSearchTitle.setText(bean.getOpus_name());
        viewHolder.tvSearchIntrod.setText(bean.getOpus_des());
        viewHolder.tvSearchPopul.setText(bean.getPv_num());
        // A chapter_number of 12 shows as 更新至12话, and a null value shows as 更新至null话.
        viewHolder.tvSearchState.setText("更新至"+bean.getChapter_number()+"话");
        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.img_search_cover)
        ImageView imgSearchCover;
        @InjectView(R.id.tv_search_title)
        TextView tvSearchTitle;
        @InjectView(R.id.tv_search_introd)
        TextView tvSearchIntrod;
        @InjectView(R.id.tv_search_popul)
        TextView tvSearchPopul;
        @InjectView(R.id.tv_search_state)
        TextView tvSearchState;
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
