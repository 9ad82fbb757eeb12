/*
 * Activity that shows a modal crash-report prompt and, if the user confirms, hands the crash to
 * CrashLogger. onCreate reads an optional session id and an optional BrokenInfo parcel from the
 * launching intent, pushes any logger settings carried by that parcel into CrashLogger, then
 * builds and shows an AlertDialog whose message sits in a scrollable layout. Both dialog buttons
 * call back into onClick, which sends a report only for the positive button and then finishes the
 * activity either way.
 */
package com.pridalio.android.logncrash.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class CrashReportDialog extends Activity implements DialogInterface.OnClickListener {
    private AlertDialog dialog;
    /**
     * Fallback title, used when there is no BrokenInfo or its title resource id is not positive.
     */
    private String defaultTitle = "App has crashed.";
    /**
     * Fallback dialog text, used unless BrokenInfo supplies a positive message resource id.
     */
    private String unexpectedErrorMessage = "An unexpected error occurred forcing the application to stop. Please help us fix this by sending us error data, all you have to do is click OK.";

    /**
     * Stays "-" when the intent carries no SessionID extra; it is passed to sendBrokenReport on
     * confirmation.
     */
    private String sessionId = "-";
    /**
     * Null when the intent had no BROKEN_INFO extra, in which case onClick takes the generic
     * sendCrashLog path instead of sendBrokenReport.
     */
    private BrokenInfo brokenInfo = null;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only OK sends anything; the negative (cancel) button skips straight to finish().
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            if (brokenInfo != null) {
                Throwable throwable = brokenInfo.getThrowable();
                // The report text is built from the stored throwable's cause and message, and its
                // toString() is sent alongside with the session id read in onCreate.
                CrashLogger.sendBrokenReport(brokenInfo, StringUtils2.describeCause(throwable.getCause(), throwable.getMessage()), throwable.toString(), null, sessionId);
            } else {
                CrashLogger.sendCrashLog((Throwable) null, "Nelo2 Crash Log", "Nelo2 Crash Log");
            }
        }
        // Runs for both buttons, so the activity never lingers once the dialog has been answered.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.e("LOGNCRASH", "[CrashReportDialog] onCreate!!");

        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        sessionId = StringUtils2.defaultIfNull(this.getIntent().getStringExtra("SessionID"), "-");

        // The parcel's settings are applied here, before the dialog appears, so a report sent
        // later from onClick goes out with them already in place.
        brokenInfo = (BrokenInfo) this.getIntent().getParcelableExtra("BROKEN_INFO");
        if (brokenInfo != null)
        {
            // A resource id of zero or less counts as "not set", both here and for the title and
            // message ids.
            if (brokenInfo.getIconResId() > 0) {
                builder.setIcon(brokenInfo.getIconResId());
            }

            if (brokenInfo.getTitleResId() > 0) {
                builder.setTitle(brokenInfo.getTitleResId());
            } else {
                builder.setTitle(defaultTitle);
            }

            if (brokenInfo.getLoggerSetting() != null) {
                CrashLogger.applyLoggerSetting(brokenInfo.getLoggerSetting());
            }

            if (brokenInfo.getLoggerExtraSetting() != null) {
                CrashLogger.applyLoggerExtraSetting(brokenInfo.getLoggerExtraSetting());
            }

            if (brokenInfo.getReportFlag() != null) {
                CrashLogger.setReportFlag(brokenInfo.getReportFlag().booleanValue());
            }

            if (brokenInfo.getSendFlag() != null) {
                CrashLogger.setSendFlag(brokenInfo.getSendFlag().booleanValue());
            }

            // Only a positive value is passed on; zero or a negative value leaves CrashLogger
            // untouched.
            if (brokenInfo.getNumericSetting() > 0) {
                CrashLogger.setNumericSetting(brokenInfo.getNumericSetting());
            }

            if (brokenInfo.getExtraFlag() != null) {
                CrashLogger.setExtraFlag(brokenInfo.getExtraFlag().booleanValue());
            }
        }

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(10, 10, 10, 10);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the content.
        linearLayout.setLayoutParams((new ViewGroup.LayoutParams(-1, -2)));
        linearLayout.setFocusable(true);
        linearLayout.setFocusableInTouchMode(true);
        ScrollView scrollView = new ScrollView(this);
        // Weight 1.0 lets the scroll view take the outer layout's remaining height, so a long
        // message scrolls instead of pushing the buttons away.
        linearLayout.addView(scrollView, (new LinearLayout.LayoutParams(-1, -1, 1.0F)));
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout2);

        TextView textview = new TextView(this);

        if (brokenInfo != null && brokenInfo.getMessageResId() > 0) {
            textview.setText(brokenInfo.getMessageResId());
        } else {
            textview.setText(unexpectedErrorMessage);
        }

        linearLayout2.addView(textview);
        builder.setView(linearLayout);
        // This activity listens for both buttons; onClick tells them apart through the which
        // argument.
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNegativeButton(android.R.string.cancel, this);

        ((NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(666);
        dialog = builder.create();
        // Outside taps do not dismiss the dialog, so the user has to pick one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Log.e("LOGNCRASH", "[CrashReportDialog] show!!");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
}
