/*
 * Binds and unbinds the two views of a chapter row holder: inject finds the title text and
 * pay-state image by id in the given source and stores them in the holder, and reset sets both
 * fields back to null.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmemex.android.cartoondxd.R;

public class ChapterAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ChapterAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_chapter_title, "field 'tvChapterTitle'");
        target.tvChapterTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.img_pay_state, "field 'imgPayState'");
        target.imgPayState = (ImageView) view;
    }

    public static void reset(ChapterAdapter.ViewHolder target) {
        target.tvChapterTitle = null;
        target.imgPayState = null;
    }
}
