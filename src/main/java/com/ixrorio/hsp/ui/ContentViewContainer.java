/*
 * Base for every UI page. It ties a page's URI, result map and view to the shared lifecycle state.
 * The constructor reads the previous view from history and reads the one-shot "returnView"
 * parameter, then applies the configured top bar colour. The launcher drives handleInitView,
 * handleCreateView, handleResumeView, handlePauseView and handleCloseView. Each of these skips a
 * repeat of its own state and does nothing once the page is closed. Page code calls setView,
 * addResult, closeView and the top bar and GNB helpers. These reach the main view container only
 * while the page is allowed to, and all of them run under the shared lock.
 */
package com.ixrorio.hsp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.ViewRecycleUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 각 페이지의 base class. 각 page는 본 클래스를 상속해야 한다. 페이지 개발에 필요한 각종 메소드를 제공해야 한다.
 *
 */
public abstract class ContentViewContainer extends BaseViewContainer {
    private static final String TAG = "ContentViewContainer";

    private final HSPUiUri mUiUri;
    private final HSPUiUri mPreviousView;
    private final Map<String, String> mResult = new HashMap<String, String>();
    private final String mReturnViewAction;

    /**
     * The state is still NOT_INIT here, which is not closed, so the setTopBarColor call at the end
     * always reaches the main container.
     */
    protected ContentViewContainer(HSPUiUri uri) {
        mUiUri = uri;
        mPreviousView = ViewHistoryManager.getPreviousView();
        // Reads returnView and then clears it on this URI object, so anyone reading the same URI
        // later gets null.
        mReturnViewAction = mUiUri.getParameter("returnView");
        mUiUri.setParameter("returnView", null);
        
        setTopBarColor(HSPConfiguration.getInstance(ResourceUtil.getContext()).getTopbarColor());
    }

    /**
     * view 추가한다.
     *
     * @param view 추가될 View
     */
    @Override
    protected final void setView(View view) {
        synchronized (lock) {
            Log.v(TAG, "setView()");
            // Only CLOSED returns here. During REQUEST_CLOSE, super.setView still drops the view.
            if (mState == ViewState.CLOSED) {
                return;
            }

            // scrollbar 스타일을 SCROLLBARS_OUTSIDE_OVERLAY 로 설정
            view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            // Replacing a view that is already shown asks the main container to update its
            // content. The first view is only stored.
            if (getView() != null) {
                super.setView(view);
                HSPUiLauncher.getInstance().getMainViewContainer().updateContentView();
            } else {
                super.setView(view);
            }
        }
    }

    /**
     * contentview refresh
     */
    protected final void refreshContentView() {
        synchronized (lock) {
            Log.v(TAG, "refreshContentView()");
            // Does nothing until a view has been set.
            if (getView() != null) {
                HSPUiLauncher.getInstance().getMainViewContainer().refreshContentView();
            }
        }
    }

    /**
     * uri를 받아옴
     */
    protected final HSPUiUri getUiUri() {
        return mUiUri;
    }

    /**
     * activity 결과값을 추가함
     *
     * @param key   키값
     * @param value 데이터값
     */
    protected final void addResult(String key, String value) {
        synchronized (lock) {
            Log.v(TAG, "addResult()");
            if (isClosed()) {
                return;
            }
            // Putting a key that already exists overwrites its value.
            mResult.put(key, value);
        }
    }

    /**
     * result를 getting한다
     */
    final Map<String, String> getResult() {
        synchronized (lock) {
            // Returns the map itself, not a copy, so the caller also sees results added later.
            return mResult;
        }
    }

    /**
     * 현재 view 종료
     */
    protected final void closeView() {
        synchronized (lock) {
            Log.v(TAG, "closeView()");
            // Only a running page closes. Setting REQUEST_CLOSE first makes a second call during
            // the close a no-op, because the page is then no longer running.
            if (isRunning()) {
                setState(ViewState.REQUEST_CLOSE);
                HSPUiLauncher.getInstance().closeCurrentView();
            }
        }
    }

    /**
     * 모든 view 종료
     */
    protected final void closeAllView() {
        synchronized (lock) {
            Log.v(TAG, "closeAllView()");
            // Unlike closeView, this also acts from NOT_INIT and INIT.
            if (!isClosed()) {
                setState(ViewState.REQUEST_CLOSE);
                HSPUiLauncher.getInstance().closeAllView();
            }
        }
    }

    /**
     * init View
     */
    final void handleInitView() {
        synchronized (lock) {
            Log.v(TAG, "handleInitView()");
            // Only NOT_INIT moves to INIT. Any later state is left as it is.
            if (mState == ViewState.NOT_INIT) {
                setState(ViewState.INIT);
            }
        }
    }

    /**
     * handle view of creation
     */
    final void handleCreateView() {
        synchronized (lock) {
            Log.v(TAG, "handleCreateView()");
            // The state is set before onCreate, so a nested call from onCreate returns early.
            if (mState == ViewState.CREATED || isClosed()) {
                return;
            }
            setState(ViewState.CREATED);
            onCreate();
        }
    }

    /**
     * handle view of resume
     */
    final void handleResumeView() {
        synchronized (lock) {
            Log.v(TAG, "handleResumeView()");
            if (mState == ViewState.RESUMED || isClosed()) {
                return;
            }
            setState(ViewState.RESUMED);
            onResume();
        }
    }

    /**
     * handle the view of the pause
     */
    final void handlePauseView() {
        synchronized (lock) {
            Log.v(TAG, "handlePauseView()");
            if (mState == ViewState.PAUSED || isClosed()) {
                return;
            }
            setState(ViewState.PAUSED);
            onPause();
        }
    }

    /**
     * handle the view of the closer
     */
    final void handleCloseView() {
        synchronized (lock) {
            Log.v(TAG, "handleCloseView()");
            if (mState == ViewState.CLOSED) {
                return;
            }

            // The pause comes first, so onPause runs before onClose. A page already in
            // REQUEST_CLOSE (for example after closeView) is not paused, because handlePauseView
            // treats it as closed.
            handlePauseView();

            // UI가 표시되지 않은 경우, 강제 close 이벤트가 지정된 view의 close 이벤트를 알리고 history에서 제거한다.
            if (!HSPUiLauncher.getInstance().isShow()) {
                for (int i = 0; i < ViewHistoryManager.getSize(); i++) {
                    HSPUiUri uri = ViewHistoryManager.getView(i);
                    // Boolean.valueOf is true only for the text "true" in any letter case. A
                    // missing parameter (null) counts as false.
                    if (Boolean.valueOf(uri.getParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT))) {
                        ViewEventManager.notifyCloseViewEvent(uri);
                        ViewHistoryManager.removeView(uri);
                    }
                }
            }

            // onClose sees the state from before the close. CLOSED is set only after onClose
            // returns.
            onClose();
            setState(ViewState.CLOSED);

            HSPLoginService.enableSuspend();

            // Frees the view tree of this page once it is CLOSED, then asks the JVM to collect
            // garbage.
            ViewRecycleUtil.recursiveRecycle(mView);
            System.gc();
        }
    }

    /**
     * 뒤로 가기 버튼 처리
     */
    protected void onBackButtonPressed() {
        synchronized (lock) {
            Log.v(TAG, "onBackButtonPressed()");

            // On the first history view outside the NeGame domain, the user is asked to confirm
            // returning to the game. Cancel has no listener, so the page stays open.
            if (ViewHistoryManager.isFirstView() && !HSPServiceDomain.isNeGame()) {
                DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.common.backtogame"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                closeView();
                            }
                        }, null);
            } else {
                closeView();
            }
        }
    }
    
    /**
     * top bar를 pressed
     */
    protected void onTopBarPressed() {
        synchronized (lock) {
            Log.v(TAG, "onTopBarPressed()");

            // ScrollView and ListView are also ViewGroups, so they must be checked first.
            // setSelection(1) selects position 1, the second item. In a plain ViewGroup, only
            // direct children are checked, and the first ScrollView or ListView found is the one
            // reset.
            if (mView instanceof ScrollView) {
                Log.v(TAG, "onTopBarPressed() 1");
                ((ScrollView)mView).scrollTo(0, 0);
            } else if (mView instanceof ListView) {
                Log.v(TAG, "onTopBarPressed() 2");
                ((ListView)mView).setSelection(1);
            } else if (mView instanceof ViewGroup) {
                Log.v(TAG, "onTopBarPressed() 3");
                ViewGroup group = (ViewGroup)mView;
                int count = group.getChildCount();
                for (int i=0; i<count; ++i) {
                    View v = group.getChildAt(i);
                    if (v instanceof ScrollView) {
                        Log.v(TAG, "onTopBarPressed() 4");
                        ((ScrollView)v).scrollTo(0, 0);
                        break;
                    } else if (v instanceof ListView) {
                        Log.v(TAG, "onTopBarPressed() 5");
                        ((ListView)v).setSelection(1);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * gnb를 hide
     */
    protected final void hideGnb() {
        synchronized (lock) {
            Log.v(TAG, "hideGnb()");
            if (isClosed()) {
                return;
            }
            // The main container changes only while RESUMED. The URI parameter is still written in
            // any state that is not closed, so the choice is kept with this page's URI.
            if (mState == ViewState.RESUMED) {
                HSPUiLauncher.getInstance().getMainViewContainer().hideGnb();
            }
            mUiUri.setParameter("_gnbShow", "false");
        }
    }

    /**
     * gnb를 show
     */
    protected final void showGnb() {
        synchronized (lock) {
            Log.v(TAG, "showGnb()");
            if (isClosed()) {
                return;
            }
            if (mState == ViewState.RESUMED) {
                HSPUiLauncher.getInstance().getMainViewContainer().showGnb();
            }
            mUiUri.setParameter("_gnbShow", "true");
        }
    }

    /**
     * gnb가 show되는지 체크
     */
    protected final boolean isShowGnb() {
        synchronized (lock) {
            Log.v(TAG, "isShowGnb()");
            // Reads the live state of the main container, not the "_gnbShow" parameter.
            if (isClosed()) {
                return false;
            }
            return HSPUiLauncher.getInstance().getMainViewContainer().isShowGnb();
        }
    }
    
    /**
     * topBar를 hide
     */
    protected final void hideTopBar() {
        synchronized (lock) {
            Log.v(TAG, "hideTopBar()");
            if (isClosed()) {
                return;
            }
            // Works the same way as hideGnb: the main container changes only while RESUMED, and
            // "_topbarShow" is always written.
            if (mState == ViewState.RESUMED) {
                HSPUiLauncher.getInstance().getMainViewContainer().hideTopBar();
            }
            mUiUri.setParameter("_topbarShow", "false");
        }
    }

    /**
     * topBar를 show
     */
    protected final void showTopBar() {
        synchronized (lock) {
            Log.v(TAG, "showTopBar()");
            if (isClosed()) {
                return;
            }
            if (mState == ViewState.RESUMED) {
                HSPUiLauncher.getInstance().getMainViewContainer().showTopBar();
            }
            mUiUri.setParameter("_topbarShow", "true");
        }
    }

    /**
     * topbar가 보여지는지 체크
     */
    protected final boolean isShowTopBar() {
        synchronized (lock) {
            Log.v(TAG, "isShowTopBar()");
            if (isClosed()) {
                return false;
            }
            return HSPUiLauncher.getInstance().getMainViewContainer().isShowTopBar();
        }
    }

    /**
     * topbar의 title을 setting
     */
    protected final void setTitle(String title) {
        synchronized (lock) {
            Log.v(TAG, "setTitle()");
            if (isClosed()) {
                return;
            }
            // Nothing is stored, so a title set before the page is RESUMED is lost.
            if (mState == ViewState.RESUMED) {
                HSPUiLauncher.getInstance().getMainViewContainer().setTitle(title);
            }
        }
    }

    /**
     * topbar의 title 가져오기
     */
    protected final String getTitle() {
        synchronized (lock) {
            Log.v(TAG, "getTitle()");
            if (isClosed()) {
                // A closed page reports an empty title instead of asking the main container.
                return "";
            }
            return HSPUiLauncher.getInstance().getMainViewContainer().getTitle();
        }
    }

    /**
     * topbar에 view를 추가
     */
    protected final void setTopBarButtonView(View view) {
        synchronized (lock) {
            Log.v(TAG, "setTopBarButtonView()");
            if (isClosed()) {
                return;
            }
            // Unlike setTitle, this reaches the main container in any state that is not closed,
            // RESUMED or not.
            HSPUiLauncher.getInstance().getMainViewContainer().setTopBarButtonView(view);
        }
    }

    /**
     * topbar 색 상
     */
    protected final void setTopBarColor(String color) {
        synchronized (lock) {
            Log.v(TAG, "setTopBarButtonView()");
            if (isClosed()) {
                return;
            }
            HSPUiLauncher.getInstance().getMainViewContainer().setTopbarColor(color);
        }
    }

    /**
     * 이전 페이지 가져오기
     */
    protected final HSPUiUri getPreviousView() {
        // The previous view is fixed when the page is built and does not follow later history
        // changes.
        return mPreviousView;
    }

    /**
     * 이전 페이지로 돌아가기 위한 action을 가져옴
     */
    protected final String getReturnViewAction() {
        return mReturnViewAction;
    }

    /**
     * Activity를 시작
     */
    protected final void startActivityForResult(Intent intent, int requestCode) {
        synchronized (lock) {
            Log.v(TAG, "startActivityForResult() " + intent);
            // No activity is started once close is requested.
            if (isClosed()) {
                return;
            }
            HSPUiLauncher.getInstance().startActivityForResult(intent, requestCode);
        }
    }

    /**
     * activity result 처리
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
