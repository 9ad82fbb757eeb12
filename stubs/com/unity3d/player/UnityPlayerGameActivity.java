// Stand-in for Unity's game activity (the engine is not rebuilt): it becomes the current activity
// when created.
package com.unity3d.player;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

public class UnityPlayerGameActivity extends ComponentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, this starts no player and only records itself.
        UnityPlayer.currentActivity = this;
    }
}
