package com.pridalio.android.gamebase.ui;

/**
 * Which of Gamebase's own popups show: none unless enablePopup is on, then the launching status
 * and ban popups each by their own switch.
 */
public class UIPopupConfiguration {
    /**
     * Off by default: neither popup shows until this is turned on.
     */
    public boolean enablePopup = false;
    public boolean enableLaunchingStatusPopup = true;
    public boolean enableBanPopup = true;
}
