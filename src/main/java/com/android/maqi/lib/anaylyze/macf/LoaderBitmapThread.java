/*
 * Fetches one resource for a page and writes it under savePath. The Url prefix decides the source:
 * an HTTP(S) byte range or a range of a local file. When ComicConfig.isEncrypt is set, the bytes
 * pass through Move_A.encrypt and the file is saved under an MD5-derived name. A file that already
 * exists with content is not fetched again. On success the file name is removed from the page
 * table shared with LoaderBitmapTask; on failure the file is handed to FileManager.deleteFiles and
 * the task is told through loaderResultFailed.
 */
package com.android.maqi.lib.anaylyze.macf;

import com.android.maqi.lib.constant.ComicConfig;
import com.android.maqi.lib.constant.FileManager;
import com.android.maqi.lib.utils.LogP;
import com.evbetia.bass.tool.MD5;
import com.android.maqi.lib.utils.Move_A;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 加载图片的Thread
 *
 */
public class LoaderBitmapThread extends Thread {

    private String Url;
    private Hashtable<String, String> map;
    private LoaderBitmapTask handle;
    private boolean isSuccess;
    private String fileName;
    private int byteS;
    private int bytelen;
    private String savePath;

    public LoaderBitmapThread(String Url, String savePath, String fileName, Hashtable<String, String> map,
                              LoaderBitmapTask handle, int byteS, int bytelen) {
        this.Url = Url;
        this.savePath = savePath;
        this.fileName = fileName;
        this.map = map;
        this.handle = handle;
        this.byteS = byteS;
        this.bytelen = bytelen;
        // Starts true and is cleared by each failure path; removeTask reads it to choose between
        // the success and failure handling.
        this.isSuccess = true;
    }

    @Override
    public void run() {
        LogP.i("LoaderBitmapThread:" + Thread.currentThread().getName() + "开启");
        // "https" also starts with "http", so every http or https address is downloaded and
        // anything else is read from disc.
        if (Url.startsWith("http") || Url.startsWith("https")) {
            download();
        } else {
            localLoad();
        }
    }

    private void download() {
        FileOutputStream fos = null;
        File picFile = resolveFile();
        // null means the name resolves outside savePath or could not be resolved; this is reported
        // as a resource error without touching the table.
        if (picFile == null) {
            isSuccess = false;
            handle.loaderResultFailed(LoaderBitmapTask.LOAD_RES_Err);
            return;
        }
        try {
            // An existing non-empty file counts as done: nothing is written and isSuccess stays
            // true, so removeTask still clears the name.
            if (!picFile.exists() || picFile.length() < 1) {
                File files = new File(savePath);
                // mkdirs returns false when the folder already exists, so this fails only if the
                // folder is still absent.
                if (!files.mkdirs() && !files.exists()) {
                    isSuccess = false;
                    return;
                }
                // The end byte is inclusive: byteS 100 and bytelen 50 request bytes 100 to 149.
                byte[] picbyte = CutFileRangeUtils.getFromHttp(Url, byteS, byteS + bytelen - 1);
                if (picbyte == null) {
                    isSuccess = false;
                    return;
                } else {
                    fos = new FileOutputStream(picFile);
                    if (ComicConfig.isEncrypt) {
                        picbyte = Move_A.encrypt(picbyte);
                    }
                    fos.write(picbyte);
                }
            }
        } catch (IOException e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every path after a resolved file, including the early returns, so the task
            // always learns the outcome.
            removeTask(picFile);
        }

    }

    private void localLoad() {

        FileOutputStream fos = null;
        File picFile = resolveFile();
        if (picFile == null) {
            isSuccess = false;
            handle.loaderResultFailed(LoaderBitmapTask.LOAD_RES_Err);
            return;
        }
        try {
            if (!picFile.exists() || picFile.length() < 1) {
                File files = new File(savePath);
                if (!files.mkdirs() && !files.exists()) {
                    isSuccess = false;
                    return;
                }
                // The disc source takes a start and a length rather than a start and an end.
                byte[] picbyte = CutFileRangeUtils.getFromDisc(Url, byteS, bytelen);
                if (picbyte == null) {
                    isSuccess = false;
                    return;
                } else {
                    fos = new FileOutputStream(picFile);
                    if (ComicConfig.isEncrypt) {
                        picbyte = Move_A.encrypt(picbyte);
                    }
                    fos.write(picbyte);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            removeTask(picFile);
        }
    }

    private File resolveFile() {
        String name = ComicConfig.isEncrypt ? MD5.getMD5ofStr(fileName) : fileName;
        File picFile = new File(savePath, name);
        try {
            String base = new File(savePath, ".").getCanonicalPath();
            // The trailing separator stops a sibling folder that shares the same leading name from
            // passing the prefix test.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            // Canonical paths resolve ".." and links, so a name such as "../x" falls outside the
            // prefix and is refused.
            if (!picFile.getCanonicalPath().startsWith(prefix)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return picFile;
    }

    private void removeTask(File picFile) {
        if (isSuccess) {
            map.remove(fileName);
        } else {
            // Reporting the error lets the task's polling loop retry the page or stop.
            FileManager.deleteFiles(picFile);
            handle.loaderResultFailed(LoaderBitmapTask.LOAD_RES_Err);
        }
    }

}
