/*
 * Holds audio state in static fields shared by every subclass. A receiver handles playback-state
 * broadcasts: when a Paused state arrives while audioWaiting is set, it stores the intent's audio
 * item in currentAudio and clears the flag.
 */
package com.mivorio.dev518376.app530771;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static AudioItem currentAudio;
    static boolean audioWaiting;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;
    static AudioServiceReceiver audioReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (!"".equals(intent.getAction()))
                return;
            String stateName = intent.getStringExtra("");
            // The state name must match a PlaybackState constant exactly, because valueOf accepts
            // nothing else. Every state other than Paused is ignored.
            AudioPlayer.PlaybackState state = AudioPlayer.PlaybackState.valueOf(stateName);
            switch (state)
            {
                case Paused: {
                    if (audioWaiting) {
                        currentAudio = intent.getParcelableExtra("");
                        audioWaiting = false;
                    }
                    break;
                }
                default:
                    break;
            }
        }

    }

}
