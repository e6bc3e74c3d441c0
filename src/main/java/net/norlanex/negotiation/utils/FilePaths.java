/*
 * Resolves fixed file locations in a negotiation folder on external storage, creating folders on
 * demand, and clears the record photo and voice folders.
 */
package net.norlanex.negotiation.utils;

import java.io.File;

import android.os.Environment;

/**
 * 应用在存储卡上使用的文件位置
 */
public class FilePaths {

	/** 应用的根目录 */
	private static final String ROOT_DIR = "negotiation";

	/** 洽谈记录页拍的照片 */
	private static final String NE_CAMERA_DIR = "necamera";

	/** 洽谈记录页录的语音 */
	private static final String NE_RECORD_DIR = "nerecord";

	private static File getDir(String name) {
		// Builds <external storage>/negotiation/<name>; mkdirs also creates the root folder when
		// it is absent, and each call repeats the check.
		File dir = new File(new File(Environment.getExternalStorageDirectory(), ROOT_DIR), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 名片裁剪后保存的图片
	 */
	public static String getCameraSaveFilePath() {
		// The name is fixed, so each saved card image replaces the previous one.
		return new File(getDir("camera"), "card.jpg").getAbsolutePath();
	}

	/**
	 * 分享时没有头像，用名字首字生成的图片
	 */
	public static String getUserNameSaveFilePath() {
		return new File(getDir("share"), "username.png").getAbsolutePath();
	}

	/**
	 * 删除洽谈记录页拍的照片
	 */
	public static void deleteNeCameraFiles() {
		deleteFiles(getDir(NE_CAMERA_DIR));
	}

	/**
	 * 删除洽谈记录页录的语音
	 */
	public static void deleteNeRecordFiles() {
		deleteFiles(getDir(NE_RECORD_DIR));
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Only plain files are deleted; subdirectories and their contents stay.
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
