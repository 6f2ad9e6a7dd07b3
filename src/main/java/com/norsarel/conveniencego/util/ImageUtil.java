/*
 * Sizes images to the current display and measures bitmap memory, each choosing between an older
 * and a newer Android API by SDK level. computeImageSize returns an ImageSize holding a width and
 * height in pixels.
 */
package com.norsarel.conveniencego.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class ImageUtil {
	private static final String tag = ImageUtil.class.getSimpleName();

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static ImageSize computeImageSize(Context context) {
		if (context != null) {
			ImageSize returnSize = new ImageSize();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			Configuration config = context.getResources().getConfiguration();
			int width = 0;
			int height = 0;
			// Up to API 13 the display size comes from the deprecated getters; later levels fill a
			// Point through getSize.
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
				width = display.getWidth(); // deprecated
				height = display.getHeight(); // deprecated
			} else {
				Point size = new Point();
				display.getSize(size);
				width = size.x;
				height = size.y;
			}
			// Landscape keeps nearly the full screen, 20 pixels less on each axis. Portrait uses
			// the width minus 10 and half the height minus 100, so 720x1280 gives 710x540. Any
			// other orientation leaves both at 0.
			if (android.content.res.Configuration.ORIENTATION_LANDSCAPE == config.orientation) {
				Log.i(tag, "width= " + width + " height=" + height + " orientation landscape");
				returnSize.setWidth(width - 20);
				returnSize.setHeight(height - 20);
			} else if (android.content.res.Configuration.ORIENTATION_PORTRAIT == config.orientation) {
				Log.i(tag, "width= " + width + " height=" + height + " orientation portrait");
				returnSize.setWidth(width - 10);
				returnSize.setHeight((height / 2) - 100);
			}
			return returnSize;
		}
		// Only a null context reaches here.
		return null;
	}

	@TargetApi(13)
	public static class ImageSize {

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		private int width;
		private int height;
	}

	@TargetApi(12)
	public static synchronized int getBitmapByteCount(final Bitmap bitmap) {
		int byteCount;
		// From API 12 the bitmap reports its own byte count. Earlier it is row bytes times height,
		// so 400 bytes per row and 300 rows give 120000.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			byteCount = bitmap.getByteCount();
		} else {
			byteCount = bitmap.getRowBytes() * bitmap.getHeight();
		}
		return byteCount;
	}
}
