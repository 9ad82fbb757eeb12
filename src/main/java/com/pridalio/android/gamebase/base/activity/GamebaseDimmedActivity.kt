/*
 * Shows a full-screen dimmed layout and, from onCreate, launches a follow-up activity whose class
 * and request code come from the launch intent's extras, forwarding those extras. The
 * pendingRequestCode field links the two callbacks: onCreate sets it, and onActivityResult handles
 * only results carrying that code. A matching result is passed on with setResult. When its data
 * has "keepActivityAlive" set to true, the follow-up activity is started again. Otherwise this
 * activity finishes.
 */
package com.pridalio.android.gamebase.base.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.transition.Fade
import android.view.ViewGroup
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.log.Logger

class GamebaseDimmedActivity : Activity() {
    /**
     * Request code of the follow-up activity currently awaited; it is replaced before each launch.
     */
    private var pendingRequestCode = Activity.RESULT_OK

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results with any other request code are ignored, so they neither set a result nor finish
        // this screen.
        if (requestCode == pendingRequestCode) {
            setResult(resultCode, data)

            // Relaunch the follow-up activity instead of closing the dimmed screen.
            if (data?.getBooleanExtra("keepActivityAlive", false) == true) {
                // Read from this activity's own launch intent, falling back to 0 when the key is
                // absent.
                pendingRequestCode =
                        intent.getIntExtra("requestCodeAfterDimmed", 0)

                val activityAfterDimmed =
                        Intent(this, intent.extras?.get("activityAfterDimmed") as Class<*>)
                intent.extras?.let(activityAfterDimmed::putExtras)
                // Result extras are added after the launch extras, so a key present in both takes
                // the value from the result.
                data?.extras?.let(activityAfterDimmed::putExtras)

                startActivityForResult(activityAfterDimmed, pendingRequestCode)
            } else {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The transitions feature must be requested before the content view is set, which is why
        // this runs ahead of setContentView.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.requestFeature(android.view.Window.FEATURE_CONTENT_TRANSITIONS)
            window.enterTransition = Fade()
            window.exitTransition = Fade()
        }

        Logger.d(TAG, "GamebaseDimmedActivity.onCreate()")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dimmed_fullscreen)

        val extras = intent.extras

        if (extras != null) {
            if (extras.containsKey("parentActivitySystemUiVisibility")) {
                try {
                    // The parent's flags are added to the current flags; a non-Int value throws on
                    // the cast, the exception is swallowed and the flags stay unchanged.
                    window.decorView.systemUiVisibility =
                            window.decorView.systemUiVisibility +
                                    extras.get("parentActivitySystemUiVisibility") as Int
                } catch (ignored: Exception) {
                }
            }

            if (extras.containsKey("dimmedColor")) {
                val flDimmedView =
                        findViewById<ViewGroup>(R.id.activity_dimmed_fullscreen)
                if (flDimmedView != null) {
                    // The extra is read as a packed colour int.
                    flDimmedView.setBackgroundColor(extras.get("dimmedColor") as Int)
                }
            }

            // Both the class and the request code are needed; if either is missing, the screen
            // closes at once.
            if (extras.containsKey("activityAfterDimmed") &&
                    extras.containsKey("requestCodeAfterDimmed")
            ) {
                pendingRequestCode = extras.getInt("requestCodeAfterDimmed")

                val activityAfterDimmed =
                        Intent(this, extras["activityAfterDimmed"] as Class<*>)
                // Every launch extra is forwarded, including the dimming options.
                activityAfterDimmed.putExtras(extras)
                startActivityForResult(activityAfterDimmed, pendingRequestCode)
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    companion object {
        private const val TAG = "GamebaseDimmedActivity"
    }
}
