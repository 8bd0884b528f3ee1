/*
 * Stand-in for the ad network, which this program cannot have: it shows no ad and hides the ad
 * slot.
 */
package com.mivorio.dev518376.app530771;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdHelper {
    public static void loadAd(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
