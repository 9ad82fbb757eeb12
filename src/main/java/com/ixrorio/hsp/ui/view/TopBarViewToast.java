/*
 * Builds the alternate top bar from its own layouts: a tappable title, a button slot, and a close
 * button that resetView places in that slot. A close tap reads the launcher's current view URI and
 * closes either that view or all views. Titles come from the URI's _title or from string resources
 * whose key prefix depends on launching info and the service domain. setTopbarColor paints the bar
 * and the close button with one color.
 */
package com.ixrorio.hsp.ui.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.TopBarViewContainer;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.ViewRecycleUtil;

public class TopBarViewToast extends TopBarViewContainer {
	
	private static final String TAG = "TopbarViewToast";
	
	private final ViewGroup mTopbarView;
	private final TextView mTopbarTextView;
	private final ViewGroup mTopbarButton;
	private final View mTopbarCloseButton;
	
	public TopBarViewToast() {
		Log.v(TAG, "TopbarViewToast()");
		mTopbarView = (ViewGroup)ResourceUtil.getLayout("hsp_toast_topbar");
		mTopbarTextView = (TextView) mTopbarView.findViewWithTag("hsp.topbar.title");
		mTopbarTextView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				topBarPressed();			}
		});
		mTopbarButton = (ViewGroup) mTopbarView.findViewWithTag("hsp.toast.topbar.button");
		mTopbarCloseButton = ResourceUtil.getLayout("hsp_toast_topbar_closebutton");
		mTopbarCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();
				if(uri!=null){
					
					// _closecurrentview=true closes only the current view, and anything else
					// closes all; topbarClose is set in AppBundle before either call, and with no
					// current view nothing happens.
					String _closecurrentview = uri.getParameter("_closecurrentview");
					
					AppBundle.setBundle("topbarClose", true);
					if("true".equalsIgnoreCase(_closecurrentview)){
						HSPUiLauncher.getInstance().closeCurrentView();
					}else{
						HSPUiLauncher.getInstance().closeAllView();
					}
				}
			}
		});
		
		setView(mTopbarView);
	}

	@Override
	protected void onResume() {
		HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();
		if (uri != null) {
			String title = uri.getParameter("_title");
			if (title != null) {
				setTitle(title);
			} else if (uri.getAction() != null) {
				// When launching info exists and the domain check passes, keys use the
				// hsp.toast.new.title. prefix, otherwise hsp.toast.title.; action "login" gives
				// hsp.toast.new.title.login or hsp.toast.title.login.
				if(LncInfoManager.isExistLaunchingInfo() && HSPServiceDomain.isObdaNo()){
					title = ResourceUtil.getString("hsp.toast.new.title." + uri.getAction());
				}else{
					title = ResourceUtil.getString("hsp.toast.title." + uri.getAction());
				}
				if (!TextUtils.isEmpty(title))
					setTitle(title);
			}
	
		}
	}

	@Override
	protected void onClose() {
		ViewRecycleUtil.recursiveRecycle(mTopbarView);
	}

	@Override
	protected void resetView() {
		setTopBarButtonView(mTopbarCloseButton);
	}

	@Override
	protected void setTitle(String title) {
		Log.v(TAG, "Toast TopbarView() setTitle: " +title);
		mTopbarTextView.setText(title);
	}

	@Override
	protected String getTitle() {
		return mTopbarTextView.getText().toString();
	}

	@Override
	protected void setTopBarButtonView(View topbarButton) {
		mTopbarButton.removeAllViews();
		mTopbarButton.addView(topbarButton);
	}

	/**
	 * Unlike the main top bar, this toggles the close button itself rather than the whole button
	 * slot.
	 */
	@Override
	protected void onOffCloseBtn(Boolean display) {
		if(display) {
			mTopbarCloseButton.setVisibility(View.VISIBLE);
		} else {
			mTopbarCloseButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setTopbarColor(String color) {
		Log.v(TAG, "setTopbarColor: "+color);
		// A missing leading # is added, so "FF0000" and "#FF0000" parse to the same red;
		// Color.parseColor throws IllegalArgumentException on an unknown format, and null leaves
		// both colors unchanged.
		if (color != null && !color.startsWith("#")) {
			color = "#" + color;
		}

		if (color != null) {
			int bgcolor;
			
			bgcolor = Color.parseColor(color);

			// Both the bar group and the close button's own background get the color, so the
			// button blends into the bar.
			View bargroup=mTopbarView.findViewWithTag("hsp.topbar");
			bargroup.setBackgroundColor(bgcolor);

			View btnbargroup=mTopbarCloseButton.findViewWithTag("hsp.topbar.closebutton");
			btnbargroup.setBackgroundColor(bgcolor);
		}
	}
}
