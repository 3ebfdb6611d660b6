/*
 * Runs image work away from the caller's thread. addTask puts a Runnable on a queue and posts one
 * empty message to a Looper thread. That thread's handler takes one task per message, newest
 * first, and hands it to a fixed pool of threadCount workers. It then takes a semaphore permit,
 * which load tasks give back when they finish. A load task decodes an unencrypted page into the
 * memory cache; in every other case it passes the page to ComicUtil's loader.
 */
package com.android.maqi.lib.core;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.android.maqi.lib.constant.FileManager;
import com.android.maqi.lib.utils.BitmapUtils;
import com.android.maqi.lib.utils.ComicUtil;
import com.android.maqi.lib.utils.LogP;
import com.android.maqi.lib.view.CartoonView;
import com.android.maqi.lib.view.ViewData;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

public class BitmapLoaderEngine {
	private static final String TAG = "BitmapLoaderEngine--";
	private ExecutorService mThreadPool;
	private MemoryCacheAware<String, Bitmap> memoryCache;
	private LinkedList<Runnable> mTaskQueue;
	private int threadCount = 3;
	private Handler mPoolThreadHandler;
	private Semaphore mSemaphoreThreadPool;
	/**
	 * Starts at 0 and is released once the handler exists, so addTask can wait for the Looper
	 * thread to finish setting up.
	 */
	private Semaphore mSemaphorePoolThreadHandler = new Semaphore(0);
	/**
	 * LIFO means the task added last runs first, so the page requested most recently is served
	 * before older requests.
	 */
	private QueueProcessingType mType = QueueProcessingType.LIFO;

	/** 图片提示信息回调 */
	public interface ImageLoaderListener {
		public void onLoadingComplete(Bitmap bm);

		public void onLoadingFailed();

		public void onLoadingStarted();

		public void onLoadingCancelled();
	}

	public BitmapLoaderEngine(MemoryCacheAware<String, Bitmap> memoryCache) {
		super();
		this.memoryCache = memoryCache;
		mThreadPool = ComicLoaderConfig.createExecutor(threadCount);
		mTaskQueue = new LinkedList<Runnable>();
		mSemaphoreThreadPool = new Semaphore(threadCount);
		initBackThread();
	}

	@SuppressLint("HandlerLeak")
	private void initBackThread() {
		Thread mPoolThread = new Thread() {

			@Override
			public void run() {
				Looper.prepare();
				mPoolThreadHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// One message is posted for each added task, so there is always a task to
						// take here.
						Runnable runnable = getTask();
						LogP.i(TAG+"getTask():"+runnable);
						mThreadPool.execute(runnable);
						// After dispatching, the handler takes a permit. Once all threadCount
						// permits are held it blocks here, which holds back further dispatch until
						// a running task releases one.
						try {
							mSemaphoreThreadPool.acquire();
						} catch (InterruptedException e) {
						}
					}
				};
				mSemaphorePoolThreadHandler.release();
				Looper.loop();
			}
		};
		mPoolThread.start();
	}

	/**
	 * 同步条件下下载单幅图片
	 * @param imgInfo
	 */
	public void imageLoadingSyn(ImageLoadInfo imgInfo) {
		addTask(buildTask(imgInfo));
	}
	
	
	/**
	 * 下载多幅图片
	 * @param imgInfo
	 */
	public void imageArrayLoadingSyn(ImageLoadInfo imgInfo){
		ComicUtil comicUtil=ComicUtil.getInstance();
    	final CartoonView view=imgInfo.view;
        // When a view is given, its tag picks the page and must be a ViewData, or the cast throws.
        int pageNum=view!=null?((ViewData) view.getTag()).pagenum:imgInfo.data.pagenum;
        comicUtil.setImageLoaderListener(imgInfo.mListener);
    	comicUtil.resetLoadstartPage(pageNum);//启动下载多幅图片的动态线程池
	}
	
	/**
	 * 保存图片到本地硬盘
	 * @param cacheName
	 * @param bm
	 */
	public void saveBitmapToDisc(String cacheName,Bitmap bm){
		// The bitmap goes into the memory cache at once, so reads find it before the queued
		// SaveBitmapTask runs.
		memoryCache.put(cacheName, bm);
		addTask(new SaveBitmapTask(cacheName, bm, mSemaphoreThreadPool));
	}
	
	/**
	 * 添加任务到任务队列
	 */
	private synchronized void addTask(Runnable runnable) {
		mTaskQueue.add(runnable);
		try {
			LogP.i(TAG + "addTask:" + mTaskQueue.size());
			// Calls are serialized by synchronized, and the handler is set before the start-up
			// permit is released. So at most the first call waits here, and later calls see a
			// ready handler.
			if (mPoolThreadHandler == null)
				mSemaphorePoolThreadHandler.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mPoolThreadHandler.sendEmptyMessage(0);

		LogP.i(TAG + "addTask1");
	}

	/**
	 * 取出任务
	 */
	private synchronized Runnable getTask() {
		if (mType == QueueProcessingType.FIFO) {
			return mTaskQueue.removeFirst();
		} else if (mType == QueueProcessingType.LIFO) {
			return mTaskQueue.removeLast();
		}
		return null;
	}

	/**
	 * 根据ImageInfo去加载图片
	 * @param info
	 */
	private Runnable buildTask(final ImageLoadInfo info) {
		return new Runnable() {
			final ViewData data=info.data;
			final ImageLoaderListener mListener=info.mListener;
			final CartoonView view=info.view;
			@Override
			public void run() {
				Bitmap bitmap=null;
		    	Hashtable<String, String> hashtable = FileManager.fileMap.get("" + data.pagenum);
		    	//如果未加密那么直接解析图片
        		if(hashtable==null||hashtable.size()==0){
        			bitmap=BitmapUtils.getBitmapForDisc(data.name);
        		}
				LogP.i(TAG+"hashtable.size():"+hashtable+"--bitmap:"+bitmap);
				// 把图片加入到内存缓存中
				if(bitmap==null||bitmap.isRecycled()){ //解密-->再重新加载图片
					ComicUtil comicUtil=ComicUtil.getInstance();
					comicUtil.setImageLoaderListener(info.mListener);
			    	comicUtil.resetLoadstartPage(data.pagenum);//启动下载多幅图片的动态线程池
				}else{
					memoryCache.put(data.name, bitmap);
					// The listener is called only when no view was given or the view's tag still
					// names this image, so a view reused for another page is not handed this
					// bitmap.
					if(view==null||((ViewData) view.getTag()).name.equals(data.name)){
						mListener.onLoadingComplete(bitmap);
					}
				}
				// Released on both branches, giving back the permit the handler took after
				// dispatching this task.
				mSemaphoreThreadPool.release();
				LogP.i(TAG + "mSemaphoreThreadPool.release()");
			}
		};
	}
	
}
