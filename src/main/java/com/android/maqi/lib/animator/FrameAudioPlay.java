package com.android.maqi.lib.animator;

import android.media.MediaPlayer;

import com.android.maqi.lib.constant.ComicConfig;
import com.android.maqi.lib.constant.FileManager;
import com.android.maqi.lib.utils.LogP;

/***
 * 音频播放类
 * 播放当前章节缓存目录下的音频文件（帧音效和背景音乐）
 */
public class FrameAudioPlay {

	private MediaPlayer mPlayer;
	private boolean isLooping;
	private boolean isPrepared;
	private boolean isPause;

	public void setLooping(boolean loop) {
		isLooping = loop;
		if (mPlayer != null) {
			mPlayer.setLooping(loop);
		}
	}

	/**
	 * Plays the named file of the chapter cache folder from its start, replacing the clip this
	 * instance is playing. It prepares asynchronously, so it may be called from onDraw. Nothing is
	 * played while the sound switch ComicConfig.isAudio is off.
	 */
	public void startPlaySoundFile(String fileName) {
		stopPlaySound();
		if (!ComicConfig.isAudio) {
			return;
		}
		String path = FileManager.getCachePath() + FileManager.Unique + "/" + fileName;
		final MediaPlayer player = new MediaPlayer();
		mPlayer = player;
		try {
			player.setDataSource(path);
			player.setLooping(isLooping);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (mp != mPlayer) {
						return;
					}
					isPrepared = true;
					if (!isPause) {
						mp.start();
					}
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mp == mPlayer && !mp.isLooping()) {
						stopPlaySound();
					}
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			LogP.i("FrameAudioPlay:" + path + "--" + e);
			stopPlaySound();
		}
	}

	/** 停止播放并释放，没有在播放时也可调用 */
	public void stopPlaySound() {
		if (mPlayer != null) {
			MediaPlayer player = mPlayer;
			mPlayer = null;
			isPrepared = false;
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// not prepared yet
			}
			player.release();
		}
	}

	/** 暂停 */
	public void onPause() {
		isPause = true;
		if (mPlayer != null && isPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/** 恢复 onPause 暂停的播放 */
	public void onStart() {
		isPause = false;
		if (mPlayer != null && isPrepared && !mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}
}
