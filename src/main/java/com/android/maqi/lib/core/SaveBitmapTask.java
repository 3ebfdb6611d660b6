/*
 * Writes one bitmap as a PNG into the current chapter's cache folder under cacheName, encrypting
 * the bytes first when ComicConfig.isEncrypt is set. A null or recycled bitmap is skipped and no
 * file is written. In every case, written, skipped or failed, one permit of the given semaphore is
 * released at the end.
 */
package com.android.maqi.lib.core;

import android.graphics.Bitmap;

import com.android.maqi.lib.constant.ComicConfig;
import com.android.maqi.lib.constant.FileManager;
import com.android.maqi.lib.utils.LogP;
import com.android.maqi.lib.utils.Move_A;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Semaphore;

/**
 * 保存图片到本地硬盘：PNG写入当前章节的缓存目录，加密时与其他缓存图片一样经Move_A.encrypt，
 * 以便BitmapUtils.getBitmapForDisc读回。
 */
class SaveBitmapTask implements Runnable {
	private final String cacheName;
	private final Bitmap bm;
	private final Semaphore poolSemaphore;

	SaveBitmapTask(String cacheName, Bitmap bm, Semaphore poolSemaphore) {
		this.cacheName = cacheName;
		this.bm = bm;
		this.poolSemaphore = poolSemaphore;
	}

	@Override
	public void run() {
		FileOutputStream fos = null;
		try {
			if (bm != null && !bm.isRecycled()) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality of 100 has no effect; the whole image is held in
				// memory as one array so it can be encrypted in a single call.
				bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
				byte[] data = bos.toByteArray();
				if (ComicConfig.isEncrypt) {
					data = Move_A.encrypt(data);
				}
				File file = new File(FileManager.getCachePath() + FileManager.Unique + "/" + cacheName);
				// Creates the chapter folder when it is missing, so the first image of a chapter
				// can be written.
				file.getParentFile().mkdirs();
				fos = new FileOutputStream(file);
				fos.write(data);
				LogP.i("SaveBitmapTask saved:" + file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The pool thread takes one permit per task; every task gives it back.
			poolSemaphore.release();
		}
	}
}
