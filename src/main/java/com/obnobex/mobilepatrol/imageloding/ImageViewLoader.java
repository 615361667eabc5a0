/*
 * Turns fixed dp and sp sizes into pixels with the screen density and does the drawing for an
 * ImageView. Thumbnails go to an ImageLoader, sized from the density read once in the constructor.
 * The stamp is painted into a new bitmap, using the density and scaledDensity of the activity
 * passed to DisplayCapture.
 */
package com.obnobex.mobilepatrol.imageloding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.ImageView;

import com.obnobex.mobilepatrol.R;

/**
 * Loads the thumbnails of a list through an ImageLoader, with the small placeholder until each
 * one is there, and draws the "CAPTURED" stamp of captured offenders. In two-pane mode the list
 * is narrow, so thumbnails and stamp are smaller.
 */
public class ImageViewLoader {
	private static final int THUMBNAIL_DP = 80;
	private static final int CAPTURED_TEXT_SP = 16;
	ImageLoader imageLoader;
	/**
	 * Read once in the constructor and used only for thumbnails; DisplayCapture reads its own
	 * values from the activity it is given.
	 */
	float density;

	public ImageViewLoader(Activity activity) {
		density = activity.getResources().getDisplayMetrics().density;
		imageLoader = new ImageLoader(activity);
	}

	public void DisplayImage(String url, ImageView imageView, boolean twoPane) {
		// Pixels per side, truncated by the cast: 80 dp at density 2.0 gives 160, or 80 in
		// two-pane; at density 1.5 in two-pane it gives 60.
		int size = (int) (THUMBNAIL_DP * density / (twoPane ? 2 : 1));
		imageLoader.displayImage(url, imageView, size, size, "small_thumbnail",
				R.drawable.placeholder_small);
	}

	public void DisplayCapture(Activity activity, ImageView imageView, boolean twoPane) {
		float density = activity.getResources().getDisplayMetrics().density;
		float scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Uses scaledDensity so that the user's font scale applies: 16 sp at 3.0 gives 48 px, or
		// 24 in two-pane.
		paint.setTextSize(CAPTURED_TEXT_SP * scaledDensity / (twoPane ? 2 : 1));
		String text = "CAPTURED";
		Paint.FontMetrics metrics = paint.getFontMetrics();
		int padding = (int) (4 * density);
		int width = (int) Math.ceil(paint.measureText(text)) + 2 * padding;
		// metrics.top is negative, so bottom minus top is the full line height.
		int height = (int) Math.ceil(metrics.bottom - metrics.top) + 2 * padding;
		// createBitmap rejects a zero width or height, hence the floor of 1.
		Bitmap stamp = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(stamp);
		// The baseline sits at padding minus top, so the tallest glyph starts exactly at the
		// padding.
		canvas.drawText(text, padding, padding - metrics.top, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(density);
		// A stroke is centred on its path, so insetting by half its width keeps the whole border
		// inside the bitmap.
		canvas.drawRect(density / 2, density / 2, width - density / 2, height - density / 2, paint);
		imageView.setImageBitmap(stamp);
	}
}
