/*
 * Asks the PackageManager whether any activity answers each wallpaper intent, so callers can hide
 * options the device lacks; launchHelper starts the picker without that check.
 */
package com.mivorio.dev741887.app873201;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Which of the system's ways to set a wallpaper this device offers.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * True when an app takes ACTION_ATTACH_DATA for images.
     */
    public static boolean isChooserSupported() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when the system's wallpaper picker (ACTION_SET_WALLPAPER) can be opened.
     */
    public static boolean isHelperAvailable() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void launchHelper(Activity activity) {
        // isHelperAvailable tells beforehand whether this start can resolve; with no matching
        // activity, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        // Uses the application's PackageManager, so MivorioApplication must already have been
        // created.
        PackageManager packageManager = MivorioApplication.getInstance().getPackageManager();
        return intent.resolveActivity(packageManager) != null;
    }
}
