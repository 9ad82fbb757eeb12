package com.ixrorio.hsp.ui.view.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The image of the profile photo crop view, fitted in the view, with the crop boxes
 * (HighlightView) drawn over it.
 */
public class CropImageView extends ImageView {

	final List<HighlightView> mHighlightViews = new ArrayList<HighlightView>();

	public CropImageView(Context context) {
		super(context);
		// With FIT_CENTER the image matrix maps image pixels to the view. HighlightView draws its
		// box through that matrix.
		setScaleType(ScaleType.FIT_CENTER);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	/** Shows the bitmap; with reset, the crop boxes of an earlier image are dropped. */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean reset) {
		if (reset) {
			// Without reset, the old boxes stay and are drawn over the new image in the old
			// image's pixel coordinates.
			mHighlightViews.clear();
		}
		setImageBitmap(bitmap);
	}

	public void add(HighlightView highlightView) {
		mHighlightViews.add(highlightView);
		// Redraws so a box added after layout shows at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image is drawn first so the boxes and the dimming land on top of it.
		super.onDraw(canvas);
		for (HighlightView highlightView : mHighlightViews) {
			highlightView.draw(canvas);
		}
	}
}
