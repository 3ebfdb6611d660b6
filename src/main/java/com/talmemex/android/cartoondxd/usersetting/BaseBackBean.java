package com.talmemex.android.cartoondxd.usersetting;

/**
 * A reply with only code and info.
 */
public class BaseBackBean {

    private int code;
    private String info;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
