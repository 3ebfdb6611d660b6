/*
 * Fills one row per BookInfo of the list given at construction. The list is kept by reference, so
 * callers change it and then notify the adapter. getView reuses recycled rows through a ViewHolder
 * stored as the row tag, and loads each cover with Universal Image Loader from
 * ApiManager.imgRootUrl followed by the book's cover path.
 */
package com.talmemex.android.cartoondxd.bookstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.bookshelf.BookInfo;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.talmemex.android.cartoondxd.utils.BitmapOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One row per book of the store / latest / popular lists, in the same row layout as the search
 * results; positions map 1:1 to the caller's list.
 */
public class BookstoreAdapter extends BaseAdapter {

    private final ArrayList<BookInfo> list;
    private final Context context;

    public BookstoreAdapter(Context context, ArrayList<BookInfo> list) {
        this.context = context;
        this.list = list;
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
        // The position serves as the id, so ids do not follow a book when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout params declared on the row's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_search_result, null);
            holder = new ViewHolder();
            holder.imgCover = (ImageView) convertView.findViewById(R.id.img_search_cover);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_search_title);
            holder.tvIntrod = (TextView) convertView.findViewById(R.id.tv_search_introd);
            holder.tvPopul = (TextView) convertView.findViewById(R.id.tv_search_popul);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_search_state);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder; every view is still rebound below
            // because the row may have shown another book.
            holder = (ViewHolder) convertView.getTag();
        }
        BookInfo book = list.get(position);
        ImageLoader.getInstance().displayImage(ApiManager.imgRootUrl + book.cover_image, holder.imgCover, BitmapOptions.getHorImgOption());
        holder.tvTitle.setText(book.opus_name);
        holder.tvIntrod.setText(book.opus_des);
        holder.tvPopul.setText(book.pcount);
        // For example, chapter_number 12 shows 更新至12话.
        holder.tvState.setText("更新至" + book.chapter_number + "话");
        return convertView;
    }

    static class ViewHolder {
        ImageView imgCover;
        TextView tvTitle;
        TextView tvIntrod;
        TextView tvPopul;
        TextView tvState;
    }
}
