package com.talmemex.android.cartoondxd.comic.order;

import com.talmemex.android.cartoondxd.usersetting.BaseBackBean;

import lombok.Getter;
import lombok.Setter;

/**
 * Reply of API 909 (create a pay order): code 2000 means success, and data.sign is the signed
 * order string handed to Alipay.pay.
 */
@Getter
@Setter
public class ComicPayBean extends BaseBackBean {
    private DataBean data;

    @Getter
    @Setter
    public static class DataBean {
        private String sign;
    }
}
