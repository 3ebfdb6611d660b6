/*
 * Shows the popular comics in a list that opens a comic's detail page on tap. onCreateView binds
 * the views, turns off pulling, starts a BookstoreThread of type pv and sets the row listener. The
 * thread replies through this fragment's BaseHandler to handleMessage, which replaces the list
 * contents and sets a fresh adapter. The list field outlives each view, and the row listener reads
 * it when a row is tapped.
 */
package com.talmemex.android.cartoondxd.comic.column;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evbetia.base.BaseHandler;
import com.talmemex.android.cartoondxd.BaseClass.FatherFragment;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.bookshelf.BookInfo;
import com.talmemex.android.cartoondxd.bookstore.BookStoreInfo;
import com.talmemex.android.cartoondxd.bookstore.BookstoreAdapter;
import com.talmemex.android.cartoondxd.bookstore.BookstoreThread;
import com.talmemex.android.cartoondxd.comic.detail.fragment.ComicDetailFragment;
import com.talmemex.android.cartoondxd.comic.pulltorefresh.PullToRefreshLayout;
import com.talmemex.android.cartoondxd.comic.pulltorefresh.pullableview.PullableListView;
import com.talmemex.android.cartoondxd.utils.T;

import java.util.ArrayList;

/**
 * 热门
 */
public class PopularFragment extends FatherFragment {

    @InjectView(R.id.lv_popular_comic)
    PullableListView lvPopularComic;
    @InjectView(R.id.pull_layout)
    PullToRefreshLayout pullLayout;
    @InjectView(R.id.loader_proBar)
    ProgressBar loaderProBar;

    private BaseHandler handler;
    private int loaderPage = 1;
    private BookstoreAdapter adapter;
    /**
     * Holds the rows of the last successful load; the click listener and the adapter both read it.
     */
    private ArrayList<BookInfo> list = new ArrayList<>();
    private String all_page;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new BaseHandler(this);
        View root_View = inflater.inflate(R.layout.frame_popular_comic, null);
        ButterKnife.inject(this, root_View);

        pullLayout.setPullDownEnable(false);
        pullLayout.setPullUpEnable(false);

        // Runs after inject, so loaderProBar is bound before LoaderData may show it.
        LoaderData();

        lvPopularComic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies four fields into a new BookInfo instead of passing the row, so only
                // opus_id, opus_name and the two cover images reach the detail page.
                BookInfo bookInfo = new BookInfo();
                bookInfo.opus_id = list.get(position).opus_id;
                bookInfo.opus_name = list.get(position).opus_name;
                bookInfo.cover_image = list.get(position).cover_image;
                bookInfo.cover_hori_small_image = list.get(position).cover_hori_small_image;
                FragmentTransaction transaction = ((MainActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                ComicDetailFragment.newInstance(bookInfo, transaction);
            }
        });
        return root_View;
    }

    private void LoaderData() {
        BookstoreThread thread = new BookstoreThread(handler);
        // The type pv asks for the popular list, where LatestUpdateFragment sends up; otherwise
        // the two loads are the same.
        thread.setParams("type", "pv");
        thread.start();

        // Shows the spinner only if no load has yet built an adapter, so a rebuilt view reloads
        // without it.
        if (adapter == null) loaderProBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A reply that comes after onDestroyView has reset the views is dropped; a view made
        // again loads anew.
        if (lvPopularComic == null) return;
        switch (msg.what) {
            case 90001:
                //存储所有数据
                BookStoreInfo.Data opusInfoList = (BookStoreInfo.Data) msg.obj;
                all_page = opusInfoList.all_page;
                // Only the first page is ever loaded, so it replaces what an earlier load kept:
                // a view made again lists each entry once.
                list.clear();
                list.addAll(opusInfoList.list);
                //设置适配器
                adapter = new BookstoreAdapter(getActivity(), list);
                // A rebuilt view's list starts without an adapter, so one is set on every
                // successful reply.
                lvPopularComic.setAdapter(adapter);
                break;
            case 404:
                // A 404 reply carries toast text in obj; the list and adapter stay as they were.
                T.showShort(getActivity(), (String) msg.obj);
                break;
        }
        // Hides the spinner after any message that finds the view, success or failure.
        loaderProBar.setVisibility(View.GONE);
    }
}
