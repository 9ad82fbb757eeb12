/*
 * Shows a native consent screen with checkboxes for the mandatory terms, optional personal-data
 * provision items and day/night ad push, and reports whether the user agreed. showTermsOfUseView
 * either answers true at once or launches this view through HSPUiLauncher with text flags chosen
 * from the HSPTermsViewStyle, then waits for its close event. The constructor inflates the layout,
 * and setViewEvent reads those flags, hides rows, wires listeners that keep the mandatory toggle,
 * its sub-items and the all-agree box in step, and restores saved check states. The agree button
 * submits the answers and closes with true, and back closes with false; that result reaches the
 * close listener through AppBundle under RETURN_PARAM. Views, visibility flags and check states
 * are static, so every instance shares them.
 */
package com.ixrorio.hsp.ui.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPTermsOfService;
import com.ixrorio.hsp.HSPTermsViewStyle;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TermsOfUseView extends ContentViewContainer {
	private static final String TAG = "TermsOfUseView";
	/**
	 * Keys for the boolean flags carried as text on the HSPUiUri: showTermsOfUseView writes them
	 * per style and setViewEvent reads them back with Boolean.valueOf.
	 */
	public static String TERMS_PARAM = "termsParam";
	public static String THIRDPARTY_PARAM = "thirdPartyParam";
	public static String IXRORIO_PARAM = "ixrorioParam";
	public static String AD_PUSH_PARAM = "adPushParam";
	public static String BI_PARAM = "biParam";
	/**
	 * AppBundle key under which closeCurrentView stores the outcome, true from the agree button
	 * and false from back or a bad setup, for the close listener in showTermsOfUseView to read and
	 * remove.
	 */
	public static String RETURN_PARAM = "returnParam";
	public static String SCREEN_WIDTH_PARAM_LAND = "screenWidthParamLand";
	public static String SCREEN_WIDTH_PARAM_PORT = "screenWidthParamPort";
	public static String LAYOUT_WIDTH_PARAM_LAND = "layoutWidthParamLand";
	public static String LAYOUT_WIDTH_PARAM_PORT = "layoutWidthParamPort";
	public static String SCREEN_HEIGHT_PARAM_LAND = "screenHeightParamLand";
	public static String SCREEN_HEIGHT_PARAM_PORT = "screenHeightParamPort";
	public static String SCROLL_HEIGHT_PARAM_LAND = "scrollHeightParamLand";
	public static String SCROLL_HEIGHT_PARAM_PORT = "scrollHeightParamPort";
	/**
	 * Kept so setViewEvent can read the style flags; it must be assigned before setViewEvent runs.
	 */
	private HSPUiUri mUri;

	/**
	 * Construction order matters: mUri and mMainView must be set before setViewEvent, which reads
	 * parameters from the first and looks up every tagged view in the second.
	 */
	public TermsOfUseView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, "TermsOfUseView : " + uri);
		mUri = uri;
		mMainView = ResourceUtil.getLayout("hsp_terms_of_use");
		setView(mMainView);
		setViewEvent();
	}
	
	/**
	 * Every exit from the screen goes through here, so the result is always stored before the view
	 * closes.
	 */
	private void closeCurrentView(boolean returnParam) {
		Log.d(TAG, "close TermsOfUseView : " + returnParam);
		// Written before closeView so the close listener registered by showTermsOfUseView finds it
		// when the close event fires.
		AppBundle.setBundle(RETURN_PARAM, returnParam);
		// Clears the saved check states, so the next screen opened starts with every box
		// unchecked.
		resetCheckBoxValues();
		closeView();
	}
	
	@Override
	protected void onBackButtonPressed() {
		closeCurrentView(false);
	}
	
	/**
	 * Static, so the latest instance's layout replaces any earlier one for all static helpers and
	 * listeners.
	 */
	private static View mMainView = null;

	/**
	 * Saved check states, updated by the listeners on every change and pushed back into the boxes
	 * at the end of setViewEvent, so a rebuilt view shows the same choices; resetCheckBoxValues
	 * clears them on close.
	 */
	private static boolean mToggleMandatoryItems=false;
	private static boolean mUnfoldMandatoryItems=false;
	private static boolean mPrivacyProviding=false;
	private static boolean mPushAd=false;
	private static boolean mPushAdNight=false;
	
	private static boolean mTermsOfUse=false;
	private static boolean mPrivacyCollection=false;
	private static boolean mIxrorioPrivacyProviding=false;
	private static boolean mBIPrivacyProviding=false;

	/**
	 * Which rows are shown, derived from the URI flags in setViewEvent; mShowAllAgree is worked
	 * out from the others rather than read directly.
	 */
	private static boolean mShowTerms = true;
	private static boolean mShowAllAgree = true;
	private static boolean mShowIxrorioPrivacyProviding = true;
	private static boolean mShowPrivacyProviding = true;
	private static boolean mShowPushAd = true;
	private static boolean mShowBIPrivacyProviding = false;
	/**
	 * Static references filled by setViewEvent from mMainView by tag; helpers such as
	 * setAgreeButtonEnabled and checkAllToggle use them, so they must run only after that lookup.
	 */
	private static CheckBox checkBox_toggle_all;
	private static CheckBox checkBox_toggle_mandatoryItems;
	private static CheckBox checkBox_privacyProviding;
	private static CheckBox checkBox_push_ad;
	private static CheckBox checkBox_push_ad_night;
	private static Button button_agree;
	private static CheckBox checkBox_unfold_mandatoryItems;

	private static CheckBox checkBox_termsOfUse;
	private static CheckBox checkBox_privacyCollection;
	private static CheckBox checkBox_ixrorioPrivacyProviding;
	private static CheckBox checkBox_BIPrivacyProviding;

	private static View layout_mandatoryItems;
	private static View layout_unfold_mandatoryItems;
	
	private static void resetCheckBoxValues() {
		mToggleMandatoryItems=false;
		mUnfoldMandatoryItems=false;
		mPrivacyProviding=false;
		mPushAd=false;
		mPushAdNight=false;
		
		mTermsOfUse=false;
		mPrivacyCollection=false;
		mIxrorioPrivacyProviding=false;
		mBIPrivacyProviding=false;
	}
	
	/**
	 * Only the background drawable changes; the button stays clickable, and the agree handler
	 * checks the mandatory toggle itself.
	 */
	private static void setAgreeButtonEnabled(boolean enabled) {
		if(enabled)
			button_agree.setBackground(ResourceUtil.getDrawable("hsp_terms_button_background_enabled_material"));
		else
			button_agree.setBackground(ResourceUtil.getDrawable("hsp_terms_button_background_material"));
	}
	
	/**
	 * Builds the boxes that decide the all-agree state: the mandatory toggle and the shown
	 * optional provision boxes when terms are shown, plus both push boxes when push is shown.
	 * Example, TERMS_PUSH: terms and push on, others off, giving [mandatory toggle, push_ad,
	 * push_ad_night]. The terms-of-use and collection boxes are not listed because the mandatory
	 * toggle stands for them.
	 */
	private static List<CheckBox> getCheckBoxListForAllToggle() {
		// null means there is no all-agree box; checkAllToggle returns on mShowAllAgree before it
		// ever looks at the list.
		if(!mShowAllAgree)
			return null;
		List<CheckBox> list = new ArrayList<CheckBox>();
		if(mShowTerms) {
			list.add(checkBox_toggle_mandatoryItems);
			if(mShowPrivacyProviding) {
				list.add(checkBox_privacyProviding);
			}
			if(mShowIxrorioPrivacyProviding) {
				list.add(checkBox_ixrorioPrivacyProviding);
			}
			if(mShowBIPrivacyProviding) {
				list.add(checkBox_BIPrivacyProviding);
			}
		}
		if(mShowPushAd) {
			list.add(checkBox_push_ad);
			list.add(checkBox_push_ad_night);
		}
		return list;
	}
	
	/**
	 * Checks the all-agree box only when every listed box is checked and unchecks it as soon as
	 * one is not. Example: list [mandatory, push_ad, push_ad_night] with night unchecked gives
	 * false. An empty list counts as all checked, which happens when terms and push are both
	 * hidden but third-party is shown, because the third-party box is listed only under terms.
	 */
	private static void checkAllToggle(List<CheckBox> list, CheckBox allToggleCheckBox) {
		if(!mShowAllAgree) {
			return;
		}
			
		if(list == null || list.size() <= 0) {
			allToggleCheckBox.setChecked(true);
			return;
		}
		for(CheckBox checkbox : list) {
			if(!checkbox.isChecked()) {
				allToggleCheckBox.setChecked(false);
				return;
			}
		}
		allToggleCheckBox.setChecked(true);
	}
	
	/**
	 * Adds the given amounts to the current padding rather than replacing it, so calling it twice
	 * on the same view doubles the extra.
	 */
	private void modifyViewPadding(View view, int left, int top, int right, int bottom) {
		view.setPadding(view.getPaddingLeft()+left, view.getPaddingTop()+top, view.getPaddingRight()+right, view.getPaddingBottom()+bottom);
	}
	
	/**
	 * True only when the terms-of-use and privacy-collection boxes are checked and, for each of
	 * the Ixrorio and BI provision rows that is shown, that box is checked too. Hidden rows are
	 * ignored. Example: both base boxes checked, Ixrorio shown but unchecked, BI hidden gives
	 * false.
	 */
	private boolean isCheckedAllOFSubCheckBox() {
		boolean isAllSubCheckBoxOFchecked = true;
		
		Log.d(TAG, "isCheckedAllOFSubCheckBox.checkBox_termsOfUse status("+checkBox_termsOfUse.isChecked()+")");
		Log.d(TAG, "isCheckedAllOFSubCheckBox.checkBox_privacyCollection status("+checkBox_privacyCollection.isChecked()+")");
		Log.d(TAG, "isCheckedAllOFSubCheckBox.checkBox_ixrorioPrivacyProviding status("+checkBox_ixrorioPrivacyProviding.isChecked()+")");
		Log.d(TAG, "isCheckedAllOFSubCheckBox.checkBox_BIPrivacyProviding status("+checkBox_BIPrivacyProviding.isChecked()+")");
		
		// These two boxes are required in every layout, whatever the flags say.
		if(!(checkBox_termsOfUse.isChecked() && checkBox_privacyCollection.isChecked()))
			isAllSubCheckBoxOFchecked = false;
		
		// The running result is folded into each test, so a false from an earlier step is never
		// turned back to true.
		if(mShowIxrorioPrivacyProviding) {
			if(!(isAllSubCheckBoxOFchecked && checkBox_ixrorioPrivacyProviding.isChecked()))
				isAllSubCheckBoxOFchecked = false;
		}
		
		if(mShowBIPrivacyProviding) {
			if(!(isAllSubCheckBoxOFchecked && checkBox_BIPrivacyProviding.isChecked()))
				isAllSubCheckBoxOFchecked = false;
		}
		
		return isAllSubCheckBoxOFchecked;
	}
	
	/**
	 * Runs once from the constructor, in this order: read flags and maybe bail out, look up views,
	 * set visibility and margins, adjust padding on old platforms, attach listeners, restore saved
	 * states, sync the all-agree box, then wire the detail links. Attaching listeners before
	 * restoring is what lets the restore calls cascade.
	 */
	private void setViewEvent() {
		
		Log.d(TAG, "setViewEvent");
		// Set show terms.
		try {
			// Any exception here, for example from the URI, closes the screen with false through
			// the catch below before any view is touched.
			String termsParam = mUri.getParameter(TERMS_PARAM);
			String ixrorioParam = mUri.getParameter(IXRORIO_PARAM);
			String thirdPartyParam = mUri.getParameter(THIRDPARTY_PARAM);
			String adPushParam = mUri.getParameter(AD_PUSH_PARAM);
			String biParam = mUri.getParameter(BI_PARAM);
			// Boolean.valueOf gives true only for the text "true" in any letter case; null or any
			// other text reads as false, so a flag a style does not set counts as off.
			mShowTerms = Boolean.valueOf(termsParam);
			mShowIxrorioPrivacyProviding = Boolean.valueOf(ixrorioParam);
			mShowPrivacyProviding = Boolean.valueOf(thirdPartyParam);
			mShowPushAd = Boolean.valueOf(adPushParam);
			mShowBIPrivacyProviding = Boolean.valueOf(biParam);
			// The all-agree box appears only when there is something optional to agree to.
			// Example: TERMS_ONLY (terms on, third-party and push off) gives mShowAllAgree false;
			// PUSH_ONLY (terms off, push on) gives true. With terms, third-party and push all off,
			// the screen closes with false instead.
			if(!mShowPrivacyProviding && !mShowPushAd) {
				if(!mShowTerms) {
					Log.e(TAG, "All items are 'false'. Something is wrong.");
					closeCurrentView(false);
					return;
					
				}
				mShowAllAgree = false;
			} else {
				mShowAllAgree = true;
			}
			
		} catch (Exception e) {
			Log.e(TAG, "Error : " + e.getMessage());
			closeCurrentView(false);
			return;
		}
		
		// Views are found by tag, so each tag here must match the hsp_terms_of_use layout; a
		// missing tag gives null and a later call on it throws.
		checkBox_toggle_all = (CheckBox)mMainView.findViewWithTag("checkBox_toggle_all");
		checkBox_unfold_mandatoryItems = (CheckBox)mMainView.findViewWithTag("checkBox_unfold_mandatoryItems");
		checkBox_toggle_mandatoryItems = (CheckBox)mMainView.findViewWithTag("checkBox_toggle_mandatoryItems");
		checkBox_termsOfUse = (CheckBox)mMainView.findViewWithTag("checkBox_termsOfUse");
		checkBox_privacyCollection = (CheckBox)mMainView.findViewWithTag("checkBox_privacyCollection");
		checkBox_ixrorioPrivacyProviding = (CheckBox)mMainView.findViewWithTag("checkBox_ixrorioPrivacyProviding");
		checkBox_privacyProviding = (CheckBox)mMainView.findViewWithTag("checkBox_privacyProviding");
		checkBox_push_ad = (CheckBox)mMainView.findViewWithTag("checkBox_push_ad");
		checkBox_push_ad_night = (CheckBox)mMainView.findViewWithTag("checkBox_push_ad_night");
		checkBox_BIPrivacyProviding = (CheckBox)mMainView.findViewWithTag("checkBox_BIPrivacyProviding");
		button_agree = (Button)mMainView.findViewWithTag("button_agree");
		
		// Kept in static fields because the unfold listeners show, hide or click these after
		// setViewEvent returns.
		layout_mandatoryItems = mMainView.findViewWithTag("layout_mandatoryItems");
		layout_unfold_mandatoryItems = mMainView.findViewWithTag("layout_unfold_mandatoryItems");
		
		View layout_mandatoryItems_toggle_all = mMainView.findViewWithTag("layout_mandatoryItems_toggle_all");
		View layout_ixrorioPrivacyProviding = mMainView.findViewWithTag("layout_ixrorioPrivacyProviding");
		View layout_privacyProviding = mMainView.findViewWithTag("layout_privacyProviding");
		View layout_BIPrivacyProviding = mMainView.findViewWithTag("layout_BIPrivacyProviding");
		// With terms shown, the mandatory group and the all-agree box follow the flags; without
		// terms, the agree button is drawn enabled at once because there is no mandatory toggle to
		// wait for.
		if(mShowTerms) {
			
			// Layout size
			layout_mandatoryItems_toggle_all.setVisibility(View.VISIBLE);
			if(mShowIxrorioPrivacyProviding)
				layout_ixrorioPrivacyProviding.setVisibility(View.VISIBLE);
			else
				layout_ixrorioPrivacyProviding.setVisibility(View.GONE);
			
			if(mShowPrivacyProviding)
				layout_privacyProviding.setVisibility(View.VISIBLE);
			else
				layout_privacyProviding.setVisibility(View.GONE);
			
			if(mShowAllAgree)
				checkBox_toggle_all.setVisibility(View.VISIBLE);
			else
				checkBox_toggle_all.setVisibility(View.GONE);
			
			if(mShowBIPrivacyProviding)
				layout_BIPrivacyProviding.setVisibility(View.VISIBLE);
			else
				layout_BIPrivacyProviding.setVisibility(View.GONE);
			
			// Margin
			ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams)checkBox_push_ad_night.getLayoutParams();
			// The push_ad box takes push_ad_night's top margin so both push rows are spaced alike
			// under the terms block.
			ViewGroup.MarginLayoutParams lp3 = (ViewGroup.MarginLayoutParams)checkBox_push_ad.getLayoutParams();
			lp3.setMargins(lp3.leftMargin, lp2.topMargin, lp3.rightMargin, lp3.bottomMargin);
			checkBox_push_ad.setLayoutParams(lp3);

		} else {
			// Size
			setAgreeButtonEnabled(true);
			layout_mandatoryItems_toggle_all.setVisibility(View.GONE);
			layout_mandatoryItems.setVisibility(View.GONE);
			layout_privacyProviding.setVisibility(View.GONE);
			
			// Without the terms block above it, push_ad gets no top margin and sits at the top of
			// the list.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)checkBox_push_ad.getLayoutParams();
			lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
			checkBox_push_ad.setLayoutParams(lp);
		}
		
		// Both push rows are shown or hidden together; when shown, the checkbox root wraps its
		// content width.
		View checkbox_push_ad = mMainView.findViewWithTag("checkBox_push_ad");
		View checkbox_push_ad_night = mMainView.findViewWithTag("checkBox_push_ad_night");
		if(mShowPushAd) {
			checkbox_push_ad.setVisibility(View.VISIBLE);
			checkbox_push_ad_night.setVisibility(View.VISIBLE);
			View layoutCheckboxRoot = mMainView.findViewWithTag("layoutCheckboxRoot");
			layoutCheckboxRoot.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			checkbox_push_ad.setVisibility(View.GONE);
			checkbox_push_ad_night.setVisibility(View.GONE);
		}
		
		
		// Need to check padding values for difference in Android4.1 and 4.2
		if(Build.VERSION.SDK_INT < 17) {
			// Looked up again by tag as plain Views, since padding needs only the View API.
			View view = mMainView.findViewWithTag("checkBox_toggle_all");
			View view2 = mMainView.findViewWithTag("checkBox_unfold_mandatoryItems");
			View view3 = mMainView.findViewWithTag("checkBox_toggle_mandatoryItems");
			View view4 = mMainView.findViewWithTag("checkBox_termsOfUse");
			View view5 = mMainView.findViewWithTag("checkBox_privacyCollection");
			View view6 = mMainView.findViewWithTag("checkBox_ixrorioPrivacyProviding");
			View view7 = mMainView.findViewWithTag("checkBox_privacyProviding");
			View view8 = mMainView.findViewWithTag("checkBox_BIPrivacyProviding");
			View view9 = mMainView.findViewWithTag("checkBox_push_ad");
			View view10 = mMainView.findViewWithTag("checkBox_push_ad_night");
			
			// Each extra left padding is the intrinsic width of the button image used by that kind
			// of box: the all-agree image, the fold arrow, the default box for the mandatory
			// toggle and push rows, and the dimmed box for the sub-items.
			Drawable allCheckboxDrawble = ResourceUtil.getDrawable("hsp_toast_terms_agree_chk_all_btn_img");
			int allCheckboxWidth = allCheckboxDrawble.getIntrinsicWidth();
			
			Drawable defaultCheckboxDrawble = ResourceUtil.getDrawable("hsp_toast_terms_agree_chk_btn_img");
			int defaultCheckboxWidth = defaultCheckboxDrawble.getIntrinsicWidth();
			
			Drawable defaultDisabledCheckboxDrawble = ResourceUtil.getDrawable("hsp_toast_terms_agree_chk_dimmed_btn_img");
			int defaultDisabledCheckboxWidth = defaultDisabledCheckboxDrawble.getIntrinsicWidth();
			
			Drawable foldCheckboxDrawble = ResourceUtil.getDrawable("hsp_toast_terms_dropdown_fold");
			int foldCheckboxWidth = foldCheckboxDrawble.getIntrinsicWidth();
			
			modifyViewPadding(view, allCheckboxWidth, 0, 0, 0);
			
			modifyViewPadding(view2, foldCheckboxWidth, 0, 0, 0);
			
			modifyViewPadding(view3, defaultCheckboxWidth, 0, 0, 0);
			modifyViewPadding(view4, defaultDisabledCheckboxWidth, 0, 0, 0);
			modifyViewPadding(view5, defaultDisabledCheckboxWidth, 0, 0, 0);
			modifyViewPadding(view6, defaultDisabledCheckboxWidth, 0, 0, 0);
			modifyViewPadding(view7, defaultDisabledCheckboxWidth, 0, 0, 0);
			modifyViewPadding(view8, defaultDisabledCheckboxWidth, 0, 0, 0);
			modifyViewPadding(view9, defaultCheckboxWidth, 0, 0, 0);
			modifyViewPadding(view10, defaultCheckboxWidth, 0, 0, 0);
		}
		
		// add event listener.
		CompoundButton.OnCheckedChangeListener toggleMandatoryItemsListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.v(TAG, "toggleMandatoryItemsListener.onCheckedChanged("+isChecked+")");
				mToggleMandatoryItems = isChecked;
   				setAgreeButtonEnabled(isChecked);
   				// Read before the sub-boxes are changed, because setting them below would alter
   				// the answer.
   				boolean isCheckedMandatoryItems = isCheckedAllOFSubCheckBox();
   				// Skips the cascade when the toggle is being unchecked and the sub-items are not
   				// all checked. That is the path taken when the sub-item listener unchecks the
   				// toggle after one box was cleared: without this return the remaining checked
   				// sub-items would be cleared too. Example: the user unchecks privacy collection,
   				// so the toggle goes false here and terms of use stays checked.
   				if(!(isChecked || isCheckedMandatoryItems))
   					return;
   				
   				checkBox_termsOfUse.setChecked(isChecked);
   				checkBox_privacyCollection.setChecked(isChecked);
   				if(mShowIxrorioPrivacyProviding) {
   					checkBox_ixrorioPrivacyProviding.setChecked(isChecked);
   				}
   				if(mShowBIPrivacyProviding) {
   					checkBox_BIPrivacyProviding.setChecked(isChecked);
   				}
   				checkAllToggle(getCheckBoxListForAllToggle(), checkBox_toggle_all);
			}
		};
		checkBox_toggle_mandatoryItems.setOnCheckedChangeListener(toggleMandatoryItemsListener);
		
		// One listener serves all four sub-item boxes, telling them apart by view id, so each box
		// needs its own id in the layout.
		CompoundButton.OnCheckedChangeListener updateCheckBoxItemsListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.v(TAG, "updateCheckBoxItemsListener.onCheckedChanged("+isChecked+")");
				int id = buttonView.getId();
				if(id == checkBox_termsOfUse.getId()) {
					mTermsOfUse = isChecked;
				} else if(id == checkBox_privacyCollection.getId()) {
					mPrivacyCollection = isChecked;
				} else if(id == checkBox_ixrorioPrivacyProviding.getId()) {
					mIxrorioPrivacyProviding = isChecked;
				} else if(id == checkBox_BIPrivacyProviding.getId()) {
					mBIPrivacyProviding = isChecked;
				}
				
				// Keeps the mandatory toggle equal to the state of all shown sub-items; setChecked
				// fires the toggle's listener only when the value changes, which stops the two
				// listeners from bouncing back and forth.
				boolean isCheckedMandatoryItems = isCheckedAllOFSubCheckBox();
				if(isCheckedMandatoryItems) {
					checkBox_toggle_mandatoryItems.setChecked(true);
	   			} else {
	   				checkBox_toggle_mandatoryItems.setChecked(false);
	   			}
			}
		};
		checkBox_termsOfUse.setOnCheckedChangeListener(updateCheckBoxItemsListener);
		checkBox_privacyCollection.setOnCheckedChangeListener(updateCheckBoxItemsListener);
		checkBox_ixrorioPrivacyProviding.setOnCheckedChangeListener(updateCheckBoxItemsListener);
		checkBox_BIPrivacyProviding.setOnCheckedChangeListener(updateCheckBoxItemsListener);
		
		// Only shows or hides the sub-item block; it changes no check state.
		CompoundButton.OnCheckedChangeListener unfoldListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.v(TAG, "unfoldMandatoryItemsListener.onCheckedChanged("+isChecked+")");
				mUnfoldMandatoryItems = isChecked;
				if(isChecked)
					layout_mandatoryItems.setVisibility(View.VISIBLE);
				else
					layout_mandatoryItems.setVisibility(View.GONE);
			}
		};
		checkBox_unfold_mandatoryItems.setOnCheckedChangeListener(unfoldListener);
		
		// The third-party box affects only the all-agree box and the saved flag, not the mandatory
		// toggle.
		CompoundButton.OnCheckedChangeListener privacyProvidingListener = new CompoundButton.OnCheckedChangeListener() {
   			@Override
   			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
   				Log.v(TAG, "privacyProvidingListener.onCheckedChanged("+isChecked+")");
   				mPrivacyProviding = isChecked;
   				checkAllToggle(getCheckBoxListForAllToggle(), checkBox_toggle_all);
   			}
   		};
   		checkBox_privacyProviding.setOnCheckedChangeListener(privacyProvidingListener);
		
		CompoundButton.OnCheckedChangeListener pushAdListener = new CompoundButton.OnCheckedChangeListener() {
   			@Override
   			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
   				Log.v(TAG, "pushAdListener.onCheckedChanged("+isChecked+")");
   				// Night push depends on day push: unchecking day also unchecks night and locks it,
   				// and checking day unlocks it.
   				mPushAd = isChecked;
   				// Clear the 'pushad night' status when ad push is unchecked.
   				if(isChecked)
   					checkBox_push_ad_night.setClickable(true);
   				else {
   					// This fires the night listener, which saves the flag and re-syncs the
   					// all-agree box before this listener does the same.
   					checkBox_push_ad_night.setChecked(false);
   					checkBox_push_ad_night.setClickable(false);
   				}
   				checkAllToggle(getCheckBoxListForAllToggle(), checkBox_toggle_all);
   			}
   		};
   		checkBox_push_ad.setOnCheckedChangeListener(pushAdListener);
		
   		CompoundButton.OnCheckedChangeListener pushAdNightListener = new CompoundButton.OnCheckedChangeListener() {
   			@Override
   			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
   				mPushAdNight = isChecked;
   				checkAllToggle(getCheckBoxListForAllToggle(), checkBox_toggle_all);
   			}
   		};
   		checkBox_push_ad_night.setOnCheckedChangeListener(pushAdNightListener);
   		
   		// The whole fold row acts as a tap target; it flips the fold checkbox, and that checkbox's
   		// listener does the showing and hiding.
   		View.OnClickListener unfoldClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "unfoldListener.OnClickListener("+!checkBox_unfold_mandatoryItems.isChecked()+")");
				checkBox_unfold_mandatoryItems.setChecked(!checkBox_unfold_mandatoryItems.isChecked());
			}
		};
		layout_unfold_mandatoryItems.setOnClickListener(unfoldClickListener);
		
		// Uses a click listener rather than a change listener, so the programmatic setChecked
		// calls from checkAllToggle never trigger it. By the time onClick runs the click has
		// already flipped the box, so isChecked is the new state.
		View.OnClickListener toggleAllClickListener =new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!mShowAllAgree) {
					return;
				}
				// Setting the mandatory toggle cascades through its listener to the terms-of-use,
				// collection and shown provision boxes; the optional boxes are set directly.
				if(checkBox_toggle_all.isChecked()) {
					if(mShowTerms) {
						checkBox_toggle_mandatoryItems.setChecked(true);
						if(mShowIxrorioPrivacyProviding)
							checkBox_ixrorioPrivacyProviding.setChecked(true);
						if(mShowPrivacyProviding)
							checkBox_privacyProviding.setChecked(true);
						if(mShowBIPrivacyProviding)
							checkBox_BIPrivacyProviding.setChecked(true);
					}
					checkBox_push_ad.setChecked(true);
					checkBox_push_ad_night.setChecked(true);
				} else {
					if(mShowTerms) {
						checkBox_toggle_mandatoryItems.setChecked(false);
						if(mShowIxrorioPrivacyProviding)
							checkBox_ixrorioPrivacyProviding.setChecked(false);
						if(mShowPrivacyProviding)
							checkBox_privacyProviding.setChecked(false);
						if(mShowBIPrivacyProviding)
							checkBox_BIPrivacyProviding.setChecked(false);
					}
					checkBox_push_ad.setChecked(false);
					checkBox_push_ad_night.setChecked(false);
				}
			}
		};
		checkBox_toggle_all.setOnClickListener(toggleAllClickListener);
		
		// Builds the answers, saves push consent, then closes with true. When terms are shown and
		// the mandatory toggle is off, the tap does nothing.
		View.OnClickListener agreeClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as !mShowTerms || mandatory toggle checked. Example: PUSH_ONLY submits at
				// once; TERMS_ONLY needs the toggle.
				if((mShowTerms && checkBox_toggle_mandatoryItems.isChecked()) || !mShowTerms) {
					List<HSPTermsOfService> list = new ArrayList<HSPTermsOfService>();
					
					// The terms-of-use and privacy-collection answers are sent every time, even
					// when terms are hidden, taking whatever the boxes hold.
					HSPTermsOfService termsOfService = new HSPTermsOfService();
					termsOfService.category = "agreedApplicationTerms";
					termsOfService.answer = checkBox_termsOfUse.isChecked();
					list.add(termsOfService);
					
					termsOfService = new HSPTermsOfService();
					termsOfService.category = "agreedPrivacyCollection";
					termsOfService.answer = checkBox_privacyCollection.isChecked();
					list.add(termsOfService);
					
					// The optional provision answers are sent only for rows that were shown.
					if(mShowTerms) {
						if(mShowIxrorioPrivacyProviding) {
							termsOfService = new HSPTermsOfService();
							termsOfService.category = "agreedProvideIxrorioWithPrivacy";
							termsOfService.answer = checkBox_ixrorioPrivacyProviding.isChecked();
							list.add(termsOfService);
						}
						if(mShowPrivacyProviding) {
							termsOfService = new HSPTermsOfService();
							termsOfService.category = "agreedProvidePaycoWithPrivacy";
							termsOfService.answer = checkBox_privacyProviding.isChecked();
							list.add(termsOfService);
						}
						if(mShowBIPrivacyProviding) {
							termsOfService = new HSPTermsOfService();
							termsOfService.category = "agreedProvideBIWithPrivacy";
							termsOfService.answer = checkBox_BIPrivacyProviding.isChecked();
							list.add(termsOfService);
						}
					}
					
					// All answers go in one call; null is passed as the second argument.
					HSPUtil.setTermsOfService(list, null);
					
					if(mShowPushAd) {
						
						// Push choices are stored locally whether or not a member is known, along
						// with a flag showing that the push agreement was asked.
						PreferenceUtil.savePreferenceWithPackg(HSPMessage.IS_CALL_PUSH_AGREE_ALERT, true); 
						PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, checkBox_push_ad.isChecked());
						PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, checkBox_push_ad_night.isChecked());
						
						long memberNo = HSPCore.getInstance().getMemberNo();
						// With a member number above zero the agreement is also sent through
						// HSPMessage and its outcome is only logged; otherwise a toast built by
						// getLastAlertMsg reports the choice.
						if(memberNo > 0L) {
							HSPMessage.setAdPushAgreement(HSPCore.getInstance().getGameActivity(), checkBox_push_ad.isChecked(), checkBox_push_ad_night.isChecked(), true, new HSPMessage.HSPAlertAdPushAgreementCB() {
								@Override
								public void onCheckResult(Boolean day, Boolean night, HSPResult result) {
									if(result.isSuccess())
										Log.i(TAG , "setAdPushAgreement() succeeded : " + day + ", " + night);
									else
										Log.w(TAG , "setAdPushAgreement() failed :  : " + result);
									
								}
							});
						} else {
							HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(), getLastAlertMsg(checkBox_push_ad.isChecked(), checkBox_push_ad_night.isChecked()), Toast.LENGTH_SHORT);
						}
						
					}
					
					// Runs after the push work has been started, without waiting for the
					// asynchronous agreement result.
					closeCurrentView(true);
					
				}
			}
		};
		button_agree.setOnClickListener(agreeClickListener);
				
		// Check saved checkbox values.
		checkBox_toggle_mandatoryItems.setChecked(mToggleMandatoryItems);
		// The mandatory toggle restored just above may have cascaded to the sub-items; they are
		// set again below from their own saved flags, and each restore that changes a box runs its
		// listener.
		checkBox_unfold_mandatoryItems.setChecked(mUnfoldMandatoryItems);
		checkBox_privacyProviding.setChecked(mPrivacyProviding);
		checkBox_push_ad.setChecked(mPushAd);
		checkBox_push_ad_night.setChecked(mPushAdNight);
		
		checkBox_termsOfUse.setChecked(mTermsOfUse);
		checkBox_privacyCollection.setChecked(mPrivacyCollection);
		checkBox_ixrorioPrivacyProviding.setChecked(mIxrorioPrivacyProviding);
		checkBox_BIPrivacyProviding.setChecked(mBIPrivacyProviding);
		
		// Needed because a box whose saved state matches its current state fires no listener,
		// which would leave the all-agree box unsynced.
		checkAllToggle(getCheckBoxListForAllToggle(), checkBox_toggle_all);
		
		// Each detail link reloads the service properties first and opens its terms page only when
		// loading succeeds and HSPServiceDomain.isObdaNo() is true. Otherwise the tap is only
		// logged.
		mMainView.findViewWithTag("view_termsOfUse_detail").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// Every detail tap starts a fresh service-properties load; the page opens later
				// from the callback, not at tap time.
				HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
					@Override
					public void onServicePropertiesLoad(HSPResult result) {
						if(!result.isSuccess()) {
							Log.d(TAG, "there is error with getting LNC Info");
							return;
						}
						if(!HSPServiceDomain.isObdaNo()) {
							Log.d(TAG, "it is for only ObdaNo");
							return;
						}
						HSPUiUri uri = HSPUiFactory.getUiUri("supports.terms.ixrorio");
						uri.setParameter("_gnbShow", "false");
						uri.setParameter("_history", "false");
						uri.setParameter("_closecurrentview", "true");
						HSPUiLauncher.getInstance().launch(uri);
					}
				});
				
			}
		});
		
		// Same flow as the terms-of-use link, opening the privacy collection page.
		mMainView.findViewWithTag("view_privacyCollection_detail").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
					@Override
					public void onServicePropertiesLoad(HSPResult result) {
						if(!result.isSuccess()) {
							Log.d(TAG, "there is error with getting LNC Info");
							return;
						}
						if(!HSPServiceDomain.isObdaNo()) {
							Log.d(TAG, "it is for only ObdaNo");
							return;
						}
						HSPUiUri uri = HSPUiFactory.getUiUri("supports.terms.personal.collection");
						uri.setParameter("_gnbShow", "false");
						uri.setParameter("_history", "false");
						uri.setParameter("_closecurrentview", "true");
						HSPUiLauncher.getInstance().launch(uri);
					}
				});
				
			}
		});
		
		mMainView.findViewWithTag("view_ixrorioPrivacyProviding_detail").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
					@Override
					public void onServicePropertiesLoad(HSPResult result) {
						if(!result.isSuccess()) {
							Log.d(TAG, "there is error with getting LNC Info");
							return;
						}
						if(!HSPServiceDomain.isObdaNo()) {
							Log.d(TAG, "it is for only ObdaNo");
							return;
						}
						HSPUiUri uri = HSPUiFactory.getUiUri("supports.terms.ixrorio.personal.providing");
						uri.setParameter("_gnbShow", "false");
						uri.setParameter("_history", "false");
						uri.setParameter("_closecurrentview", "true");
						HSPUiLauncher.getInstance().launch(uri);
					}
				});
				
			}
		});
		
		mMainView.findViewWithTag("view_BIPrivacyProviding_detail").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
					@Override
					public void onServicePropertiesLoad(HSPResult result) {
						if(!result.isSuccess()) {
							Log.d(TAG, "there is error with getting LNC Info");
							return;
						}
						if(!HSPServiceDomain.isObdaNo()) {
							Log.d(TAG, "it is for only ObdaNo");
							return;
						}
						HSPUiUri uri = HSPUiFactory.getUiUri("supports.terms.providing.personal.bi");
						uri.setParameter("_gnbShow", "false");
						uri.setParameter("_history", "false");
						uri.setParameter("_closecurrentview", "true");
						HSPUiLauncher.getInstance().launch(uri);
					}
				});
				
			}
		});
		
		mMainView.findViewWithTag("view_privacyProviding_detail").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
					@Override
					public void onServicePropertiesLoad(HSPResult result) {
						if(!result.isSuccess()) {
							Log.d(TAG, "there is error with getting LNC Info");
							return;
						}
						if(!HSPServiceDomain.isObdaNo()) {
							Log.d(TAG, "it is for only ObdaNo");
							return;
						}
						HSPUiUri uri = HSPUiFactory.getUiUri("supports.terms.personal.providing");
						uri.setParameter("_gnbShow", "false");
						uri.setParameter("_history", "false");
						uri.setParameter("_closecurrentview", "true");
						HSPUiLauncher.getInstance().launch(uri);
					}
				});
				
			}
		});
		
	}
	
	/**
	 * When the country needs no ad-push agreement, the callback gets true at once and nothing is
	 * shown. Otherwise the view is registered, launched with flags for the style, and a close
	 * listener turns the stored result into the callback's answer. A null callback is logged and
	 * skipped in every path.
	 */
	public static void showTermsOfUseView(final Activity parentActivity, final HSPTermsViewStyle style, final HSPUtil.HSPShowTermsViewCB callback) {
		Log.i(TAG, "showTermsOfUseView("+style+")");
		
		if (HSPUtil.isCountryThatNeedsAdPushAgreement() == false) {
			Log.d(TAG, "showTermsView.callback.onCheckResult + true");
			Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
			if (callback == null){
				Log.e(TAG, "showTermsView callback is null!");
	        } else {
	        	callback.onCheckResult(true);
			}
			return;
		} else {
			// Registers the top bar and this view under their URI keys before the lookup below,
			// which depends on this mapping.
			HSPUiFactory.registerUiUri("topbar", TopBarViewToast.class.getName());
			HSPUiFactory.registerUiUri("terms.of.use.view", TermsOfUseView.class.getName(), "useHSPWebUiBase=true");
			
			// Final because the close listener compares incoming URIs to this exact object.
			final HSPUiUri termsUrl = HSPUiFactory.getUiUri("terms.of.use.view");
			termsUrl.setParameter("_gnbShow", "false");
			termsUrl.setParameter("_closecurrentview", "true");
			termsUrl.setParameter("_topbarShow", "false");
			termsUrl.setParameter("_history", "true");
			termsUrl.setParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT, "true");
			
			// Each case writes the flags read by setViewEvent. Example: TERMS_IXRORIO_PUSH gives
			// terms true, Ixrorio true, third-party false, push true. The BI styles set fewer
			// keys, leaving the rest to read as false only if they are absent.
			switch (style) {
			case TERMS_IXRORIO_THIRDPARTY_PUSH:
				termsUrl.setParameter(TermsOfUseView.TERMS_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.IXRORIO_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.THIRDPARTY_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.AD_PUSH_PARAM, "true");
				break;
			case TERMS_IXRORIO_PUSH:
				termsUrl.setParameter(TermsOfUseView.TERMS_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.IXRORIO_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.THIRDPARTY_PARAM, "false");
				termsUrl.setParameter(TermsOfUseView.AD_PUSH_PARAM, "true");
				break;
			case TERMS_THIRDPARTY_PUSH:
				termsUrl.setParameter(TermsOfUseView.TERMS_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.IXRORIO_PARAM, "false");
				termsUrl.setParameter(TermsOfUseView.THIRDPARTY_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.AD_PUSH_PARAM, "true");
				break;
			case TERMS_PUSH:
				termsUrl.setParameter(TermsOfUseView.TERMS_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.IXRORIO_PARAM, "false");
				termsUrl.setParameter(TermsOfUseView.THIRDPARTY_PARAM, "false");
				termsUrl.setParameter(TermsOfUseView.AD_PUSH_PARAM, "true");
				break;
			case TERMS_IXRORIO_THIRDPARTY:
				termsUrl.setParameter(TermsOfUseView.TERMS_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.IXRORIO_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.THIRDPARTY_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.AD_PUSH_PARAM, "false");
				break;
			case TERMS_IXRORIO:
				termsUrl.setParameter(TermsOfUseView.TERMS_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.IXRORIO_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.THIRDPARTY_PARAM, "false");
				termsUrl.setParameter(TermsOfUseView.AD_PUSH_PARAM, "false");
				break;
			case TERMS_THIRDPARTY:
				termsUrl.setParameter(TermsOfUseView.TERMS_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.IXRORIO_PARAM, "false");
				termsUrl.setParameter(TermsOfUseView.THIRDPARTY_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.AD_PUSH_PARAM, "false");
				break;
			case TERMS_ONLY:
				termsUrl.setParameter(TermsOfUseView.TERMS_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.IXRORIO_PARAM, "false");
				termsUrl.setParameter(TermsOfUseView.THIRDPARTY_PARAM, "false");
				termsUrl.setParameter(TermsOfUseView.AD_PUSH_PARAM, "false");
				break;
			case PUSH_ONLY:
				termsUrl.setParameter(TermsOfUseView.TERMS_PARAM, "false");
				termsUrl.setParameter(TermsOfUseView.IXRORIO_PARAM, "false");
				termsUrl.setParameter(TermsOfUseView.THIRDPARTY_PARAM, "false");
				termsUrl.setParameter(TermsOfUseView.AD_PUSH_PARAM, "true");
				break;
			// Without a push flag, and with no other optional flag set, setViewEvent turns the
			// all-agree box off for this style.
			case TERMS_BI:
				termsUrl.setParameter(TermsOfUseView.TERMS_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.BI_PARAM, "true");
				break;
			case TERMS_BI_PUSH:
				termsUrl.setParameter(TermsOfUseView.TERMS_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.BI_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.AD_PUSH_PARAM, "true");
				break;
			case TERMS_IXRORIO_BI_PUSH:
				termsUrl.setParameter(TermsOfUseView.TERMS_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.IXRORIO_PARAM, "true");
				
				termsUrl.setParameter(TermsOfUseView.BI_PARAM, "true");
				termsUrl.setParameter(TermsOfUseView.AD_PUSH_PARAM, "true");
				break;
			default:
				break;
			}
			
			// The listener is added after launch; it reacts only when the view closes.
			HSPUiLauncher.getInstance().launch(termsUrl);
			
			
			 // Runs for every close event; it removes itself once the matching one arrives.
			 ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener(){
				@Override
				public void onCloseView(HSPUiUri uri) {
					// A null URI is treated as this screen's close too, so any such close ends the
					// wait.
					if (uri == null || uri == termsUrl) {
						Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
						Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
						// For PUSH_ONLY the callback gets true once here, and the stored result
						// is discarded.
						if(style == HSPTermsViewStyle.PUSH_ONLY) {
							ViewEventManager.removeCloseViewEventListener(this);
							AppBundle.removeBundle(RETURN_PARAM);
							if (callback == null){
								Log.e(TAG, "showTermsView callback is null!");
					        } else {
					        	callback.onCheckResult(true);
							}
							return;
						}
						// Removed before the result is read, so a second close event cannot call
						// the callback again.
						ViewEventManager.removeCloseViewEventListener(this);
						
						// Stays false when nothing was stored or the stored value is not a
						// Boolean, since the cast failure is caught; the key is removed only after
						// a Boolean was read.
						boolean callbackFlag = false;
						try {
							Object obj = AppBundle.getBundle(RETURN_PARAM);
							if(obj != null) {
								boolean flag = (Boolean)obj;
								AppBundle.removeBundle(RETURN_PARAM);
								callbackFlag = flag ? true : false;  
							}
						} catch (Exception e) {}
						final boolean finalCallbackResult = callbackFlag;
						// The callback is posted to the UI thread rather than run in the close
						// event handler.
						UiThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.i(TAG, "showTermsView.onCloseView().callback.onCheckResult + " + finalCallbackResult);
								Log.i(TAG, "HSP Status : " + HSPCore.getInstance().getState());
								if (callback == null){
									Log.e(TAG, "showTermsView callback is null!");
						        } else {
						        	callback.onCheckResult(finalCallbackResult);
								}
							}
						});
					}
				}
			 });
		}
	}

	/**
	 * Fills the hsp.push.last.alert.msg format with the app name, today's date and two consent
	 * texts. The third text is empty when day and night match and the accept text when they
	 * differ; the last is the agree text when night is on, otherwise the disagree text. Example:
	 * day true, night false gives the accept text and then the disagree text.
	 */
	public static String getLastAlertMsg(boolean day, boolean night) {
		Log.d(TAG, "getLastAlertMsg::" + day + " :: night :: " + night);
		
		Calendar ins = Calendar.getInstance();
		int year = ins.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to get the usual month number, for example
		// January becomes 1.
		int month = ins.get(Calendar.MONTH)+1;
		int day_of_month = ins.get(Calendar.DATE);
		
		// The argument order must match the placeholders in the hsp.push.last.alert.msg resource.
		return ResourceUtil.getString("hsp.push.last.alert.msg", AppUtil.getDefaultAppName(ResourceUtil.getContext()),
												year, month, day_of_month, (day == night) ? "" : ResourceUtil.getString("hsp.push.last.alert.msg.accept.agree"),
														night ? ResourceUtil.getString("hsp.push.last.alert.msg.agree") : ResourceUtil.getString("hsp.push.last.alert.msg.disagree"));
	}
	

}
