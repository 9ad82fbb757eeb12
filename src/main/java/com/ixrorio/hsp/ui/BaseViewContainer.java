/*
 * Keeps one page's view and lifecycle state, and guards both with the lock object from
 * HSPUiLauncher.getLock(). REQUEST_CLOSE and CLOSED both count as closed. CREATED, RESUMED and
 * PAUSED count as running. NOT_INIT and INIT count as neither. Once a container is closed, setView
 * ignores new views. The hook methods do nothing here and are left for subclasses to fill.
 */
package com.ixrorio.hsp.ui;

import android.os.Bundle;
import android.view.View;

/**
 * 모든 Container의 base class
 *
 */
abstract class BaseViewContainer {

    protected final Object lock = HSPUiLauncher.getLock();

    /**
     * Starts at NOT_INIT, so a new container is neither running nor closed until a subclass moves
     * it forward.
     */
    protected ViewState mState = ViewState.NOT_INIT;
    protected View mView;

    public enum ViewState {
        NOT_INIT, INIT, CREATED, RESUMED, PAUSED, REQUEST_CLOSE, CLOSED
    }

    protected BaseViewContainer() {
    }

    protected final void setState(ViewState state) {
        synchronized (lock) {
            mState = state;
        }
    }

    protected final ViewState getState() {
        synchronized (lock) {
            return mState;
        }
    }

    /**
     * add View
     *
     * @param view 추가될 View
     */
    protected void setView(View view) {
        synchronized (lock) {
            // After close is requested, the container keeps its old view and the new one is
            // dropped.
            if (isClosed()) {
                return;
            }
            mView = view;
        }
    }

    /**
     * return mView
     */
    final View getView() {
        synchronized (lock) {
            return mView;
        }
    }

    /**
     * check isClosed
     */
    protected final boolean isClosed() {
        synchronized (lock) {
            return mState == ViewState.REQUEST_CLOSE || mState == ViewState.CLOSED;
        }
    }

    /**
     * check running state (created, resumed or paused)
     */
    protected final boolean isRunning() {
        synchronized (lock) {
            return mState == ViewState.CREATED || mState == ViewState.RESUMED
                    || mState == ViewState.PAUSED;
        }
    }

    protected void onCreate() {
    }

    protected void onClose() {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onWindowFocusChanged(boolean hasFocus) {
    }

    protected void onRotate(int orientation) {
    }

    protected void onSaveInstanceState(Bundle outState) {
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
