/*
 * Hands each activity result to the AndroidX result registry first and forwards only unclaimed
 * ones to Gamebase, logging any exception as a warning so it never escapes the callback.
 */
package com.pridalio.android.gamebase.activity;

import android.content.Intent;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.unity3d.player.UnityPlayerGameActivity;

public class GamebaseMainGameActivity extends UnityPlayerGameActivity {
    private final String prefix = GamebasePluginUtil.makePrefix("GamebaseMainGameActivity");    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // dispatchResult returns true when a registered launcher claimed this request code.
        boolean isFinished = getActivityResultRegistry().dispatchResult(requestCode, resultCode, data);

        if (isFinished == false) {
            onStateNotSaved();
            
            try {
                Gamebase.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            }
        }
    }
}
