/*
 * Registers every UI name the UI factory can launch, mapping each name to a view class and, for
 * most of them, a default query string of view parameters. initialize first empties the
 * ViewListManager map and then registers the entries. The top bar class depends on two ObdaNo
 * checks. Nearly all support and terms pages share HSPWebView, while a few names get dedicated web
 * view classes and the profile photo pick and crop views. Calling initialize again resets the view
 * list before the names are registered again.
 */
package com.ixrorio.hsp.ui.view;

import android.content.Context;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.view.profile.MyProfilePhotoCropView;
import com.ixrorio.hsp.ui.view.profile.MyProfilePhotoPickView;

public final class ViewInitializer {

	/**
	 * The view list is cleared before anything is registered, so views recorded by an earlier run
	 * do not survive a re-initialization.
	 */
	public static void initialize(Context applicationContext) {
		ViewListManager.clearViewList();
		
		// View Uri 등록은 여기에서...
		if (LncInfoManager.isObdaNo() || HSPServiceDomain.isObdaNo()) {
			// If either the auth info or the service domain reports ObdaNo, the toast top bar is
			// registered. Only when both checks are false is the plain TopBarView used.
			HSPUiFactory.registerUiUri("topbar", TopBarViewToast.class.getName());
		} else {
			HSPUiFactory.registerUiUri("topbar", TopBarView.class.getName());
		}

		// The plain "webview" entry hides the GNB and history. CheckIdPwdHandler fetches this
		// entry and sets "weburl" on it before launching.
		HSPUiFactory.registerUiUri("webview", HSPWebView.class.getName(), "_gnbShow=false&_history=false");
		// From here on, each support and terms name maps to the same HSPWebView class with
		// useHSPWebUiBase=true. The entries differ only by their name.
		HSPUiFactory.registerUiUri("message.list", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("gameplus", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.cscenter", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.notice", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.faq", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.terms.privacy", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.terms.personal.collection", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.terms.kakao.personal.consignment", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.terms.ixrorio.personal.providing", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.terms.providing.personal.bi", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.terms.personal.providing", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.terms.use", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.terms.ixrorio", HSPWebView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("supports.terms.punish", HSPWebView.class.getName(), "useHSPWebUiBase=true");
        HSPUiFactory.registerUiUri("supports.toast.event", HSPWebView.class.getName(), "useHSPWebUiBase=true");

		HSPUiFactory.registerUiUri("terms.of.use.view", TermsOfUseView.class.getName(), "useHSPWebUiBase=true");
		HSPUiFactory.registerUiUri("device.possession.view", DevicePossessionWebView.class.getName(), "_gnbShow=false&_history=false");

		HSPUiFactory.registerUiUri("webview.with.query", ToastUserAuthValidWebView.class.getName(), "_gnbShow=false&_history=false");
		HSPUiFactory.registerUiUri("gdpr.terms.of.use.view", ToastGDPRTermsWebView.class.getName(), "_gnbShow=false&_history=false");

		HSPUiFactory.registerUiUri("profile.myprofile.photopick", MyProfilePhotoPickView.class.getName());
		// MyProfilePhotoCropView reads its image path from the UriParameterImagePath parameter on
		// the launched uri. If that parameter is absent, the view shows a cannot-load alert whose
		// OK closes the view.
		HSPUiFactory.registerUiUri("profile.myprofile.photocrop", MyProfilePhotoCropView.class.getName(), "_history=false&_gnbShow=false");
	}
}
