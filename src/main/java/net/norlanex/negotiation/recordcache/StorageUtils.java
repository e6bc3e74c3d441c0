/*
 * Resolves the cache folder for voice clips. It chooses a base cache directory, then appends a
 * fixed subfolder name.
 */
package net.norlanex.negotiation.recordcache;

import java.io.File;

import android.content.Context;
import android.os.Environment;

/**
 * 语音缓存的存放位置
 */
public class StorageUtils {

	/** 语音缓存目录名 */
	private static final String INDIVIDUAL_DIR_NAME = "record-cache";

	/**
	 * 语音缓存目录：存储卡可用时在应用的外部缓存目录下，否则在内部缓存目录下（目录不一定已建好）
	 */
	public static File getIndividualCacheDirectory(Context context) {
		File cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		// getExternalCacheDir can return null even when storage is mounted, so this fallback
		// covers that case too, not only unmounted storage.
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return new File(cacheDir, INDIVIDUAL_DIR_NAME);
	}
}
