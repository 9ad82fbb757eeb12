package com.ixrorio.hsp.ui;

import com.ixrorio.hsp.util.Log;

import java.util.Stack;

/**
 * A ViewHistoryManager for popup view.  
 */
class ViewHistoryManager {

	private static final String TAG = "ViewHistoryManager";

	/**
	 * Private monitor shared by every method below, so that a size check and the read after it see
	 * the same stack.
	 */
	private static final Object lock = new Object[0];

	/** ViewContainer Stack */
	private static final Stack<HSPUiUri> sViewStack = new Stack<HSPUiUri>();

	private ViewHistoryManager() {
	}

	/**
	 * Push ViewContainer on this stack.
	 * @param uri uri
	 */
	static void push(HSPUiUri uri) {
		synchronized (lock) {
			// The logged depth is the size after this push.
			Log.v(TAG, "PUSH(" + (sViewStack.size()+1) + "): " + uri);
			sViewStack.push(uri);
		}
	}

	/**
	 * Removes the ViewContainer at the top of this stack.
	 * @return HSPUiUri
	 */
	static HSPUiUri pop() {
		synchronized (lock) {
			// An empty stack returns null instead of letting Stack.pop throw EmptyStackException.
			if (sViewStack.isEmpty()) {
				Log.v(TAG, "POP() : empty stack");
				return null;
			}
			HSPUiUri uri = sViewStack.pop();
			Log.v(TAG, "POP("+sViewStack.size()+"): " + uri);
			return uri;
		}
	}

	/**
	 * Get current HSPUiUri.
	 * @return HSPUiUri
	 */
	static HSPUiUri getCurrentView() {
		synchronized (lock) {
			Log.v(TAG, "getCurrentUri("+sViewStack.size()+")");
			if (sViewStack.size() == 0) {
				return null;
			}
			Log.v(TAG, "getCurrent("+sViewStack.size()+"): " + sViewStack.peek());
			return sViewStack.peek();
		}
	}

	/**
	 * Returns the previous ViewContainer stored in the stack
	 * @return HSPUiUri
	 */
	static HSPUiUri getPreviousView() {
		synchronized (lock) {
			// Needs at least two entries; with three entries, index 1 is returned, the one just
			// below the top.
			if (sViewStack.size() <= 1) {
				return null;
			}
			return sViewStack.get(sViewStack.size()-2);
		}
	}

	/**
	 * Get the HSPUiUri from specified index. 
	 * @param index index
	 * @return HSPUiUri
	 */
	static HSPUiUri getView(int index) {
		synchronized (lock) {
			// Index counts from the bottom, 0 being the oldest entry; any index at or past the
			// size returns null.
			if (sViewStack.size() <= index) {
				return null;
			}
			return sViewStack.get(index);
		}
	}

	/**
	 * Removes the specified index ViewContainer from this stack. 
	 * @param index  index
	 * @return HSPUiUri
	 */
	static HSPUiUri removeView(int index) {
		synchronized (lock) {
			if (sViewStack.size() <= index) {
				return null;
			}
			return sViewStack.remove(index);
		}
	}

	/**
	 * Removes the ViewContainer from this stack. 
	 * @param uri uri
	 * @return boolean true if the uri was in the stack
	 */
	static boolean removeView(HSPUiUri uri) {
		synchronized (lock) {
			// Removes only the first entry equal to uri, counting from the bottom.
			return sViewStack.remove(uri);
		}
	}

	/**
	 * @return stack size
	 */
	static int getSize() {
		synchronized (lock) {
			if (sViewStack == null) {
				return 0;
			} else {
				return sViewStack.size();
			}
		}
	}

	/**
	 * Check if the stack is empty
	 * @return boolean true if the stack is empty, false otherwise
	 */
	static boolean isEmpty() {
		synchronized (lock) {
			return sViewStack.isEmpty();
		}
	}

	/**
	 * Check if stack size is one
	 * @return boolean true if the stack size is one, false otherwise
	 */
	static boolean isFirstView() {
		synchronized (lock) {
			return sViewStack.size() == 1;
		}
	}

	/**
	 * Removes all elements from the stack
	 */
	static void clearHistory() {
		synchronized (lock) {
			Log.v(TAG, "clearHistory: " + sViewStack.size());
			sViewStack.clear();
		}
	}
}
