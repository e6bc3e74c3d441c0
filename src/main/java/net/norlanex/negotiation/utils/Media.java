/*
 * Wraps one MediaPlayer, shared through a lazily made static instance, to play, pause, resume,
 * stop and seek audio from a path and to read a file's length. DoPlayer and DoGetMaxTime both
 * reset the player and load a new source, so asking for a length stops whatever is playing.
 */
package net.norlanex.negotiation.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class Media {

	public static Context context;
	private static Media instance;
	private MediaPlayer media;
	public static boolean isfinish = false;

	public static Media getMedia() {
		if (instance == null) {
			instance = new Media(context);
		}
		return instance;

	}

	public Media(Context context) {
		media = new MediaPlayer();
		Media.context = context;

	}

	public void DoPlayer(String path) {
		try {
			media.reset();
			media.setDataSource(path);
			media.prepare();
			media.start();
			media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void DoPause() {

		media.pause();

	}

	public boolean isPlaying() {
		return media.isPlaying();
	}

	public void DoContinuePlay() {
		if (!media.isPlaying()) {
			media.start();

		}
	}

	public void DoStop() {

		media.stop();

	}

	/**
	 * Reports 0 whenever the player is not playing, including while it is paused.
	 */
	public int DoGetCurrentTime() {
		if (media.isPlaying()) {
			int time = media.getCurrentPosition();
			return time;
		} else {
			return 0;
		}
	}

	/**
	 * 返回当前音频文件的总时长
	 * 
	 * @param path
	 *            音频文件路径
	 * @return 总时长（秒）
	 */
	public String DoGetMaxTime(String path) {

		try {
			media.reset();
			media.setDataSource(path);
			media.prepare();

		} catch (Exception e) {
			e.printStackTrace();
			return String.valueOf(0.0);
		}

		// Milliseconds are rounded up to whole seconds and formatted as a double string, so 61500
		// ms becomes "62.0".
		String time = new StringBuilder(String.valueOf(Math.ceil(media
				.getDuration() / 1000.0))).toString();

		Log.d("mjm", "DoGetMaxTime2:" + time);
		return time;

	}

	public void DoSetSeekMusic(int msec) {
		if (media.isPlaying()) {

			media.seekTo(msec);
			media.start();
		} else {

			// When not playing, the player is started and paused at once, leaving it paused at
			// msec.
			media.seekTo(msec);
			media.start();
			media.pause();
		}
	}

}
