/*
 * Builds paths under a folder named show at the top of external storage, and works on them: it
 * creates and clears sub-folders, deletes recursively, measures sizes and free space, and formats
 * byte counts. Each sub argument is appended straight onto the root path, so it must begin with a
 * slash; for example "/photo" gives <external>/show/photo.
 */
package com.sina.show.util;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用文件目录：外部存储下的 /show，各子目录（/apk、/photo、/pubkey、/stage...）在其下
 */
public class UtilFile {

	private static final String TAG = "UtilFile";
	private static final String APP_FOLDER = "show";

	/** 应用根目录 */
	public static String getRoot() {
		return new File(Environment.getExternalStorageDirectory(), APP_FOLDER).getAbsolutePath();
	}

	/**
	 * 根目录下的子目录，不存在时建立
	 */
	public static String getFolderPath(String sub) {
		File folder = new File(getRoot() + sub);
		// A failure to create the folder is only logged. The path is returned anyway, so callers
		// must cope with a folder that may not exist.
		if (!folder.exists() && !folder.mkdirs()) {
			UtilLog.log(TAG, "目录建立失败：" + folder);
		}
		return folder.getAbsolutePath();
	}

	/** 子目录存在或建立成功 */
	public static boolean createdFolder(String sub) {
		File folder = new File(getRoot() + sub);
		return folder.isDirectory() || folder.mkdirs();
	}

	/** 清空子目录下的文件 */
	public static void deleteDir(String sub) {
		File[] files = new File(getRoot() + sub).listFiles();
		if (files != null) {
			for (File f : files) {
				DeleteFile(f);
			}
		}
	}

	/** 根目录所在存储的可用字节数 */
	public static long getAvailableSize() {
		File root = new File(getRoot());
		// The root is created first so that getUsableSpace reads an existing path; File reports 0
		// for a path that does not exist.
		root.mkdirs();
		return root.getUsableSpace();
	}

	/** 文件或目录（含子目录）的大小 */
	public static long computeFolderSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += computeFolderSize(f);
			}
		}
		return size;
	}

	/** 字节数转为 B、KB、MB、GB */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			// Worked values: 1023 gives "1023B" with no decimals, 1536 gives "1.50KB", and 1048576
			// gives "1.00MB".
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** 删除文件，或连同内容删除目录 */
	public static void DeleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					DeleteFile(f);
				}
			}
		}
		// Children are deleted first because File.delete does not remove a non-empty directory.
		// The boolean results are not checked.
		file.delete();
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}
}
