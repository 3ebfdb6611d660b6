/*
 * Copies one slice of an audio source into its own file as a pool task. The run method picks the
 * source by URL prefix: addresses starting with "http" are fetched with an HTTP Range request, and
 * anything else is read as a local path. Both paths write savePath/fileName. removeTask then
 * either drops fileName from the shared frame map or deletes the file and reports an error code to
 * the LoaderBitmapTask.
 */
package com.android.maqi.lib.anaylyze.macf;

import com.android.maqi.lib.constant.FileManager;
import com.android.maqi.lib.utils.LogP;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class LoaderAudioThread extends Thread {
    private String Url;
    private String fileName;
    private String savePath;
    /**
     * Keyed by fileName; an entry is removed once its file is in place, and Hashtable's methods
     * are synchronized.
     */
    private Hashtable<String, String> frameMap;
    private boolean isSuccess;
    private LoaderBitmapTask handle;
    /**
     * byteS is the start offset in the source and bytelen the slice length in bytes.
     */
    private int byteS;
    private int bytelen;

    public LoaderAudioThread(String Url, String savePath, String fileName, Hashtable<String, String> frameMap, LoaderBitmapTask handle, int byteS, int bytelen) {
        this.Url = Url;
        this.savePath = savePath;
        this.fileName = fileName;
        this.frameMap = frameMap;
        this.handle = handle;
        this.byteS = byteS;
        this.bytelen = bytelen;
        // Starts true and is cleared only by a failure, which removeTask reads at the end.
        isSuccess = true;
    }

    @Override
    public void run() {
        LogP.i("LoaderAudioThread:" + Thread.currentThread().getName() + "开启");
        if (Url.startsWith("http") || Url.startsWith("https")) {
            downLoad();
        } else {
            localLoad();
        }
    }

    private void downLoad() {
        File file = new File(savePath, fileName);
        FileOutputStream fos = null;
        try {
            // An existing file of any length is kept as it is and counts as success.
            if (!file.exists()) {
                File files = new File(savePath);
                // A directory that cannot be made fails the copy; finally reports it.
                if (!files.mkdirs() && !files.exists()) {
                    isSuccess = false;
                    return;
                }
                // getFromHttp takes an inclusive end offset, so byteS 1000 and bytelen 500 request
                // bytes 1000 to 1499.
                byte[] audiobyte = CutFileRangeUtils.getFromHttp(Url, byteS, byteS + bytelen - 1);
                if (audiobyte != null) {
                    fos = new FileOutputStream(file);
                    fos.write(audiobyte);
                } else {
                    isSuccess = false;
                }
            }
        } catch (FileNotFoundException e) {
            isSuccess = false;
            e.printStackTrace();
        } catch (IOException e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every exit, including the early return above, so removeTask is reached once
            // per download.
            removeTask(file);
        }
    }

    private void localLoad() {
        File file = new File(savePath, fileName);
        FileOutputStream fos = null;
        try {
            // Unlike the HTTP path, an existing empty file is copied again.
            if (!file.exists() || file.length() < 1) {
                File files = new File(savePath);
                if (!files.mkdirs() && !files.exists()) {
                    isSuccess = false;
                    return;
                }
                // getFromDisc takes a length rather than an end offset, so bytelen is passed
                // unchanged.
                byte[] audiobyte = CutFileRangeUtils.getFromDisc(Url, byteS, bytelen);
                if (audiobyte != null) {
                    fos = new FileOutputStream(file);
                    fos.write(audiobyte);
                } else {
                    isSuccess = false;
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
            removeTask(file);
        }
    }

    // On success drop the finished entry; on failure delete the partial file and report the error
    private void removeTask(File file) {
        if (isSuccess && frameMap != null) {
            frameMap.remove(fileName);
        } else if (!isSuccess) {
            FileManager.deleteFiles(file);
            if (frameMap == null) {
                // LOAD_BACK_AUDIO_Err means no frame map was supplied, and LOAD_RES_Err means one
                // was. An entry stays in the map after a failure.
                handle.loaderResultFailed(LoaderBitmapTask.LOAD_BACK_AUDIO_Err);
            } else {
                handle.loaderResultFailed(LoaderBitmapTask.LOAD_RES_Err);
            }
        }
    }
}
