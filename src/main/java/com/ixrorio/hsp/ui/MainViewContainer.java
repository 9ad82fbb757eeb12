/*
 * Hosts the activity's main screen. It keeps two inflated layouts, one for landscape and one for
 * portrait, and each has a top-bar slot, a GNB slot and a content slot. The top-bar and GNB
 * containers are built by reflection once in the constructor and placed in the layout that matches
 * the current orientation. showContentView replaces the content container from a URI, applies that
 * URI's display parameters and resumes. Lifecycle callbacks fan out to the held containers under
 * the lock obtained from HSPUiLauncher. Visibility and top-bar setters are posted through
 * UiThreadUtil, while the is/get queries read state at once.
 */
package com.ixrorio.hsp.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorio.hsp.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

final class MainViewContainer extends BaseViewContainer
{
	private static final String TAG = "MainViewContainer";
	/**
	 * The object HSPUiLauncher.getLock() returns, so every synchronized block here serializes with
	 * any other code that locks that same object.
	 */
	private static final Object lock = HSPUiLauncher.getLock();
	
	private final HSPUiActivity mActivity;
	/**
	 * Both orientation layouts are inflated once and kept. On rotation the child views are moved
	 * between them rather than inflated again.
	 */
	private final ViewContainer mLandscapeViewContainer;
	private final ViewContainer mPortraitViewContainer;
	/**
	 * Never null after construction, because createTopBarView either returns an instance or
	 * throws.
	 */
	private final TopBarViewContainer mTopBarViewContainer;
	/**
	 * Null when the constructor skipped the GNB, so every use checks for null first.
	 */
	private final GnbViewContainer mGnbViewContainer;
	
	/**
	 * The only replaceable container. showContentView swaps it, and onClose sets it to null.
	 */
	private ContentViewContainer mContentViewContainer;
	
	/**
	 * Construction fails as a whole if either layout is missing (IllegalArgumentException) or if
	 * the top-bar class cannot be built (RuntimeException).
	 */
	MainViewContainer(final HSPUiActivity activity)
	{
		Log.d(TAG, "MainViewContainer()");
		
		mActivity = activity;
		mLandscapeViewContainer = new ViewContainer("hsp_main_land");
		mPortraitViewContainer = new ViewContainer("hsp_main_port");
		
		final HSPUiUri currentViewUri = HSPUiLauncher.getInstance().getCurrentView();
		
		/* TOP BAR 생성 */
		mTopBarViewContainer = createTopBarView(HSPUiFactory.getUiUri("topbar"));
		// The top bar goes only into the layout for the current orientation; onRotate moves it
		// when the orientation changes.
		getCurrentMainViewContainer().mTopBarView.addView(mTopBarViewContainer.getView());

		/* GNB 생성 */
		final HSPUiUri gnbViewUri = HSPUiFactory.getUiUri("gnb");
		// The GNB is skipped when no "gnb" URI is registered, when there is no current view, or
		// when the current view's _gnbShow equals "false" ignoring case.
		if (gnbViewUri == null || currentViewUri == null || "false".equalsIgnoreCase(currentViewUri.getParameter("_gnbShow")))
		{
			Log.d(TAG, "GNB View is not defined");
			mGnbViewContainer = null;
			// hideGnb is posted through UiThreadUtil, so both GNB slots become GONE when that task
			// runs, not before the constructor returns.
			hideGnb();
		}
		else
		{
			Log.d(TAG, "GNB View is defined: " + gnbViewUri);
			mGnbViewContainer = createGnbView(gnbViewUri);
			getCurrentMainViewContainer().mGnbView.addView(mGnbViewContainer.getView());
		}
	}
	
	/**
	 * Picks the root at call time from the device orientation, so calls made on either side of a
	 * rotation return different roots.
	 */
	ViewGroup getMainView()
	{
		synchronized (lock)
		{
			return getCurrentMainViewContainer().mMainView;
		}
	}
	
	ContentViewContainer getContentView()
	{
		synchronized (lock)
		{
			return mContentViewContainer;
		}
	}
	
	/**
	 * The content container is not created here; showContentView calls its handleCreateView.
	 */
	@Override
	protected void onCreate()
	{
		synchronized (lock)
		{
			Log.d(TAG, "onCreate() : " + ViewHistoryManager.getCurrentView());
			
			/* 각각의 화면 생성 */
			if (mTopBarViewContainer != null)
			{
				mTopBarViewContainer.onCreate();
			}
			if (mGnbViewContainer != null)
			{
				mGnbViewContainer.onCreate();
			}
		}
	}
	
	/**
	 * Content resumes before the bars. Then the root for the current orientation is installed as
	 * the activity's content view.
	 */
	@Override
	protected void onResume()
	{
		synchronized (lock)
		{
			Log.d(TAG, "onResume() : " + ViewHistoryManager.getCurrentView());
			
			if (mContentViewContainer != null)
			{
				mContentViewContainer.handleResumeView();
			}
			if (mTopBarViewContainer != null)
			{
				mTopBarViewContainer.onResume();
			}
			if (mGnbViewContainer != null)
			{
				mGnbViewContainer.onResume();
			}
			
			/* Activity에 MainView를 설정 */
			mActivity.setContentView(getMainView());
		}
	}

	/**
	 * All six slots are emptied first because a View can have only one parent; adding a child that
	 * is still attached to the other layout would throw IllegalStateException.
	 */
	@Override
	protected void onRotate(int newOrientation)
	{
		synchronized (lock)
		{
			Log.d(TAG, "onRotate() : " + newOrientation);
			
			/* View 초기화 */
			clearAllView();
			
			/* Rotate된 MainView를 Activity에 재설정 */
			if (mContentViewContainer != null)
			{
				getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());
			}
			if (mTopBarViewContainer != null)
			{
				getCurrentMainViewContainer().mTopBarView.addView(mTopBarViewContainer.getView());
			}
			if (mGnbViewContainer != null)
			{
				getCurrentMainViewContainer().mGnbView.addView(mGnbViewContainer.getView());
			}
			// The new root is attached before the containers are told about the rotation.
			mActivity.setContentView(getMainView());
			
			/* 각각의 화면 회전 */
			if (mContentViewContainer != null)
			{
				mContentViewContainer.onRotate(newOrientation);
			}
			if (mTopBarViewContainer != null)
			{
				mTopBarViewContainer.onRotate(newOrientation);
			}
			if (mGnbViewContainer != null)
			{
				mGnbViewContainer.onRotate(newOrientation);
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		synchronized (lock)
		{
			Log.d(TAG, "onPause()");
			
			/* 각각의 화면 PAUSE */
			if (mContentViewContainer != null)
			{
				mContentViewContainer.handlePauseView();
			}
			if (mTopBarViewContainer != null)
			{
				mTopBarViewContainer.onPause();
			}
			if (mGnbViewContainer != null)
			{
				mGnbViewContainer.onPause();
			}
		}
	}
	
	/**
	 * resetEnvironment runs while the top bar still exists. The content container is closed and
	 * dropped, while the final top-bar and GNB containers are closed but stay referenced.
	 */
	@Override
	protected void onClose()
	{
		synchronized (lock)
		{
			Log.d(TAG, "onDestroy()");
			
			resetEnvironment();
			clearAllView();
			
			/* 각각의 화면 종료 */
			if (mContentViewContainer != null)
			{
				mContentViewContainer.handleCloseView();
				mContentViewContainer = null;
			}
			if (mTopBarViewContainer != null)
			{
				mTopBarViewContainer.onClose();
			}
			if (mGnbViewContainer != null)
			{
				mGnbViewContainer.onClose();
			}
			
			// Only a request to the runtime; collection is not guaranteed.
			System.gc();
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		synchronized (lock)
		{
			Log.d(TAG, "onRestoreInstanceState()");
			
			if (mContentViewContainer != null)
			{
				mContentViewContainer.onRestoreInstanceState(savedInstanceState);
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		synchronized (lock)
		{
			Log.d(TAG, "onSaveInstanceState()");
			
			if (mContentViewContainer != null)
			{
				mContentViewContainer.onSaveInstanceState(outState);
			}
		}
	}
	
	@Override
	protected void onWindowFocusChanged(final boolean hasFocus)
	{
		synchronized (lock)
		{
			Log.d(TAG, "onRestoreInstanceState()");
			
			if (mContentViewContainer != null)
			{
				mContentViewContainer.onWindowFocusChanged(hasFocus);
			}
		}
	}
	
	/** MAIN VIEW를 초기 상태로 복귀하기 위하여 reset() 호출 **/
	private void resetEnvironment()
	{
		// Runs before each content switch and on close. The top bar is used without a null check,
		// which relies on the constructor guarantee that it is always set.
		Log.v(TAG, "resetEnvironment()");

		/* 공통 보호) Top Bar View를 초기 상태로 복귀 */
		mTopBarViewContainer.resetView();
		
		/* 공통 보호) 키보드/다이얼로그 숨김 */
		DialogManager.closeDialog();
		DeviceController.hideKeyboard();
	}
	
	/** CONTENT VIEW가 업데이트될 때 호출 **/
	private void handleViewParameter(final HSPUiUri uri)
	{
		// Each flag turns an element off only when its parameter equals "false" ignoring case; any
		// other value leaves it shown or enabled. For example, _topbarShow=FALSE hides the top
		// bar, while _topbarShow=no shows it.
		Log.v(TAG, "handleViewParameter()");

		/* 공통 분기) Top Bar View 처리 */
		if ("false".equalsIgnoreCase(uri.getParameter("_topbarShow")))
		{
			hideTopBar();
		}
		else
		{
			showTopBar();
		}

		/* 공통 분기) Top Bar 닫기 버튼 활성화 처리 */
		if ("false".equalsIgnoreCase(uri.getParameter("_topbarCloseShow")))
		{
			mTopBarViewContainer.onOffCloseBtn(false);
		}
		else
		{
			mTopBarViewContainer.onOffCloseBtn(true);
		}

		/* 공통 분기) GNB View 처리 */
		if ("false".equalsIgnoreCase(uri.getParameter("_gnbShow")))
		{
			hideGnb();
		}
		else
		{
			showGnb();
		}
		
		/* 공통 분기) 화면 회전 처리 */
		String strOrientation = uri.getParameter("_orientation");
		
		// On API level 26 the requested orientation becomes "both". That value matches neither
		// branch below, so orientation is unlocked.
		if (Build.VERSION.SDK_INT == 26)
		{
			Log.d(TAG, "[HSP-Client/878] This codes runs on the android 8.0.0 device, and it is not able to rotate.\n" +
					"Because of the translucent activity issue, the HSPUiActivity can not suppport the orienation change.\n" +
					"It will be changed to the orietation 'both' from the orienation '" + strOrientation + "'");
			strOrientation = "both";
		}
		
		// Only "landscape" and "portrait" (in any case) lock the orientation. Any other value,
		// such as "sensor", unlocks it.
		if ("landscape".equalsIgnoreCase(strOrientation))
		{
			DeviceController.lockOrientation(Configuration.ORIENTATION_LANDSCAPE);
		}
		else if ("portrait".equalsIgnoreCase(strOrientation))
		{
			DeviceController.lockOrientation(Configuration.ORIENTATION_PORTRAIT);
		}
		else
		{
			DeviceController.unlockOrientation();
		}
		
		/* 공통 분기) 백버튼 활성화 처리 */
		if ("false".equalsIgnoreCase(uri.getParameter("_backbutton")))
		{
			DeviceController.disableBackButton();
		}
		else
		{
			DeviceController.enableBackButton();
		}
	}
	

	/**
	 * Returns false when the new container cannot be built; the old content then stays current,
	 * although the reset has already run. On success the steps are: detach and close the old view,
	 * clear the slots, insert the new view, apply the parameters, call handleCreateView, then call
	 * onResume, which installs the root.
	 */
	boolean showContentView(final HSPUiUri uri)
	{
		synchronized (lock)
		{
			Log.v(TAG, "showContentView(): " + uri);
			
			/* Content View 닫기 이전에 화면 이동 이전에 reset() 호출 */
			resetEnvironment();
			
			/* 새 content view를 생성 */
			final ContentViewContainer oldView = mContentViewContainer;
			final ContentViewContainer newView = createContentView(uri);
			
			if (newView != null)
			{
				/* 이전 content view 종료 */
				if (oldView != null)
				{
					// Removal is tried on both layouts because the old view sits in whichever one
					// was current when it was added. Exceptions are ignored so that the close
					// still happens.
					try
					{
						mLandscapeViewContainer.mContentView.removeView(oldView.getView());
						mPortraitViewContainer.mContentView.removeView(oldView.getView());
					}
					catch (Exception e)
					{
					}
					oldView.handleCloseView();
					mContentViewContainer = null;
				}
				
				/* 이전 content view 모두 삭제 */
				clearContentView();
				
				/* 이전 content view가 제거되고 새 content view 삽입 */
				mContentViewContainer = newView;
				getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());
				
				/* 새 content view의 parameter 설정 */
				handleViewParameter(uri);
				
				newView.handleCreateView();
				// onResume takes the lock again on the same thread, which Java's reentrant
				// monitors allow.
				onResume();
				
				return true;
			}
			else
			{
				// On failure the top history entry is popped before returning false.
				ViewHistoryManager.pop();
				return false;
			}
		}
	}
	/* Handler에 등록하여 UI Thread에서 처리된다. */
	void updateContentView()
	{
		// Adds the view without clearing the slot first; refreshContentView empties the slot so
		// that it holds exactly one view.
		UiThreadUtil.runOnUiThread(new Runnable()
		{
			public void run()
			{
				synchronized (lock)
				{
					Log.v(TAG, "updateContentView()");
					
					if (mContentViewContainer != null)
					{
						getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());
					}
				}
			}
		});
	}
	
	/* Handler에 등록하여 UI Thread에서 처리된다. */
	void refreshContentView()
	{
		UiThreadUtil.runOnUiThread(new Runnable()
		{
			public void run()
			{
				synchronized (lock)
				{
					Log.v(TAG, "refreshContentView()");
					
					if (mContentViewContainer != null)
					{
						getCurrentMainViewContainer().mContentView.removeAllViews();
						getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());
					}
				}
			}
		});
	}

	/* 직접 호출하여 현재 설정 상태를 즉시 반환 */
	boolean isShowGnb()
	{
		synchronized (lock)
		{
			// Reads the current layout's visibility directly, so it can miss a hide or show that
			// is still queued.
			return (getCurrentMainViewContainer().mGnbView.getVisibility() == View.VISIBLE);
		}
	}
	
	/* Handler에 등록하여 UI Thread에서 처리된다. */
	void hideGnb()
	{
		UiThreadUtil.runOnUiThread(new Runnable()
		{
			public void run()
			{
				synchronized (lock)
				{
					Log.v(TAG, "hideGnb()");
					
					// Both layouts are updated so that the setting survives a later rotation.
					mLandscapeViewContainer.mGnbView.setVisibility(View.GONE);
					mPortraitViewContainer.mGnbView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/* Handler에 등록하여 UI Thread에서 처리된다. */
	void showGnb()
	{
		UiThreadUtil.runOnUiThread(new Runnable()
		{
			public void run()
			{
				synchronized (lock)
				{
					Log.v(TAG, "showGnb()");
					
					// Does nothing when there is no GNB container, so a GNB the constructor
					// skipped stays hidden.
					if (mGnbViewContainer != null)
					{
						mLandscapeViewContainer.mGnbView.setVisibility(View.VISIBLE);
						mPortraitViewContainer.mGnbView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/* 직접 호출하여 현재 설정 상태를 즉시 반환 */
	boolean isShowTopBar()
	{
		synchronized (lock)
		{
			return (getCurrentMainViewContainer().mTopBarView.getVisibility() == View.VISIBLE);
		}
	}

	/* Handler에 등록하여 UI Thread에서 처리된다. */
	void hideTopBar()
	{
		UiThreadUtil.runOnUiThread(new Runnable()
		{
			public void run()
			{
				synchronized (lock)
				{
					Log.v(TAG, "hideTopBar()");
					
					mLandscapeViewContainer.mTopBarView.setVisibility(View.GONE);
					mPortraitViewContainer.mTopBarView.setVisibility(View.GONE);
				}
			}
		});
	}

	/* Handler에 등록하여 UI Thread에서 처리된다. */
	void showTopBar()
	{
		UiThreadUtil.runOnUiThread(new Runnable()
		{
			public void run()
			{
				synchronized (lock)
				{
					Log.v(TAG, "showTopBar()");

					mLandscapeViewContainer.mTopBarView.setVisibility(View.VISIBLE);
					mPortraitViewContainer.mTopBarView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/* 직접 호출하여 현재 설정 상태를 즉시 반환 */
	String getTitle()
	{
		synchronized (lock)
		{
			return mTopBarViewContainer.getTitle();
		}
	}
	
	/* Handler에 등록하여 UI Thread에서 처리된다. */
	void setTitle(final String title)
	{
		UiThreadUtil.runOnUiThread(new Runnable()
		{
			public void run()
			{
				synchronized (lock)
				{
					Log.v(TAG, "setTitle() : " + title);
					
					mTopBarViewContainer.setTitle(title);
				}
			}
		});
	}
	
	/* Handler에 등록하여 UI Thread에서 처리된다. */
	void setTopBarButtonView(final View topbarButton)
	{
		UiThreadUtil.runOnUiThread(new Runnable()
		{
			public void run()
			{
				synchronized (lock)
				{
					Log.v(TAG, "setTopBarButtonView() : ");

					mTopBarViewContainer.setTopBarButtonView(topbarButton);
				}
			}
		});
	}
	
	/* Handler에 등록하여 UI Thread에서 처리된다. */
	void setTopbarColor(final String hexColor)
	{
		UiThreadUtil.runOnUiThread(new Runnable()
		{
			public void run()
			{
				synchronized (lock)
				{
					Log.v(TAG, "topbarColor() : " + hexColor);

					mTopBarViewContainer.setTopbarColor(hexColor);
				}
			}
		});
	}
	
	void notifyActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "notifyActivityResult: " + requestCode + ", " + resultCode + ", " + data);
		
		synchronized (lock)
		{
			// Forwards the result to the current content container. getContentView takes the lock
			// again, which is allowed because monitors are reentrant.
			this.getContentView().onActivityResult(requestCode, resultCode, data);
		}	
	}
	
	private void clearContentView()
	{
		Log.v(TAG, "clearContentView()");
		
		mLandscapeViewContainer.mContentView.removeAllViews();
		mPortraitViewContainer.mContentView.removeAllViews();
	}

	private void clearAllView()
	{
		Log.v(TAG, "clearAllView()");
		
		// Empties every slot in both layouts so that each container view can be re-parented
		// freely.
		mLandscapeViewContainer.mTopBarView.removeAllViews();
		mLandscapeViewContainer.mGnbView.removeAllViews();
		mLandscapeViewContainer.mContentView.removeAllViews();
		mPortraitViewContainer.mTopBarView.removeAllViews();
		mPortraitViewContainer.mGnbView.removeAllViews();
		mPortraitViewContainer.mContentView.removeAllViews();
	}
	
	private TopBarViewContainer createTopBarView(HSPUiUri uri)
	{
		try
		{
			// The top-bar class named by the URI needs a no-argument constructor. Any failure
			// becomes a RuntimeException naming the registered top-bar class.
			@SuppressWarnings("unchecked")
			Class<TopBarViewContainer> clazz = (Class<TopBarViewContainer>)Class.forName(uri.getClassName());
			return clazz.getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString(), e);
			throw new RuntimeException("Invaild TopBar Class: " + HSPUiFactory.getUiUri("topbar").getClassName(), e);
		}
	}

	private GnbViewContainer createGnbView(HSPUiUri uri)
	{
		try
		{
			@SuppressWarnings("unchecked")
			Class<GnbViewContainer> clazz = (Class<GnbViewContainer>)Class.forName(uri.getClassName());
			return clazz.getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString(), e);
			throw new RuntimeException("Invaild Gnb Class: " + HSPUiFactory.getUiUri("gnb").getClassName(), e);
		}
	}

	private ContentViewContainer createContentView(HSPUiUri uri)
	{
		final ContentViewContainer newView;
		try
		{
			@SuppressWarnings("unchecked")
			final Class<ContentViewContainer> clazz = (Class<ContentViewContainer>)Class.forName(uri.getClassName());
			// Content classes need a constructor taking an HSPUiUri. Failures return null instead
			// of throwing, so showContentView can keep the old content.
			final Constructor<ContentViewContainer> constructor = clazz.getDeclaredConstructor(HSPUiUri.class);
			newView = constructor.newInstance(uri);
		}
		catch (InvocationTargetException e)
		{
			// InvocationTargetException wraps an exception thrown inside the constructor, so its
			// cause is what gets logged.
			Log.e(TAG, "Exception occurred in Content View", e.getCause());
			return null;
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString(), e);
			return null;
		}
		return newView;
	}
	
	private ViewContainer getCurrentMainViewContainer()
	{
		// Any orientation other than landscape, including an undefined one, uses the portrait
		// layout.
		if (DeviceController.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
		{
			return mLandscapeViewContainer;
		}
		else
		{
			return mPortraitViewContainer;
		}
	}
	
	/**
	 * The slots are located by tag, so each layout must tag its views hsp.main.topbar,
	 * hsp.main.gnb and hsp.main.content.
	 */
	private class ViewContainer
	{
		private ViewGroup mMainView;
		private ViewGroup mTopBarView;
		private ViewGroup mGnbView;
		private ViewGroup mContentView;
		
		ViewContainer(String layoutName)
		{
			mMainView = (ViewGroup)ResourceUtil.getLayout(layoutName);
			if (mMainView == null)
			{
				// ResourceUtil.getLayout returns null when no layout with this name exists.
				throw new IllegalArgumentException("layout: " + layoutName);
			}
			mTopBarView = (ViewGroup)mMainView.findViewWithTag("hsp.main.topbar");
			mGnbView = (ViewGroup)mMainView.findViewWithTag("hsp.main.gnb");
			mContentView = (ViewGroup)mMainView.findViewWithTag("hsp.main.content");
		}
	}
}
