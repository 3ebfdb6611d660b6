/*
 * Downloads a chapter's picture and audio resources page by page in the background and stores them
 * under savePath. The constructor builds one table of pending names per page in the shared
 * FileManager.fileMap. run submits worker jobs for a page to DownThreadPool, then polls that
 * page's table until the workers have removed every name, and only then moves to the next page.
 * Workers report errors through loaderResultFailed, and the poller turns each error into a retry
 * of the page or a stop. resetLoadStartpage sends the loop to another page and restarts it if it
 * has already ended.
 */
package com.android.maqi.lib.anaylyze.macf;

import com.android.maqi.lib.bean.AudioData;
import com.android.maqi.lib.bean.FileHead;
import com.android.maqi.lib.bean.FileStructure;
import com.android.maqi.lib.bean.FrameData;
import com.android.maqi.lib.bean.ScreenData;
import com.android.maqi.lib.constant.ComicConfig;
import com.android.maqi.lib.constant.FileManager;
import com.android.maqi.lib.core.BitmapLoaderEngine;
import com.android.maqi.lib.utils.ComicUtil;
import com.android.maqi.lib.utils.LogP;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * 后台加载图片的Task
 * <p/>
 * isOver  负责本线程 终止
 * running  负责 本线程在循环内 终止
 *
 */
public class LoaderBitmapTask implements Runnable {
    /**
     * Cleared by cancle, by the offline failure path and once every page is done; the loops check
     * it between pages and between jobs.
     */
    private volatile boolean running;
    private MacfLoaderListener loadListener;
    private List<ScreenData> mScreens;
    private FileHead mHead;
    private int mScreenCount;
    private String Url;
    private String savePath;
    private int startPage;
    /**
     * -1 matches no page, so the jump callback in queryLoaderProgress fires only after
     * resetLoadStartpage sets a real page.
     */
    private int jumpPage = -1;
    private boolean isResetStartpage;
    /**
     * Set from worker threads through loaderResultFailed and read and cleared by the polling loop,
     * hence volatile.
     */
    private volatile boolean isLoaderFailed;
    private String TAG = "LoaderBitmapTask MACF--";
    private BitmapLoaderEngine.ImageLoaderListener playListener;


    //加载出错
    public static final int LOAD_RES_Err = 20001;
    public static final int LOAD_BACK_AUDIO_Err = 20002;

    /**
     * Set true only when run leaves its loop; cancle and resetLoadStartpage branch on it.
     */
    private boolean isover;

    public LoaderBitmapTask(String url, String savePath, int startPage, FileStructure filebean, MacfLoaderListener listener) throws Exception {
        this.Url = url;
        this.savePath = savePath;
        this.loadListener = listener;
        this.startPage = startPage;
        this.running = true;
        // The page tables are built here, so a null structure has to fail before run can start.
        if (filebean == null) {
            throw new Exception("播放脚本文件为null");
        } else {
            getAllFileName(filebean);
        }
    }

    /**
     * 整理出每一页要到下载的资源 并且整理 入MAP 方便加载
     */
    private void getAllFileName(FileStructure filebean) {
        mScreens = filebean.getScreens();
        mHead = filebean.getFileHead();

        // The background sound is fetched once, up front, with no page table (null map), so it
        // never holds back page progress.
        if (mHead.Sound != null && mHead.Sound.FileName != null && !"".equals(mHead.Sound.FileName)) {
            ComicConfig.backSoundIsLoop = mHead.Sound.IsLoop;
            DownThreadPool.execute(new LoaderAudioThread(Url, savePath, mHead.Sound.FileName, null, this,
                    mHead.Sound.ByteStart, mHead.Sound.ByteLength));
        }
        mScreenCount = mScreens.size();
        for (int i = 0; i < mScreenCount; i++) {
            // Each name is stored as both key and value. A picture or audio name used by several
            // frames on one page collapses to a single entry, which one worker removal clears.
            Hashtable<String, String> map = new Hashtable<String, String>();
            ArrayList<FrameData> mFrames = mScreens.get(i).getMFrames();
            int mFrameSize = mFrames.size();
            for (int j = 0; j < mFrameSize; j++) {
                FrameData frameData = mFrames.get(j);
                ArrayList<AudioData> audioDatas = frameData.getAudio();
                String picname = frameData.getPic();
                map.put(picname, picname);
                int audioDatasSize = audioDatas.size();
                for (int q = 0; q < audioDatasSize; q++) {
                    String audioPath = audioDatas.get(q).getAudioPath();
                    map.put(audioPath, audioPath);
                }
            }
            // Keys are the page index as a string, e.g. page 3 is "3"; queueTask and
            // queryLoaderProgress look tables up in the same form.
            FileManager.fileMap.put("" + i, map);
        }
    }

    /**
     * 取消加载图片
     */
    public void cancle() {
        if (!isover) {
            running = false;
            DownThreadPool.shutdown();
            // Removes tables one key at a time until the shared map is empty, so no page is left
            // pending.
            while (FileManager.fileMap.size() != 0) {
                Enumeration<String> enu = FileManager.fileMap.keys();
                String key = enu.nextElement();
                if (key != null) {
                    FileManager.fileMap.remove(key);
                }
            }
        }
    }

    /**
     * 判断 图片加载任务 是否 结速
     */
    public boolean isOver() {
        return isover;
    }

    /**
     * 从哪一页开始重新加载 缓存
     */
    public void resetLoadStartpage(int pageNumber) {
        // queueTask picks this up at its next page step and moves its index here. If run has
        // already finished, a new thread is started to serve the jump.
        this.jumpPage = pageNumber;
        isResetStartpage = true;

        //重新启动此线程开始 缓存
        if (isOver()) {
            running = true;
            isover = false;
            new Thread(this).start();
        }
    }

    //为了跳页 设置播放器监听
    public void setImageLoaderListener(BitmapLoaderEngine.ImageLoaderListener imageLoaderListener) {
        this.playListener = imageLoaderListener;
    }

    @Override
    public void run() {
        while (running) {
            // The first pass runs from startPage to the last page. The second pass, from 0, covers
            // earlier pages and revisits any page whose table still holds names. Example: with 5
            // pages and startPage 2, pass one loads pages 2–4; pass two loads pages 0 and 1, while
            // pages 2–4 are only logged as done.
            queueTask(startPage);
            if (FileManager.fileMap.size() == 0) {
                running = false;
                DownThreadPool.shutdown();
                loadListener.onBitmapLoaderTaskComplet();
                LogP.i(TAG + "本章节所有文件已经下载完成！");
                // running is now false, so continue ends the loop.
                continue;
            }
            if (!running) {
                break;
            }
            queueTask(0);
        }
        isover = true;
    }

    /**
     * 分批加载文件
     *
     * @param startpage 要加载文件的开始页数
     */
    private void queueTask(int startpage) {
        for (int i = startpage; i < mScreenCount; i++) {
            if (!running) {
                break;
            }
            // The index is set to jumpPage and that page is handled now; the loop then carries on
            // from the page after it. A failed page is retried this way, because
            // queryLoaderProgress passes its own page number.
            if (isResetStartpage) {
                isResetStartpage = false;
                i = jumpPage;
            }
            Hashtable<String, String> map = FileManager.fileMap.get("" + i);
            // A missing table means the page was finished and removed earlier.
            if (map != null) {
                List<FrameData> mFrames = mScreens.get(i).getMFrames();
                //加载图片
                for (FrameData frameData : mFrames) {
                    if (!running) {
                        break;
                    }
                    String mPicPath = frameData.getPic();
                    // Each job receives this page's table and removes its own file name on
                    // success.
                    DownThreadPool.execute(new LoaderBitmapThread(Url, savePath, mPicPath, map, this, frameData.getByteStart(), frameData.getByteLength()));
                }
                //加载音频
                for (int j = 0; j < mFrames.size(); j++) {
                    if (!running) {
                        break;
                    }
                    List<AudioData> audioDatas = mFrames.get(j).getAudio();
                    if (audioDatas != null && audioDatas.size() > 0) {
                        for (AudioData audioData : audioDatas) {
                            String mPicPath = audioData.getAudioPath();
                            DownThreadPool.execute(new LoaderAudioThread(Url, savePath, mPicPath, map, this, audioData.getByteStart(), audioData.getByteLength()));
                        }
                    }
                }
                try {
                    // Blocks this loop until the page's jobs finish, so pages load one after
                    // another. An exception for a missing listener is only printed.
                    queryLoaderProgress(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogP.i(TAG+"第" + i + "页所有文件已下载过了！");
            }
        }
    }

    /**
     * 查询加载进度
     */
    private void queryLoaderProgress(int currloaderpage) throws Exception {
        Hashtable<String, String> mTable = FileManager.fileMap.get("" + currloaderpage);
        // Polls every 10 ms until the workers empty the table or loading stops.
        while (mTable != null && mTable.size() != 0 && running) {
            if (isLoaderFailed) {
                isLoaderFailed = false;
                // When online, the page is loaded again through a jump to itself; when offline,
                // loading stops and the page is reported.
                if (ComicUtil.getInstance().isOnline()){
                    resetLoadStartpage(currloaderpage);
                }else {
                    running=false;
                    loadListener.onFailedBitmapLoader(currloaderpage);
                }
                // Returns before the completion callbacks and before the table is removed, so the
                // page stays pending.
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // startPage is checked first, so if it equals jumpPage only the first-screen callback
        // fires.
        if (startPage == currloaderpage) {
            if (loadListener == null) {
                throw new Exception("没有设置  MacfLoaderListener");
            } else {
                loadListener.onFirstScreenLoaderComplet();
            }
        } else if (jumpPage == currloaderpage) {
            if (playListener == null) {
                throw new Exception("没有设置  singleImageLoaderListener");
            } else {
                playListener.onLoadingComplete(null);
            }
        }
        LogP.i(TAG +"第" + currloaderpage + "页所有文件下载完成！");
        //加载成功后  移除MAP
        if (mTable != null && mTable.size() == 0) {
            FileManager.fileMap.remove("" + currloaderpage);
        }
    }

    /**
     * 加载失败
     */
    public void loaderResultFailed(int what) {
        switch (what) {
            case LOAD_RES_Err:
                isLoaderFailed = true;
                break;
            case LOAD_BACK_AUDIO_Err: //背景音乐下载失败
                // The background sound is retried only when online; otherwise it is dropped.
                if (ComicUtil.getInstance().isOnline() && mHead.Sound != null && mHead.Sound.FileName != null) {
                    ComicConfig.backSoundIsLoop = mHead.Sound.IsLoop;
                    DownThreadPool.execute(new LoaderAudioThread(Url, savePath, mHead.Sound.FileName, null, this, mHead.Sound.ByteStart, mHead.Sound.ByteLength));
                }
                break;
        }
    }
}
