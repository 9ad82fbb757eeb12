/*
 * Tracks PopupWindows opened from buttons on a stack shared by the whole class. Alongside them it
 * shows or hides a full-screen background view tagged "popup_background" in the parent layout.
 * registerPopupWithBtn wires a button so that a click closes the current top popup, shows the new
 * one centered at a fixed dp size and pushes it onto the stack. closeCurrentView pops and
 * dismisses the top popup, and every stack access locks the same monitor object.
 */
package com.ixrorio.hsp.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.Stack;

public final class PopupUtil {
	private final static String TAG = "PopupUtil";

	private static final Object lock = new Object[0];
	/**
	 * Popup size in dp, converted to pixels with BitmapUtil.dipToPx each time a popup is shown.
	 */
	private static float popupWidth = 260f;
	private static float popupHeight = 275f;

	private PopupUtil() {
	}

	/**
	 * Registers the popup content view and the button that opens it.
	 */
	public static PopupWindow registerPopupWithBtn(final RelativeLayout parent, View contentView, View openButton)
	{
		// register bg popup view
		View bg = ResourceUtil.getLayout("hsp_popup_background").findViewWithTag("popup_background");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Adds the background only if this exact view is not already a child, so repeated
		// registrations on one parent do not add the same view twice.
		if (parent.indexOfChild(bg) < 0) {
			parent.addView(bg, params);
		}

		final PopupWindow popUp = new PopupWindow(ResourceUtil.getActivity());

		// Button pop-up Event Listener
		openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				closeCurrentView();
				popUp.showAtLocation(parent, Gravity.CENTER, 0, 0);
				popUp.update(0, 0, BitmapUtil.dipToPx(popupWidth), BitmapUtil.dipToPx(popupHeight));
				parent.findViewWithTag("popup_background").setVisibility(View.VISIBLE);
				push(popUp);
			}
		});

		// register pop-up view
		popUp.setContentView(contentView);
		popUp.setFocusable(true);

		// pop-up close Event Listener
		popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Only hides the background; the stack is popped by closeCurrentView, not by
				// dismissal.
				parent.findViewWithTag("popup_background").setVisibility(View.GONE);
			}
		});

		return popUp;
	}

	/**
	 * Hides the background and shows the popup centered in the parent.
	 */
	public static PopupWindow showPopupOnCloseEvnt(RelativeLayout parent, PopupWindow closePop)
	{
		// Unlike the button path, this shows the popup without pushing it onto the stack.
		parent.findViewWithTag("popup_background").setVisibility(View.GONE);
		closePop.showAtLocation(parent, Gravity.CENTER, 0, 0);
		closePop.update(0, 0, BitmapUtil.dipToPx(popupWidth), BitmapUtil.dipToPx(popupHeight));
		closePop.setFocusable(true);

		return closePop;
	}

	/**
	 * rotate screen
	 */
	public static void rotateEvnt(View parent) 
	{
		// With no popup tracked, the background is left as it is. Otherwise its visibility follows
		// whether the top popup is still showing.
		if (false == isEmpty()) {
			if (getCurrentView().isShowing()) {
				parent.findViewWithTag("popup_background").setVisibility(View.VISIBLE);
			} else {
				parent.findViewWithTag("popup_background").setVisibility(View.GONE);
			}
		}
	}



	public static void push(final PopupWindow popupWindow) {
		synchronized(lock) {
			Log.v(TAG, "PUSH(" + (sViewStack.size() + 1 )+ "): " + popupWindow);
			sViewStack.push(popupWindow);
		}
	}

	public static PopupWindow pop() {
		synchronized(lock) {
			if (sViewStack.isEmpty()) {
				Log.v(TAG, "POP() : empty stack");
				return null;
			}

			PopupWindow mg = sViewStack.pop();
			Log.v(TAG, "POP(" + sViewStack.size()+ "): " + mg);
			return mg;
		}
	}

	public static PopupWindow getCurrentView() 
	{
		synchronized(lock) {
			Log.v(TAG, "getCurrentUri(" + sViewStack.size() + ")");
			if (sViewStack.size() == 0) {
				return null;
			}

			Log.v(TAG, "getCurrent(" + sViewStack.size() + "): " + sViewStack.peek());
			return sViewStack.peek();
		}
	}

	public static void closeCurrentView() 
	{
		PopupWindow popupWin = pop();

		if(popupWin != null) {
			popupWin.dismiss();
		}
	}

	public static PopupWindow getPreviousView() 
	{
		synchronized(lock) {
			if (sViewStack.size() <= 1) {
				return null;
			} else {
				// Returns the entry second from the top: for a stack A, B, C (size 3) this is
				// index 1, B. Fewer than two entries give null.
				return sViewStack.get(sViewStack.size() - 2);
			}
		}
	}

	/**
	 * Whether no popup is on the stack
	 */
	static boolean isEmpty() 
	{
		synchronized(lock) 
		{
			return sViewStack.isEmpty();
		}
	}

	static boolean isFirstView() 
	{
		synchronized(lock) 
		{
			return sViewStack.size() == 1;
		}
	}

	/**
	 * All popup history is cleared unconditionally
	 */
	public static void clearHistory() 
	{
		synchronized(lock) 
		{
			Log.v(TAG, "clearHistory: " + sViewStack.size());
			sViewStack.clear();
		}
	}

	/**
	 * The last element is the most recently opened popup; peek and pop read from that end.
	 */
	private static final Stack<PopupWindow> sViewStack = new Stack<PopupWindow>();
}
