/*
 * Shows a centred, animated loading indicator as a full-screen overlay on an activity and later
 * removes it. Showing and dismissing each run as a coroutine on the main thread, so all view work
 * stays on that thread. Each kind of request is tracked as a job: a new show is ignored while one
 * is still running, and a dismiss is ignored while another is still running. A show first waits
 * for any pending dismiss. Both jobs share the layout and view fields, which a show sets and a
 * dismiss clears, and a show ends itself by calling dismiss.
 */
package com.pridalio.android.gamebase.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util3.DisplayUtil
import com.pridalio.android.gamebase.util3.MemoryUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Common implementation for progress dialog.
 */
open class GamebaseProgress(private val logTag: String = "GamebaseProgress") {

    /**
     * Set by the show coroutine and read and cleared by the dismiss coroutine; both run on the
     * main dispatcher.
     */
    private var progressLayout: FrameLayout? = null
    private var progressView: View? = null

    /**
     * Kept so a second show can be refused while this one is waiting, and so dismiss can cancel a
     * show still in its delay.
     */
    private var showJob: Job? = null
    private var dismissJob: Job? = null

    /**
     * Passed as the second argument of the memory check before any show; subclasses may override
     * it.
     */
    open val timeoutMillis = 640000

    /**
     * Shows the progress at once, without dimming the background or blocking touches.
     */
    fun show(activity: Activity) {
        showProgress(activity, false, false, 0L)
    }

    /**
     * Creates and displays a progress dialog.
     *
     * If your instance is no longer used, make sure to call the [dismiss] method.
     *
     * @param activity The activity used to display the dialog
     * @param ignoreBackgroundClick Whether to ignore clicking on the progress background
     * @param dimBackground Whether to dim the progress background
     * @param delayMillis Dialog displays after [delayMillis] milliseconds
     */
    fun showProgress(activity: Activity, ignoreBackgroundClick: Boolean, dimBackground: Boolean, delayMillis: Long) {
        if (showJob?.isActive == true) {
            ProgressLogger.debug(logTag, "previous show() is not finished. return")
            return
        }

        // If this check fails, no job starts and nothing is shown.
        if (!MemoryUtil.hasEnoughMemory(activity, timeoutMillis)) {
            ProgressLogger.warn(logTag, "skip show Progress. low memory")
            return
        }

        ProgressLogger.debug(logTag, "Wait for dismissJob")
        // A pending dismiss is awaited first, so it removes the earlier overlay before this call
        // adds a new one.
        val pendingDismissJob = dismissJob

        showJob = CoroutineScope(Dispatchers.Main).launch {
            pendingDismissJob?.join()
            ProgressLogger.debug(logTag, "show() - delay : $delayMillis")

            delay(delayMillis)

            ProgressLogger.debug(logTag, "show() - after delay")

            val progressLayout = createProgressLayout(activity, ignoreBackgroundClick, dimBackground)
            // A subclass returning null cancels the show before the fields are touched.
            val progressView = createLoadingView(activity) ?: return@launch

            // These are stored before the finishing check, so a later dismiss can still release a
            // layout that was never attached; its null-safe parent removal handles that case.
            this@GamebaseProgress.progressLayout = progressLayout
            this@GamebaseProgress.progressView = progressView

            if (activity.isFinishing) {
                ProgressLogger.debug(logTag, "activity isFinishing. return.")
                return@launch
            }

            if (progressLayout.parent != null) {
                ProgressLogger.debug(logTag, "progressLayout already has parent. return.")
                return@launch
            }

            // Adds the layout on top of the activity's content at match_parent size, so a dimmed
            // background covers the whole window.
            activity.addContentView(progressLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // Gives a square of 35 dp per side, placed with Gravity.CENTER inside the overlay.
            val progressWidth = DisplayUtil.dpToPxInt(35, activity)  // 35 is a magic number
            val progressHeight = progressWidth
            progressLayout.addView(progressView, FrameLayout.LayoutParams(progressWidth, progressHeight, Gravity.CENTER))
            progressLayout.requestLayout()
            // The animation starts only when the view's background is an AnimationDrawable. A
            // subclass view with any other background stays static.
            val loadingAnimationDrawable = progressView.background as? AnimationDrawable
            loadingAnimationDrawable?.start()

            // This dismiss cancels showJob, which is this coroutine itself. Nothing follows the
            // call, so cancelling it has no further effect.
            delay(11000) // dismiss automatically after 11 seconds
            dismiss("by delay")
        }
    }

    open fun createLoadingView(activity: Activity): View? {
        return ImageView(activity).apply {
            setBackgroundResource(getLoadingAnimationRes())
        }
    }

    private fun createProgressLayout(activity: Activity, ignoreBackgroundClick: Boolean, dimBackground: Boolean): FrameLayout {
        return FrameLayout(activity).apply {
            // The colour is ARGB: alpha 0x50 over black, which is about 31% opaque. A value of 0
            // is fully transparent.
            setBackgroundColor(if (dimBackground) Color.parseColor("#50000000") else 0)
            if (ignoreBackgroundClick) {
                // The listener always returns true, so touches on the overlay never reach the
                // views below it.
                setOnTouchListener(this@GamebaseProgress::consumeTouchEvent)
            }
        }
    }

    /**
     * Closes the Progress dialog and cancels future management of it.
     */
    fun dismiss(message: String? = null) {
        ProgressLogger.debug(logTag, "Cancel show()")

        // Cancelling here stops a show that is still delayed, so its overlay never appears.
        showJob?.cancel()

        if (dismissJob?.isActive == true) {
            ProgressLogger.debug(logTag, "previous dismiss() is not finished. return")
            return
        }

        dismissJob = CoroutineScope(Dispatchers.Main).launch {
            ProgressLogger.debug(logTag, "dismiss($message)")

            // If no overlay is stored, the job ends at once. This happens after an earlier dismiss
            // or before a show has created one.
            val progressView = progressView ?: return@launch
            val progressLayout = progressLayout ?: return@launch

            val loadingAnimationDrawable = progressView.background as? AnimationDrawable
            loadingAnimationDrawable?.stop()

            // The overlay is hidden first, then the view is removed from it, then the overlay is
            // removed from its parent. Finally both fields are cleared so the next show starts
            // fresh.
            progressLayout.visibility = View.INVISIBLE

            if (progressLayout.children.contains(progressView)) {
                progressLayout.removeView(progressView)
            }

            (progressLayout.parent as ViewManager?)?.removeView(progressLayout)

            this@GamebaseProgress.progressView = null
            this@GamebaseProgress.progressLayout = null
        }
    }

    private fun getLoadingAnimationRes(): Int {
        return R.drawable.gamebase_member_webview_login_loading_animation
    }

    private fun consumeTouchEvent(v: View, ev: MotionEvent): Boolean = true

    /**
     * Logging for each progress dialog step
     */
    object ProgressLogger {
        /**
         * Each message gets a common prefix, so the progress steps can be filtered in the log
         * under any tag.
         */
        fun debug(tag: String, message: String) {
            Logger.d(tag, "[GamebaseProgress] $message")
        }

        fun warn(tag: String, message: String) {
            Logger.w(tag, "[GamebaseProgress] $message")
        }

        fun error(tag: String, message: String) {
            Logger.e(tag, "[GamebaseProgress] $message")
        }
    }
}
