/*
 * Adapter for search history that shows each record's keyword in text1 and its time in text2 of
 * the platform two-line row. It reads straight from the list it holds, which notifyDataChange can
 * replace.
 */
package com.talmemex.android.cartoondxd.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Search history rows (keyword and time); keeps a reference to the caller's list, which
 * notifyDataChange swaps before redrawing.
 */
public class SearchRecordAdapter extends BaseAdapter {

    /**
     * Must not be null: getCount calls size on it.
     */
    private ArrayList<SearchContentRecord> list;
    private final Context context;

    public SearchRecordAdapter(Context context, ArrayList<SearchContentRecord> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Passing the same list after changing it also works, because the call only redraws.
     */
    public void notifyDataChange(ArrayList<SearchContentRecord> mlist) {
        list = mlist;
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
        // The position serves as the id, so ids change whenever records shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; a reused row has both texts overwritten
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SearchContentRecord record = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(record.searchContent);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(record.searchTime);
        return convertView;
    }
}
