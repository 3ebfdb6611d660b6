/*
 * Gson target for the bookstore reply; BookstoreThread treats code 2000 as success and forwards
 * data, including its book list.
 */
package com.talmemex.android.cartoondxd.bookstore;

import com.talmemex.android.cartoondxd.bookshelf.BookInfo;

import java.util.ArrayList;

public class BookStoreInfo
{
    public int code;
    public String info;
    public Data data;
    public class Data{
        public String all_page;
        public String api_host_uri;
        public ArrayList<BookInfo>list;
    }

}
