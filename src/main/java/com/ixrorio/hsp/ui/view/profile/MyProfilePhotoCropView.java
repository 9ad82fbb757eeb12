/*
 * Shows a local image and lets the user adjust a square crop frame. On save it either hands the
 * cropped image to a caller through AppBundle or uploads it as the member's profile image. The
 * constructor inflates the layout, reads the image path from the uri and wires the buttons. It
 * then fixes a 1:1 aspect and calls showView, which loads the bitmap downscaled and EXIF-rotated
 * and runs mRunFaceDetection. That runnable posts creation of one centered HighlightView to the
 * handler and closes the progress dialog. Saving needs a usable SD card, a loaded bitmap and a
 * crop frame.
 */
package com.ixrorio.hsp.ui.view.profile;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.ExternalDeviceInfoUtil;
import com.ixrorio.hsp.util.Log;

public class MyProfilePhotoCropView extends ContentViewContainer {
	private static final String TAG = "MyProfilePhotoCropView";

	static final String UriParameterImagePath = "UriParameterImagePath";

	private final View mMainView;

	private final CropImageView mImageView;

	private final String mImagePath;

	private Bitmap mBitmap;

	/**
	 * mCropView is assigned only when the image view holds exactly one frame after makeDefault.
	 * The save button refuses to proceed while it is null.
	 */
	private HighlightView mCropView;

	/**
	 * mAspectX and mAspectY together form the crop ratio. A value of 0 for both means a free
	 * ratio, and setIsometricCrop chooses between 1:1 and free.
	 */
	private int mAspectX;

	private int mAspectY;

	private final Handler mHandler = new Handler();

	public MyProfilePhotoCropView(HSPUiUri uri) {
		super(uri);

		mMainView = ResourceUtil.getLayout("hsp_profile_myprofile_photocrop");
		mImageView = (CropImageView) mMainView.findViewWithTag("hsp.profile.myprofile.photocrop.imageview");

		mImagePath = uri.getParameter(UriParameterImagePath);

		wireUpControls();

		// This call must come before showView, because makeDefault reads mAspectX and mAspectY to
		// size the frame.
		setIsometricCrop(true);
		setView(mMainView);
		showView();
	}

	/**
	 * The progress dialog opened here is closed either on a load failure below or by the runnable
	 * that mRunFaceDetection posts.
	 */
	private void showView() {
		DialogManager.showProgressDialog();

		mBitmap = loadImage(mImagePath);
		if (mBitmap == null) {
			DialogManager.closeProgressDialog();
			DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.profile.myprofile.photocrop.image.cannotload"),
					new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) { closeView(); } });
			return;
		}
		mImageView.setImageBitmapResetBase(mBitmap, true);

		mRunFaceDetection.run();
	}

	private Bitmap loadImage(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}

		Bitmap bitmap = null;
		int rotate = 0;

		try {
			// The loader is bounded to 1024 by 1024, and the EXIF orientation is then read from
			// the same path. An exception from either step is caught and logged. If only the EXIF
			// read fails, the bitmap is returned unrotated because rotate stays 0.
			bitmap = ImageUtil.loadBitmapFromLocalUri("file://" + path, 1024, 1024);
			ExifInterface exif = new ExifInterface(path);
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			rotate = (int)ImageUtil.exifOrientationToDegrees(exifOrientation);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}

		if (bitmap == null) {
			return null;
		}

		if (rotate == 0) {
			return bitmap;
		}

		// A non-zero angle such as 90 returns the bitmap produced by ImageUtil.rotate instead of
		// the loaded one.
		return ImageUtil.rotate(bitmap, rotate);
	}

	private Bitmap getCropImage() {
		try {
			Rect r = mCropView.getCropRect();
			// The output matches the crop rect's size; for example, a 480x480 rect yields a
			// 480x480 RGB_565 bitmap without alpha. Any Throwable, including running out of
			// memory, yields null, which the save path reports as cannot-crop.
			Bitmap b = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.RGB_565);
			Canvas canv = new Canvas(b);
			Rect dstRect = new Rect(0, 0, r.width(), r.height());
			canv.drawBitmap(mBitmap, r, dstRect, null);
			return b;
		} catch (Throwable ignore) {
			return null;
		}
	}

	private void wireUpControls() {
		mMainView.findViewWithTag("hsp.profile.myprofile.photocrop.button.save").setOnClickListener(
				new View.OnClickListener() { @Override public void onClick(View view) { onSaveButtonClick(); } });
		mMainView.findViewWithTag("hsp.profile.myprofile.photocrop.button.cancel").setOnClickListener(
				new View.OnClickListener() { @Override public void onClick(View view) { onCancelButtonClick(); } });
	}

	private Runnable mRunFaceDetection = new Runnable() {
		Matrix imageMatrix;

		public void run() {
			// The matrix is captured before posting, so the frame built in makeDefault maps bitmap
			// coordinates through the matrix the view held at this point.
			imageMatrix = mImageView.getImageMatrix();

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					makeDefault();
					mImageView.invalidate();
					if (mImageView.mHighlightViews.size() == 1) {
						mCropView = mImageView.mHighlightViews.get(0);
						mCropView.setFocus(true);
					}

					DialogManager.closeProgressDialog();
				}
			});
		}

		private void makeDefault() {
			HighlightView hv = new HighlightView(mImageView);
			final int width = mBitmap.getWidth();
			final int height = mBitmap.getHeight();

			Rect imageRect = new Rect(0, 0, width, height);

			// For example, a 1000x600 bitmap gives min(1000, 600) * 4 / 5 = 480. With the fixed
			// 1:1 aspect the frame is 480x480 at x = 260, y = 60, which centers it.
			int cropWidth = Math.min(width, height) * 4 / 5;
			int cropHeight = cropWidth;

			if (mAspectX != 0 && mAspectY != 0) {
				// The longer aspect side keeps the base size and the other side shrinks. With 4:3,
				// for instance, cropHeight becomes 480 * 3 / 4 = 360.
				if (mAspectX > mAspectY) {
					cropHeight = cropWidth * mAspectY / mAspectX;
				} else {
					cropWidth = cropHeight * mAspectX / mAspectY;
				}
			}

			int x = (width - cropWidth) / 2;
			int y = (height - cropHeight) / 2;

			RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
			// The last argument makes the frame keep its ratio while the user resizes it, but only
			// when both aspect values are non-zero.
			hv.setup(imageMatrix, imageRect, cropRect, mAspectX != 0 && mAspectY != 0);
			mImageView.add(hv);
		}
	};

	private void setIsometricCrop(boolean isometric) {
		if (isometric) {
			mAspectX = 1;
			mAspectY = 1;
		} else {
			mAspectX = 0;
			mAspectY = 0;
		}
	}

	private void onSaveButtonClick() {
		// The checks run in order, so an unusable SD card is reported before a missing bitmap or
		// frame.
		if (ExternalDeviceInfoUtil.isSdcardUsable() == false) {
			DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.view.sdcard.notusable"), null);
			return;
		}
		if (mBitmap == null || mCropView == null) {
			DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.profile.myprofile.photocrop.image.cannotsave"), null);
			return;
		}
		final Bitmap croppedImage = getCropImage();
		if (croppedImage == null) {
			DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.profile.myprofile.photocrop.image.cannotcrop"), null);
			return;
		}
		DialogManager.showProgressDialog();

		// The bundle value is compared as a string, so a Boolean true and "TRUE" both match, while
		// a missing value becomes "null" and falls through to the upload. In the util-call case
		// the crop is left in AppBundle under "_crop_image" and every view is closed instead of
		// uploading.
		if ("true".equalsIgnoreCase(String.valueOf(AppBundle.getBundle("_util_call")))) {
			AppBundle.setBundle("_crop_image", croppedImage);
			DialogManager.closeProgressDialog();
			closeAllView();
			return;
		}

		HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
			@Override
			public void onMyProfileLoad(HSPMyProfile profile, HSPResult result) {
				// On load or upload failure the progress dialog is closed before the alert.
				if (result.isSuccess() == false) {
					DialogManager.closeProgressDialog();
					DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.profile.myprofile.photocrop.image.cannotsave"), null);
					return;
				}
				// The upload uses the profile just loaded, so the cropped image is sent only after
				// a successful profile load.
				profile.uploadProfileImage(croppedImage, new HSPMyProfile.HSPUploadProfileImageCB() {
					@Override
					public void onUpload(HSPResult result) {
						if (result.isSuccess()) {
							// After a successful upload the progress dialog stays open until OK is
							// pressed. At that point the previous view's _history is set to false
							// before this view closes.
							DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.profile.myprofile.photocrop.image.save"),
									new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
										getPreviousView().setParameter("_history", "false");
										DialogManager.closeProgressDialog();
										closeView();
									} });
						} else {
							DialogManager.closeProgressDialog();
							DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.profile.myprofile.photocrop.image.cannotsave"), null);
						}
					}
				});
			}
		});
	}

	/**
	 * Cancel only closes this view, without writing to AppBundle or uploading anything.
	 */
	private void onCancelButtonClick() {
		closeView();
	}
}
