/*
 * Builds the app's storage paths from the external storage root and the Dir name, and manages the
 * files under them. Dir must be set before any path getter runs. The class deletes files and
 * folders recursively and trims the cache folder toward ComicConfig.CacheFileNum entries. It also
 * reports file sizes and checks that each frame's audio file exists under the cache folder for the
 * current Unique id. fileMap is a table shared with the loaders and keyed by page number.
 */
package com.android.maqi.lib.constant;

import android.os.Environment;

import com.android.maqi.lib.bean.AudioData;
import com.android.maqi.lib.bean.FrameData;
import com.android.maqi.lib.utils.LogP;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

public class FileManager {

	public static final String ROOT = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * Read by every path getter; if it is still null, the string concatenation puts the text
	 * "null" into the path.
	 */
	public static String Dir;
	public static String Unique;

	/**
	 * The outer key is a page number turned into a string; the loaders treat a missing or empty
	 * inner table as an unencrypted page.
	 */
	public static Hashtable<String, Hashtable<String, String>> fileMap = new Hashtable<String, Hashtable<String, String>>();

	/**
	 * Unlike the other getters, this path has no ROOT prefix, so it is relative to Dir alone.
	 */
	public static String getImgCachePath() {
		return Dir + "/ImgCache/";
	}

	public static String getCachePath() {
		return ROOT + "/" + Dir + "/Cache/";
	}

	public static String getAppPath() {
		return ROOT + "/" + Dir + "/install/";
	}

	public static String getDownLoadPath() {
		return ROOT + "/" + Dir + "/download/";
	}

	/**
	 * 删除某个文件或文件夹
	 * 
	 * @param files
	 *            当前文件
	 */
	public static void deleteFiles(File files) {
		// A folder with children is emptied first, recursing into non-empty subfolders, because a
		// folder delete only succeeds once the folder is empty. Empty folders and plain files go
		// straight to delete.
		if (files.exists()) {
			if (files.isDirectory() && files.listFiles().length > 0) {
				File[] filess = files.listFiles();
				for (int i = 0; filess != null && i < filess.length; i++) {
					if (filess[i].isDirectory()
							&& filess[i].listFiles().length > 0) {
						deleteFiles(filess[i]);
					} else {
						filess[i].delete();
					}
				}
				files.delete();
			} else {
				files.delete();
			}
		}
	}

	/**
	 * 删除某个文件夹
	 * 
	 * @param filePath
	 *            当前文件夹路径
	 */
	public static void deleteFiles(String filePath) {
		File file = new File(filePath);
		deleteFiles(file);
	}

	/**
	 * 设置缓存个数
	 */
	public static void cacheFile() throws IOException {
		// Deletes at most one entry per call. With the limit 10 and 12 entries, only the one with
		// the oldest modification time is removed, which leaves 11.
		File fileCache = new File(getCachePath());
		// 如果当前文件夹下面的文件夹或文件超过缓存个数上限
		File[] files = fileCache.listFiles();
		if (files != null && files.length > ComicConfig.CacheFileNum) {
			// 找出最早的修改时间，删除对应的文件
			long datetime = files[0].lastModified();
			for (int k = 0; k < files.length; k++) {
				if (datetime > files[k].lastModified()) {
					datetime = files[k].lastModified();
					LogP.i("最早创建时间datetime=" + datetime);
				}
			}
			// The first entry whose time equals the minimum is deleted and the loop stops, so on a
			// tie the other entries are kept.
			for (int j = 0; j < files.length; j++) {
				if (datetime == files[j].lastModified()) {
					LogP.i("........file=" + files[j]);
					FileManager.deleteFiles(files[j]);
					break;
				}
			}
		}
	}

	/**
	 * 获取文件的大小
	 */
	public static long getFileLength(String filePath) {
		// Gives 0 for a missing file instead of failing.
		long n = 0;
		File file = new File(filePath);
		if (file.exists()) {
			n = file.length();
		}
		return n;
	}

	public static long getFileLength(File file) {
		long n = 0;
		if (file.exists()) {
			n = file.length();
		}
		return n;
	}

	public static boolean isAudioExist(List<FrameData> frameData) {
		boolean isExist = true;
		// Only the first AudioData of each frame is checked, and frames with a null or empty audio
		// list are skipped, so an empty frame list yields true.
		for (int k = 0; k < frameData.size(); k++) {
			List<AudioData> audio = frameData.get(k).getAudio();
			if (audio != null && audio.size() > 0) {
				String AudioPath = audio.get(0).getAudioPath();
				LogP.i("AudioPath=" + FileManager.getCachePath() + Unique + "/"
						+ AudioPath);
				if (!new File(FileManager.getCachePath() + Unique + "/"
						+ AudioPath).exists()) {
					isExist = false;
					break;
				}
			}
		}
		return isExist;
	}
}
