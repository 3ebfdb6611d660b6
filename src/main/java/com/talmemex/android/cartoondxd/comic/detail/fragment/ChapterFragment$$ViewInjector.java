/*
 * Connects ChapterFragment's injected fields to the views of its inflated layout, and undoes that
 * connection. inject finds each view by id in the source, casts it to the field's type and stores
 * it. The like, bookshelf and sort RelativeLayouts also get a click listener that passes the
 * clicked view to the fragment's onClick, which tells the three apart by id. reset nulls every
 * field so that the fragment holds no views once its view is gone.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.pulltorefresh.PullToRefreshLayout;
import com.talmemex.android.cartoondxd.comic.pulltorefresh.pullableview.PullableListView;

public class ChapterFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ChapterFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_dianzan, "field 'tvDianzan'");
        target.tvDianzan = (TextView) view;
        // The description names both the field and the onClick method, so a missing view reports
        // which binding failed.
        view = finder.findRequiredView(source, R.id.relat_dianzan, "field 'relatDianzan' and method 'onClick'");
        target.relatDianzan = (RelativeLayout) view;
        // The anonymous listener uses the target parameter, which is why that parameter is
        // declared final.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        target.imgBookshelf = (ImageView) finder.findRequiredView(source, R.id.img_bookshelf, "field 'imgBookshelf'");
        view = finder.findRequiredView(source, R.id.tv_bookshelf, "field 'tvBookshelf'");
        target.tvBookshelf = (TextView) view;
        view = finder.findRequiredView(source, R.id.relat_bookshelf, "field 'relatBookshelf' and method 'onClick'");
        target.relatBookshelf = (RelativeLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        target.imgSort = (ImageView) finder.findRequiredView(source, R.id.img_sort, "field 'imgSort'");
        view = finder.findRequiredView(source, R.id.tv_sort, "field 'tvSort'");
        target.tvSort = (TextView) view;
        view = finder.findRequiredView(source, R.id.relat_sort, "field 'relatSort' and method 'onClick'");
        target.relatSort = (RelativeLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        target.lvChapterlist = (PullableListView) finder.findRequiredView(source, R.id.lv_chapterlist, "field 'lvChapterlist'");
        view = finder.findRequiredView(source, R.id.pull_layout, "field 'pullLayout'");
        target.pullLayout = (PullToRefreshLayout) view;
    }

    /**
     * Runs through ButterKnife.reset from the fragment's onDestroyView. It clears only the field
     * references and leaves the click listeners set by inject on the views.
     */
    public static void reset(ChapterFragment target) {
        target.tvDianzan = null;
        target.relatDianzan = null;
        target.imgBookshelf = null;
        target.tvBookshelf = null;
        target.relatBookshelf = null;
        target.imgSort = null;
        target.tvSort = null;
        target.relatSort = null;
        target.lvChapterlist = null;
        target.pullLayout = null;
    }
}
