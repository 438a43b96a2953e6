/*
 * Sums file lengths through a directory tree and formats the total; deleteFolderFile empties a
 * tree depth first, since File.delete fails on a non-empty directory.
 */
package com.daldarex.manager;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and clears a cache folder.
 */
public class DataCleanManager {

	public static String getCacheSize(File file) throws Exception {
		return getFormatSize(getFolderSize(file));
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			// A plain file counts its own length; a path that listFiles cannot list counts zero.
			return file.isFile() ? file.length() : 0;
		}
		for (File child : files) {
			size += child.isDirectory() ? getFolderSize(child) : child.length();
		}
		return size;
	}

	private static String getFormatSize(double size) {
		String[] units = {"B", "KB", "MB", "GB"};
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		// 1536 bytes divides once to 1.5, giving "1.5KB"; 1000 stays "1000B"; the loop stops at
		// GB, so 2048 GB prints "2048.0GB".
		return new BigDecimal(size).setScale(unit == 0 ? 0 : 1, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}

	/**
	 * Deletes everything under path, and the folder itself when deleteThisPath is true.
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteFolderFile(child.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath || !file.isDirectory()) {
			file.delete();
		}
	}
}
