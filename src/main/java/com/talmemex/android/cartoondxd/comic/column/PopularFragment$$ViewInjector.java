/*
 * Assigns the list, pull layout and progress bar of a PopularFragment view to its fields and
 * clears them on reset. Each required id is cast to its field's type, so the layout must hold all
 * three views of those kinds.
 */
package com.talmemex.android.cartoondxd.comic.column;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.pulltorefresh.PullToRefreshLayout;
import com.talmemex.android.cartoondxd.comic.pulltorefresh.pullableview.PullableListView;

public class PopularFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.talmemex.android.cartoondxd.comic.column.PopularFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_popular_comic, "field 'lvPopularComic'");
        target.lvPopularComic = (PullableListView) view;
        view = finder.findRequiredView(source, R.id.pull_layout, "field 'pullLayout'");
        target.pullLayout = (PullToRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.loader_proBar, "field 'loaderProBar'");
        target.loaderProBar = (ProgressBar) view;
    }

    /**
     * Called from onDestroyView; after it, handleMessage sees lvPopularComic null and returns
     * early.
     */
    public static void reset(com.talmemex.android.cartoondxd.comic.column.PopularFragment target) {
        target.lvPopularComic = null;
        target.pullLayout = null;
        target.loaderProBar = null;
    }
}
