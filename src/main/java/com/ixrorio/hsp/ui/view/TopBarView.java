/*
 * Builds the main top bar from layout resources: a tappable title and a button slot that holds a
 * separately inflated close button. Its handlers read the launcher's current view URI, whose
 * parameters choose the title, the button's label and visibility, and whether a tap closes one
 * view or all. In the Ixrorio domain with a Japan locale, the button can instead act as a Q&A
 * button that opens an inquiry web view. resetView puts the close button into the slot, and
 * onClose recycles the bar's view tree.
 */
package com.ixrorio.hsp.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.TopBarViewContainer;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.ViewRecycleUtil;

public class TopBarView extends TopBarViewContainer {
	
	private static final String TAG = "TopbarView";
	
	private final ViewGroup mTopbarView;
	private final TextView mTopbarTextView;
	private final ViewGroup mTopbarButton;
	private final View mTopbarCloseButton;
	private final TextView mBtnTextView;
	
	public TopBarView() {
		Log.v(TAG, "TopbarView()");
		mTopbarView = (ViewGroup)ResourceUtil.getLayout("hsp_main_topbar");
		mTopbarTextView = (TextView)mTopbarView.findViewWithTag("hsp.topbar.title");
		mTopbarTextView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				topBarPressed();			}
		});
		mTopbarButton = (ViewGroup)mTopbarView.findViewWithTag("hsp.topbar.button");
		
		// The close button is its own layout and appears only after resetView or
		// setTopBarButtonView adds it to mTopbarButton.
		mTopbarCloseButton = ResourceUtil.getLayout("hsp_main_topbar_closebutton");
		mBtnTextView = (TextView)mTopbarCloseButton.findViewWithTag("hsp.topbar.closebutton.title");
		mTopbarCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();
			
				if(HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()){
					
					// The button counts as Q&A only while its label equals the hsp.common.qa
					// string, which setTitle sets for the two login titles.
					boolean isQaViwe = mBtnTextView.getText().toString().equals(ResourceUtil.getString("hsp.common.qa"));
					
					// isHideButton already includes isQaViwe, so the next test passes only when
					// the Q&A label is shown and the current view passed _button_title=false.
					boolean isHideButton = isQaViwe && "false".equalsIgnoreCase(uri.getParameter("_button_title"));
					
					if (isQaViwe && isHideButton) {
						
						HSPUiUri qauri = HSPUiFactory.getUiUri("webview");
						// The login type comes from the app's private preferences file (mode 0),
						// defaulting to an empty string.
						String logintype = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0).getString("logintype", "");
						
						String authUrl = "https://inquiry-host.example/hsp/inquiry.nhn?gid="+HSPCore.getInstance().getGameID()
								+"&pver="+HSPUtil.getHSPVersion()
								+"&sno="+HSPCore.getInstance().getMemberNo()
								+"&devicekey="
								+"&deviceidentifier="+DeviceInfoUtil.getGameUUID()
								+"&gno="+HSPCore.getInstance().getGameNo()
								+"&gver="+HSPCore.getInstance().getGameVersion()
								+"&oprovider="+logintype;
						
						Log.v(TAG, "authUrl:  "+authUrl);
						
						// With _close_button_title=false on the new view, setTitle there hides the
						// close button unless _button_title is false.
						qauri.setParameter("_close_button_title", "false");						
						
						qauri.setParameter("weburl", authUrl);
						HSPUiLauncher.getInstance().launch(qauri);
						
					}else if(uri!=null){
						
						// _closecurrentview=true closes only the current view; any other value, or
						// none, closes every view, and in both cases topbarClose is set true in
						// AppBundle first.
						String _closecurrentview = uri.getParameter("_closecurrentview");
						
						AppBundle.setBundle("topbarClose", true);
						if("true".equalsIgnoreCase(_closecurrentview)){
							HSPUiLauncher.getInstance().closeCurrentView();
						}else{
							HSPUiLauncher.getInstance().closeAllView();
						}
					}
				}else{
					// Outside the Japan case the button only closes, using the same rule; with no
					// current view a tap does nothing.
					if(uri!=null){
						
						String _closecurrentview = uri.getParameter("_closecurrentview");
						
						AppBundle.setBundle("topbarClose", true);
						if("true".equalsIgnoreCase(_closecurrentview)){
							HSPUiLauncher.getInstance().closeCurrentView();
						}else{
							HSPUiLauncher.getInstance().closeAllView();
						}
					}
				}
			}
		});
		
		// In that service domain the bottom line view takes the hsp.topbar.bottomline.line color.
		if(HSPServiceDomain.isLineGame() == true) {
			View v = mTopbarView.findViewWithTag("hsp.topbar.bottomline");
			v.setBackgroundColor(ResourceUtil.getColor("hsp.topbar.bottomline.line"));
		}
		
		setView(mTopbarView);
	}

	@Override
	protected void onResume() {
		// The title comes from the URI's _title when present, otherwise from the resource
		// hsp.title.<action>; action "login" looks up hsp.title.login, and a null or empty result
		// leaves the old title.
		HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();
		if (uri != null) {
			String title = uri.getParameter("_title");
			if (title != null) {
				setTitle(title);
			} else if (uri.getAction() != null) {
				title = ResourceUtil.getString("hsp.title." + uri.getAction());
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

	/**
	 * Outside the Ixrorio-Japan case the button is always labeled Close. Inside it,
	 * _button_title=false with _close_button_title not false shows Q&A on the two listed titles
	 * and hides the button otherwise; _button_title not false with _close_button_title=false hides
	 * it; anything else relabels it Close. Only the first two cases change visibility, so
	 * relabeling alone never makes a hidden button visible.
	 */
	@Override
	protected void setTitle(String title) {
		
		Log.v(TAG, "TopbarView() setTitle: " +title);
		
		mTopbarTextView.setText(title);
		
		if(HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()){
			
			HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();
			
			Log.v(TAG, "uri: "+uri);
			
			if("false".equalsIgnoreCase(uri.getParameter("_button_title"))
					&& !"false".equalsIgnoreCase(uri.getParameter("_close_button_title"))){
				if(title.equals("ログイン - ハンゲーム") || title.equals("簡単ID - ログイン")){
					mTopbarCloseButton.setVisibility(View.VISIBLE);
					mBtnTextView.setText(ResourceUtil.getString("hsp.common.qa"));
				}else{
					mTopbarCloseButton.setVisibility(View.GONE);
				}
			}else{
				if(!"false".equalsIgnoreCase(uri.getParameter("_button_title")) && 
						"false".equalsIgnoreCase(uri.getParameter("_close_button_title"))){
					mTopbarCloseButton.setVisibility(View.GONE);
				}else{
					mBtnTextView.setText(ResourceUtil.getString("hsp.common.close"));
				}
			}
			
		}else{
			mBtnTextView.setText(ResourceUtil.getString("hsp.common.close"));
		}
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

	@Override
	protected void onOffCloseBtn(Boolean display) {
		if(display) {
			mTopbarButton.setVisibility(View.VISIBLE);
		} else {
			mTopbarButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setTopbarColor(String color) {
		Log.v(TAG, "setTopbarColor: "+color);
	}
}
