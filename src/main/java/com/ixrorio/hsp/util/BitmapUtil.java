/*
 * Converts dips to pixels and decodes images in two passes: the first reads only the bounds,
 * sampleSize picks a power-of-two shrink from them, and the second decodes at that size.
 * resizeBitmap applies the fixed limit to a whole stream, and loadBitmapFromLocalUri applies
 * caller limits to a file path. exifOrientationToDegrees gives an angle that a caller can pass to
 * rotateBitmap as an int.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: pixels of dips, images loaded within a size, EXIF rotation.
 */
public final class BitmapUtil {
	private static final String TAG = "BitmapUtil";
	/** The largest side of an image fetched over HTTP. */
	private static final int MAX_IMAGE_SIDE = 1024;

	private BitmapUtil() {
	}

	/**
	 * Rounds to the nearest pixel, so 10 dip at density 1.5 gives 15. ResourceUtil's context must
	 * be set, because a null one throws here.
	 */
	public static int dipToPx(float dip) {
		Context context = ResourceUtil.getContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.round(dip * metrics.density);
	}

	/** The image of the stream, scaled down by powers of two until no side passes 1024 pixels. */
	public static Bitmap resizeBitmap(InputStream in) throws IOException {
		// The stream is buffered whole so that it can be decoded twice. It is read until read
		// returns no bytes, and it is left open for the caller.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		byte[] data = out.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, MAX_IMAGE_SIDE, MAX_IMAGE_SIDE);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** The image of a file:// URI, scaled down by powers of two to fit maxWidth x maxHeight. */
	public static Bitmap loadBitmapFromLocalUri(String uri, int maxWidth, int maxHeight) {
		String path = Uri.parse(uri).getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// If the bounds were not decoded there is no positive size, so a non-image returns null
		// before the full decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			Log.w(TAG, "not an image: " + uri);
			return null;
		}
		options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static float exifOrientationToDegrees(int exifOrientation) {
		switch (exifOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		// A null bitmap, or any multiple of 360 such as -360, returns the input unchanged and
		// recycles nothing.
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The source is recycled once a new bitmap exists, so callers must use only the returned
		// one.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	private static int sampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
		int sample = 1;
		// Doubles the sample until both scaled sides fit, using integer division. For 3000x2000
		// within 1024x1024, 1 and 2 fail (1500 is too wide) and 4 gives 750x500.
		while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		return sample;
	}
}
