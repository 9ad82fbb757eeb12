package com.pridalio.android.gamebase.webview3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.webscheme.CustomSchemeHandler;
import com.pridalio.android.gamebase.webview.BackPressAction;

/**
 * The type Web view intent.
 */
public class WebViewIntent extends Intent {
    /**
     * The constant KEY_LAYOUT_RESOURCE_ID.
     */
    public static final String KEY_LAYOUT_RESOURCE_ID = "layout_resource_id";
    /**
     * The constant KEY_URL.
     */
    public static final String KEY_URL = "url";
    /**
     * The constant KEY_TITLE_TEXT.
     */
    public static final String KEY_TITLE_TEXT = "title_text";
    /**
     * The constant KEY_FIXED_FONT_SIZE.
     */
    public static final String KEY_FIXED_FONT_SIZE = "fixed_font_size";
    /**
     * The constant KEY_SCREEN_ORIENTATION.
     */
    public static final String KEY_SCREEN_ORIENTATION = "screen_orientation";
    /**
     * The constant KEY_BACKGROUND_COLOR.
     */
    public static final String KEY_BACKGROUND_COLOR = "background_color";
    /**
     * The constant KEY_NAVIGATION_BAR_COLOR.
     */
    public static final String KEY_NAVIGATION_BAR_COLOR = "navigation_bar_color";
    /**
     * The constant KEY_NAVIGATION_BAR_TITLE_COLOR.
     */
    public static final String KEY_NAVIGATION_BAR_TITLE_COLOR = "navigation_bar_title_color";
    /**
     * The constant KEY_NAVIGATION_BAR_ICON_TINT_COLOR.
     */
    public static final String KEY_NAVIGATION_BAR_ICON_TINT_COLOR = "navigation_bar_icon_tint_color";
    /**
     * The constant KEY_NAVIGATION_BAR_HEIGHT.
     */
    public static final String KEY_NAVIGATION_BAR_HEIGHT = "navigation_bar_height";
    /**
     * The constant KEY_NAVIGATION_BAR_VISIBLE.
     */
    public static final String KEY_NAVIGATION_BAR_VISIBLE = "navigation_bar_visible";
    /**
     * The constant KEY_BACK_BUTTON_VISIBLE.
     */
    public static final String KEY_BACK_BUTTON_VISIBLE = "back_button_visible";
    /**
     * The constant KEY_BACK_BUTTON_IMAGE_RESOURCE.
     */
    public static final String KEY_BACK_BUTTON_IMAGE_RESOURCE = "back_button_image_resource";
    /**
     * The constant KEY_CLOSE_BUTTON_IMAGE_RESOURCE.
     */
    public static final String KEY_CLOSE_BUTTON_IMAGE_RESOURCE = "close_button_image_resource";
    /**
     * The constant KEY_DEBUG_MODE.
     */
    public static final String KEY_DEBUG_MODE = "isGamebaseDebugMode";
    /**
     * The constant KEY_HTML_STRING.
     */
    public static final String KEY_HTML_STRING = "html_string";
    /**
     * The constant KEY_PAGE_TYPE_CODE.
     */
    public static final String KEY_PAGE_TYPE_CODE = "page_type_code";
    /**
     * The constant DEFAULT_PAGE_TYPE_CODE.
     */
    public static final String DEFAULT_PAGE_TYPE_CODE = "DEFAULT";
    /**
     * The constant KEY_AUTO_CLOSE_BY_CUSTOM_SCHEME.
     */
    public static final String KEY_AUTO_CLOSE_BY_CUSTOM_SCHEME = "autoCloseByCustomScheme";
    /**
     * The constant KEY_BACK_KEY_ACTION.
     */
    public static final String KEY_BACK_KEY_ACTION = "backKeyAction";
    /**
     * The constant KEY_RENDER_OUTSIDE_SAFE_AREA.
     */
    public static final String KEY_RENDER_OUTSIDE_SAFE_AREA = "renderOutsideSafeArea";
    /**
     * The constant KEY_CUTOUT_AREA_COLOR.
     */
    public static final String KEY_CUTOUT_AREA_COLOR = "cutoutAreaColor";
    /**
     * The constant KEY_RELOAD_ON_ROTATE.
     */
    public static final String KEY_RELOAD_ON_ROTATE = "reloadOnRotate";
    /**
     * The constant KEY_WEB_PROTOCOLS.
     */
    public static final String KEY_WEB_PROTOCOLS = "web_protocols";

    /**
     * The constant DEFAULT_BACK_BUTTON_IMAGE_RESOURCE.
     */
    public static final int DEFAULT_BACK_BUTTON_IMAGE_RESOURCE = R.drawable.gamebase_webview_browser_back_button;
    /**
     * The constant DEFAULT_CLOSE_BUTTON_IMAGE_RESOURCE.
     */
    public static final int DEFAULT_CLOSE_BUTTON_IMAGE_RESOURCE = R.drawable.gamebase_webview_browser_close_button;

    /**
     * Instantiates a new Web view intent. Intent를 생성한다.
     */
    public WebViewIntent() {
    }

    /**
     * Instantiates a new Web view intent. Intent를 생성한다.
     *
     * @param intent the intent
     */
    public WebViewIntent(Intent intent) {
        // Copies the given intent's action, data and extras, so settings stored by another
        // WebViewIntent can be read back here.
        super(intent);
    }

    /**
     * Instantiates a new Web view intent. Intent를 생성한다.
     *
     * @param packageContext the package context
     * @param cls            the cls
     */
    public WebViewIntent(Context packageContext, Class<?> cls) {
        // Explicit intent that targets the given component class.
        super(packageContext, cls);
    }

    /**
     * Gets url.
     *
     * @return the URL
     */
    public String getUrl() {
        // Returns null when no URL was set.
        return getStringExtra(KEY_URL);
    }

    /**
     * Sets url.
     *
     * @param url the URL
     */
    public void setUrl(String url) {
        putExtra(KEY_URL, url);
    }

    /**
     * Gets title text.
     *
     * @return the title text
     */
    public String getTitleText() {
        return getStringExtra(KEY_TITLE_TEXT);
    }

    /**
     * Sets title text.
     *
     * @param titleText the title text
     */
    public void setTitleText(String titleText) {
        putExtra(KEY_TITLE_TEXT, titleText);
    }

    /**
     * Is fixed font size boolean.
     *
     * @return the boolean
     */
    public boolean isFixedFontSize() {
        // Defaults to false, so font size follows the system unless enabled.
        return getBooleanExtra(KEY_FIXED_FONT_SIZE, false);
    }

    /**
     * Sets fixed font size.
     *
     * @param isFixedFontSize the is fixed font size
     */
    public void setFixedFontSize(boolean isFixedFontSize) {
        putExtra(KEY_FIXED_FONT_SIZE, isFixedFontSize);
    }

    /**
     * Gets background color.
     *
     * @return the background color
     */
    public int getBackgroundColor() {
        // Defaults to white when no background color was set.
        return getIntExtra(KEY_BACKGROUND_COLOR, Color.WHITE);
    }

    /**
     * Sets background color.
     *
     * @param color the color
     */
    public void setBackgroundColor(int color) {
        putExtra(KEY_BACKGROUND_COLOR, color);
    }

    /**
     * Gets layout resource id.
     *
     * @param defaultLayoutId the default layout id
     * @return the layout resource id
     */
    public int getLayoutResourceId(int defaultLayoutId) {
        // The caller supplies the fallback layout used when none was set.
        return getIntExtra(KEY_LAYOUT_RESOURCE_ID, defaultLayoutId);
    }

    /**
     * Sets layout resource id.
     *
     * @param layoutResourceId the layout resource id
     */
    public void setLayoutResourceId(int layoutResourceId) {
        putExtra(KEY_LAYOUT_RESOURCE_ID, layoutResourceId);
    }

    /**
     * Is gamebase debug mode boolean.
     *
     * @return the boolean
     */
    public boolean isGamebaseDebugMode() {
        // Defaults to false when the flag was never set.
        return getBooleanExtra(KEY_DEBUG_MODE, false);
    }

    /**
     * Sets gamebase debug mode.
     *
     * @param gamebaseDebugMode the gamebase debug mode
     */
    public void setGamebaseDebugMode(boolean gamebaseDebugMode) {
        putExtra(KEY_DEBUG_MODE, gamebaseDebugMode);
    }

    /**
     * Gets navigation bar color.
     *
     * @param defaultColor the default color
     * @return the navigation bar color
     */
    public int getNavigationBarColor(int defaultColor) {
        // The caller's default is returned when no color was stored, so each screen can pick its
        // own fallback.
        return getIntExtra(KEY_NAVIGATION_BAR_COLOR, defaultColor);
    }

    /**
     * Sets navigation bar color.
     *
     * @param navigationBarColor the navigation bar color
     */
    public void setNavigationBarColor(int navigationBarColor) {
        putExtra(KEY_NAVIGATION_BAR_COLOR, navigationBarColor);
    }

    /**
     * Gets navigation bar title color.
     *
     * @param defaultColor the default color
     * @return the navigation bar title color
     */
    public int getNavigationBarTitleColor(int defaultColor) {
        return getIntExtra(KEY_NAVIGATION_BAR_TITLE_COLOR, defaultColor);
    }

    /**
     * Sets navigation bar title color.
     *
     * @param navigationBarTitleColor the navigation bar title color
     */
    public void setNavigationBarTitleColor(int navigationBarTitleColor) {
        putExtra(KEY_NAVIGATION_BAR_TITLE_COLOR, navigationBarTitleColor);
    }

    /**
     * Gets navigation bar icon tint color.
     *
     * @param defaultColor the default color
     * @return the navigation bar icon tint color
     */
    public int getNavigationBarIconTintColor(int defaultColor) {
        return getIntExtra(KEY_NAVIGATION_BAR_ICON_TINT_COLOR, defaultColor);
    }

    /**
     * Sets navigation bar icon tint color.
     *
     * @param navigationBarIconTintColor the navigation bar icon tint color
     */
    public void setNavigationBarIconTintColor(int navigationBarIconTintColor) {
        putExtra(KEY_NAVIGATION_BAR_ICON_TINT_COLOR, navigationBarIconTintColor);
    }

    /**
     * Gets navigation bar height.
     *
     * @param defaultHeight the default height
     * @return the navigation bar height
     */
    public int getNavigationBarHeight(int defaultHeight) {
        return getIntExtra(KEY_NAVIGATION_BAR_HEIGHT, defaultHeight);
    }

    /**
     * Sets navigation bar height.
     *
     * @param navigationBarHeight the navigation bar height
     */
    public void setNavigationBarHeight(int navigationBarHeight) {
        putExtra(KEY_NAVIGATION_BAR_HEIGHT, navigationBarHeight);
    }

    /**
     * Is navigation bar visible boolean.
     *
     * @return the boolean
     */
    public boolean isNavigationBarVisible() {
        // Defaults to true, so the bar shows unless it is hidden explicitly.
        return getBooleanExtra(KEY_NAVIGATION_BAR_VISIBLE, true);
    }

    /**
     * Sets navigation bar visible.
     *
     * @param navigationBarVisible the navigation bar visible
     */
    public void setNavigationBarVisible(boolean navigationBarVisible) {
        putExtra(KEY_NAVIGATION_BAR_VISIBLE, navigationBarVisible);
    }

    /**
     * Is back button visible boolean.
     *
     * @param defaultVisible the default visible
     * @return the boolean
     */
    public boolean isBackButtonVisible(boolean defaultVisible) {
        // Unlike the navigation bar flag, the default here comes from the caller.
        return getBooleanExtra(KEY_BACK_BUTTON_VISIBLE, defaultVisible);
    }

    /**
     * Sets back button visible.
     *
     * @param isVisible the is visible
     */
    public void setBackButtonVisible(boolean isVisible) {
        putExtra(KEY_BACK_BUTTON_VISIBLE, isVisible);
    }

    /**
     * Gets back button image resource.
     *
     * @return the back button image resource
     */
    public int getBackButtonImageResource() {
        // Falls back to the bundled back button drawable.
        return getIntExtra(KEY_BACK_BUTTON_IMAGE_RESOURCE, DEFAULT_BACK_BUTTON_IMAGE_RESOURCE);
    }

    /**
     * Sets back button image resource.
     *
     * @param imageResourceId the image resource id
     */
    public void setBackButtonImageResource(int imageResourceId) {
        putExtra(KEY_BACK_BUTTON_IMAGE_RESOURCE, imageResourceId);
    }

    /**
     * Gets close button image resource.
     *
     * @return the close button image resource
     */
    public int getCloseButtonImageResource() {
        // Falls back to the bundled close button drawable.
        return getIntExtra(KEY_CLOSE_BUTTON_IMAGE_RESOURCE, DEFAULT_CLOSE_BUTTON_IMAGE_RESOURCE);
    }

    /**
     * Sets close button image resource.
     *
     * @param imageResourceId the image resource id
     */
    public void setCloseButtonImageResource(int imageResourceId) {
        putExtra(KEY_CLOSE_BUTTON_IMAGE_RESOURCE, imageResourceId);
    }

    /**
     * Gets html string.
     *
     * @return the html string
     */
    public String getHtmlString() {
        // Returns null when no HTML was set.
        return getStringExtra(KEY_HTML_STRING);
    }

    /**
     * Sets html string.
     *
     * @param htmlString the html string
     */
    public void setHtmlString(String htmlString) {
        putExtra(KEY_HTML_STRING, htmlString);
    }

    /**
     * 커스텀 스키마를 저장한다.
     *
     * @param protocol the protocol
     */
    public void setWebProtocols(CustomSchemeHandler protocol) {
        // Stored as a Parcelable, so the handler must survive parceling when the intent crosses to
        // the activity.
        putExtra(KEY_WEB_PROTOCOLS, protocol);
    }

    /**
     * 커스텀 스키마를 반환한다.
     *
     * @return the web protocols
     */
    public CustomSchemeHandler getWebProtocols() {
        // Returns null when no handler was stored.
        return getParcelableExtra(KEY_WEB_PROTOCOLS);
    }

    /**
     * Sets page type code.
     *
     * @param pageTypeCode the page type code
     */
    public void setPageTypeCode(String pageTypeCode) {
        putExtra(KEY_PAGE_TYPE_CODE, pageTypeCode);
    }

    /**
     * Gets page type code.
     *
     * @return the page type code
     */
    public String getPageTypeCode() {
        // Absent code maps to DEFAULT, so callers never see null.
        String code = getStringExtra(KEY_PAGE_TYPE_CODE);
        if (code == null) {
            return DEFAULT_PAGE_TYPE_CODE;
        }
        return code;
    }

    /**
     * Sets screen orientation.
     *
     * @param screenOrientation the screen orientation
     */
    public void setScreenOrientation(int screenOrientation) {
        putExtra(KEY_SCREEN_ORIENTATION, screenOrientation);
    }

    /**
     * Gets screen orientation.
     *
     * @param defaultScreenOrientation the default screen orientation
     * @return the screen orientation
     */
    public int getScreenOrientation(int defaultScreenOrientation) {
        // The caller's default is returned when no orientation was set.
        return getIntExtra(KEY_SCREEN_ORIENTATION, defaultScreenOrientation);
    }

    /**
     * custom scheme 발생 시 close 할지 여부를 설정한다.
     *
     * @param enabled the enabled
     */
    public void setAutoCloseByCustomScheme(boolean enabled) {
        putExtra(KEY_AUTO_CLOSE_BY_CUSTOM_SCHEME, enabled);
    }

    /**
     * custom scheme 발생 시 close 할지 여부를 반환한다.
     *
     * @return the boolean
     */
    public boolean isAutoCloseByCustomScheme() {
        // Defaults to true, so a custom scheme closes the view unless disabled.
        return getBooleanExtra(KEY_AUTO_CLOSE_BY_CUSTOM_SCHEME, true);
    }

    /**
     * Sets back key action.
     *
     * @param action the action
     */
    public void setBackKeyAction(BackPressAction action) {
        // Stores the action's int value rather than the enum itself; action must not be null.
        putExtra(KEY_BACK_KEY_ACTION, action.getValue());
    }

    /**
     * Gets back key action.
     *
     * @return the back key action
     */
    public BackPressAction getBackKeyAction() {
        // Defaults to GO_BACK_OR_CLOSE when nothing was set.
        int backKeyAction = getIntExtra(KEY_BACK_KEY_ACTION, BackPressAction.GO_BACK_OR_CLOSE.getValue());
        // The stored value is used as an index into values(), so each BackPressAction's getValue
        // must equal its ordinal; a value out of range throws ArrayIndexOutOfBoundsException.
        return BackPressAction.values()[backKeyAction];
    }

    /**
     * Sets render outside safe area.
     *
     * @param enabled the enabled
     */
    public void setRenderOutsideSafeArea(boolean enabled) {
        putExtra(KEY_RENDER_OUTSIDE_SAFE_AREA, enabled);
    }

    /**
     * Is render outside safe area boolean.
     *
     * @return the boolean
     */
    public boolean isRenderOutsideSafeArea() {
        // Defaults to false, so content stays inside the safe area.
        return getBooleanExtra(KEY_RENDER_OUTSIDE_SAFE_AREA, false);
    }

    /**
     * Sets cutout area color.
     *
     * @param color the color
     */
    public void setCutoutAreaColor(int color) {
        putExtra(KEY_CUTOUT_AREA_COLOR, color);
    }

    /**
     * Gets cutout area color.
     *
     * @return the cutout area color
     */
    public int getCutoutAreaColor() {
        // Integer.MIN_VALUE is returned when no color was set, letting readers tell "unset" from
        // any real color they check for.
        return getIntExtra(KEY_CUTOUT_AREA_COLOR, Integer.MIN_VALUE);
    }

    /**
     * Sets reload on rotate.
     *
     * @param enabled the enabled
     */
    public void setReloadOnRotate(boolean enabled) {
        putExtra(KEY_RELOAD_ON_ROTATE, enabled);
    }

    /**
     * Is reload on rotate boolean.
     *
     * @return the boolean
     */
    public boolean isReloadOnRotate() {
        // Defaults to false, so rotation keeps the current page.
        return getBooleanExtra(KEY_RELOAD_ON_ROTATE, false);
    }

}
