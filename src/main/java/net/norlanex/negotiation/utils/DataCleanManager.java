/*
 * Works on directory trees: one method empties a directory recursively but keeps it, the other
 * sums the byte lengths of all files beneath one.
 */
package net.norlanex.negotiation.utils;

import java.io.File;

/**
 * 缓存的大小统计和清理
 */
public class DataCleanManager {

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留；目录为null或不存在时什么也不做
	 */
	public static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Empty the subdirectory first, since File.delete only removes a directory that
				// has no entries.
				deleteFilesByDirectory(file);
			}
			file.delete();
		}
	}

	/**
	 * 目录下所有文件的总大小（字节），含子目录；目录不存在时为0
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			return size;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				size += getFolderSize(item);
			} else {
				size += item.length();
			}
		}
		return size;
	}
}
