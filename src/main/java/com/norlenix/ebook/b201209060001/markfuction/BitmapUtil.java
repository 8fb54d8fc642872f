package com.norlenix.ebook.b201209060001.markfuction;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Bitmap helpers for marking: merging the mark overlay onto a page and rescaling.
 */
public class BitmapUtil {
	/** The page with the mark overlay (screen size) drawn over it, scaled to the page's size. */
	public Bitmap MergerBitmap(Bitmap page, Bitmap mark) {
		Bitmap merged = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(merged);
		canvas.drawBitmap(page, 0, 0, null);
		canvas.drawBitmap(mark, null, new Rect(0, 0, page.getWidth(), page.getHeight()), null);
		return merged;
	}

	/** The bitmap scaled to width x height. */
	public Bitmap Zoom_IN_Out(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
