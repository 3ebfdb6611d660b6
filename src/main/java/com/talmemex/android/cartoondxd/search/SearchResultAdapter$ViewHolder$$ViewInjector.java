/*
 * Fills a SearchResultAdapter row holder with its five views from an inflated row layout.
 * findRequiredView fails if the row layout lacks any of these ids.
 */
package com.talmemex.android.cartoondxd.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmemex.android.cartoondxd.R;

public class SearchResultAdapter$ViewHolder$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, SearchResultAdapter.ViewHolder target, Object source)
  {
    target.imgSearchCover = ((ImageView) finder.findRequiredView(source, R.id.img_search_cover, "field 'imgSearchCover'"));
    target.tvSearchTitle = ((TextView) finder.findRequiredView(source, R.id.tv_search_title, "field 'tvSearchTitle'"));
    target.tvSearchIntrod = ((TextView) finder.findRequiredView(source, R.id.tv_search_introd, "field 'tvSearchIntrod'"));
    target.tvSearchPopul = ((TextView) finder.findRequiredView(source, R.id.tv_search_popul, "field 'tvSearchPopul'"));
    target.tvSearchState = ((TextView) finder.findRequiredView(source, R.id.tv_search_state, "field 'tvSearchState'"));
  }
  
  /**
   * Nulls each of the five holder fields, so the holder no longer references the row's views.
   */
  public static void reset(SearchResultAdapter.ViewHolder target)
  {
    target.imgSearchCover = null;
    target.tvSearchTitle = null;
    target.tvSearchIntrod = null;
    target.tvSearchPopul = null;
    target.tvSearchState = null;
  }
}
