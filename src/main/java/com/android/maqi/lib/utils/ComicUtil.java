/*
 * Runs a comic player through one shared instance. init wires a scrolling ReaderView and a paged
 * PageView to a Handler. startPlayComic stores the URL and cache folder and starts
 * LoaderJsonForMacf with a fresh MyMacfLoaderListener. When the parse succeeds, the listener
 * starts a LoaderBitmapTask thread. When the first screen is ready, it posts the view setup to the
 * Handler's thread and sends PLAY. The mode, auto-play and audio flags that the playback methods
 * read and flip live in ComicConfig. init must run before the other methods, since they use the
 * views and handler it stores.
 */
package com.android.maqi.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;

import com.android.maqi.lib.anaylyze.macf.LoaderBitmapTask;
import com.android.maqi.lib.anaylyze.macf.LoaderJsonForMacf;
import com.android.maqi.lib.anaylyze.macf.MacfLoaderListener;
import com.android.maqi.lib.animator.FrameAudioPlay;
import com.android.maqi.lib.bean.AnimateData;
import com.android.maqi.lib.bean.FileHead;
import com.android.maqi.lib.bean.FileStructure;
import com.android.maqi.lib.constant.ComicConfig;
import com.android.maqi.lib.constant.FileManager;
import com.android.maqi.lib.constant.HandleId;
import com.android.maqi.lib.core.BitmapLoader;
import com.android.maqi.lib.core.BitmapLoaderEngine;
import com.android.maqi.lib.view.FrameActionData;
import com.android.maqi.lib.view.PageView;
import com.android.maqi.lib.view.ReaderAdapter;
import com.android.maqi.lib.view.ReaderView;
import com.android.maqi.lib.view.ViewData;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *类名称：ComicUtil
 * 
 */
public class ComicUtil {
	private Context context;
	private Handler playHandle;
	/**
	 * Created on first use by getInstance; the private constructor keeps other code from making a
	 * second one.
	 */
	private static ComicUtil instance;
	private ReaderView mReaderview;
	private PageView  mPageview;
	/**
	 * Set only by loaderBitmap, after a JSON parse succeeds. isLoaderThreadAlive,
	 * setImageLoaderListener and resetLoadstartPage call into it, so they need a load to have
	 * started.
	 */
	private LoaderBitmapTask mQueueTask;
	private MyMacfLoaderListener macfLoaderListener;
	/**
	 * Null until the first scroll-mode display. setReaderviewData then builds it and afterwards
	 * reuses it with new data; clearData sets it back to null.
	 */
	private ReaderAdapter readerAdapter;
	private String fileUrl;
	/**
	 * Non-null only between a successful playBackAudio and the next stopBackAudio, which stops it
	 * and nulls it.
	 */
	private FrameAudioPlay audioPlay;
	/**
	 * Stored by setProxyParams and handed back by getProxyParams; this class does not use it
	 * itself.
	 */
	private Proxy proxy;
	
	private ComicUtil(){}
	
	/**
	 * 
	 * 初始化函数，Macfview,Viewpager的组装;初始化Bitmap的缓存队列
	 *方法名:init
	 *@param context
	 *@param readerview
	 *@param pageview
	 *@param handler
	 */
	public void init(Context context,ReaderView readerview,PageView pageview,Handler handler){
		// The same Handler is given to both views and later carries the listener's posted UI
		// updates and its error and PLAY messages.
		this.context = context;
		this.mReaderview = readerview;
		this.mPageview = pageview;
		this.playHandle = handler;
		mReaderview.setCallbackHandler(playHandle);
		mPageview.setCallbackHandler(playHandle);
		/*
		 * 初始化bitmaploader
		 */
		BitmapLoader.getInstance().init();
	}
	
	/**
	 * The first test skips the lock once the instance exists. The second test, inside the lock,
	 * stops two threads that both saw null from each creating one.
	 */
	public static ComicUtil getInstance(){
		if(instance == null){
			synchronized (ComicUtil.class) {
				if(instance == null){
					instance = new ComicUtil();
				}
			}	
		}
		return instance;
	}
	
	/**
	 * The reader view takes the page only when it exists and is visible; in every other case the
	 * page view takes it, so mPageview must be set.
	 */
	public void setJumpPage(int jumpPage){
		/**
		 * 播放模式判断
		 */
		if(mReaderview != null && mReaderview.getVisibility() == View.VISIBLE){
			mReaderview.setSelection(jumpPage);
		}else{
			mPageview.setSelection(jumpPage);
		}
  	}
	
	/**
	 * 
	 *描述：切换播放模式
	 *方法名:togglePlayMode
	 *@param pageNum
	 */
	public void togglePlayMode(int pageNum) {
		// The mode flag is flipped first and the old view is hidden at once. The data setter makes
		// the new view visible later, on the Handler thread, at pageNum.
		if(ComicConfig.PAGE_MODE.equals(ComicConfig.Play_Mode)){
			ComicConfig.Play_Mode =ComicConfig.SCROLL_MODE;
			macfLoaderListener.setReaderviewData(pageNum);	
			mPageview.setVisibility(View.GONE);
		}else{
			ComicConfig.Play_Mode = ComicConfig.PAGE_MODE;
			macfLoaderListener.setPageviewData(pageNum);
			mReaderview.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 *描述：切换播放和暂停播放
	 *方法名:togglePlay
	 */
	public void togglePlay() {
		// Turning auto-play off stops nothing here; only the flag changes. Turning it on starts
		// the view that matches the current mode.
		ComicConfig.isAutoPlay = !ComicConfig.isAutoPlay;
		if(ComicConfig.isAutoPlay && ComicConfig.Play_Mode.equals(ComicConfig.SCROLL_MODE)){//播放
			mReaderview.invalidateCartoonview();
		}else if(ComicConfig.isAutoPlay && ComicConfig.Play_Mode.equals(ComicConfig.PAGE_MODE)){
			mPageview.autoPlayCartoon();
		}
	}
	/**
	 * 
	 *描述：暂停播放
	 *方法名:onPausePlay
	 */
	public void onPausePlay() {
		if(ComicConfig.isAutoPlay && ComicConfig.Play_Mode.equals(ComicConfig.SCROLL_MODE)){
			mReaderview.onPausePlay();
		}else if(ComicConfig.isAutoPlay && ComicConfig.Play_Mode.equals(ComicConfig.PAGE_MODE)){
			mPageview.onPausePlay();
		}
		// isPauseAudio records that this pause stopped the music, so onRestartPlay resumes only
		// music that was paused here.
		if(ComicConfig.isAudio &&  audioPlay != null){
			ComicConfig.isPauseAudio = true;
			audioPlay.onPause();
		}
	}
	/**
	 * 
	 *描述：恢复播放
	 *方法名:onRestartPlay
	 */
	public void onRestartPlay() {
		if(ComicConfig.isAutoPlay && ComicConfig.Play_Mode.equals(ComicConfig.SCROLL_MODE)){
			mReaderview.onRestartPlay();
		}else if(ComicConfig.isAutoPlay && ComicConfig.Play_Mode.equals(ComicConfig.PAGE_MODE)){
			mPageview.onRestartPlay();
		}
		if(ComicConfig.isAudio && audioPlay != null && ComicConfig.isPauseAudio){
			ComicConfig.isPauseAudio = false;
			audioPlay.onStart();
		}
	}
	/**
	 * 
	 *描述：清除所有的数据和缓存
	 *方法名:clearData
	 */
	public void clearData() {
		/**
		 * 释放所有的背景音乐
		 */
		stopBackAudio();
		/**
		 *终止线程
		 */
		cancelLoadTask();

		/**
		 * 清除缓存
		 */
		readerAdapter = null;
		// Only the reader view is destroyed here; the page view keeps its state. Because
		// readerAdapter is now null, the next scroll-mode display builds a fresh adapter.
		mReaderview.onDestroyView();
		BitmapLoader.getInstance().clearCache();
    }
	
	
	/**
	 * 描述：停止或者关闭线程
	 *方法名:cancelLoadTask
	 */
	public void cancelLoadTask() {
		// Does nothing before the first load, while mQueueTask is still null.
		if(mQueueTask != null){
			mQueueTask.cancle();
		}
	}
	
	/**
	 * 
	 *描述：配置代理参数
	 *方法名:setProxyParams
	 *@param proxyHost 代理IP 地址
	 *@param proxyPort 代理端口号
	 */
	public void setProxyParams(String proxyHost,int proxyPort){
		// The host and port become an HTTP proxy, replacing any earlier one.
		proxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(proxyHost,proxyPort));
	}
	
	public Proxy getProxyParams(){
		return proxy;
	}
	
	/**
	 * 描述：显示播放器，并设置所有的数据改变
	 *方法名:startPlayComic
	 *@param Url
	 *@param saveFolder
	 *@param startPage
	 */
	public void startPlayComic(String Url,String saveFolder,int startPage){
		/**
		 * 先隐藏播放器
		 */
		if(ComicConfig.Play_Mode == ComicConfig.SCROLL_MODE){
			// Hides the view of the current mode while the new comic loads; the data setter shows
			// it again once the first screen is ready.
			mReaderview.setVisibility(View.GONE);
		}else if(ComicConfig.Play_Mode == ComicConfig.PAGE_MODE){
			mPageview.setVisibility(View.GONE);
		}
		fileUrl = Url;
		// The cache subfolder is kept in FileManager.Unique. loaderBitmap, playBackAudio and
		// BitmapUtils build their file paths from it, so it is set before any loading starts.
		FileManager.Unique = saveFolder;
		//指定缓存文件夹
		String savePath = FileManager.getCachePath()+saveFolder+"/";
		//清空缓存,重新写入bitmap
		BitmapLoader.getInstance().clearCache();
		/**
		 * 设置回调函数
		 */
		macfLoaderListener = new MyMacfLoaderListener();
		// A new listener for each comic carries the start page through to the first-screen
		// callback.
		macfLoaderListener.setpage(startPage);
		/**
		 * load json
		 */
		new LoaderJsonForMacf(Url, savePath,macfLoaderListener).start();
		
	}
	
	
	/**
	 * 图片下载线程是否结束的boolean
	 *方法名:isLoaderThreadAlive
	 *@return
	 */
	public boolean isLoaderThreadAlive() {
		// True until the download task reports that it is over.
		return !mQueueTask.isOver();
	}
	
	/**
	 *描述：图片下载状态进度回调接口的设置
	 *方法名:setImageLoaderListener
	 *@param listener
	 */
	public void setImageLoaderListener(BitmapLoaderEngine.ImageLoaderListener listener) {
		mQueueTask.setImageLoaderListener(listener);
	}
	
	/**
	 * 描述：重新设置下载开始页的page
	 *方法名:resetLoadstartPage
	 *@param page
	 */
	public void resetLoadstartPage(int page) {
		mQueueTask.resetLoadStartpage(page);
	}
	
	/**
	 * 
	 *描述：检测网络链接状态的方法
	 *方法名:isOnline
	 *@return
	 */
	public boolean isOnline(){
		// Returns false when no network is active, since getActiveNetworkInfo then returns null.
		ConnectivityManager cm = 
		           (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo netInfo = cm.getActiveNetworkInfo();
		        if (netInfo != null && netInfo.isConnected()) {
		            return true;
		        }
		        return false;
	}
	
	/**
	 * 描述：播放背景音乐
	 *方法名:playBackAudio
	 *@param filehead
	 */
	public void playBackAudio(FileHead filehead) {
		// Stopping first leaves audioPlay null, so the audioPlay == null test passes and a new
		// comic's music replaces the old music.
		stopBackAudio();
		
		 if(filehead.Sound != null &&audioPlay == null && ComicConfig.isAudio){
			//首先检查资源文件存不存在
			String path = FileManager.getCachePath()+FileManager.Unique+"/"+filehead.Sound.FileName;
			File file = new File(path);
			if(file.exists()){
				audioPlay = new FrameAudioPlay();
				audioPlay.setLooping(filehead.Sound.IsLoop);
				audioPlay.startPlaySoundFile(filehead.Sound.FileName);
			}
		}
	}
	/**停止播放音乐*/
	public void stopBackAudio(){
		if(audioPlay != null){
			audioPlay.stopPlaySound();
			audioPlay = null;
		}
	}
	
	/**
	 * 
	* 方法名称：loaderBitmap
	* @param Url
	* @param filebean
	* @param startPage  下载bitmap 的开始页码
	* @param macfLoaderListener
	 */
	private void loaderBitmap(String Url,FileStructure filebean,int startPage,MyMacfLoaderListener macfLoaderListener){
		//指定文件保存目录
		String savePath = FileManager.getCachePath()+FileManager.Unique+"/";
		// A failure to build the task or start the thread is only printed, so no loader runs and
		// no listener callback follows.
		try {
		mQueueTask = new LoaderBitmapTask(Url,savePath,startPage,filebean,macfLoaderListener);
		new Thread(mQueueTask).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 自定义json分析成功监听器的实现类
	 */
	public class MyMacfLoaderListener implements MacfLoaderListener{
		private int startPage;
		private FileStructure filebean;
		/**
		 * Set when a new filebean arrives and cleared once initCartoonData is rebuilt from it.
		 * Later mode switches reuse the built data instead of rebuilding it.
		 */
		private boolean isFilebeanChange;
		/**
		 * Page data built from filebean and indexed by page number; both views read this same
		 * list.
		 */
		ArrayList<ViewData> initCartoonData;
		public void setpage(int startPage) {
			this.startPage = startPage;
		}
		
		@Override
		public void onSuccessAnalyzeJson(FileStructure filebean) {
			//下载图片
			LogP.i("// 开始下载图片");
			this.filebean = filebean;
			// Marks, before the loader starts, that the cartoon data must be rebuilt from this
			// filebean on the next view update: the loader may report the first screen at once.
			isFilebeanChange = true;
			// Passes itself as the listener, so the loader reports the first screen, completion
			// and failures back to this object.
			loaderBitmap(fileUrl,filebean, startPage,this);
		}
		
		/**
		 * 
		* 描述：解析文件失败
		 */
		@Override
		public void onFailedAnalyzeJson() {
			// Errors reach the caller only as message ids on its Handler.
			playHandle.obtainMessage(HandleId.Json_Err).sendToTarget();
		}
		
		/**
		 * 描述：下载第一屏幕加载成功
		 *方法名:onFirstScreenLoaderComplet
		 */
		@Override
		public void onFirstScreenLoaderComplet() {
		  	//显示第一屏数据
			if(ComicConfig.Play_Mode == ComicConfig.SCROLL_MODE) {
			  	// Each setter posts its runnable to the same Handler before PLAY is sent, so the
			  	// view is filled before the handler receives PLAY.
			  	setReaderviewData(startPage);
			}else if(ComicConfig.Play_Mode == ComicConfig.PAGE_MODE){
				setPageviewData(startPage);
			}
		  	playHandle.obtainMessage(HandleId.PLAY,filebean).sendToTarget();
		}
		
		
		/**
		 * 
		 *图片加载完成的回调接口
		 *方法名:onBitmapLoaderTaskComplet
		 */
		@Override
		public void onBitmapLoaderTaskComplet(){
			LogP.i("LoaderJsonForMacf--下载完成，时间点T2="+System.currentTimeMillis());
		}
		
		@Override
		public void onFailedBitmapLoader(int loadingPage) {
			// The failing page number travels in the message's obj field.
			playHandle.obtainMessage(HandleId.NO_NET, loadingPage).sendToTarget();
		}
		
		
		/**
		 * 
		 *方法名:setReaderviewData
		 *@param pagenum
		 */
		public void setReaderviewData(final int pagenum){
			// On the first call, this creates the adapter at pagenum. On later calls, it restores
			// the view's parameters and puts the data into the existing adapter. In both cases
			// initCartoonData is rebuilt only if the filebean changed.
			Runnable uiRunnable = new Runnable() {
				@Override
				public void run() { 
					if(readerAdapter == null){
						if(isFilebeanChange){//创建Cartoondata
							isFilebeanChange =false;
							initCartoonData = FrameActionData.initCartoonData(filebean);
						}
						readerAdapter = new ReaderAdapter(context,initCartoonData,pagenum);
						mReaderview.setAdapter(readerAdapter);
					}else{
						if(isFilebeanChange){//创建Cartoondata
							isFilebeanChange =false;
							initCartoonData = FrameActionData.initCartoonData(filebean);
						}
						mReaderview.recoverParam(pagenum);
						readerAdapter.setNewReaderData(initCartoonData,pagenum);
					}	
					/**1.检查当前ViewData 的 stateValue状态，一次只更新当前页*/
					checkCurrpagePlayComplet(initCartoonData.get(pagenum));
					
					// Selection, visibility and music follow the data update, so the view opens on
					// the chosen page with its play state already set.
					mReaderview.setSelection(pagenum);
					mReaderview.setVisibility(View.VISIBLE); 
					ComicUtil.getInstance().playBackAudio(filebean.getFileHead());
				}
			};
			playHandle.post(uiRunnable);
		}
		
		/**
		 * 
		 *方法名:setPageviewData
		 *@param pagenum
		 */
		
		public void setPageviewData(final int pagenum){
			// Unlike the scroll path, no adapter is used: the page view is handed the whole data
			// list on every call.
			Runnable uiRunnable = new Runnable() {
				@Override
				public void run() { 
					if(isFilebeanChange){//创建Cartoondata
						isFilebeanChange =false;
						initCartoonData = FrameActionData.initCartoonData(filebean);
					}
					checkCurrpagePlayComplet(initCartoonData.get(pagenum));
					mPageview.setSelection(pagenum);
					mPageview.setViewData(initCartoonData);
					mPageview.setVisibility(View.VISIBLE);
				}
			};
			playHandle.post(uiRunnable);
		}
		/** check每一个帧的播放状态*/
		private void checkCurrpagePlayComplet(ViewData viewData) {
			// A page with a positive stateValue gets the largest start time among each frame's
			// last animation. For example, frames whose last animations start at 3 and 7 give 7;
			// if every such time is 0, it gets SINGLE_FRAME. A stateValue of 0 or less is left
			// alone. Each frame needs at least one animation.
			if(viewData.stateValue > 0){ 
			  	int playFrameNum = 0;
				for(int j = 0,size = viewData.MFrame.size();j<size;j++){
					List<AnimateData> animate = viewData.MFrame.get(j).getAnimate();
			  		if(playFrameNum <= animate.get(animate.size()-1).getStime()){
			  			playFrameNum = animate.get(animate.size()-1).getStime();
			  		}
				}
			  	if(playFrameNum == 0){
			  		playFrameNum = ViewData.SINGLE_FRAME;	  		
			  	}
			  	viewData.stateValue = playFrameNum;
				}
		}
	}

}
