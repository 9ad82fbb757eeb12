/*
 * Keeps at most one tracked progress dialog and one tracked alert dialog in static fields, all
 * guarded by a single shared lock that is taken both by runnables posted through UiThreadUtil and
 * by a Timer background thread. Progress requests are reference-counted: each show raises a
 * counter, each close lowers it, and the dialog is dismissed when the count would drop to zero or
 * when a timer fires after a default or caller-given timeout. The alert helpers first close
 * whatever is tracked, then build an AlertDialog on the calling thread, filling in default button
 * texts and a dismiss-only listener where the caller passed null, and post the actual show to the
 * UI thread. When a WebView JsResult is supplied, dismissing the alert cancels that result.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.webkit.JsResult;

import com.ixrorio.hsp.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public final class DialogManager {
	private static final String TAG = "DialogManager";

	/**
	 * Auto-close delay in milliseconds (10 seconds), used by showProgressDialog when its timeOut
	 * argument is 0.
	 */
	private static final long PROGRESS_TIMER_DELAY_TIME = 10000;

	/**
	 * Fallback button listener used wherever a caller passes no listener; it only dismisses the
	 * clicked dialog under the lock and does not clear mAlertDialog.
	 */
	private static class DummyListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			synchronized (lock) {
				try {
					dialog.dismiss();
				} catch (Exception e) {}
			}
		}
	}

	private static final DialogInterface.OnClickListener dummyListener = new DummyListener();

	/**
	 * The single tracked progress dialog; repeated show requests reuse it while it is showing, and
	 * closeAllProgressDialog sets it back to null.
	 */
	private static ProgressDialog mProgressDialog;
	/**
	 * Last alert shown through showAlertDialog or the showAlertDialogWith* helpers; dialogShow
	 * does not record its dialog here, so closeAlertDialog cannot dismiss that one.
	 */
	private static AlertDialog mAlertDialog;

	/**
	 * Shared monitor for every static field below; Java monitors are reentrant, so helpers that
	 * hold it can still call closeDialog, which takes it again.
	 */
	private static final Object lock = new Object[0];

	/**
	 * Pending auto-close timer for the progress dialog; at most one is kept, since a new show
	 * cancels the previous one and closeAllProgressDialog cancels and clears it.
	 */
	private static Timer progressTimer = null;
	/**
	 * Number of outstanding progress requests; for example show, show, close leaves it at 1 with
	 * the dialog still up, and the next close goes to closeAllProgressDialog, which resets it to
	 * 0.
	 */
	private static int progressDialogCount = 0;

	private DialogManager() {
	}

	private static class ProgressTimerTask extends TimerTask {

		/**
		 * Runs on the Timer's own thread, not the UI thread; progressTimer is nulled first so
		 * closeAllProgressDialog skips cancelling the timer that is running this task.
		 */
		public void run() {
			synchronized (lock) {
				Log.d(TAG, "ProgressTimerTask.run(): " + progressDialogCount);
				progressTimer = null;
				closeAllProgressDialog();
			}
		}

	}

	/**
	 * The progress part closes at once on the calling thread, while the alert part is only posted
	 * to the UI thread and may finish later.
	 */
	public static void closeDialog() {
		Log.v(TAG, "closeDialog() ");
		closeAllProgressDialog();
		closeAlertDialog();
	}

	public static void closeProgressDialog() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (lock) {
					Log.v(TAG, "closeProgressDialog() START: " + progressDialogCount);
					// Only the last outstanding request actually dismisses the dialog; a count of
					// 1 or 0 both lead to a full close.
					if (progressDialogCount > 1) {
						progressDialogCount--;
					} else {
						closeAllProgressDialog();
					}
					Log.v(TAG, "closeProgressDialog() END: " + progressDialogCount);
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread and resets the counter to 0 whatever its value, so one call ends
	 * every outstanding progress request; the field and timer are cleared even when the dialog was
	 * not showing.
	 */
	public static void closeAllProgressDialog() {
		synchronized (lock) {
			Log.v(TAG, "closeAllProgressDialog() START: " + progressDialogCount);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				Log.v(TAG, "closeAllProgressDialog() : close progress dialog");
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {}
			}
			// Cleared even when dismiss threw, so the next show builds a fresh dialog.
			mProgressDialog = null;
			progressDialogCount = 0;
			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
			Log.v(TAG, "closeAllProgressDialog() END: " + progressDialogCount);
		}
	}

	/**
	 * Dismissal is posted to the UI thread, so mAlertDialog stays set until the runnable runs.
	 */
	public static void closeAlertDialog() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (lock) {
					Log.v(TAG, "closeAlertDialog() START");
					if (mAlertDialog != null && mAlertDialog.isShowing()) {
						Log.v(TAG, "closeAlertDialog() : close alser dialog");
						try {
							mAlertDialog.dismiss();
						} catch (Exception e) {}
					}
					mAlertDialog = null;
					Log.v(TAG, "closeAlertDialog() END");
				}
			}
		});
	}

	/**
	 * Uses the localized default message, no title, cancelable, and the default 10-second timeout.
	 */
	public static void showProgressDialog() {
		showProgressDialog(null, ResourceUtil.getString("hsp.common.progress.message"), true);
	}

	public static void showProgressDialog(boolean cancelable) {
		showProgressDialog(null, ResourceUtil.getString("hsp.common.progress.message"), cancelable);
	}

	public static void showProgressDialog(String title, String message) {
		showProgressDialog(title, message, true);
	}

	public static void showProgressDialog(String title, String message, boolean cancelable) {
		showProgressDialog(title, message, cancelable, 0);
	}

	/**
	 * timeOut is in milliseconds and 0 selects PROGRESS_TIMER_DELAY_TIME; everything runs later on
	 * the UI thread under the lock.
	 */
	public static void showProgressDialog(final String title, final String message, final boolean cancelable, final long timeOut) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (lock) {
					Log.v(TAG, "showProgressDialog() START: " + progressDialogCount);
					// Returns before touching the counter, so a request dropped here needs no
					// matching close.
					if (HSPUiLauncher.getInstance().isFinishing()) {
						Log.v(TAG, "HSP Activity is finishing");
						return;
					}
					// Counted even when an alert is showing or no Activity is available, so every
					// accepted show still needs a close or a timeout to reset the count.
					progressDialogCount++;
					boolean alreadyAlerdialogShowing = mAlertDialog != null && mAlertDialog.isShowing();
					// While an alert is showing, no progress dialog or timer is started at all.
					if (!alreadyAlerdialogShowing) {
						// Each accepted show restarts the timeout, so auto-close is measured from
						// the latest request, not the first.
						if (progressTimer != null) {
							progressTimer.cancel();
						}
						progressTimer = new Timer();
						if (timeOut == 0) {
							progressTimer.schedule(new ProgressTimerTask(), PROGRESS_TIMER_DELAY_TIME);
						} else {
							progressTimer.schedule(new ProgressTimerTask(), timeOut);
						}
						boolean alreadyShowing = mProgressDialog != null && mProgressDialog.isShowing();
						// If a progress dialog is already up it is kept as is, so title, message
						// and cancelable of later calls are ignored.
						if (!alreadyShowing) {
							Activity activity = ResourceUtil.getActivity();
							// With no Activity nothing is shown, but the counter and timer set
							// above remain in effect.
							if (activity != null) {
								mProgressDialog = new ProgressDialog(activity);
								if (title != null) {
									mProgressDialog.setTitle(title);
								}
								if (message != null) {
									mProgressDialog.setMessage(message);
								}
								mProgressDialog.setCancelable(cancelable);
								try {
									mProgressDialog.show();
								} catch (Exception e) {}
							}
						}
					}
					Log.v(TAG, "showProgressDialog() END: " + progressDialogCount);
				}
			}
		});
	}

	/**
	 * Shows the caller's builder unchanged and records the result as mAlertDialog; unlike the
	 * helpers below it does not close existing dialogs first.
	 */
	public static void showAlertDialog(final Builder builder) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (lock) {
					Log.v(TAG, "showAlertDialog()");
					if (HSPUiLauncher.getInstance().isFinishing()) {
						Log.v(TAG, "HSP Activity is finishing");
						return;
					}
					try {
						mAlertDialog = builder.show();
					} catch (Exception e) {}
					Log.v(TAG, "showAlertDialog() END");
				}
			}
		});
	}

	/**
	 * Convenience overloads that fill in null for title, button text or JsResult and forward to
	 * the five-argument version.
	 */
	public static void showAlertDialogWithOkButton(String message, OnClickListener positiveBackKeyListener, JsResult result) {
		showAlertDialogWithOkButton(null, message, null, positiveBackKeyListener, result);
	}

	public static void showAlertDialogWithOkButton(String message, OnClickListener positiveBackKeyListener) {
		showAlertDialogWithOkButton(null, message, null, positiveBackKeyListener, null);
	}

	public static void showAlertDialogWithOkButton(String title, String message, OnClickListener positiveBackKeyListener) {
		showAlertDialogWithOkButton(title, message, null, positiveBackKeyListener, null);
	}

	public static void showAlertDialogWithOkButton(String title, String message, String positiveButtonText, OnClickListener positiveBackKeyListener) {
		showAlertDialogWithOkButton(title, message, positiveButtonText, positiveBackKeyListener, null);
	}

	/**
	 * The builder is configured on the calling thread under the lock; only show() is posted to the
	 * UI thread.
	 */
	public static void showAlertDialogWithOkButton(final String title, final String message, final String positiveButtonText, final OnClickListener positiveBackKeyListener, final JsResult result) {
		synchronized (lock) {
			Log.v(TAG, "showAlertDialogWithOkButton()");
			if (HSPUiLauncher.getInstance().isFinishing()) {
				Log.v(TAG, "HSP Activity is finishing");
				return;
			}
			// Clears any progress or earlier alert so the new alert becomes the only tracked
			// dialog.
			closeDialog();
			Activity activity = ResourceUtil.getActivity();
			if (activity != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				if (title != null) {
					builder.setTitle(title);
				}
				builder.setMessage(message);
				// A null listener becomes dummyListener, so the button still closes the dialog.
				OnClickListener positiveListener = (positiveBackKeyListener == null) ? dummyListener : positiveBackKeyListener;
				String positiveText = (positiveButtonText == null) ? ResourceUtil.getString("hsp.common.alert.positive.button") : positiveButtonText;

				builder.setPositiveButton(positiveText, positiveListener);
				// Not cancelable, so the back key does nothing and the positive button is the only
				// way out.
				builder.setCancelable(false);			
				UiThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						synchronized (lock) {
							try {
								mAlertDialog = builder.show();
								
								// Cancelling the JsResult on any dismissal settles the WebView's
								// pending JavaScript dialog once the alert closes.
								if (result != null) {
									mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											result.cancel();
										}
									});
								}
							}  catch (Exception e) {}
						}
					}
				});
			}
		}
	}

	/**
	 * Overloads passing null for title, custom texts, back-key listener or JsResult into the
	 * eight-argument version.
	 */
	public static void showAlertDialogWithOkCancelButton(String message, OnClickListener positiveBackKeyListener, OnClickListener negativeBackKeyListener, JsResult result) {
		showAlertDialogWithOkCancelButton(null, message, null, positiveBackKeyListener, null, negativeBackKeyListener, null, result);
	}
	
	public static void showAlertDialogWithOkCancelButton(String message, OnClickListener positiveBackKeyListener, OnClickListener negativeBackKeyListener) {
		showAlertDialogWithOkCancelButton(null, message, null, positiveBackKeyListener, null, negativeBackKeyListener, null, null);
	}

	public static void showAlertDialogWithOkCancelButton(String title, String message, OnClickListener positiveBackKeyListener, OnClickListener negativeBackKeyListener) {
		showAlertDialogWithOkCancelButton(title, message, null, positiveBackKeyListener, null, negativeBackKeyListener, null, null);
	}
	
	public static void showAlertDialogWithOkCancelButton(String message, String positiveButtonText, OnClickListener positiveBackKeyListener, String negativeButtonText, OnClickListener negativeBackKeyListener) {
		showAlertDialogWithOkCancelButton(null, message, positiveButtonText, positiveBackKeyListener, negativeButtonText, negativeBackKeyListener, null, null);
	}

	public static void showAlertDialogWithOkCancelButton(final String title, final String message,
			final String positiveButtonText, final OnClickListener positiveBackKeyListener,
			final String negativeButtonText, final OnClickListener negativeBackKeyListener,
			final OnCancelListener backKeyListener, final JsResult result) {
		synchronized (lock) {
			Log.v(TAG, "showAlertDialogWithOkCancelButton()");
			if (HSPUiLauncher.getInstance().isFinishing()) {
				Log.v(TAG, "HSP Activity is finishing");
				return;
			}
			closeDialog();
			Activity activity = ResourceUtil.getActivity();
			if (activity != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				// Back-key cancel is allowed only when the caller gave no custom negative text;
				// with a custom negative label the user must pick a button.
				if (negativeButtonText == null) {
					builder.setCancelable(true);
				} else {
					builder.setCancelable(false);
				}

				if (title != null) {
					builder.setTitle(title);
				}

				builder.setMessage(message);
				OnClickListener positiveListener = (positiveBackKeyListener == null) ? dummyListener : positiveBackKeyListener;
				OnClickListener negativeListener = (negativeBackKeyListener == null) ? dummyListener : negativeBackKeyListener;
				String positiveText = (positiveButtonText == null) ? ResourceUtil.getString("hsp.common.alert.positive.button") : positiveButtonText;
				String negativeText = (negativeButtonText == null) ? ResourceUtil.getString("hsp.common.alert.negative.button") : negativeButtonText;

				builder.setPositiveButton(positiveText, positiveListener);
				builder.setNegativeButton(negativeText, negativeListener);

				// Without a caller cancel listener, back-key cancel either cancels the JsResult
				// or, with no JsResult, closes all tracked dialogs.
				if (backKeyListener != null) {
					builder.setOnCancelListener(backKeyListener);
				} else {
					final OnCancelListener finalBackKeyListener = new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							if (result == null) {
								closeDialog();
							} else {
								result.cancel();
							}
						}
					};
					builder.setOnCancelListener(finalBackKeyListener);
				}
				
				UiThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						synchronized (lock) {
							try {
								mAlertDialog = builder.show();
								
								// As in the OK-only variant, any dismissal also cancels the
								// JsResult, including one that follows a back-key cancel.
								if (result != null) {
									mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											result.cancel();
										}
									});
								}
								
							} catch (Exception e) {}
						}
					}
				});
			}
		}
	}

	/**
	 * Variant with no title or JsResult: always cancelable, logs at debug level, and adds a cancel
	 * listener only when the caller supplies one.
	 */
	public static void showAlertDialogWithOkCancelButton(final String message,
			final String positiveButtonText,
			final OnClickListener positiveBackKeyListener,
			final String negativeButtonText,
			final OnClickListener negativeBackKeyListener,
			final OnCancelListener backKeyListener) {
		synchronized (lock) {
			Log.d(TAG, "showAlertDialogWithOkCancelButton()");
			if (HSPUiLauncher.getInstance().isFinishing()) {
				Log.d(TAG, "HSP Activity is finishing");
				return;
			}
			closeDialog();
			Activity activity = ResourceUtil.getActivity();
			if (activity != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setCancelable(true);
				builder.setMessage(message);

				OnClickListener positiveListener = (positiveBackKeyListener == null) ? dummyListener : positiveBackKeyListener;
				OnClickListener negativeListener = (negativeBackKeyListener == null) ? dummyListener : negativeBackKeyListener;
				String positiveText = (positiveButtonText == null) ? ResourceUtil.getString("hsp.common.alert.positive.button") : positiveButtonText;
				String negativeText = (negativeButtonText == null) ? ResourceUtil.getString("hsp.common.alert.negative.button") : negativeButtonText;

				builder.setPositiveButton(positiveText, positiveListener);
				builder.setNegativeButton(negativeText, negativeListener);

				if (backKeyListener != null) {
					Log.d(TAG, "setOnCancelListener backKeyListener.");
					builder.setOnCancelListener(backKeyListener);
				}

				UiThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						synchronized (lock) {
							try {
								mAlertDialog = builder.show();
							} catch (Exception e) {}
						}
					}
				});
			}
		}
	}

	/**
	 * Same as the next method with a null title.
	 */
	public static void showAlertDialogWithOkCancelButtonWithActivity(final Activity activity,
			final String message, final String positiveButtonText,
			final OnClickListener positiveBackKeyListener,
			final String negativeButtonText,
			final OnClickListener negativeBackKeyListener) {
		showAlertDialogWithOkCancelButtonWithActivity(activity, null, message, positiveButtonText, positiveBackKeyListener, negativeButtonText, negativeBackKeyListener);
	}
	
	/**
	 * Builds on the given Activity instead of ResourceUtil's, and skips the finishing check done
	 * by the other helpers.
	 */
	public static void showAlertDialogWithOkCancelButtonWithActivity(final Activity activity, final String title,
			final String message, final String positiveButtonText,
			final OnClickListener positiveBackKeyListener,
			final String negativeButtonText,
			final OnClickListener negativeBackKeyListener) {
		synchronized (lock) {
			Log.v(TAG, "showAlertDialogWithOkCancelButtonWithActivity()");
			closeDialog();
			if (activity != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				if (negativeButtonText == null) {
					builder.setCancelable(true);
				} else {
					builder.setCancelable(false);
				}

				if (title != null) {
					builder.setTitle(title);
				}

				builder.setMessage(message);
				OnClickListener positiveListener = (positiveBackKeyListener == null) ? dummyListener : positiveBackKeyListener;
				OnClickListener negativeListener = (negativeBackKeyListener == null) ? dummyListener : negativeBackKeyListener;
				String positiveText = (positiveButtonText == null) ? ResourceUtil.getString("hsp.common.alert.positive.button") : positiveButtonText;
				String negativeText = (negativeButtonText == null) ? ResourceUtil.getString("hsp.common.alert.negative.button") : negativeButtonText;

				builder.setPositiveButton(positiveText, positiveListener);
				builder.setNegativeButton(negativeText, negativeListener);

				UiThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						synchronized (lock) {
							try {
								mAlertDialog = builder.show();
								
							} catch (Exception e) {
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * Fills the caller's builder and returns it at once, before it is shown; button texts are used
	 * as passed, with no localized defaults for null.
	 */
	public static AlertDialog.Builder showAlertDialogWithTwoButtonWithBuilder(final AlertDialog.Builder builder, final String title,
			final String message,
			final String positiveButtonText,
			final OnClickListener positiveBackKeyListener,
			final String negativeButtonText,
			final OnClickListener negativeBackKeyListener) {
		synchronized (lock) {
			Log.v(TAG, "showDialogOfMultiChoiceWithActivity()");
			closeDialog();

			if (title != null) {
				builder.setTitle(title);
			}
			builder.setMessage(message);
			OnClickListener positiveListener = (positiveBackKeyListener == null) ? dummyListener : positiveBackKeyListener;
			OnClickListener negativeListener = (negativeBackKeyListener == null) ? dummyListener : negativeBackKeyListener;

			builder.setPositiveButton(positiveButtonText, positiveListener);
			builder.setNegativeButton(negativeButtonText, negativeListener);

			UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					synchronized (lock) {
						try {
							mAlertDialog = builder.show();
							// Touches outside the dialog are ignored, so it closes only through
							// its buttons or the back key.
							mAlertDialog.setCanceledOnTouchOutside(false);
						} catch (Exception e) {
						}
					}
				}
			});
		}
		return builder;
	}
	
	/**
	 * Shows the builder on the UI thread without closing other dialogs or recording the result in
	 * mAlertDialog.
	 */
	public static void dialogShow(final AlertDialog.Builder builder) {
		
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (lock) {
					try {
						AlertDialog ad = builder.show();
						ad.setCanceledOnTouchOutside(false);
					} catch (Exception e) {
					}
				}
			}
		});
		
	}
	
	/**
	 * Shows a list dialog; the listener's which argument is the index of the tapped item in
	 * choiceItems.
	 */
	public static AlertDialog.Builder showAlertDialogOfMultiChoiceWithActivity(final Activity activity,
			final AlertDialog.Builder builder, final String title,
			CharSequence[] choiceItems,
			final OnClickListener positiveOnClickListener) {
		synchronized (lock) {
			Log.v(TAG, "showDialogOfMultiChoiceWithActivity()");
			// Tracked dialogs are closed even when the call then returns null for missing items or
			// listener.
			closeDialog();
			if (activity != null) {
				if (title != null) {
					builder.setTitle(title);
				}
				// Both the item array and the listener are required; if either is null nothing is
				// shown.
				if (choiceItems != null && positiveOnClickListener != null) {
					builder.setItems(choiceItems, positiveOnClickListener);
					
					UiThreadUtil.runOnUiThread(new Runnable() {
						public void run() {
							synchronized (lock) {
								try {
									mAlertDialog = builder.show();
									mAlertDialog.setCanceledOnTouchOutside(false);
								} catch (Exception e) {
								}
							}
						}
					});
					return builder;
				} else {
					Log.v(TAG, "you should allocate choiceItems and listener");
					return null;
				}
			}
		}
		// Reached only when activity is null; no dialog is shown.
		return null;
	}
}
