/*
 * Writes a bitmap to a path, first creating missing parent directories.
 */
package net.norlanex.negotiation.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

/**
 * 文件读写
 */
public class FileHelper {

	/**
	 * 把图片写入文件，已有的文件被覆盖；".png"结尾的存为PNG，其余存为JPEG
	 */
	public static void saveBitmapToFile(String path, Bitmap bitmap) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (path.toLowerCase().endsWith(".png")) {
				// PNG is lossless, so the quality value 100 is ignored; JPEG uses quality 90.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.flush();
		} catch (IOException e) {
			// Write errors are printed and swallowed, so callers get no signal that the file was
			// not saved.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
