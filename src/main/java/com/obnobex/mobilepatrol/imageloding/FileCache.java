package com.obnobex.mobilepatrol.imageloding;

import android.content.Context;

import java.io.File;

/**
 * Disk cache of downloaded images: one file per URL in the "images" folder of the app's cache
 * directory.
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * The file for url, named after the URL's hash. It may not exist yet.
	 */
	File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			file.delete();
		}
	}
}
