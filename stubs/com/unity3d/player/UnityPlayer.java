// Stand-in for the Unity engine's player view, not the engine: only the members this project calls.
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /**
     * Unlike Unity's player, this starts no engine and only records the activity.
     */
    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }
}
