package com.pridalio.android.gamebase;

import android.content.Context;
import android.graphics.Color;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.util2.Utility;

/**
 * Represents the configuration for the GamebaseWebView including style options,
 * screen orientation, colors, button visibility, and navigation bar settings.
 * <p>
 *     This configuration is immutable.
 *     Use {@link Builder} to create or modify the configuration.
 * </p>
 *
 * @see Builder
 */
public class GamebaseWebViewConfiguration extends ValueObject {

    /**
     * Fields are final and copied once from the Builder, so a built configuration never changes
     * after construction; changing a value means Builder.from(config), a setter, then build().
     */
    private final int    mStyle;
    private final int    mScreenOrientation;
    private final int    mBackgroundColor;
    private final int    mNavigationBarColor;
    private final int    mNavigationBarTitleColor;
    private final int    mNavigationBarIconTintColor;
    private final int    mNavigationBarHeight;
    private final int    mBackButtonImageResource;
    private final int    mCloseButtonImageResource;
    private final boolean mFixedFontSize;
    private final boolean mAutoCloseByCustomScheme;

    private final boolean mBackButtonVisible;
    private final boolean mNavigationBarVisible;

    private final boolean mRenderOutsideSafeArea;
    private final int     mCutoutAreaColor;

    private final String mTitleText;

    /**
     * If true, the WebView will reload when the device is rotated.
     */
    private final boolean mReloadOnRotate;


    /**
     * Creates a new builder instance for modifying an existing configuration.
     *
     * @param configuration The existing configuration to modify.
     * @return a new {@link Builder} instance pre-filled with the provided configuration.
     */
    public static Builder newBuilder(GamebaseWebViewConfiguration configuration) {
        // The result is a fresh Builder holding copies of every field, so setters called on it
        // leave the given configuration untouched.
        return Builder.from(configuration);
    }

    /**
     * Private so that build() is the only way to create an instance; every field added to Builder
     * must also be copied here and in Builder.from, or it silently keeps its default.
     */
    private GamebaseWebViewConfiguration(Builder builder) {
        mStyle = builder.mStyle;
        mScreenOrientation = builder.mScreenOrientation;

        mBackgroundColor = builder.mBackgroundColor;

        mNavigationBarColor = builder.mNavigationBarColor;
        mBackButtonVisible = builder.mBackButtonVisible;
        mNavigationBarVisible = builder.mNavigationBarVisible;
        mNavigationBarHeight = builder.mNavigationBarHeight;
        mNavigationBarTitleColor = builder.mNavigationBarTitleColor;
        mNavigationBarIconTintColor = builder.mNavigationBarIconTintColor;

        mTitleText = builder.mTitleText;

        mFixedFontSize = builder.mFixedFontSize;

        mBackButtonImageResource = builder.mBackButtonImageResource;
        mCloseButtonImageResource = builder.mCloseButtonImageResource;

        mAutoCloseByCustomScheme = builder.mAutoCloseByCustomScheme;

        mRenderOutsideSafeArea = builder.mRenderOutsideSafeArea;
        mCutoutAreaColor = builder.mCutoutAreaColor;
        mReloadOnRotate = builder.mReloadOnRotate;
    }


    /**
     * Creates a new builder instance with default values.
     *
     * @return a new {@link Builder} instance.
     */
    public static Builder newBuilder() {
        // Each call returns an independent Builder with the defaults declared on its fields.
        return new Builder();
    }

    /**
     * Returns the WebView style.
     * @return The WebView style.
     * @see Builder#setStyle(int)
     */
    public int getStyle() {
        return mStyle;
    }

    /**
     * Returns the screen orientation of the WebView activity.
     *
     * @return The screen orientation of the WebView activity.
     * @see Builder#setScreenOrientation(int)
     */
    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    /**
     * Returns the background color of the WebView window.
     *
     * @return The background color of the WebView window (in ARGB format).
     * @see Builder#setBackgroundColor(int)
     */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Returns the background color of the WebView navigation bar.
     *
     * @return The background color of the navigation bar (in ARGB format).
     * @see Builder#setNavigationBarColor(int)
     */
    public int getNavigationBarColor() {
        return mNavigationBarColor;
    }

    /**
     * Checks whether the back button is visible in the navigation bar.
     *
     * @return True if the back button is visible, false otherwise.
     * @see Builder#setBackButtonVisible(boolean)
     */
    public boolean isBackButtonVisible() {
        return mBackButtonVisible;
    }

    /**
     * Checks whether the navigation bar is visible.
     * @return True if the navigation bar is visible, false otherwise.
     * @see Builder#setNavigationBarVisible(boolean)
     */
    public boolean isNavigationBarVisible() {
        return mNavigationBarVisible;
    }

    /**
     * Returns the height of the navigation bar.
     *
     * @return The height of the navigation bar as an integer.
     * @see Builder#setNavigationBarHeight(int)
     */
    public int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }

    /**
     * Returns the color of the navigation bar title.
     *
     * @return The color of the navigation bar title (in ARGB format).
     * @see Builder#setNavigationBarTitleColor(int)
     */
    public int getNavigationBarTitleColor() {
        return mNavigationBarTitleColor;
    }

    /**
     * Returns the tint color for the navigation bar icons.
     *
     * @return The tint color for the navigation bar icons (in ARGB format).
     * @see Builder#setNavigationBarIconTintColor(int)
     */
    public int getNavigationBarIconTintColor() {
        return mNavigationBarIconTintColor;
    }

    /**
     * Returns the title text for the navigation bar.
     *
     * @return The title text for the navigation bar.
     * @see Builder#setTitleText(String)
     */
    public String getTitleText() {
        // May be null, which is the Builder default when setTitleText was never called.
        return mTitleText;
    }

    /**
     * Checks whether the font size is fixed.
     *
     * @return True if the font size is fixed, false otherwise.
     * @see Builder#enableFixedFontSize(boolean)
     */
    public boolean isFixedFontSize() {
        return mFixedFontSize;
    }

    /**
     * Returns the resource ID of the image used for the back button in the navigation bar.
     *
     * @return The resource ID of the back button image.
     * @see Builder#setBackButtonImageResource(Context, String)
     * @see Builder#setBackButtonImageResource(int)
     */
    public int getBackButtonImageResource() {
        // Zero means no resource was set, either by default or because the name passed to the
        // Context/String setter resolved to zero.
        return mBackButtonImageResource;
    }

    /**
     * Returns the resource ID of the image used for the close button.
     *
     * @return The resource ID of the close button image.
     * @see Builder#setCloseButtonImageResource(Context, String)
     * @see Builder#setCloseButtonImageResource(int)
     */
    public int getCloseButtonImageResource() {
        // Same zero-means-unset rule as the back button resource.
        return mCloseButtonImageResource;
    }

    /**
     * Checks whether the activity will automatically close when receiving a custom scheme event.
     *
     * @return True if the activity will automatically close by custom scheme, false otherwise.
     * @see Builder#enableAutoCloseByCustomScheme(boolean)
     */
    public boolean isAutoCloseByCustomScheme() {
        return mAutoCloseByCustomScheme;
    }

    /**
     * Checks whether the WebView will reload when the device is rotated.
     * @return True if the WebView will reload on rotation, false otherwise.
     * @see Builder#setReloadOnRotate(boolean)
     */
    public boolean isReloadOnRotate() {
        return mReloadOnRotate;
    }

    /**
     * Returns whether the WebView content will be sized ignoring safe area(e.g., notch area) insets.
     *
     * @return True if the WebView content will be sized ignoring safe area insets, false otherwise.
     */
    public boolean isRenderOutsideSafeArea() {
        return mRenderOutsideSafeArea;
    }

    /**
     * Returns the color of the cutout area.
     *
     * @return The color of the cutout area (in ARGB format).
     * @see Builder#setCutoutAreaColor(int)
     */
    public int getCutoutAreaColor() {
        // Integer.MIN_VALUE unless setCutoutAreaColor was called; the setter's own doc links this
        // colour to isRenderOutsideSafeArea().
        return mCutoutAreaColor;
    }


    /**
     * Builder class for creating {@link GamebaseWebViewConfiguration} objects.
     * Allows customization of WebView style, colors, button visibility, and other options.
     */
    public static class Builder {
        /**
         * Style and orientation both default to 0, so an unset value cannot be told apart from an
         * explicit 0.
         */
        private int    mStyle                      = 0;
        private int    mScreenOrientation          = 0;
        private int    mBackgroundColor            = Color.WHITE;
        /**
         * Integer.MIN_VALUE is 0x80000000, which read as ARGB is half-alpha black; callers must
         * treat it as the "not set" marker and not as a colour.
         */
        private int    mNavigationBarColor         = Integer.MIN_VALUE;
        private int    mNavigationBarTitleColor    = Color.WHITE;
        private int    mNavigationBarIconTintColor = Integer.MIN_VALUE;
        /**
         * -1 marks a height that was never set; any non-negative value passed to
         * setNavigationBarHeight replaces it.
         */
        private int    mNavigationBarHeight        = -1;
        private int    mBackButtonImageResource    = 0;
        private int    mCloseButtonImageResource  = 0;
        /**
         * Same Integer.MIN_VALUE "not set" marker as the navigation bar colour and icon tint.
         */
        private int    mCutoutAreaColor = Integer.MIN_VALUE;

        /**
         * Auto-close by custom scheme, back button and navigation bar all start enabled; the other
         * switches start off.
         */
        private boolean mAutoCloseByCustomScheme = true;
        private boolean mBackButtonVisible       = true;
        private boolean mNavigationBarVisible    = true;
        private boolean mFixedFontSize = false;
        private boolean mReloadOnRotate = false;
        private boolean mRenderOutsideSafeArea = false;

        private String mTitleText = null;

        /**
         * Creates a new builder instance from an existing configuration.
         *
         * @param configuration The existing configuration to copy values from.
         * @return a new {@link Builder} instance pre-filled with the provided configuration.
         */
        public static Builder from(GamebaseWebViewConfiguration configuration) {
            // Starts from a default Builder, then overwrites every field; a field left out of this
            // list would fall back to its default instead of keeping the configuration's value.
            Builder builder = GamebaseWebViewConfiguration.newBuilder();

            // Reads the private fields of the configuration directly, which Java allows because
            // Builder is nested in the same class; a null configuration throws
            // NullPointerException here.
            builder.mStyle = configuration.mStyle;
            builder.mScreenOrientation = configuration.mScreenOrientation;
            builder.mBackgroundColor = configuration.mBackgroundColor;
            builder.mNavigationBarColor = configuration.mNavigationBarColor;
            builder.mBackButtonVisible = configuration.mBackButtonVisible;
            builder.mNavigationBarVisible = configuration.mNavigationBarVisible;
            builder.mNavigationBarHeight = configuration.mNavigationBarHeight;
            builder.mNavigationBarTitleColor = configuration.mNavigationBarTitleColor;
            builder.mNavigationBarIconTintColor = configuration.mNavigationBarIconTintColor;
            builder.mTitleText = configuration.mTitleText;
            builder.mFixedFontSize = configuration.mFixedFontSize;
            builder.mBackButtonImageResource = configuration.mBackButtonImageResource;
            builder.mCloseButtonImageResource = configuration.mCloseButtonImageResource;
            builder.mAutoCloseByCustomScheme = configuration.mAutoCloseByCustomScheme;
            builder.mRenderOutsideSafeArea = configuration.mRenderOutsideSafeArea;
            builder.mCutoutAreaColor = configuration.mCutoutAreaColor;
            builder.mReloadOnRotate = configuration.mReloadOnRotate;

            return builder;
        }


        /**
         * Builds a new instance of {@link GamebaseWebViewConfiguration} with the current builder settings.
         *
         * @return a new {@link GamebaseWebViewConfiguration} instance.
         */
        public GamebaseWebViewConfiguration build() {
            // A Builder can be reused; each build() takes a snapshot, so later setter calls do not
            // affect configurations already built.
            return new GamebaseWebViewConfiguration(this);
        }

        /**
         * Enables or disables automatic closure by custom scheme in the WebView.
         *
         * @param enable True to enable auto-close by custom scheme, false to disable it.
         * @return the current {@link Builder} instance for method chaining.
         * @see #isAutoCloseByCustomScheme()
         */
        public Builder enableAutoCloseByCustomScheme(boolean enable) {
            mAutoCloseByCustomScheme = enable;
            return this;
        }

        /**
         * Enables or disables a fixed font size in the WebView.
         *
         * @param enable True to enable a fixed font size, false to disable it.
         * @return the current {@link Builder} instance for method chaining.
         * @see #isFixedFontSize()
         */
        public Builder enableFixedFontSize(boolean enable) {
            mFixedFontSize = enable;
            return this;
        }


        /**
         * Sets the resource ID of the back button image for the WebView navigation bar.
         *
         * @param imageResource The resource ID of the back button image.
         * @return the current {@link Builder} instance for method chaining.
         * @see #getBackButtonImageResource()
         * @see #setBackButtonImageResource(Context, String)
         */
        public Builder setBackButtonImageResource(int imageResource) {
            mBackButtonImageResource = imageResource;
            return this;
        }

        /**
         * Sets the visibility of the back button in the WebView navigation bar.
         *
         * @param visible True to make the back button visible, false to hide it.
         * @return the current {@link Builder} instance for method chaining.
         * @see #isBackButtonVisible()
         */
        public Builder setBackButtonVisible(boolean visible) {
            mBackButtonVisible = visible;
            return this;
        }

        /**
         * Sets the background color for the WebView background.
         *
         * @param color The color to set as the background color(in ARGB format).
         * @return the current {@link Builder} instance for method chaining.
         * @see #getBackgroundColor()
         */
        public Builder setBackgroundColor(int color) {
            mBackgroundColor = color;
            return this;
        }

        /**
         * Sets the resource ID of the close button image for the WebView navigation bar.
         *
         * @param imageResource The resource ID of the close button image.
         * @return the current {@link Builder} instance for method chaining.
         * @see #getCloseButtonImageResource()
         * @see #setCloseButtonImageResource(Context, String)
         */
        public Builder setCloseButtonImageResource(int imageResource) {
            mCloseButtonImageResource = imageResource;
            return this;
        }

        /**
         * Sets the color of the cutout area.
         *
         * @param color The color to set as the cutout area color(in ARGB format).
         * @return the current {@link Builder} instance for method chaining.
         * @see #getCutoutAreaColor()
         * @see #isRenderOutsideSafeArea()
         */
        public Builder setCutoutAreaColor(int color) {
            mCutoutAreaColor = color;
            return this;
        }

        /**
         * Sets the color for the WebView navigation bar.
         *
         * @param color The color to set for the navigation bar(in ARGB format).
         * @return the current {@link Builder} instance for method chaining.
         * @see #getNavigationBarColor()
         */
        public Builder setNavigationBarColor(int color) {
            mNavigationBarColor = color;
            return this;
        }

        /**
         * Sets the height of the WebView navigation bar.
         *
         * @param height The height to set for the navigation bar.
         * @return the current {@link Builder} instance for method chaining.
         * @see #getNavigationBarHeight()
         */
        public Builder setNavigationBarHeight(int height) {
            mNavigationBarHeight = height;
            return this;
        }

        /**
         * Sets the tint color for the icons in the navigation bar of the WebView.
         *
         * @param color The tint color to set for the navigation bar icons(in ARGB format).
         * @return the current {@link Builder} instance for method chaining.
         * @see #getNavigationBarIconTintColor()
         */
        public Builder setNavigationBarIconTintColor(int color) {
            mNavigationBarIconTintColor = color;
            return this;
        }

        /**
         * Sets the title color for the WebView navigation bar.
         *
         * @param color The color to set for the navigation bar title(in ARGB format).
         * @return the current {@link Builder} instance for method chaining.
         * @see #getNavigationBarTitleColor()
         */
        public Builder setNavigationBarTitleColor(int color) {
            mNavigationBarTitleColor = color;
            return this;
        }

        /**
         * Sets the visibility of the WebView navigation bar.
         *
         * @param visible True to make the navigation bar visible, false to hide it.
         * @return the current {@link Builder} instance for method chaining.
         * @see #isNavigationBarVisible()
         */
        public Builder setNavigationBarVisible(boolean visible) {
            mNavigationBarVisible = visible;
            return this;
        }

        /**
         * Sets whether the WebView will reload when the device is rotated.
         *
         * @param reload True to reload the WebView on rotation, false to keep the current state.
         * @return the current {@link Builder} instance for method chaining.
         * @see #isReloadOnRotate()
         * @see #setRenderOutsideSafeArea(boolean)
         */
        public Builder setReloadOnRotate(boolean reload) {
            mReloadOnRotate = reload;
            return this;
        }

        /**
         * Sets whether the WebView content will be sized ignoring safe area insets.
         *
         * @param render True to size the WebView content ignoring safe area insets, false to respect the safe area.
         * @return the current {@link Builder} instance for method chaining.
         * @see #isRenderOutsideSafeArea()
         * @see #setCutoutAreaColor(int)
         */
        public Builder setRenderOutsideSafeArea(boolean render) {
            mRenderOutsideSafeArea = render;
            return this;
        }

        /**
         * Sets the screen orientation for the WebView activity.
         *
         * @param orientation The screen orientation constant to set.
         * @return the current {@link Builder} instance for method chaining.
         * @see #getScreenOrientation()
         */
        public Builder setScreenOrientation(int orientation) {
            mScreenOrientation = orientation;
            return this;
        }

        /**
         * Sets the style for the WebView.
         *
         * @param style The style to set for the WebView.
         * @return the current {@link Builder} instance for method chaining.
         * @see #getStyle()
         */
        public Builder setStyle(int style) {
            mStyle = style;
            return this;
        }

        /**
         * Sets the title text for the WebView navigation bar.
         *
         * @param titleText The title text to display in the navigation bar.
         * @return the current {@link Builder} instance for method chaining.
         * @see #getTitleText()
         */
        public Builder setTitleText(String titleText) {
            mTitleText = titleText;
            return this;
        }

        /**
         * Sets the resource ID of the back button image for the WebView navigation bar based on the resource name.
         *
         * @param context The context used to load the resource.
         * @param resourceName The name of the back button image resource in the "drawable" folder.
         * @return the current {@link Builder} instance for method chaining.
         * @see #setBackButtonImageResource(int)
         * @see #getBackButtonImageResource()
         * @see #setBackButtonVisible(boolean)
         */
        public Builder setBackButtonImageResource(Context context, String resourceName) {
            // The stored ID is whatever Utility.getResourceId returns for the "drawable" type,
            // which replaces any ID set earlier through the int overload.
            mBackButtonImageResource = Utility.getResourceId(context, resourceName, "drawable");
            return this;
        }

        /**
         * Sets the resource ID of the close button image for the WebView navigation bar based on the resource name.
         *
         * @param context The context used to load the resource.
         * @param resourceName The name of the close button image resource in the "drawable" folder.
         * @return the current {@link Builder} instance for method chaining.
         * @see #setCloseButtonImageResource(int)
         * @see #getCloseButtonImageResource()
         */
        public Builder setCloseButtonImageResource(Context context, String resourceName) {
            // Same lookup as the back button variant; it replaces any ID set earlier through
            // setCloseButtonImageResource(int).
            mCloseButtonImageResource = Utility.getResourceId(context, resourceName, "drawable");
            return this;
        }
    }
}
