package com.ixrorio.hsp.ui.view.profile;

import android.graphics.Bitmap;

import com.ixrorio.hsp.util.BitmapUtil;

/**
 * The image work of the profile photo views: the photo is read, turned upright and cropped as
 * HSPMyProfile does it (BitmapUtil).
 */
public final class ImageUtil {
	/**
	 * Static helpers only, so instances are never made.
	 */
	private ImageUtil() {
	}

	/** The image of a file:// URI, scaled down to fit maxWidth x maxHeight; null when it is no image. */
	public static Bitmap loadBitmapFromLocalUri(String uri, int maxWidth, int maxHeight) {
		return BitmapUtil.loadBitmapFromLocalUri(uri, maxWidth, maxHeight);
	}

	/** The degrees that an EXIF orientation (ExifInterface.ORIENTATION_*) turns the image by. */
	public static float exifOrientationToDegrees(int exifOrientation) {
		// Gives a float while rotate takes an int, so callers cast; 90f becomes 90.
		return BitmapUtil.exifOrientationToDegrees(exifOrientation);
	}

	/** The bitmap turned clockwise by degrees (the same bitmap when there is nothing to turn). */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		// The turned bitmap may be the same object as the one passed in, so callers should not
		// recycle the input blindly.
		return BitmapUtil.rotateBitmap(bitmap, degrees);
	}
}
