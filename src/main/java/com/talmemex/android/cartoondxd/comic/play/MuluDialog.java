/*
 * Shows the chapter list in a dialog docked to the right and, when a row is tapped, sends a
 * Play_Other_Chapter message whose payload is that row's ChapterListBean. The same list object
 * feeds both the adapter and the click lookup, and getAdapter lets the caller refresh the rows.
 */
package com.talmemex.android.cartoondxd.comic.play;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.detail.fragment.ChapterAdapter;
import com.talmemex.android.cartoondxd.comic.detail.fragment.ChapterListBean;

import java.util.ArrayList;

public class MuluDialog extends Dialog implements AdapterView.OnItemClickListener{

    public static final int Play_Other_Chapter = 505;
    private final Handler handler;
    /**
     * The caller's list, stored without copying; it is also the adapter's data, so list positions
     * and row positions match.
     */
    private final ArrayList<ChapterListBean> chapterListBeans;
    private ChapterAdapter chapterAdapter;

    public MuluDialog(Context context, int theme, ArrayList<ChapterListBean> chapter_list,Handler handler) {
        super(context, theme);
        this.handler = handler;
        this.chapterListBeans = chapter_list;
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        createDialog(context,chapter_list);
    }

    private void createDialog(Context context, ArrayList<ChapterListBean> chapter_list) {
        View view = LayoutInflater.from(context).inflate(R.layout.mulu_list, null);
        setContentView(view);

        ListView muluGridview = (ListView) view.findViewById(R.id.play_mulu_gridview);
        chapterAdapter = new ChapterAdapter(context, chapter_list);
        muluGridview.setAdapter(chapterAdapter);
        muluGridview.setOnItemClickListener(this);

        Window window = getWindow();
        window.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        window.setWindowAnimations(R.style.DialogAnimStyle3);
    }

    /**
     * Exposed so the caller can refresh the rows after changing the shared list.
     */
    public ChapterAdapter getAdapter() {
        return chapterAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog stays open after sending, since nothing here dismisses it.
        handler.obtainMessage(Play_Other_Chapter,chapterListBeans.get(position)).sendToTarget();
    }
}
