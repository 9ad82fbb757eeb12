package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * Base activity that tells a deliberate finish apart from other destruction, such as the system
 * killing or recreating it.
 */
public abstract class HSPAbstractActivity extends Activity {
	public boolean mIsFinishedSafely;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on every creation so a recreated instance never inherits a safe-finish flag.
		this.mIsFinishedSafely = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
		this.mIsFinishedSafely = false;
	}

	/**
	 * By calling finishedSafely(), the Activity will be able to avoid onDestroyUnsafely().
	 */
	protected void finishedSafely() {
		this.mIsFinishedSafely = true;
	}

	@Override
  protected void onDestroy() {
		super.onDestroy();

		// Subclasses that called finishedSafely() before destruction skip the unsafe cleanup hook.
		if(mIsFinishedSafely) {
			return;
		}

		onDestroyUnsafely();
  }

	/**
	  * Called from onDestroy() when finishedSafely() has not been called beforehand.
	  */
	protected abstract void onDestroyUnsafely ();
}
