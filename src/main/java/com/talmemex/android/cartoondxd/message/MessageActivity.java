/*
 * Shows the shared push message list as two-line rows of title and content, with an empty view
 * when there are none and a back button that closes the screen. The adapter wraps pushList itself,
 * so refreshing in onResume shows messages added while the screen was hidden.
 */
package com.talmemex.android.cartoondxd.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.BaseClass.FatherActivity;
import com.talmemex.android.cartoondxd.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息中心: the push messages received since the app started, newest first.
 */
public class MessageActivity extends FatherActivity {

    /** Filled by ZService as messages arrive (add(0, info)). */
    public static final List<PushInfo> pushList = new CopyOnWriteArrayList<PushInfo>();
    /**
     * A field so that onResume can refresh it.
     */
    private ArrayAdapter<PushInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        findViewById(R.id.message_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.message_lv);
        listView.setEmptyView(findViewById(R.id.message_empty));
        // ArrayAdapter keeps a reference to the list it is given, so this reads pushList directly;
        // text1 is given as the view ArrayAdapter fills.
        adapter = new ArrayAdapter<PushInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1, pushList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super inflates or reuses the row and puts toString into text1; the next two
                // lines overwrite both texts.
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
        // Redraws with the current pushList; CopyOnWriteArrayList lets another thread add while
        // the list is read without ConcurrentModificationException.
        adapter.notifyDataSetChanged();
    }
}
