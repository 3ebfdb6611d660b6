/*
 * Builds two confirmation dialogs for updates; the caller must show them. One asks the service
 * binder to download apkUrl to FileUtil.getAppFile(versionCode), and the other installs the file
 * at that same path. Because both derive the path from versionCode, the install dialog opens the
 * file that the download dialog saved for the same version. The cancel buttons have no listener
 * and only close the dialog.
 */
package com.talmemex.android.cartoondxd.version;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Update prompts: download a new version in ComicService, or install one already downloaded.
 */
public class AppUpdateUtil {

    /**
     * context is final because the click listener uses it to start the installer.
     */
    public static Dialog createInstallDialog(final Context context, String versionInfo, final int versionCode) {
        return new AlertDialog.Builder(context)
                .setTitle("安装新版本")
                .setMessage("新版本" + versionInfo + "已下载，是否安装？")
                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Lets startActivity work even when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The package-archive MIME type makes the system offer its installer for
                        // this file.
                        intent.setDataAndType(Uri.fromFile(FileUtil.getAppFile(versionCode)),
                                "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    /**
     * binder is null while ComicService is not bound yet; then confirming does nothing.
     */
    public static Dialog createUpdateDialog(Context context, final ComicService.ComicBinder binder, final int versionCode,
                                            final String apkUrl, String versionInfo) {
        return new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("发现新版本" + versionInfo + "，是否下载更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (binder != null) {
                            // Passes the same path the install dialog opens, then gives the binder
                            // the version code.
                            binder.LoadApp(apkUrl, FileUtil.getAppFile(versionCode).getPath());
                            binder.setNotify(versionCode);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
