/*
 * Binds the views of a ColumnFragment layout to its fields and sends five click targets to its
 * single onClick, then clears those fields on reset. ButterKnife.inject calls inject after the
 * layout is inflated, with source as the root view, and ButterKnife.reset calls reset from
 * onDestroyView. Every lookup is required, so the layout must hold all eight ids; the description
 * string names the field in the error raised when one is missing. The target's fields are
 * package-private, which lets these static methods in the same package assign them.
 */
package com.talmemex.android.cartoondxd.comic.column;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmemex.android.cartoondxd.R;

/**
 * Keeps no state; both methods work only on the fragment passed in.
 */
public class ColumnFragment$$ViewInjector {
    /**
     * Each cast follows the field's type, so every id must name a view of that kind; if
     * btn_search_finish were not an ImageView, the cast would throw ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final com.talmemex.android.cartoondxd.comic.column.ColumnFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_search_finish, "field 'btnSearchFinish' and method 'onClick'");
        target.btnSearchFinish = (ImageView) view;
        // The listener holds target and passes the clicked view through, so onClick tells the five
        // targets apart by getId.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                }
        );
        // ev_top_search gets only a field here; the fragment adds its own TextWatcher to follow
        // typing.
        target.evTopSearch = (EditText) finder.findRequiredView(source, R.id.ev_top_search, "field 'evTopSearch'");
        view = finder.findRequiredView(source, R.id.img_search_clear, "field 'imgSearchClear' and method 'onClick'");
        target.imgSearchClear = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.btn_top_search, "field 'btnTopSearch' and method 'onClick'");
        target.btnTopSearch = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.tv_latest_update, "field 'tvLatestUpdate' and method 'onClick'");
        target.tvLatestUpdate = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.tv_popular, "field 'tvPopular' and method 'onClick'");
        target.tvPopular = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                }
        );
        // vp_indicator stays a plain View, because the fragment only resizes and moves it.
        view = finder.findRequiredView(source, R.id.vp_indicator, "field 'vpIndicator'");
        target.vpIndicator = view;
        // No listener here; the fragment sets this pager's adapter and page listener in
        // initViewPager.
        target.viewPage = (ViewPager) finder.findRequiredView(source, R.id.viewPage, "field 'viewPage'");
    }

    /**
     * Nulls all eight fields once the view is gone, so code that may run later must check them
     * before use.
     */
    public static void reset(com.talmemex.android.cartoondxd.comic.column.ColumnFragment target) {
        target.btnSearchFinish = null;
        target.evTopSearch = null;
        target.imgSearchClear = null;
        target.btnTopSearch = null;
        target.tvLatestUpdate = null;
        target.tvPopular = null;
        target.vpIndicator = null;
        target.viewPage = null;
    }
}
