/*
 * Performs one-time process setup at application start. It registers a connectivity receiver and
 * loads enterprise, brand, channel and version values from a bundled comma-separated resource into
 * ApiManager and AppUtils. It then sends a device-binding request, derives the chat username, and
 * configures the shared image loader and statistics. The resource must be read before the binding
 * request and username, because both take their values from the ApiManager fields set there.
 */
package com.talmemex.android.cartoondxd;

import android.app.Application;
import android.content.IntentFilter;

import com.android.maqi.lib.constant.FileManager;
import com.evbetia.bass.tool.MD5;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.talmemex.android.cartoondxd.statistics.BaseStaticstics;
import com.talmemex.android.cartoondxd.utils.AppUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class MaQiApplication extends Application {
	
	/**
	 * Assigned in onCreate so static code can reach the application; it is null before then.
	 */
	public static Application instance;
	public static String currUserName ;
	public static String currPassword = "YOUR_PASSWORD";
	/**
	 * The chat server settings can be overridden through system properties, and the defaults apply
	 * otherwise.
	 */
	public static String MIMS_HOST_URL = System.getProperty("cartoondxd.xmpp.host", "www.chat-server.example");
 	/**
 	 * A non-numeric port property makes parseInt throw during class initialization.
 	 */
 	public static int MIMS_PORT = Integer.parseInt(System.getProperty("cartoondxd.xmpp.port", "15222"));
 	public static String MIMS_DOMAIN = System.getProperty("cartoondxd.xmpp.domain", "chat-server.example");
	 
	private NetStateReceiver netStateReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		this.instance = this;
		
		// The null check keeps the receiver from being registered twice on this instance.
		if (null == netStateReceiver) {
			netStateReceiver = new NetStateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(netStateReceiver, filter);
		}
		FileManager.Dir = AppUtils.getAppName(this);
		
		// assets/configure holds: enterprise id, brand id, channel, version code
		try {
			// If the resource is absent, in is null and the read throws; the catch below then
			// leaves the ApiManager fields unchanged.
			InputStream in  = getClass().getClassLoader().getResourceAsStream("assets/configure");
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] b = new byte[1024];

			while (true) {
			int len = in.read(b);
			if (len == -1)
			break;
			bo.write(b, 0, len);
			}
			in.close();
			
			// Decoded with the platform default charset.
			String res = new String(bo.toByteArray());
			// At least four fields are required. For example, "a,b,c" assigns three fields and
			// then throws an out-of-bounds exception, which is caught.
			String[] fields = res.split(",");
			ApiManager.QIYE_ID = fields[0];
			ApiManager.PINPAIGUAN_ID = fields[1];
			ApiManager.CHANNEL = fields[2];
			// A trailing newline after the version makes parseInt throw, so the version code is
			// not set.
			AppUtils.setVersionCode(Integer.parseInt(fields[3])) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Started without waiting, so onCreate continues while the request is in flight.
		BindImeiThread task = new BindImeiThread();
        task.setParams("imei", AppUtils.getDeviceId(getApplicationContext()));
        task.setParams("channel_id",  ApiManager.CHANNEL );
        task.setParams("plat", "1");
        task.setParams("enterprise_id",  ApiManager.QIYE_ID );
        task.start();
		
        // The username is "e_", the enterprise id, "_" and the MD5 of the device id; if loading
        // the configuration failed, it uses whatever QIYE_ID already held.
        currUserName = "e_" + ApiManager.QIYE_ID + "_" + MD5.getMD5ofStr(AppUtils.getDeviceId(getApplicationContext())); 
   
        File cacheDir = StorageUtils.getOwnCacheDirectory(this,FileManager.getImgCachePath()  );
        
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.loading_hor)
		.showImageForEmptyUri(R.mipmap.loading_hor)
		.showImageOnFail(R.mipmap.loading_hor)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
        
		// The second defaultDisplayImageOptions call replaces the createSimple options, so the
		// loading placeholders apply.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(720, 1080)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)			
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheFileCount(100)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.defaultDisplayImageOptions(defaultOptions)
				.build();
		// This must run before any ImageLoader display request is made.
		ImageLoader.getInstance().init(configuration);

		BaseStaticstics.getInstance().init(this);
	}
}
