/*
 * Decides from the launching state whether to show a state alert, builds that alert for the state,
 * and reports whether login may go ahead. checkLncState reads the state and the loginable flag,
 * and asks isShowUi whether a dialog is due. If one is due, it gets a builder from
 * getLncStateDialog, shows it on the UI thread and then takes the lock. Every button listener that
 * getLncStateDialog attaches releases that lock, and the update-now buttons also clear mLoginable.
 * The value of that flag is what checkLncState returns.
 */
package com.ixrorio.hsp.auth.lnc;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPServiceProperties.HSPLaunchingState;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.TimestampUtil;

public final class LncStateManager {

	public static final String LNC_STATE_INSPECTION_PREF_TAG = "inspection.pref";
	
	public static final String TAG = "LncStateManager";

	/**
	 * Taken by checkLncState after a dialog is queued; each button listener built in
	 * getLncStateDialog releases it.
	 */
	private final MutexLock lock = MutexLock.createLock();
	/**
	 * Reloaded from LncInfoManager on every check and set to false by the update-now buttons.
	 */
	private boolean mLoginable;

	/**
	 * Package-private, so instances are created only from within this package.
	 */
	LncStateManager() {
		super();
	}

	boolean checkLncState(final Activity activity)
	{
		Log.d(TAG, "showLncStateDialog: " + activity);
		HSPLaunchingState state = HSPCore.getInstance().getServiceProperties()
				.getLaunchingState();
		mLoginable = LncInfoManager.isLoginable();
		// When no dialog is due, the lock is never taken and the flag just loaded is returned as
		// is.
		if(isShowUi(state))
		{
			final Builder builder = getLncStateDialog(activity, state);
			if(builder != null)
			{
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Log.d(TAG, "lnc state alert show");
						builder.show();
					}
				});

				// Taken only after the dialog has been queued, so the dialog's own buttons are
				// what release it.
				lock.lock();
			}
		}
		return mLoginable;
	}

	/**
	 * Maps each launching state to whether a dialog is wanted. OK never gets one. A failed version
	 * check follows the version-check setting. A newer version follows the same setting but is
	 * shown at most once per date string. Every other state follows the maintenance setting.
	 */
	private boolean isShowUi(HSPLaunchingState hspLaunchingState)
	{
		if(hspLaunchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_OK)
		{
			return false;
		}
		else if(hspLaunchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL)
		{
			return HSPCore.getInstance().getConfiguration().isShowUiVersionCheck();
		}
		else if(hspLaunchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST)
		{
			if(HSPCore.getInstance().getConfiguration().isShowUiVersionCheck())
			{
				String prevVersionUpdateCheckTimeStamp = TimestampUtil.loadLncVersionUpdateTimeStamp();
				String currentVersionUpdateCheckTimeStamp = CalendarUtil.getCurrentDateString8();
				Log.d(TAG, "VERSION UPDATE CHECK: prev=" + prevVersionUpdateCheckTimeStamp + ",current=" + currentVersionUpdateCheckTimeStamp);
				// The saved date is compared with today's; if they match, the notice was already
				// shown today and nothing is shown. Otherwise today is saved first, so later
				// checks on the same day return false.
				if(currentVersionUpdateCheckTimeStamp.equals(prevVersionUpdateCheckTimeStamp))
				{
					return false;
				}
				else
				{
					TimestampUtil.saveLncVersionUpdateTimeStamp();
					return true;
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return HSPCore.getInstance().getConfiguration().isShowUiMaintenance();
		}
		
	}
	
	/**
	 * Builds a dialog for the given state and always returns a builder. Each branch uses the
	 * message from LncInfoManager when it is non-null, else the resource hsp.lnc.status.alert.
	 * followed by the state name, and each button listener releases the lock.
	 */
	private Builder getLncStateDialog(final Activity activity, HSPLaunchingState launchingState) {
		Log.d(TAG, "getLncStateDialog: " + launchingState);
		final String stateMessage = LncInfoManager.getStateMessage();
		final Builder builder = new Builder(activity);
		if (launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INFO_FAIL) {
			builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
			String msg = (stateMessage == null ? ResourceUtil
					.getString("hsp.lnc.status.alert."
							+ launchingState.toString()) : stateMessage);
			builder.setMessage(msg);
			builder.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							lock.unlock();
							dialog.dismiss();
						}
					});
		} else if (launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL) {
			builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
			String msg = (stateMessage == null ? ResourceUtil
					.getString("hsp.lnc.status.alert."
							+ launchingState.toString()) : stateMessage);
			builder.setMessage(msg);
			builder.setPositiveButton(
					ResourceUtil.getString("hsp.lnc.status.alert.update.now"),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Update now marks login as not allowed and releases the lock before
							// trying the download URL. An empty URL is only logged and the dialog
							// is closed; any exception from parsing or launching is logged and not
							// rethrown.
							mLoginable = false;
							lock.unlock();
							try {
								if(!StringUtil.isEmpty(LncInfoManager.getDownloadUrl())) 
								{
									AppUtil.launchDefaultViewer(Uri.parse(LncInfoManager
											.getDownloadUrl()));
								}
								else
								{
									Log.e(TAG, "First!!! you must register your Game Client Version in HSA : "+HSPCore.getInstance().getGameVersion());
									dialog.dismiss();
								}
							} catch (Exception ex) {
								Log.e(
										TAG,
										"there is problem with gameClientVersion("
												+ HSPCore.getInstance()
														.getGameVersion()
												+ ") and HSA version");
							}
						}
					});

		} else if (launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST) {
			builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
			String msg = (stateMessage == null ? ResourceUtil
					.getString("hsp.lnc.status.alert."
							+ launchingState.toString()) : stateMessage);
			builder.setMessage(msg);
			builder.setPositiveButton(
					ResourceUtil.getString("hsp.lnc.status.alert.later"),
					new OnClickListener() {
						// Later leaves mLoginable as loaded, so login can still go ahead.
						public void onClick(DialogInterface dialog, int which) {
							lock.unlock();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(
					ResourceUtil.getString("hsp.lnc.status.alert.update.now"),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Same as the version-fail update button, without the exception guard
							// around the URL launch.
							mLoginable = false;
							lock.unlock();
							if(!StringUtil.isEmpty(LncInfoManager.getDownloadUrl()))
							{
								AppUtil.launchDefaultViewer(Uri
										.parse(LncInfoManager.getDownloadUrl()));
							}
							else
							{
								Log.e(TAG, "First!!! you must register your Game Client Version in HSA : "+HSPCore.getInstance().getGameVersion());
								dialog.dismiss();
							}
						}
					});
		} else if (launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION
					|| launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION
					|| launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION) {
			builder.setTitle(ResourceUtil
					.getString("hsp.lnc.status.alert.guide.check"));
			final SharedPreferences pref = ResourceUtil.getContext()
					.getSharedPreferences(LNC_STATE_INSPECTION_PREF_TAG,
							Context.MODE_PRIVATE);

			// The stored choice is cleared each time an inspection dialog is built; Detail then
			// stores false and Close stores true under the same key.
			pref.edit().remove(LNC_STATE_INSPECTION_PREF_TAG).commit();
			String msg = stateMessage;
			if (msg == null) {
				String code = "hsp.lnc.status.alert."
						+ launchingState.toString();

				// Only platform inspection splits its default text by playability, appending
				// .playable or .not.playable to the resource key depending on
				// LncInfoManager.isPlayable.
				if (launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION) {
					if (LncInfoManager.isPlayable()) {
						code = code + ".playable";
					} else {
						code = code + ".not.playable";
					}
				}

				msg = ResourceUtil.getString(code);
			}
			builder.setMessage(msg);
			builder.setPositiveButton(
					ResourceUtil.getString("hsp.common.detail"),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							pref.edit().putString(LNC_STATE_INSPECTION_PREF_TAG, "false").commit();
							lock.unlock();
							// Detail opens the maintenance info URL in the web view UI with
							// _gnbShow set to false, and it does not dismiss this dialog itself.
							HSPUiUri launchUri = HSPUiFactory.getUiUri("webview");
							launchUri.setParameter("weburl",LncInfoManager.getMaintenanceInfoUrl());
		                    launchUri.setParameter("_gnbShow","false");
							HSPUiLauncher.getInstance().launch(launchUri);
						}
					});
			builder.setNegativeButton(
					ResourceUtil.getString("hsp.common.close"),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							pref.edit().putString(LNC_STATE_INSPECTION_PREF_TAG, "true").commit();
							lock.unlock();
							dialog.dismiss();
						}
					});
		} else if (launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL) {
			builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
			String msg = (stateMessage == null ? ResourceUtil
					.getString("hsp.lnc.status.alert."
							+ launchingState.toString()) : stateMessage);
			builder.setMessage(msg);
			builder.setPositiveButton(ResourceUtil.getString("hsp.common.close"),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							lock.unlock();
							dialog.dismiss();
						}
					});
		} else if (launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_BLOCKED_DEVICE
					|| launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE
					|| launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_INTERNAL_ERROR) {
			builder.setTitle(ResourceUtil
					.getString("hsp.common.alert.title"));
			String msg = (stateMessage == null ? ResourceUtil
					.getString("hsp.lnc.status.alert."
							+ launchingState.toString()) : stateMessage);
			builder.setMessage(msg);
			builder.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							lock.unlock();
							dialog.dismiss();
						}
					});
		} else if (launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_SERVICE_CLOSED) {
			builder.setTitle(ResourceUtil
					.getString("hsp.common.alert.title"));
			String msg = (stateMessage == null ? ResourceUtil
					.getString("hsp.lnc.status.alert."
							+ launchingState.toString()) : stateMessage);
			builder.setMessage(msg);
			builder.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"), new OnClickListener() {
				// A closed service offers only this button, which releases the lock and then ends
				// the app.
				public void onClick(DialogInterface dialog, int which) {
					lock.unlock();
					AppUtil.terminateApp();
				}
			});
		} else {
			// Unrecognised states use the hsp.lnc.status.alert.99 text followed by " : " and the
			// state name, unless a state message was supplied.
			Log.e(TAG, "Unknown Launching State: " + launchingState);
			builder.setTitle(ResourceUtil
					.getString("hsp.common.alert.title"));
			String msg = (stateMessage == null ? ResourceUtil
					.getString("hsp.lnc.status.alert.99") + " : " + launchingState.toString() : stateMessage);
			builder.setMessage(msg);
			builder.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							lock.unlock();
							dialog.dismiss();
						}
					});
		}
		// The dialog cannot be cancelled, so a button click is the only way out and the only path
		// to the unlock.
		builder.setCancelable(false);
		return builder;
	}

}
