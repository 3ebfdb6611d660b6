package com.talmemex.android.cartoondxd.search;

import java.util.ArrayList;

import com.talmemex.android.cartoondxd.usersetting.BaseBackBean;

import lombok.Getter;
import lombok.Setter;

/**
 * Reply of API 905 (search): code 2000 means success; data holds the page count and one page of
 * results.
 */
@Getter
@Setter
public class SearchResultBean extends BaseBackBean {
    private DataBean data;

    @Getter
    @Setter
    public static class DataBean {
        private int all_page;
        private ArrayList<OpusSearchListBean> list;
    }
}
