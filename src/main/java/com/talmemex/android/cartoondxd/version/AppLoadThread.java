/*
 * Streams the file at apkUrl into savePath in 8 KB chunks. It reports the total size to the binder
 * before copying and the running byte count after each chunk. The loop checks for cancel before
 * each read; afterwards a cancel or any exception reports setFinish(false) and a complete stream
 * reports setLoadFinish(true). The connection is always closed in finally.
 */
package com.talmemex.android.cartoondxd.version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update APK to savePath, reporting size, progress and the end through the binder;
 * stops when the binder's download is cancelled.
 */
public class AppLoadThread extends Thread {

    private String apkUrl;
    private String savePath;
    private ComicService.ComicBinder binder;

    public AppLoadThread(String apkUrl, String savePath, ComicService.ComicBinder binder) {
        this.apkUrl = apkUrl;
        this.savePath = savePath;
        this.binder = binder;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            // Both timeouts are 30 seconds; when one runs out an exception is thrown and handled
            // by the catch below.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            InputStream in = conn.getInputStream();
            // getContentLengthLong gives -1 when the server sends no length.
            binder.setAppSize(conn.getContentLengthLong());
            File file = new File(savePath);
            // Creates missing parent folders so that FileOutputStream can open the file.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long length = 0;
            int len;
            // The cancel check comes before each read, so a cancel stops the copy within one
            // chunk.
            while (!binder.isCancelAppload() && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                length += len;
                // A running total: after three full chunks it is 24576.
                binder.setCurrLength(length);
            }
            out.close();
            in.close();
            // Checked again because the loop ends both on cancel and at end of stream.
            if (binder.isCancelAppload()) {
                binder.setFinish(false);
            } else {
                binder.setLoadFinish(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            binder.setFinish(false);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
