/*
 * Lazily created singleton that puts a bitmap memory cache in front of a BitmapLoaderEngine. init
 * must run before the other methods, because it builds both the cache and the engine; it reads
 * memoryCacheSize at that moment, and 0 picks a default. Each getter returns a cached or
 * disc-decoded result at once. If it has nothing, it returns null and queues a background load
 * that reports through the listener.
 */
package com.android.maqi.lib.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.android.maqi.lib.constant.FileManager;
import com.android.maqi.lib.core.BitmapLoaderEngine.ImageLoaderListener;
import com.android.maqi.lib.utils.BitmapUtils;
import com.android.maqi.lib.utils.LogP;
import com.android.maqi.lib.view.CartoonView;
import com.android.maqi.lib.view.ViewData;

import java.util.Hashtable;

public class BitmapLoader {
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile BitmapLoader bmpLoader;
	private static BitmapLoaderEngine engine;
	public static int memoryCacheSize;
	public MemoryCacheAware<String,Bitmap> memoryCache;

	private BitmapLoader(){}
	
	public static BitmapLoader getInstance(){
		if (bmpLoader == null) {
			synchronized (BitmapLoader.class) {
				if (bmpLoader == null) {
					bmpLoader = new BitmapLoader();
				}
			}
		}
		return bmpLoader;
	}
	
	/**
	 * 初始化
	 */
	public void init(){
		memoryCache=ComicLoaderConfig.createMemoryCache(memoryCacheSize);
		LogP.i("memoryCache size:"+memoryCache);
		engine=new BitmapLoaderEngine(memoryCache);
	}
	
	public Bitmap getBitmap(CartoonView imageAware,ImageLoaderListener mListener,ViewData data){
		//从内存缓存中取图片
		if(memoryCache==null){
			throw new NullPointerException("you maybe forget to create an memorycache object");
		}
		Bitmap bitmap=memoryCache.get(data.name);
		LogP.i("key="+data.name+"---bitmap="+bitmap);
		// On a miss the caller still gets null, or the recycled bitmap, right away; the usable
		// image arrives later through mListener.
		if(bitmap==null||bitmap.isRecycled()){
			//去加载图片
			ImageLoadInfo imgInfo=new ImageLoadInfo(imageAware, mListener, data);
			engine.imageLoadingSyn(imgInfo);
		}
		return bitmap;
	}
	
	public Bitmap getBitmap(ImageLoaderListener mListener,ViewData data){
		// With no view, the engine skips its check that the view still shows this data and always
		// calls the listener.
		return getBitmap(null, mListener, data);
	}
	
	public Bitmap[] getArrayBitmap(CartoonView imageAware,ImageLoaderListener mListener,ViewData data){
		Bitmap[] bitmaps=null;
		// A missing or empty fileMap entry for this page means its frames can be decoded straight
		// from disc. Otherwise bitmaps stays null and the engine path below runs.
		Hashtable<String, String> hashtable = FileManager.fileMap.get("" + data.pagenum);
    	//如果未加密那么直接解析图片
		if(hashtable==null||hashtable.size()==0){
			bitmaps=BitmapUtils.getArrayBitmapForDisc(data.MFrame);
		}
		
		LogP.i("key="+data.name+"---bitmaps="+bitmaps);
		if(bitmaps==null){
			//去加载图片
			ImageLoadInfo imgInfo=new ImageLoadInfo(imageAware, mListener, data);
			engine.imageArrayLoadingSyn(imgInfo);
		}
		return bitmaps;
	}
	
	public Bitmap[] getArrayBitmap(ImageLoaderListener mListener,ViewData data){
		return getArrayBitmap(null, mListener, data);
	}
	
	public void saveBitmapToDisc(String cacheName,Bitmap bm){
		engine.saveBitmapToDisc(cacheName, bm);
	}
	
	public void clearCache(){
		memoryCache.clear();
		
	}
}
