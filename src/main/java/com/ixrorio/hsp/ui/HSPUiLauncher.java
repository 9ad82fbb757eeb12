/*
 * Runs a single full-screen activity that shows a history of views named by HSPUiUri. launch
 * pushes a view onto ViewHistoryManager and then either starts HSPUiActivity or asks the live
 * MainViewContainer to show it; closeCurrentView goes back to an earlier entry, and closeAllView
 * tears everything down on the UI thread. The activity reports its lifecycle and device changes
 * through the package-private callbacks, which create, resume, pause and release the container and
 * pass SHOW, HIDE, CLOSE, ROTATE and user-interaction events to registered listeners. The static
 * lock guards the activity, container and history, and other classes in the package reach it
 * through getLock; the listener set is guarded by its own monitor. A launch that arrives while
 * closeAllView is pending either waits on mProcesslock or is reposted to the UI thread, so it
 * lands after the history is cleared.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * UI Module Launcher
 * 
 */
public final class HSPUiLauncher {
    private static final String TAG = "HSPUiLauncher";

    /**
     * Shared monitor for activity, container and history state; any object works as a monitor, and
     * getLock hands this same one to the rest of the package.
     */
    private static final Object lock = new Object[0];

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * synchronization.
     */
    private static HSPUiLauncher mInstance = new HSPUiLauncher();
    
    /**
     * Non-null only between onCreateActivity and handleDestroy; most methods use a null value to
     * mean no UI is up.
     */
    private HSPUiActivity mHSPUiActivity;
    
    /**
     * Created in onCreateActivity and set to null in handleDestroy together with mHSPUiActivity,
     * so both are null or both set.
     */
    private MainViewContainer mMainViewContainer;

    /**
     * Set true on each activity creation and cleared by the first resume, which shows the current
     * history view instead of resuming the container.
     */
    private boolean isFirstContentView;
    
    /**
     * Blocks a launching thread while a closeAllView teardown is queued; the teardown runnable
     * unlocks it.
     */
    private MutexLock mProcesslock = MutexLock.createLock();
    
    /**
     * Set by closeAllView only when an activity exists, and cleared by its runnable; launchView
     * reads it under lock to decide whether to defer.
     */
    private boolean mIsRunningCloseAllView = false;
    
    /**
     * When true, updateOrientation drops rotation events entirely, including the ROTATE
     * notification.
     */
    private boolean mIsLockScreenOrientationEvent = false;
    
    /**
     * Insertion-ordered, so listeners are notified in the order they were added, and adding the
     * same listener twice has no effect.
     */
    private final Set<HSPUiEventListener> mUiEventListenerSet = new LinkedHashSet<HSPUiEventListener>(); 
    
    public Activity getActivity() {
    	// Read without the lock; returns null whenever no activity is alive.
    	return mHSPUiActivity;
    }
    
    /**
     * HSPUiLauncher initialize
     */
    private HSPUiLauncher() {
    }

    /**
     * HSPUiLauncher get Instance
     * 
     * @return the single HSPUiLauncher instance
     */
    public static HSPUiLauncher getInstance() {
        return mInstance;
    }

    /**
     * View launch.
     * 
     * @param uri To be displayed view. The {@link HSPUiUri} to use the contents
     *            from the product specification.
     * @return Results of view launch result returns as {@link HSPResult}.
     */
    public HSPResult launch(HSPUiUri uri) {
        // Success below means only that the uri and HSPCore checks passed; the view itself is
        // shown asynchronously by the activity or a UI-thread runnable.
        Log.w(TAG, "launch() " + uri + " from " + DebugManager.getCallerTrace());

        if (uri == null) {
            Log.e(TAG, "HSPUiUri is null");
            return HSPResult.getResult("UILAUNCHER", 1,
                    "HSPUiUri is null");
        } else if (HSPCore.getInstance() == null) {
            Log.e(TAG, "HSPCore is not initialized");
            return HSPResult.getResult("UILAUNCHER", 1,
                    "HSPCore is not initialized");
        }

        // Waits for a running closeAllView to finish before launching.
        launchView(uri);
        
        return HSPResult.getSuccessResult("UILAUNCHER");
    }
     
    private void launchView(final HSPUiUri uri) {

    	Log.d(TAG, "mIsRunningCloseAllView : before : " + mIsRunningCloseAllView);
    	// Blocks a caller off the UI thread until the pending closeAllView runnable unlocks, so the
    	// new view is not pushed onto a history that is about to be cleared. On the UI thread the
    	// launch is posted to run after that runnable instead.
    	boolean waitForClose;
    	synchronized (lock) {
    		if (mIsRunningCloseAllView && Looper.myLooper() == Looper.getMainLooper()) {
    			// The reposted call goes through the same checks, so it defers again if
    			// closeAllView is still pending when it runs.
    			UiThreadUtil.runOnUiThread(new Runnable() {
    				public void run() {
    					launchView(uri);
    				}
    			});
    			return;
    		}
    		waitForClose = mIsRunningCloseAllView;
    		if (waitForClose) {
    			// The lock is reset while still holding lock, so the teardown runnable, which
    			// needs the same monitor, cannot unlock before the reset.
    			mProcesslock.resetLock();
    		}
    	}
    	if (waitForClose) {
    		// Waits outside the synchronized block so the teardown runnable can take lock and
    		// release this wait.
    		mProcesslock.lock();
    	}
    	Log.d(TAG, "mIsRunningCloseAllView : after : " + mIsRunningCloseAllView);
    	
        synchronized (lock) {
        	
            Log.d(TAG, "launch() : " + uri);
            
            if (mHSPUiActivity == null) {
                // First view
                ViewHistoryManager.clearHistory();
                ViewHistoryManager.push(uri);
                launchActivity();
                
            } else if (mHSPUiActivity != null) {
            	ViewHistoryManager.push(uri);
            	UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                    	// The runnable runs later on the UI thread, so the container is checked
                    	// again under the lock; it may have been destroyed since the post.
                    	synchronized (HSPUiLauncher.lock) {
	                        if (mMainViewContainer == null) {
	                            return;
	                        }
	                        if (mMainViewContainer.showContentView(uri)) {
	                            Log.d(TAG, "View is launched: " + uri);
	                        } else {
	                            // A view the container refuses to show ends the whole UI rather
	                            // than leaving an empty screen.
	                            closeAllView();
	                        }
                    	}
                    }
                });
            } else {
            	Log.e(TAG, "HSPUiActivity is not created");
            }
            
        }
    }

    /**
     * HSPUiActivity launched.
     */
    private void launchActivity() {
        Log.d(TAG, "launchActivity()");
        Context context = ResourceUtil.getContext();
        Intent intent = new Intent(context, HSPUiActivity.class);
        // setFlags replaces any flags first; NEW_TASK is needed because the context may not be an
        // Activity, and SINGLE_TOP with CLEAR_TOP reuses an existing HSPUiActivity instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Get currently displayed {@link HSPUiUri} View.
     * 
     * @return Return currently displayed view, {@link HSPUiUri}.
     */
    public HSPUiUri getCurrentView() {
    	synchronized (lock) {
    		return ViewHistoryManager.getCurrentView();	
    	}
    }

    /**
     * Display the previous View.
     */
    public void closeCurrentView() {
    	synchronized (lock) {
    		Log.d(TAG, "closeCurrentView() from " + DebugManager.getCallerTrace());
            if (mMainViewContainer != null) {
            	// The closing view's result is read before the history changes, so it can be
            	// handed to the view being returned to.
            	Map<String, String> result = mMainViewContainer.getContentView().getResult();
            	// The first popped entry is treated as the view being closed; it is the uri
            	// reported in the close event.
            	HSPUiUri popUri = ViewHistoryManager.pop();
                if (ViewHistoryManager.isEmpty()) {
                    closeAllView();
                } else {
                	HSPUiUri launchUri = ViewHistoryManager.pop();
                	// Entries whose _history parameter equals false, ignoring case, are skipped.
                	// For example, with B marked false and A below it, closing C pops C, then B,
                	// then A, and A is relaunched with C's result and returnView set to C's
                	// action.
                	while("false".equalsIgnoreCase(launchUri.getParameter("_history"))) {
	                	if (ViewHistoryManager.isEmpty()) {
	                		// Every earlier entry was marked as skipped, so nothing remains to go
	                		// back to and the whole UI closes.
	                		closeAllView();
	                		ViewEventManager.notifyCloseViewEvent(popUri);
	                		return;
	                	}
	                	launchUri = ViewHistoryManager.pop();
                	}
                	launchUri.setParameter(result);
                	launchUri.setParameter("returnView", popUri.getAction());
                	// launch pushes launchUri back onto the history, so it becomes the current
                	// view again after being popped here.
                	launch(launchUri);
                }
                ViewEventManager.notifyCloseViewEvent(popUri);
            }
    	}
    }

    /**
     * All the views of the current Close.
     */
    public void closeAllView() {
    	Log.d(TAG, "closeAllView() from " + DebugManager.getCallerTrace());
    	if (mHSPUiActivity != null) {
    		// Set before the post, so a launchView arriving between now and the runnable sees the
    		// pending teardown; with no activity, launches never wait.
    		mIsRunningCloseAllView = true;
    	}
    	
        UiThreadUtil.runOnUiThread(new Runnable() {
            
            public void run() {
                synchronized (lock) {

                	// The activity can be gone by the time this runs, in which case nothing is
                	// torn down and only the flag and a waiting launch are released.
                	if(mHSPUiActivity != null) {
                        Log.d(TAG, "closeAllView(): finish activity");
                        // Asks the activity to finish; handleDestroy then releases the container
                        // and activity references at once, without waiting for onDestroy.
                        mHSPUiActivity.requestDestroy();
                        handleDestroy();
                        
                        ViewHistoryManager.clearHistory();
                        
                        mIsRunningCloseAllView = false;
                        
                        Log.d(TAG, "mProcesslock : before : " + mProcesslock.isLock());
                        if (mProcesslock.isLock()) {
                        	// Releases a launchView that is blocked in mProcesslock.lock, which
                        	// then pushes its uri onto the now-empty history.
                        	mProcesslock.unlock();
                        }
                        Log.d(TAG, "mProcesslock : after : " + mProcesslock.isLock());
                	} else {
                		mIsRunningCloseAllView = false;
                		if (mProcesslock.isLock()) {
                			mProcesslock.unlock();
                		}
                	}
                	
                }
            }
        });
    }

    /**
     * This method returns if you're being displayed on the screen.
     * 
     * @return Whether Screen displayed
     */
    public boolean isShow() {
    	synchronized (lock) {
    		if (mHSPUiActivity == null) {
        		return false;
        	}
			// Answers false, without asking the activity, when none exists.
			return mHSPUiActivity.isShow();
    	}
    }

    /**
     * Returns whether the activity is finishing.
     * 
     * @return true if the activity is finishing or not created
     */
    boolean isFinishing() {
    	synchronized (lock) {
    		if (mHSPUiActivity == null) {
        		// No activity counts as finishing, so callers treat a missing UI the same as one
        		// that is going away.
        		return true;
        	}
            return mHSPUiActivity.isFinishing();
    	}
    }
    
    /**
     * Add to list HSPUiEventListener.
     * 
     * @param listener HSPUiEventListener
     */
    public void addUiEventListener(HSPUiEventListener listener) {
    	
    	synchronized (mUiEventListenerSet) {
    		
	    	if (listener != null) {
    			Log.d(TAG, "addUiEventListener(): ");
    			// Null listeners are ignored; the set keeps only one entry per listener.
    			mUiEventListenerSet.add(listener);
    		}
    	}
    	
    }

    /**
     * Remove to list HSPUiEventListener.
     * 
     * @param listener HSPUiEventListener
     */
    public void removeUiEventListener(HSPUiEventListener listener) {
    	
    	synchronized (mUiEventListenerSet) {
    		
	    	if (listener != null) {
    			Log.d(TAG, "removeUiEventListener(): ");
    			mUiEventListenerSet.remove(listener);
    		}
    	}

    }

    /**
     * This method will send the event to registered listeners existing.
     *  
     * @param event UiEvent
     * @param data orientation value
     */
    private void notifyUiEvent(UiEvent event, int data) {
    	synchronized (mUiEventListenerSet) {
    		
    		Log.v(TAG, "notifyUiEvent(): " + event);
    		
    		// Listeners are called from a copy, so a callback that adds or removes listeners does
    		// not disturb the iteration.
    		Set<HSPUiEventListener> cloneSet = new LinkedHashSet<HSPUiEventListener>();
    		cloneSet.addAll(mUiEventListenerSet);
    		
	    	switch (event) {
	    	case SHOW:
	    		for(HSPUiEventListener listener : cloneSet) {
	    			try {
	    				listener.onShow();
	    			} catch (Throwable tr) {
	    				Log.v(TAG, "HSPUiEventListener.onShow()", tr);
	    		    }
	    		}
	    		break;
	    	case HIDE:
	    		for(HSPUiEventListener listener : cloneSet) {
	    			try {
	    				listener.onHide();
	    			} catch (Throwable tr) {
	    				Log.v(TAG, "HSPUiEventListener.onHide()", tr);
	    		    }
	    		}
	    		break;
	    	case CLOSE: 
	    		for(HSPUiEventListener listener : cloneSet) {
	    			try {
	    				listener.onClose();
	    			} catch (Throwable tr) {
	    				Log.v(TAG, "HSPUiEventListener.onClose()", tr);
	    		    }
	    		}
	    		break;
	    	case ROTATE: 
	    		for(HSPUiEventListener listener : cloneSet) {
	    			try {
	    				listener.onRotate(data);
	    			} catch (Throwable tr) {
	    				Log.v(TAG, "HSPUiEventListener.onRotate()", tr);
	    		    }
	    		}
	    		break;
	    	case ON_USER_INTERACTION: 
	    		for(HSPUiEventListener listener : cloneSet) {
	    			try {
	    				listener.onUserInteraction();
	    			} catch (Throwable tr) {
	    				Log.v(TAG, "HSPUiEventListener.onUserInteraction()", tr);
	    		    }
	    		}
	    		break;
	    	}
    	}
    	
    }
    
    /********************** HSPUiActivity Event **********************/
    /**
     * On onCreate() of HSPUiActivity.
     * 
     * @param activity HSPUiActivity object
     */
    void onCreateActivity(HSPUiActivity activity) {
        synchronized (lock) {
        	
            Log.d(TAG, "onCreateActivity():");
            
            // Container, resource and device helpers all point at this activity until
            // handleDestroy removes them.
            mHSPUiActivity = activity;

            isFirstContentView = true;
            
            ResourceUtil.setActivity(activity);
            
            DeviceController.setActivity(activity);
            
            mMainViewContainer = new MainViewContainer(activity);
            mMainViewContainer.onCreate();
        }
    }
    
    /**
     * On onResume() of HSPUiActivity.
     */
    void onResumeActivity() {
    	synchronized (lock) {
    		
    		Log.d(TAG, "onResumeActivity()");
    		
    		if (mMainViewContainer != null) {
    			
    			if(isFirstContentView) {
    				isFirstContentView = false;
    				// First resume after creation: the view at the head of the history is shown,
    				// and failure closes the whole UI.
    				if (!mMainViewContainer.showContentView(getCurrentView())) {
        				closeAllView();
        			}
    			} else {
    				mMainViewContainer.onResume();
    			}
    		}
    	}
    	
    	// Sent outside lock; listeners hear SHOW on every resume, including the first.
    	notifyUiEvent(UiEvent.SHOW, 0);
    }

    /**
     * On onPause() of HSPUiActivity.
     */
    void onPauseActivity() {
    	synchronized (lock) {
    		
    		Log.d(TAG, "onPauseActivity()");
    		
    		if (mMainViewContainer != null) {
    			mMainViewContainer.onPause();
    		}
    		
    	}
        
        // Sent outside lock on every pause, whether or not a container exists.
        notifyUiEvent(UiEvent.HIDE, 0);
    }

    /**
     * On onDestroy() of HSPUiActivity.
     */
    void onDestroyActivity() {
        synchronized (lock) {

        	Log.d(TAG, "onDestroyActivity()");

        	// Callers hold lock; closeAllView's runnable also calls this directly, so it can run
        	// twice for one activity, and the second run finds both references already null.
        	handleDestroy();
        }
    }
    
    /**
     * On onSaveInstanceState() of HSPUiActivity.
     * 
     * @param outState Saved object
     */
    void onSaveInstanceState(Bundle outState) {
    	synchronized (lock) {
    		if (mMainViewContainer != null) {
    			mMainViewContainer.onSaveInstanceState(outState);
    		}
    	}
    }

    /**
     * On onRestoreInstanceState() of HSPUiActivity.
     * 
     * @param inState Stored object
     */
    void onRestoreInstanceState(Bundle inState) {
    	synchronized (lock) {
    		if (mMainViewContainer != null) {
    			mMainViewContainer.onRestoreInstanceState(inState);
    		}
    	}
    }
    
    /**
     * The focus of a window HSPUiActivity changes.
     * 
     * @param hasFocus Whether focus
     */
    void onWindowFocusChanged(boolean hasFocus) {
    	synchronized (lock) {
    		if (mMainViewContainer != null) {
    			mMainViewContainer.onWindowFocusChanged(hasFocus);
    		}
    	}
    }
    
    /**
     * HSPUiActivity destroy.
     */
    private void handleDestroy() {
    	
    	Log.d(TAG, "handleDestroy()");
        
        if (mMainViewContainer != null) {
            // The container is told to close before the references are cleared, so it still has a
            // live activity.
            mMainViewContainer.onClose();
        }
        
        ResourceUtil.removeActivity();
        
        DeviceController.removeActivity();

        mHSPUiActivity = null;

        mMainViewContainer = null;
        
        // Only a hint to the runtime after the activity and container references are dropped.
        System.gc();
        
        // Listeners hear CLOSE on every call, even when no container was present.
        notifyUiEvent(UiEvent.CLOSE, 0);
    }
    
    /********************** Main Event **********************/
    /**
     * Back button
     */
    void onBackButtonPressed() {
    	synchronized (lock) {
    		
    		Log.d(TAG, "onBackButtonPressed()");
    		
    		if (mMainViewContainer != null) {
    			ContentViewContainer contentView = mMainViewContainer.getContentView(); 
    			if (contentView != null) {
    				// The back press goes to the displayed content view; closing views is left to
    				// that view.
    				contentView.onBackButtonPressed();
    			}
    		}
    	}
    }
    
    /**
     * User interaction
     */
    void onUserInteraction() {
    	synchronized (lock) {
    		
    		Log.d(TAG, "onUserInteraction()");
    		
    		notifyUiEvent(UiEvent.ON_USER_INTERACTION, 0);
    	}
    }
    
    /********************** Device Event **********************/
    /**
     * Screen orientation changes
     * 
     * @param orientation Changed Orientation 
     */
    void updateOrientation(int orientation) {
    	Log.d(TAG, "updateOrientation(): " + orientation);
    	Log.d(TAG, "isLockScreenOrientationEvent(): " + mIsLockScreenOrientationEvent);
    	
    	// Checked without the lock; while set, neither the container nor the listeners see the
    	// rotation.
    	if(mIsLockScreenOrientationEvent){
    		return;
    	}
    	
    	synchronized (lock) {
    		if (mMainViewContainer != null) {
    			mMainViewContainer.onRotate(orientation);
    		}
    	}
    	// Listeners receive the raw orientation value passed in, after the container has handled
    	// it.
    	notifyUiEvent(UiEvent.ROTATE, orientation);
    }
    
    /********************** Utils **********************/
    /**
     * Activity startActivityForResult call.
     */
    void startActivityForResult(Intent intent, int requestCode) {
    	synchronized (lock) {
    		if(mHSPUiActivity != null) {
    			// Dropped silently when no activity exists, so the requester then never receives a
    			// result.
    			mHSPUiActivity.startActivityForResult(intent, requestCode);
    		}
    	}
    }
    
    /********************** Getter/Setter **********************/
    MainViewContainer getMainViewContainer() {
    	synchronized (lock) {
    		return mMainViewContainer;
    	}
    }
    
    static Object getLock() {
    	// Package classes synchronize on this to serialize with the launcher's own state changes.
    	return lock;
    }
    
    /**
	 * UI event
	 */
    private enum UiEvent {
    	/**
    	 * SHOW comes from each resume, HIDE from each pause, CLOSE from handleDestroy, ROTATE from
    	 * unlocked orientation changes, ON_USER_INTERACTION from the activity's user input.
    	 */
    	SHOW,
    	HIDE,
    	CLOSE,
    	ROTATE,
    	ON_USER_INTERACTION
    }
    
    /**
	 * UI event listener
	 */
	public interface HSPUiEventListener {
		void onShow();
		void onHide();
		void onClose();
		/**
		 * Gets the orientation value passed to updateOrientation; not called while orientation
		 * events are locked.
		 */
		void onRotate(int orientation);
		void onUserInteraction();
	}
	
	public boolean isLockScreenOrientationEvent() {
	    return mIsLockScreenOrientationEvent;
	}

    public void setLockScreenOrientationEvent(boolean _enable){
        mIsLockScreenOrientationEvent = _enable;
    }
}
