package com.talmemex.android.cartoondxd.comic.order;

import lombok.Getter;
import lombok.Setter;

/**
 * Reply of API 909 (create a pay order): code 2000 means success, and data.sign is the signed
 * order string handed to Alipay.pay.
 */
@Getter
@Setter
public class ComicPayBean {
    private int code;
    private String info;
    private DataBean data;

    @Getter
    @Setter
    public static class DataBean {
        private String sign;
    }
}
