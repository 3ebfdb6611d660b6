/*
 * Assigns the list, pull layout and progress bar of a LatestUpdateFragment view to its fields, and
 * nulls them again on reset. Each id is required and cast to its field's type, so the layout must
 * hold all three views, each of that kind.
 */
package com.talmemex.android.cartoondxd.comic.column;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.pulltorefresh.PullToRefreshLayout;
import com.talmemex.android.cartoondxd.comic.pulltorefresh.pullableview.PullableListView;

public class LatestUpdateFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.talmemex.android.cartoondxd.comic.column.LatestUpdateFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_popular_comic, "field 'lvPopularComic'");
        target.lvPopularComic = (PullableListView) view;
        view = finder.findRequiredView(source, R.id.pull_layout, "field 'pullLayout'");
        target.pullLayout = (PullToRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.loader_proBar, "field 'loaderProBar'");
        target.loaderProBar = (ProgressBar) view;
    }

    /**
     * Called from onDestroyView; afterwards handleMessage finds lvPopularComic null and drops the
     * reply.
     */
    public static void reset(com.talmemex.android.cartoondxd.comic.column.LatestUpdateFragment target) {
        target.lvPopularComic = null;
        target.pullLayout = null;
        target.loaderProBar = null;
    }
}
