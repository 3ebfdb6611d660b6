package com.talmemex.android.cartoondxd.message;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.BaseClass.FatherActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息中心: the push messages received since the app started, newest first.
 */
public class MessageActivity extends FatherActivity {

    /** Filled by ZService as messages arrive (add(0, info)). */
    public static final List<PushInfo> pushList = new CopyOnWriteArrayList<PushInfo>();
    private ArrayAdapter<PushInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息中心");
        FrameLayout layout = new FrameLayout(this);
        ListView listView = new ListView(this);
        TextView emptyView = new TextView(this);
        emptyView.setText("暂无消息");
        emptyView.setGravity(Gravity.CENTER);
        layout.addView(listView);
        layout.addView(emptyView);
        listView.setEmptyView(emptyView);
        setContentView(layout);
        adapter = new ArrayAdapter<PushInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1, pushList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                PushInfo info = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(info.title);
                ((TextView) view.findViewById(android.R.id.text2)).setText(info.content);
                return view;
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }
}
