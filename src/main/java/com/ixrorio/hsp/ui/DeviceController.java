package com.ixrorio.hsp.ui;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Device를 제어하기 위한 API 모음
 *
 */
public final class DeviceController {
    /**
     * These match the values of Configuration.orientation, which getOrientation returns unchanged.
     */
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * Guards sHSPUiActivity and sImm; every method that touches the activity holds it.
     */
    private static final Object lock = new Object[0]; 
    private static HSPUiActivity sHSPUiActivity;
    private static InputMethodManager sImm;

    /**
     * 사용할 Activity 설정.
     *
     * @param activity 사용할 activity 설정.
     */
    static void setActivity(HSPUiActivity activity) {
        synchronized (lock) {
            sHSPUiActivity = activity;
            // The input method manager comes from the application context, so it stays valid after
            // the activity is removed.
            sImm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * 사용 중이던 Activity 제거.
     */
    static void removeActivity() {
        synchronized (lock) {
            // Back button and orientation are restored while the activity reference still exists;
            // after it is null these calls do nothing.
            enableBackButton();
            unlockOrientation();
            // sImm is kept, but keyboard methods check sHSPUiActivity first and so do nothing once
            // it is null.
            sHSPUiActivity = null;
        }
    }

    /**
     * 뒤로 가기 버튼 동작이 가능하도록 설정
     */
    public static void enableBackButton() {
        synchronized (lock) {
            if (sHSPUiActivity != null) {
                sHSPUiActivity.enableBackButton();
            }
        }
    }


    /**
     * 뒤로 가기 버튼 동작이 불가능하도록 설정
     */
    public static void disableBackButton() {
        synchronized (lock) {
            if (sHSPUiActivity != null) {
                sHSPUiActivity.disableBackButton();
            }
        }
    }

    /**
     * 화면 회전 방향 획득
     *
     * @return <PRE>
     *          0 : unknown
     *          1 : decice is in portrait mode
     *          2 : device is in landscape mode
     *         </PRE>
     */
    public static int getOrientation() {
        synchronized (lock) {
            if (sHSPUiActivity == null) {
                // 0 is returned when no activity is set, matching the documented unknown value.
                return 0;
            }
            return sHSPUiActivity.getResources().getConfiguration().orientation;
        }
    }

    /**
     * 화면 회전 잠금
     *
     * @param orientation <PRE>
     *                    1 : portrait
     *                    2 : landscape
     *                    </PRE>
     */
    public static void lockOrientation(int orientation) {
        synchronized (lock) {
            if (sHSPUiActivity != null) {
                sHSPUiActivity.lockOrientation(orientation);
            }
        }
    }

    /**
     * 화면 회전 잠금 해제.
     */
    public static void unlockOrientation() {
        synchronized (lock) {
            if (sHSPUiActivity != null) {
                sHSPUiActivity.unlockOrientation();
            }
        }
    }

    /**
     * 키보드 표시
     *
     * @param view form이 포함된 View
     */
    public static void showKeyboard(View view) {
        synchronized (lock) {
            if (sHSPUiActivity != null) {
                // The view argument is not used; this toggles the soft keyboard for whatever has
                // focus, so calling it while shown can hide it.
                sImm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 키보드 숨김
     */
    public static void hideKeyboard() {
        synchronized (lock) {
            // With no focused view there is no window token, so the keyboard is left as is.
            if (sHSPUiActivity != null && sHSPUiActivity.getCurrentFocus() != null) {
                sImm.hideSoftInputFromWindow(sHSPUiActivity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * 시스템 클립보드에 텍스트 복사
     *
     * @param text 복사할 텍스트 문자열
     */
    public static void copyToClipboard(String text) {
        // Does not need the activity; uses the library's context and the older text-only
        // ClipboardManager.
        ClipboardManager cm = (ClipboardManager) ResourceUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }
}
