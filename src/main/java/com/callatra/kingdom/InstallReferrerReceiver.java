/*
 * Stores a non-empty "referrer" extra from an incoming broadcast under REFERRER in the shared
 * preferences that CallatraAndroidUtil.GetReferrer reads.
 */
package com.callatra.kingdom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class InstallReferrerReceiver extends BroadcastReceiver {
    public InstallReferrerReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String referrer = intent.getStringExtra("referrer");

        if (referrer == null || referrer.isEmpty())
            return;

        try {
            SharedPreferences pref = context.getSharedPreferences("KingdomStory", 0);
            SharedPreferences.Editor editor = pref.edit();

            editor.putString("REFERRER", referrer);
            // commit writes synchronously before onReceive returns; any failure is ignored by the
            // empty catch.
            editor.commit();
        }
        catch (Exception e)
        {
        }
    }
}
