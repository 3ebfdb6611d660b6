/*
 * Binds ComicDetailFragment's view fields and click handling to an inflated layout. inject looks
 * up each of twelve ids in the source view, casts the result to the field's declared type and
 * stores it on the target. For seven of those views it also sets a click listener that forwards to
 * target.onClick. ComicDetailFragment calls ButterKnife.inject(this, layoutview) after inflating
 * and ButterKnife.reset(this) in onDestroyView, which pair with inject and reset here.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.detail.view.PinnedScrollView;

/**
 * Injector for
 * com.talmemex.android.cartoondxd.comic.detail.fragment.ComicDetailFragment
 */
public class ComicDetailFragment$$ViewInjector {

  /**
   * Every lookup uses findRequiredView, so inflation must finish before this runs and the layout
   * must contain all twelve ids. If a view's real class does not match the field type, the cast
   * fails with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.talmemex.android.cartoondxd.comic.detail.fragment.ComicDetailFragment target, Object source) {
    View view;
    // The quoted description names the field, and also the method where one is bound. ButterKnife
    // puts it in the error it raises when the id is not found in source.
    view = finder.findRequiredView(source, R.id.img_comic_cover, "field 'imgComicCover'");
    target.imgComicCover = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_cname, "field 'tvCname'");
    target.tvCname = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_read, "field 'btnRead' and method 'onClick'");
    target.btnRead = (ImageView) view;
    // Each listener captures the final target and passes the clicked view through unchanged.
    // ComicDetailFragment.onClick can then tell the buttons apart by view id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_detail_intro, "field 'mTv_intro' and method 'onClick'");
    target.mTv_intro = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_detail_chapter, "field 'mTv_chapter' and method 'onClick'");
    target.mTv_chapter = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_detail_comment, "field 'mTv_comment' and method 'onClick'");
    target.mTv_comment = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.pinnedscrollview, "field 'pinnedscrollview'");
    target.pinnedscrollview = (PinnedScrollView) view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onClick'");
    target.btnShare = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_loader, "field 'btnLoader' and method 'onClick'");
    target.btnLoader = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.top_titlebar, "field 'mTitlebar'");
    target.mTitlebar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
  }

  /**
   * Clears all twelve view references so the fragment no longer holds views once its view is
   * destroyed. ComicDetailFragment.handleMessage checks tvCname for null after this to ignore late
   * replies.
   */
  public static void reset(com.talmemex.android.cartoondxd.comic.detail.fragment.ComicDetailFragment target) {
    target.imgComicCover = null;
    target.tvCname = null;
    target.btnRead = null;
    target.mTv_intro = null;
    target.mTv_chapter = null;
    target.mTv_comment = null;
    target.pinnedscrollview = null;
    target.btnBack = null;
    target.btnShare = null;
    target.btnLoader = null;
    target.mTitlebar = null;
    target.tvTitle = null;
  }
}
