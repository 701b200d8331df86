// Stand-in for the Unity engine's activity: a plain Activity that, like the engine's, becomes
// UnityPlayer.currentActivity when it is created. It shows no game.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
