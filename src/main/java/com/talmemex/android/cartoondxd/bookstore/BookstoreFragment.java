/*
 * Shows the recommended-books list. onCreateView binds the views and starts a BookstoreThread that
 * asks for page 1 of ten "recom" entries, passing it a handler built on this fragment. When the
 * reply arrives, handleMessage appends its books to the shared list and sets a new adapter.
 * Tapping a row copies four fields of that entry into a fresh BookInfo and passes it to the
 * listener. Back calls finish, and search opens a SearchFragment.
 */
package com.talmemex.android.cartoondxd.bookstore;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evbetia.base.BaseHandler;
import com.talmemex.android.cartoondxd.BaseClass.FatherFragment;
import com.talmemex.android.cartoondxd.OnTransFragmentListener;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.bookshelf.BookInfo;
import com.talmemex.android.cartoondxd.search.SearchFragment;

import java.util.ArrayList;

public class BookstoreFragment extends FatherFragment implements View.OnClickListener {


    private BaseHandler handler;
    @InjectView(R.id.bookstore_back)
    ImageView bookstoreBack;
    @InjectView(R.id.bookstore_search)
    ImageView bookstoreSearch;
    @InjectView(R.id.bookstore_lv)
    ListView bookstoreLv;
    private BookstoreAdapter bookstoreAdapter;

    /**
     * This must be set through setTransFragmentListener before any row is tapped, because the item
     * click calls it without a null check.
     */
    private OnTransFragmentListener mFragmentListener;
    private BookStoreInfo.Data bookStoreInfo;
    /**
     * The adapter and the item click both use this list, so list positions match row positions.
     */
    private ArrayList<BookInfo>list = new ArrayList<>();


    public void setTransFragmentListener(OnTransFragmentListener listener) {
        this.mFragmentListener = listener;
    }

    /**
     * The arguments bundle is empty; the fragment is placed in content_frame through the caller's
     * transaction.
     */
    public static BookstoreFragment newInstance(FragmentTransaction transaction) {

        Bundle args = new Bundle();
        BookstoreFragment fragment = new BookstoreFragment();
        fragment.setArguments(args);
        fragment.addToStack(R.id.content_frame, fragment, transaction);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        handler = new BaseHandler(this);
        View v = inflater.inflate(R.layout.fragment_bookstore, container, false);
        ButterKnife.inject(this, v);
        initView(v);
        // The request parameters are fixed: type recom, 10 items, page 1.
        BookstoreThread thread = new BookstoreThread(handler);
        thread.setParams("type", "recom");
        thread.setParams("num","10");
        thread.setParams("page","1");
        thread.start();
        return v;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what)
        {
            case BookstoreThread.OK:
                if (bookstoreLv == null) {
                    break; // the screen was left before the reply came; its views are gone
                }
                // For OK, msg.obj is the Data block that BookstoreThread sent.
                bookStoreInfo = (BookStoreInfo.Data) msg.obj;
                // The books are appended, not replaced, so a second OK reply would add to the rows
                // already shown.
                list.addAll(bookStoreInfo.list);
                bookstoreAdapter = new BookstoreAdapter(getActivity(),list);
                bookstoreLv.setAdapter(bookstoreAdapter);
                break;
            default:
                break;
        }
    }

    private void initView(View v)
    {
        bookstoreLv = (ListView) v.findViewById(R.id.bookstore_lv);

        bookstoreLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only id, name and the two cover images are copied; other fields keep the
                // defaults of a new BookInfo.
                BookInfo bookInfo = new BookInfo();
                bookInfo.opus_id = list.get(position).opus_id;
                bookInfo.opus_name = list.get(position).opus_name;
                bookInfo.cover_image = list.get(position).cover_image;
                bookInfo.cover_hori_image = list.get(position).cover_hori_image;
                mFragmentListener.onChangeFragment(bookInfo);
            }
        });
    }

    @OnClick({R.id.bookstore_back, R.id.bookstore_search})
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.bookstore_back:
                finish();
                break;
            case R.id.bookstore_search:
                // The new SearchFragment is queued on this transaction.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                SearchFragment.newInstance(null,transaction);
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views so that a reply arriving after this point is ignored in
        // handleMessage.
        ButterKnife.reset(this);
    }
}
