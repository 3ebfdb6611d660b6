/*
 * Runs the comic search screen. A typed or tapped keyword goes to SearchOpus, which starts a
 * SearchOpusThread; the reply codes are then handled in handleMessage, where a non-empty list is
 * shown and the keyword is saved to the local table search_record. When the box is empty, the
 * screen instead reads that table into recordList and shows it with a footer that wipes the
 * history. The field content is the shared current keyword: it is set from the arguments, the
 * search button or a tapped record, and read by Save2Db and the result text.
 */
package com.talmemex.android.cartoondxd.search;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evbetia.base.BaseHandler;
import com.talmemex.android.cartoondxd.BaseClass.FatherFragment;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.bookshelf.BookInfo;
import com.talmemex.android.cartoondxd.comic.detail.fragment.ComicDetailFragment;
import com.talmemex.android.cartoondxd.sqlite.EasySqliteHelper;
import com.talmemex.android.cartoondxd.utils.DateUtils;
import com.talmemex.android.cartoondxd.utils.T;

import java.util.ArrayList;
import java.util.Hashtable;

public class SearchFragment extends FatherFragment implements AdapterView.OnItemClickListener{
    @InjectView(R.id.btn_search_finish)
    ImageView btnSearchFinish;
    @InjectView(R.id.ev_top_search)
    EditText evTopSearch;
    @InjectView(R.id.img_search_clear)
    ImageView imgSearchClear;
    @InjectView(R.id.btn_top_search)
    ImageView btnTopSearch;
    @InjectView(R.id.tv_search_result)
    TextView tvSearchResult;
    @InjectView(R.id.lv_search_record)
    ListView lvSearchRecord;
    @InjectView(R.id.lv_search_result)
    ListView lvSearchResult;
    @InjectView(R.id.probar_search_wait)
    ProgressBar probarSearchWait;

    /**
     * Current keyword. It is null until the arguments, the search button or a record tap set it.
     * It is the value Save2Db stores and the result message shows.
     */
    private String content;
    private BaseHandler handler;
    private EasySqliteHelper searchSql;
    /**
     * Search history rows. ReadforDb appends to this list, so callers must clear it before
     * re-reading or rows repeat.
     */
    private ArrayList<SearchContentRecord> recordList= new ArrayList<>();
    /**
     * The last non-empty result. onItemClick indexes it by position, so it must match what
     * lvSearchResult displays.
     */
    private ArrayList<OpusSearchListBean> resultList;
    private SearchRecordAdapter searchRecordAdapter;
    private SearchResultAdapter searchResultAdapter;
    /**
     * History footer whose click wipes the table. It is null whenever it is not attached, which is
     * how ReadforDb avoids adding a second one.
     */
    private View footerView;
    private InputMethodManager inputManager;

    /**
     * Stores the bundle as the arguments and passes the fragment, the container id and the
     * caller's transaction to addToStack1. A 'content' string in the bundle prefills the search
     * box.
     */
    public static SearchFragment newInstance(Bundle bundle,FragmentTransaction ft){
        SearchFragment fragment=new SearchFragment();
        fragment.setArguments(bundle);
        fragment.addToStack1(R.id.content_frame,fragment,ft);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The 'content' argument is only copied here. onCreateView puts it in the box but does not
        // start a search for it.
        Bundle bundle= getArguments();
        if (bundle != null){
            content =bundle.getString("content");
        }
        inputManager=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @OnClick({R.id.btn_search_finish, R.id.img_search_clear, R.id.btn_top_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search_finish:
                finish();
                if(evTopSearch != null){
                    inputManager.hideSoftInputFromWindow(evTopSearch.getWindowToken(), 0);
                }
                break;
            case R.id.img_search_clear:
                // Emptying the box fires onTextChanged with length 0, which hides this icon and
                // reloads the history.
                evTopSearch.setText("");
                break;
            case R.id.btn_top_search:
                // Trimming means a box of only spaces, such as "   ", becomes "" and starts no
                // request.
                content = evTopSearch.getText().toString().trim();
                if (!content.isEmpty()) {
                    SearchOpus(content);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests page 1 with 20 hits for the keyword, adding user_id only when logged in. The thread
     * is given handler, so onCreateView must have created handler first. The spinner shown here is
     * hidden again by handleMessage or updateUiAction.
     */
    private void SearchOpus(String keyword){
        SearchOpusThread search = new SearchOpusThread(handler);
        search.setParams("num", "20");
        search.setParams("page", "1");
        search.setParams("keyword", keyword);
        if (LoginState.isLogin){
            search.setParams("user_id", LoginState.userData.getUser_id());
        }
        search.start();
        probarSearchWait.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new BaseHandler(this);
        View view = inflater.inflate(R.layout.frame_search, null);
        ButterKnife.inject(this, view);
        // Opens the local database maqi_ppg. search_record may not exist yet, so both reading and
        // saving check tableIsExist first.
        searchSql = new EasySqliteHelper(getActivity(), "maqi_ppg");
        // With a prefilled keyword the history is not loaded. Otherwise the spinner is hidden and
        // the history rows are read.
        if(content != null && !content.isEmpty()){
            evTopSearch.setText(content);
            evTopSearch.setSelection(content.length());
        }else {
            probarSearchWait.setVisibility(View.GONE);
            ReadforDb();
        }
        lvSearchRecord.setOnItemClickListener(this);
        lvSearchResult.setOnItemClickListener(this);
        evTopSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the clear icon. Emptied text hides the icon and rebuilds
                // the history from the database, clearing first because ReadforDb appends.
                if (s.length() != 0)
                {
                    imgSearchClear.setVisibility(View.VISIBLE);
                }
                else {
                    imgSearchClear.setVisibility(View.GONE);
                    recordList.clear();
                    ReadforDb();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }
    /**
     * A second result path that takes a Bundle. When actionDown is true, the hits in 'list' are
     * shown and the keyword saved; when false, the zero-result message is shown. Unlike
     * handleMessage, this path leaves the history list as it is.
     */
    public void updateUiAction(Bundle bundle, boolean actionDown) {
        if (actionDown) {
            bundle.getInt("allPage");
            resultList = bundle.getParcelableArrayList("list");
            initSearchResult(resultList);
            Save2Db();
          }else {
            Spanned mess = Html.fromHtml("搜索关键字<font color=#009cc9>“"+content+"”</font>找到0个结果");
            tvSearchResult.setText(mess);
            tvSearchResult.setVisibility(View.VISIBLE);
        }
        probarSearchWait.setVisibility(View.GONE);
    }

    /**
     * Creates search_record on first use, with searchtime, searchtext and three more varchar
     * columns. It then inserts the short form of today's date and the current keyword.
     */
    private void Save2Db(){
        if(!searchSql.tableIsExist("search_record")){
            searchSql.setDatabaseField("searchtime", "varchar");
            searchSql.setDatabaseField("searchtext", "varchar");
            searchSql.setDatabaseField("varChar", "varchar");
            searchSql.setDatabaseField("varChar1", "varchar");
            searchSql.setDatabaseField("varChar2", "varchar");
            searchSql.setTableName("search_record");
            // The fields and the table name must be set before onCreate, which builds the table
            // from them.
            SQLiteDatabase db = searchSql.getReadableDatabase();
            searchSql.onCreate(db);
        }
        Hashtable<String, String> ht = new Hashtable<>(8);
        ht.put("searchtime",DateUtils.getStringDateShort());
        ht.put("searchtext", content);
        searchSql.insert("search_record", ht, "searchtext");
    }
    /**
     * Acts only when clear is true. It drops the whole table, empties the in-memory list and
     * detaches the footer, setting footerView to null so that ReadforDb can add the footer again
     * later.
     */
    private void DeleteSearchRecord(boolean clear){
        if(clear){
            searchSql.deleteTable("search_record");
            recordList.clear();
            lvSearchRecord.removeFooterView(footerView);
            footerView = null;
        }
    }
    /**
     * Appends each row the cursor returns to recordList. If the table is missing, nothing is
     * added. The footer is attached only while footerView is null, and the adapter is created or
     * refreshed only when the list ends up with at least one row.
     */
    private void ReadforDb(){
        if (searchSql.tableIsExist("search_record")){
            Cursor cursor = searchSql.select("search_record");
            SearchContentRecord contentRecord;
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves the cursor after the last row, so the
                // loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    contentRecord =new SearchContentRecord();
                    // These column names must match the ones Save2Db creates.
                    contentRecord.searchContent=cursor.getString(cursor.getColumnIndex("searchtext"));
                    contentRecord.searchTime=cursor.getString(cursor.getColumnIndex("searchtime"));
                    recordList.add(contentRecord);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            if (recordList.size()>0){
                if(footerView == null){
                    footerView = LayoutInflater.from(getActivity()).inflate(R.layout.lv_foot_search_record,null);
                    lvSearchRecord.addFooterView(footerView);
                    footerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeleteSearchRecord(true);
                        }
                    });
                }
                initSearchRecord(recordList);
            }
        }
        probarSearchWait.setVisibility(View.GONE);
    }
    /**
     * The adapter is built once. Later searches hand the new list to notifyDataChange, so the
     * ListView keeps the same adapter.
     */
    private void initSearchResult(ArrayList<OpusSearchListBean> resultList){
        if (searchResultAdapter == null){
            searchResultAdapter = new SearchResultAdapter(getActivity(),resultList);
            lvSearchResult.setAdapter(searchResultAdapter);
        }else {
            searchResultAdapter.notifyDataChange(resultList);
        }
    }
    private void initSearchRecord(ArrayList<SearchContentRecord> mList){
        if (searchRecordAdapter == null) {
            searchRecordAdapter = new SearchRecordAdapter(getActivity(),mList);
            lvSearchRecord.setAdapter(searchRecordAdapter);
        }else {
            searchRecordAdapter.notifyDataChange(mList);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views. handleMessage relies on tvSearchResult being null afterwards.
        ButterKnife.reset(this);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (tvSearchResult == null) {
            return; // the screen was left before the reply came; its views are gone
        }
        // Stays 0 when the list is null or empty, so the message then reports 0 hits.
        int count = 0;
        switch (msg.what) {
            case SearchOpusThread.Data_Err:
            case SearchOpusThread.HTTP_ERR:
                // For Data_Err the object is the server's info text, and for HTTP_ERR it is a
                // fixed network notice. No result text is shown for either.
                T.showShort(getActivity(), (String)msg.obj);
                break;
            case SearchOpusThread.OK:
                // For OK, SearchOpusThread sends the response's data part, which matches this
                // cast.
                SearchResultBean.DataBean result = (SearchResultBean.DataBean) msg.obj;
                // On an empty or null list the record list, footer and shown results (resultList)
                // are left as they were, and the count shown stays 0.
                if (result.getList() != null) {
                    count = result.getList().size();
                    if (count != 0) {
                        resultList = result.getList();
                        inputManager.hideSoftInputFromWindow(evTopSearch.getWindowToken(), 0);
                        // The history is cleared in memory only. The table keeps its rows, and
                        // Save2Db then adds this keyword.
                        recordList.clear();
                        if(footerView != null){
                            lvSearchRecord.removeFooterView(footerView);
                            footerView = null;
                        }
                        initSearchRecord(recordList); //清空【搜索记录】
                        Save2Db();//保存【搜索关键字】
                        initSearchResult(resultList); //显示【搜索结果】
                    }
                }
                // For example, 3 hits on 'abc' reads 搜索关键字“abc”找到3个结果, with abc colored.
                Spanned mess = Html.fromHtml("搜索关键字<font color=#009cc9>“"+content+"”</font>找到" + count + "个结果");
                tvSearchResult.setText(mess);
                tvSearchResult.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Runs for every message code that reaches this point, so any reply handled here hides the
        // spinner.
        probarSearchWait.setVisibility(View.GONE);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, and the parent's id tells them apart.
        switch (parent.getId()){
            case R.id.lv_search_record:
                SearchContentRecord record = recordList.get(position);
                content = record.searchContent;
                evTopSearch.setText(record.searchContent);
                evTopSearch.setSelection(record.searchContent.length());
                // A tapped record is searched at once. The setText above fires the text watcher,
                // which, for non-empty text, only shows the clear icon.
                SearchOpus(record.searchContent);
                break;
            case R.id.lv_search_result:
                // This screen is finished first, then the detail fragment is added in a new
                // transaction from the activity's fragment manager.
                finish();
                OpusSearchListBean opus = resultList.get(position);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                BookInfo book = new BookInfo();
                book.opus_id = opus.getOpus_id();
                book.opus_name = opus.getOpus_name();
                book.cover_image = opus.getCover_image();
                // Only the id, the name and both covers are copied. The horizontal cover fills
                // cover_hori_small_image.
                book.cover_hori_small_image = opus.getCover_hori_image();
                ComicDetailFragment.newInstance(book, ft);
                break;
            default:
                break;
        }
    }
}
