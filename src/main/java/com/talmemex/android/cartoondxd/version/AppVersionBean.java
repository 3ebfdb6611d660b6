package com.talmemex.android.cartoondxd.version;

import com.talmemex.android.cartoondxd.usersetting.BaseBackBean;

/**
 * Reply of the version check: the newest version in data.
 */
public class AppVersionBean extends BaseBackBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int version_code;
        private String version;
        /** URL of the APK. */
        private String app_path;

        public int getVersion_code() {
            return version_code;
        }

        public String getVersion() {
            return version;
        }

        public String getApp_path() {
            return app_path;
        }
    }
}
