package com.obnobex.mobilepatrol.imageloding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.obnobex.mobilepatrol.utility.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads image URLs into ImageViews off the UI thread. Downloads are kept in a FileCache and the
 * decoded bitmaps in a memory cache shared by all loaders. Each bitmap is decoded no larger than
 * needed to cover the target height and width.
 */
public class ImageLoader {
	private static final int TIMEOUT = 30000;
	private static final LruCache<String, Bitmap> memoryCache =
			new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount();
				}
			};
	/**
	 * Daemon threads, so loads still pending never keep the process alive.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable, "ImageLoader");
					thread.setDaemon(true);
					return thread;
				}
			});

	/**
	 * The key each view should show last; a recycled view drops the results of its older requests.
	 */
	private final Map<ImageView, String> imageViews =
			Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	FileCache fileCache;
	int height;
	int width;

	/**
	 * Targets the screen size.
	 */
	public ImageLoader(Context context) {
		this(context, context.getResources().getDisplayMetrics().heightPixels,
				context.getResources().getDisplayMetrics().widthPixels);
	}

	public ImageLoader(Context context, int height, int width) {
		fileCache = new FileCache(context);
		this.height = height;
		this.width = width;
	}

	/**
	 * Shows url in imageView at this loader's target size. type names the kind of image, e.g.
	 * "sexoffendericon"; the same URL loaded as two kinds is cached apart.
	 */
	public void displayImage(Context context, String url, ImageView imageView, String type) {
		displayImage(url, imageView, height, width, type, 0);
	}

	/**
	 * Shows url in imageView, decoded to cover height and width. With fitCenter the whole image is
	 * fitted into the view, as a full-screen viewer needs.
	 */
	public void displayImage(String url, ImageView imageView, int height, int width, String type,
			boolean fitCenter) {
		if (fitCenter) {
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		displayImage(url, imageView, height, width, type, 0);
	}

	/**
	 * Shows placeholder (none when 0) until the image is there.
	 */
	void displayImage(final String url, final ImageView imageView, final int height,
			final int width, String type, int placeholder) {
		if (url == null || url.trim().length() == 0) {
			imageViews.remove(imageView);
			if (placeholder != 0) {
				imageView.setImageResource(placeholder);
			}
			return;
		}
		final String key = type + "|" + url;
		imageViews.put(imageView, key);
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (placeholder != 0) {
			imageView.setImageResource(placeholder);
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url, height, width);
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && key.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	public void clearCache() {
		memoryCache.evictAll();
		fileCache.clear();
	}

	/**
	 * From the file cache, or downloaded into it first. Null when the image cannot be had.
	 */
	private Bitmap getBitmap(String url, int height, int width) {
		File file = fileCache.getFile(url);
		Bitmap bitmap = decodeFile(file, height, width);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(Config.serverUrl(url)).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setInstanceFollowRedirects(true);
			InputStream is = connection.getInputStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int count = is.read(buffer); count != -1; count = is.read(buffer)) {
				os.write(buffer, 0, count);
			}
			os.close();
			is.close();
			return decodeFile(file, height, width);
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Decodes with the largest power-of-two step that still covers height and width. Null when the
	 * file is missing or not an image.
	 */
	private Bitmap decodeFile(File file, int height, int width) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int scale = 1;
		while (bounds.outWidth / (scale * 2) >= Math.max(width, 1)
				&& bounds.outHeight / (scale * 2) >= Math.max(height, 1)) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
