/*
 * Static helpers for the test classes, with a private constructor so the class is never
 * instantiated. settle runs the looper while background work posts its results, contextEntry
 * builds a view's context menu without a real long press, assertColour compares colours within a
 * tolerance, and activity fakes an app that resolves an intent.
 */
package com.mivorio.dev741887.app873201;

import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper while background loads finish and post their results. */
    static void settle() throws InterruptedException {
        // Forty rounds with a 10 ms sleep give background loads about 0.4 s, and the last idle
        // runs anything posted during the final sleep.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The entry of the given group in the context menu that a long press on the view opens. */
    static MenuItem contextEntry(View view, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // The menu is filled by the same context-menu creation that a long press triggers.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // The first entry of the group is returned; if the group is absent the result is null,
            // which WallpaperTest relies on.
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** A decoded JPEG pixel is within a few steps of the photo's colour in each channel. */
    static void assertColour(int rgb, int pixel) {
        // The third argument is a delta, so each channel may differ by up to 8: an expected red of
        // 56 accepts decoded values from 48 to 64.
        assertEquals(Color.red(rgb), Color.red(pixel), 8);
        assertEquals(Color.green(rgb), Color.green(pixel), 8);
        assertEquals(Color.blue(rgb), Color.blue(pixel), 8);
    }

    /** An app's activity, for an intent that some app on the device takes. */
    static ResolveInfo activity(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // The activity name is only used for resolving intents; no such class needs to exist.
        info.activityInfo.name = packageName + ".Main";
        return info;
    }
}
