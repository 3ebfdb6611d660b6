/*
 * Loads the latest-updated comics into a list and opens a comic's detail page when a row is
 * tapped. Each onCreateView binds the views, turns off both pull gestures and starts a
 * BookstoreThread of type up with this fragment's BaseHandler; handleMessage takes the reply,
 * refills the shared list and sets a new adapter. The list and adapter fields outlive each view
 * while the injected views do not, so handleMessage checks the list view first.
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
 * 最近更新
 */
public class LatestUpdateFragment extends FatherFragment implements AdapterView.OnItemClickListener {

    @InjectView(R.id.lv_popular_comic)
    PullableListView lvPopularComic;
    @InjectView(R.id.pull_layout)
    PullToRefreshLayout pullLayout;
    @InjectView(R.id.loader_proBar)
    ProgressBar loaderProBar;

    private BaseHandler handler;
    private int loaderPage = 1;
    /**
     * Backs the adapter and onItemClick, which reads the row at the tapped position.
     */
    private ArrayList<BookInfo> list = new ArrayList<>();
    private BookstoreAdapter adapter;
    private String all_page;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new BaseHandler(this);
        View root_View = inflater.inflate(R.layout.frame_popular_comic, null);
        ButterKnife.inject(this, root_View);

        // With both pulls off, the list shows only what the one load in onCreateView brings.
        pullLayout.setPullDownEnable(false);
        pullLayout.setPullUpEnable(false);

        lvPopularComic.setOnItemClickListener(this);
        // Runs after inject, because LoaderData may show loaderProBar.
        LoaderData();

        return root_View;
    }

    private void LoaderData() {
        BookstoreThread thread = new BookstoreThread(handler);
        thread.setParams("type", "up");
        thread.start();

        // The spinner shows only before any load has built an adapter; a rebuilt view keeps the
        // field set, so it reloads with no spinner.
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
                // Set on the list view every time, since a rebuilt view starts without an adapter.
                lvPopularComic.setAdapter(adapter);
                break;
            case 404:
                // obj holds the text for the toast, and the list keeps its earlier rows.
                T.showShort(getActivity(), (String) msg.obj);
                break;
        }
        // Runs for every message that finds the view, including unknown codes, so the spinner
        // never stays up after a reply.
        loaderProBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's BookInfo goes to ComicDetailFragment unchanged, on a transaction from the
        // activity's fragment manager.
        BookInfo bookInfo = list.get(position);
        FragmentTransaction transaction = ((MainActivity) getActivity()).getSupportFragmentManager().beginTransaction();
        ComicDetailFragment.newInstance(bookInfo, transaction);
    }
}
