package com.android.maqi.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.maqi.lib.bean.FrameData;
import com.android.maqi.lib.constant.ComicConfig;
import com.android.maqi.lib.constant.FileManager;
import com.evbetia.bass.tool.MD5;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 
 *类名称：BitmapUtils
 * 
 */
public class BitmapUtils {
	/**
	 * One Options object is built on first use and shared by every decode in this class, so a
	 * change to it affects all of them.
	 */
	private static BitmapFactory.Options opts = null;
	/**
	 * 
	 *描述：从文件缓存中得到bitmap资源
	 *方法名:getBitmapForDisc
	 *@param bmpName
	 *@return
	 */
	public static Bitmap getBitmapForDisc(String bmpName){
		/*
		 * 先检查文件是否存在
		 */
		Bitmap b = null;
		// Files are looked up under the cache root plus FileManager.Unique, the folder set by
		// ComicUtil.startPlayComic.
		String path = FileManager.getCachePath()+FileManager.Unique+"/"+bmpName;
		File file = new File(path);
		ByteArrayOutputStream bos = null;
		if(file.exists()){
			FileInputStream input = null;
			try {
				byte[] buffer = new byte[8192];
				int len = 0;
				input = new FileInputStream(path);
				bos = new ByteArrayOutputStream();
				/**加密的文件需要先对buffer解密*/
				while((len = input.read(buffer)) != -1){
					// Each 8192-byte block read is passed through Move_A.encrypt before being
					// kept; only the first len bytes of the result are written.
					if(ComicConfig.isEncrypt){
						bos.write(Move_A.encrypt(buffer),0,len);
					}else{
						bos.write(buffer,0,len);
					}
				}	
				byte[] bitmapBytes = bos.toByteArray();
				LogP.i("bos.toByteArray().length="+bitmapBytes.length+"--"+path);
				// Returns null if the bytes do not decode; read errors are printed and also leave
				// the result null.
				b = BitmapFactory.decodeByteArray(bitmapBytes, 0,bitmapBytes.length,setOptions());
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(input != null)
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if(bos != null){
					try {
						bos.flush();
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}					
				}
				
			}
		}
		// Null when the file does not exist or could not be read or decoded.
		return b;
	}
	/**
	 * 
	 *描述：通过从网络请求得到网络流
	 *方法名:getBitmapForNet
	 *@param bmpName
	 *@return
	 */
	public static Bitmap getBitmapForNet(String bmpName){
		String url = bmpName;
		// 指定保存路径
		String savePath = FileManager.getCachePath()+FileManager.Unique+"/";
		File picFile;
		if (ComicConfig.isEncrypt) {
			// In encrypted mode the cache file is named by the MD5 of the name, otherwise by
			// the name itself.
			picFile = new File(savePath,MD5.getMD5ofStr(bmpName));
		}else{
			picFile = new File(savePath,bmpName);
		}
		
		// Downloads only when the file is missing or empty, so a file that is already cached is
		// read from disc without a network call.
		if (!picFile.exists() || picFile.length() < 1) {
			FileOutputStream out = null;
			InputStream is = null;
			try {
				// 创建保存目录
				File files = new File(savePath);
				// Makes the folder once; if it cannot be created, opening the file below fails and
				// the picture is read as missing.
				if (!files.exists()){
					files.mkdirs();
				}
				
			   // The output file is created before the request, so a failed request leaves an
			   // empty file, and a download broken off midway is deleted; the length check
			   // downloads either again next time.
			   out = new FileOutputStream(picFile);
					
				/**使用 okhttp*/
				OkHttpClient oClient=new OkHttpClient();
				oClient.setConnectTimeout(10,TimeUnit.SECONDS);
				oClient.setWriteTimeout(10, TimeUnit.SECONDS);
				oClient.setReadTimeout(20, TimeUnit.SECONDS);
				Request request = new Request.Builder().url(url).build();// Get请求
				
				Response response=oClient.newCall(request).execute();
				// A response that is not successful writes nothing and falls through to the disc
				// read, which then gets an empty file.
				if(response!=null && response.isSuccessful()){
					is = response.body().byteStream();
					byte[] bytesize = new byte[8192];
					int len;
					while ((len = is.read(bytesize)) != -1) {
						if(ComicConfig.isEncrypt){
							// The buffer is replaced by the encrypt result, so the next read fills
							// that returned array.
							bytesize = Move_A.encrypt(bytesize);
						}
						out.write(bytesize,0,len);
					} 
				}
						
			} catch (IOException e) {
				e.printStackTrace();
				picFile.delete();
			}finally{
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (out != null){
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// The disc read uses the same name the file was saved under: the MD5 of bmpName in
		// encrypted mode.
		return BitmapUtils.getBitmapForDisc(ComicConfig.isEncrypt ? MD5.getMD5ofStr(bmpName) : bmpName);
	}
	
	/**
	 * 
	 *描述：从缓存文件中得到一组bitmap数组
	 *方法名:getArrayBitmapForDisc
	 *@param mFrames
	 *@return
	 */
	public static Bitmap[] getArrayBitmapForDisc(ArrayList<FrameData> mFrames){
		int size = mFrames.size();
		Bitmap[] arrayBitmap = new Bitmap[size];
		for(int i = 0;i < size;i++){
			if(ComicConfig.isEncrypt){
				arrayBitmap[i] = getBitmapForDisc(MD5.getMD5ofStr(mFrames.get(i).getPic()));
			}else{
				arrayBitmap[i] = getBitmapForDisc(mFrames.get(i).getPic());
			}
	
			// One missing frame makes the whole result null rather than an array with gaps, so
			// callers check the array, not each entry.
			if(arrayBitmap[i] == null){
				arrayBitmap = null;
				break;
			}
		}
		return arrayBitmap;
	}
	
	
	/**
	 * 
	 *描述：配置生成bitmap的参数设置
	 *方法名:setOptions
	 */
	private static BitmapFactory.Options setOptions() {
		if(opts == null){
			opts = new BitmapFactory.Options();
			opts.inDither = false;
			// A null preferred config lets the decoder choose the bitmap format.
			opts.inPreferredConfig = null;
			opts.inJustDecodeBounds = false; 
		    opts.inSampleSize = 1;
			// The purgeable and input-share flags only take effect on older platform versions and
			// are ignored on newer ones.
			opts.inPurgeable = true;
			opts.inInputShareable = true;
		}
		return opts;
	}
	/**
	 * 
	 *
	 *描述：从本地raw资源中读取流
	 *方法名:readBitMap
	 *@param cont
	 *@param resId
	 *@return
	 */
	public static Bitmap readBitMap(Context cont,int resId){
		InputStream is = cont.getResources().openRawResource(resId);
		// The raw resource stream is not closed here.
		return BitmapFactory.decodeStream(is,null,setOptions());
	}

}
