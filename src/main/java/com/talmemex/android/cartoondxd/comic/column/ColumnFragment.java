/*
 * Hosts a two-tab comic list, latest update and popular, in a ViewPager under a search bar, and
 * runs keyword searches whose results show in a SearchFragment. onCreateView inflates and binds
 * the views, builds the pager, sizes the sliding indicator to half the screen, and shows the clear
 * icon only while the search box has text. Clicking a tab label moves the pager, and the pager's
 * scroll and selection callbacks then slide the indicator and recolor the labels. A search starts
 * a SearchOpusThread with this fragment's BaseHandler, and handleMessage passes its reply to the
 * SearchFragment made for that search.
 */
package com.talmemex.android.cartoondxd.comic.column;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.maqi.lib.utils.F;
import com.evbetia.base.BaseHandler;
import com.talmemex.android.cartoondxd.BaseClass.FatherFragment;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.OnTransFragmentListener;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.search.SearchFragment;
import com.talmemex.android.cartoondxd.search.SearchOpusThread;
import com.talmemex.android.cartoondxd.search.SearchResultBean;
import com.talmemex.android.cartoondxd.utils.T;

import java.util.ArrayList;

public class ColumnFragment extends FatherFragment implements ViewPager.OnPageChangeListener {
    /**
     * Indicator width in pixels, half the screen width, set in onCreateView and used in
     * onPageScrolled as the distance for one page.
     */
    private int mIndicatorWidth;
    /**
     * Child pages kept by this fragment across view rebuilds, filled once by initViewPager.
     */
    private ArrayList<Fragment> mList = new ArrayList<>(2);
    @InjectView(R.id.btn_search_finish)
    ImageView btnSearchFinish;
    @InjectView(R.id.ev_top_search)
    EditText evTopSearch;
    @InjectView(R.id.img_search_clear)
    ImageView imgSearchClear;
    @InjectView(R.id.btn_top_search)
    ImageView btnTopSearch;
    @InjectView(R.id.tv_latest_update)
    TextView tvLatestUpdate;
    @InjectView(R.id.tv_popular)
    TextView tvPopular;
    @InjectView(R.id.vp_indicator)
    View vpIndicator;
    @InjectView(R.id.viewPage)
    ViewPager viewPage;
    /**
     * Made anew in each onCreateView and given to every SearchOpusThread, whose replies this
     * fragment handles in handleMessage.
     */
    private BaseHandler handler;
    /**
     * SearchFragment of the latest search; handleMessage reads it, so it is set before the thread
     * that replies is started.
     */
    private SearchFragment searchFragment;
    private OnTransFragmentListener listener;

    public void setTransFragmentListener(OnTransFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the new fragment over content_frame through addToStack on the caller's transaction; the
     * bundle it sets carries no arguments.
     */
    public static ColumnFragment newInstance(FragmentTransaction transaction) {
        Bundle bundle = new Bundle();
        ColumnFragment columnFragment = new ColumnFragment();
        columnFragment.setArguments(bundle);
        columnFragment.addToStack(R.id.content_frame, columnFragment, transaction);
        return columnFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        F.displaySize(getActivity());
        handler = new BaseHandler(this);
        View view = inflater.inflate(R.layout.frame_column, null);
        ButterKnife.inject(this, view);

        // Must run after inject, since initViewPager uses viewPage.
        initViewPager();

        ViewGroup.LayoutParams layoutParams = vpIndicator.getLayoutParams();
        // Gives each tab half the width; for example, a SCREENWIDTH of 1080 makes the indicator
        // 540 pixels, and the int cast turns an odd width such as 1081 into 540.
        layoutParams.width = (int) (F.SCREENWIDTH / 2f);
        mIndicatorWidth = layoutParams.width;
        vpIndicator.setLayoutParams(layoutParams);

        // 用于隐藏软键盘
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Clearing the box through img_search_clear sets empty text, which makes this watcher hide
        // the icon again.
        evTopSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    //显示清除按钮
                    imgSearchClear.setVisibility(View.VISIBLE);
                } else {
                    imgSearchClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }


    private void initViewPager() {
        // Insertion order fixes page indices: 0 is latest update and 1 is popular, matching
        // onClick and onPageSelected. The pages are made once: a view made again gets the same
        // two back from the child fragment manager.
        if (mList.isEmpty()) {
            mList.add(new LatestUpdateFragment());
            mList.add(new PopularFragment());
        }
        FragmentManager supportFragmentManager = getChildFragmentManager();
        // MyFragmentAdapter gets the child fragment manager, so this fragment owns the two pages
        // and they go with it.
        viewPage.setAdapter(new MyFragmentAdapter(supportFragmentManager, mList));
        // Registering this fragment means onPageScrolled and onPageSelected follow every page
        // change, swipes included.
        viewPage.setOnPageChangeListener(this);
    }

    private InputMethodManager inputManager;

    /**
     * One method serves five ids, and the injector wires each of them here.
     */
    @OnClick({R.id.btn_top_search, R.id.tv_latest_update, R.id.tv_popular, R.id.btn_search_finish, R.id.img_search_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_latest_update:
                // Only moves the pager; the labels are recolored by onPageSelected when the page
                // changes.
                viewPage.setCurrentItem(0);
                break;
            case R.id.tv_popular:
                viewPage.setCurrentItem(1);
                break;
            case R.id.btn_search_finish:
                finish();
                break;
            case R.id.img_search_clear:
                evTopSearch.setText("");
                break;
            case R.id.btn_top_search:
                // Trimmed first, so a query of only spaces starts no search.
                String searchContent = evTopSearch.getText().toString().trim();
                if (!searchContent.isEmpty()) {
                    SearchOpusThread thread = new SearchOpusThread(handler);
                    // Asks for page 1 with ten results; user_id is added only when logged in.
                    thread.setParams("num", "10");
                    thread.setParams("page", "1");
                    thread.setParams("keyword", searchContent);
                    if (LoginState.isLogin) thread.setParams("user_id", LoginState.userData.getUser_id());
                    Bundle bundle = new Bundle();
                    bundle.putString("content", searchContent);
                    FragmentTransaction transaction = ((MainActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                    // The thread starts only after the commit is queued, so its reply is handled
                    // once searchFragment and its view exist.
                    searchFragment = SearchFragment.newInstance(bundle, transaction);
                    thread.start();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while evTopSearch is still bound, before reset clears it.
        inputManager.hideSoftInputFromWindow(evTopSearch.getWindowToken(), 0);
        super.onDestroyView();
        // After this call every injected field is null.
        ButterKnife.reset(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves the indicator by whole pages plus the fraction scrolled; with width 540, position
        // 0 and offset 0.5 give x 270, and page 1 at rest gives 540.
        vpIndicator.setX(mIndicatorWidth * (position + positionOffset));
    }

    @Override
    public void onPageSelected(int position) {
        // The selected label gets the orange color and the other one gray; any position other than
        // 0 or 1 changes nothing.
        switch (position) {
            case 0:
                tvLatestUpdate.setTextColor(Color.argb(255, 255, 132, 0));
                tvPopular.setTextColor(Color.argb(255, 68, 68, 68));
                break;
            case 1:
                tvPopular.setTextColor(Color.argb(255, 255, 132, 0));
                tvLatestUpdate.setTextColor(Color.argb(255, 68, 68, 68));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A reply that comes after the result page was left finds its views reset; it is dropped.
        if (searchFragment.getView() == null) return;
        switch (msg.what) {
            // A 2000 reply carries a DataBean; a null or empty list still reaches the result page,
            // with false.
            case 2000:
                SearchResultBean.DataBean data = (SearchResultBean.DataBean) msg.obj;
                //存储数据
                Bundle bundle = new Bundle();
                // The page count and the list go to updateUiAction together in one bundle.
                bundle.putInt("allPage", data.getAll_page());
                bundle.putParcelableArrayList("list", data.getList());
                //显示
                if (data.getList() == null || data.getList().size() == 0)
                    searchFragment.updateUiAction(bundle, false);
                else
                    searchFragment.updateUiAction(bundle, true);
                break;
            // Both codes carry a String in obj; it is shown as a toast, and then the result page
            // gets an empty bundle and false.
            case 404:
            case -2001://请求错误
                T.showShort(getActivity(), (String) msg.obj);
                searchFragment.updateUiAction(new Bundle(), false);
                break;
        }
    }
}
