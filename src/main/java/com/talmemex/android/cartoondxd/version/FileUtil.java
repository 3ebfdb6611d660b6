/*
 * Builds the update package file: version 12 gives the app path plus ppg_12.apk.
 */
package com.talmemex.android.cartoondxd.version;

import com.android.maqi.lib.constant.FileManager;

import java.io.File;

/**
 * 类描述：安装文件工具类
 *
 */
public class FileUtil {


    public static File getAppFile(int versioncode) {
        return new File(FileManager.getAppPath() + "ppg_" + versioncode + ".apk");
    }
}
