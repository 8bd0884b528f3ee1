/*
 * Stand-in for the analytics service, which this program cannot have: each event is written to
 * the log.
 */
package com.mivorio.dev518376.app530771;

import android.util.Log;

public final class SettingsPrefs {
    private static final String TAG = "Analytics";

    public static void trackEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }

    public static void trackLabeledEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
