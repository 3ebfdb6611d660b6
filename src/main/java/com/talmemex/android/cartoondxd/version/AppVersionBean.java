package com.talmemex.android.cartoondxd.version;

/**
 * Reply of the version check: the newest version in data.
 */
public class AppVersionBean {

    private int code;
    private String info;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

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
