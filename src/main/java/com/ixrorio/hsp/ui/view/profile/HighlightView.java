package com.ixrorio.hsp.ui.view.profile;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

/**
 * A crop box over the image of a CropImageView: kept in image pixels, drawn through the image
 * matrix, the outside dimmed when it has the focus.
 */
public class HighlightView {

	private final View mContext;
	private Matrix mMatrix = new Matrix();
	private Rect mImageRect;
	private RectF mCropRect;
	private boolean mMaintainAspectRatio;
	private boolean mFocused;
	private final Paint mOutlinePaint = new Paint();
	private final Paint mDimPaint = new Paint();

	public HighlightView(View context) {
		mContext = context;
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(3f);
		mOutlinePaint.setAntiAlias(true);
		mDimPaint.setColor(Color.argb(0x88, 0, 0, 0));
	}

	/** The image matrix, the whole image and the crop box in image pixels. */
	public void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
		// Copies, so later changes the caller makes to its matrix or rects never move this box.
		mMatrix = new Matrix(matrix);
		mImageRect = new Rect(imageRect);
		mCropRect = new RectF(cropRect);
		mMaintainAspectRatio = maintainAspectRatio;
	}

	public void setFocus(boolean focused) {
		mFocused = focused;
		mContext.invalidate();
	}

	public boolean hasFocus() {
		return mFocused;
	}

	public boolean isAspectRatioMaintained() {
		return mMaintainAspectRatio;
	}

	/** The crop box in image pixels, within the image. */
	public Rect getCropRect() {
		// Needs setup first. The float edges are truncated, so 10.7 becomes 10.
		Rect rect = new Rect((int) mCropRect.left, (int) mCropRect.top, (int) mCropRect.right, (int) mCropRect.bottom);
		// Clipped to the image. If the two do not overlap at all, Rect.intersect leaves the box
		// unchanged.
		rect.intersect(mImageRect);
		return rect;
	}

	void draw(Canvas canvas) {
		// Nothing is drawn until setup has given a box.
		if (mCropRect == null) {
			return;
		}
		// An ImageView's current matrix is read at each draw, so the box follows the image. The
		// copy from setup serves only other views.
		Matrix matrix = mContext instanceof ImageView ? ((ImageView) mContext).getImageMatrix() : mMatrix;
		RectF box = new RectF(mCropRect);
		// From here on the box is in view coordinates.
		matrix.mapRect(box);
		if (mFocused) {
			// Four bands (above, below, left, right) dim everything except the box without
			// overlapping each other.
			canvas.drawRect(0, 0, canvas.getWidth(), box.top, mDimPaint);
			canvas.drawRect(0, box.bottom, canvas.getWidth(), canvas.getHeight(), mDimPaint);
			canvas.drawRect(0, box.top, box.left, box.bottom, mDimPaint);
			canvas.drawRect(box.right, box.top, canvas.getWidth(), box.bottom, mDimPaint);
		}
		mOutlinePaint.setColor(mFocused ? Color.WHITE : Color.LTGRAY);
		canvas.drawRect(box, mOutlinePaint);
	}
}
