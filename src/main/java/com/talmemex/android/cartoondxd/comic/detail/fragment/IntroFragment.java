/*
 * Shows an opus's author and description from the fragment arguments in one padded TextView inside
 * a ScrollView, all built in code without a layout file.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 漫画简介：作者（"author_name"）和简介（"opus_des"），由 ComicDetailFragment 通过参数传入。
 */
public class IntroFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments are treated as an empty Bundle, so both values come back null instead
        // of causing a NullPointerException.
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        // the values are null when the tab is opened before the detail reply
        String author = bundle.getString("author_name"), des = bundle.getString("opus_des");
        // 15 dp converted to pixels; at a density of 2.0 the padding is 30 px.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        TextView tvIntro = new TextView(getActivity());
        tvIntro.setPadding(padding, padding, padding, padding);
        tvIntro.setTextColor(Color.argb(255, 68, 68, 68));
        tvIntro.setLineSpacing(0, 1.3f);
        // A null value prints as empty text; for example, no author gives "作者：" followed by
        // nothing.
        tvIntro.setText("作者：" + (author == null ? "" : author) + "\n\n简介：" + (des == null ? "" : des));
        // a ScrollView, so PinnedScrollView hands long texts on to it
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(tvIntro);
        return scrollView;
    }
}
