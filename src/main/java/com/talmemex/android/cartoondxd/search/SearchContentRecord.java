/*
 * One saved search history row: the keyword text and its search time.
 */
package com.talmemex.android.cartoondxd.search;

public class SearchContentRecord {
    public String searchContent;   //搜索内容
    public String searchTime;      //搜索时间
}
