/*
 * Stand-in for the ad service, which no machine here has. It shows no ad and leaves the
 * screen's ad container empty, so the screens run as they would without an ad.
 */
package com.mivorio.dev741887.app873201;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev741887.app873201.ads.AdSlot;

public final class AdBanner {
    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout container) {
        load(activity, container, null);
    }

    public static void load(Activity activity, LinearLayout container, AdSlot slot) {
        if (container != null) {
            container.removeAllViews();
        }
    }
}
