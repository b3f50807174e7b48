/*
 * Reads the build's store target and the device's wallpaper restriction, and turns links into
 * intents. Web links go out as ACTION_VIEW, mivorio links go to the app's own activity named by
 * the link's host, and sms links are either viewed or sent to. The static checks read resources
 * and system services through MivorioApplication.getInstance, so they work only after the
 * application's onCreate has run. openUrl falls back once. openInternalLink checks the manifest
 * before starting anything, so an unknown screen yields false rather than an exception.
 */
package com.mivorio.dev741887.app873201;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.UserManager;

/**
 * Hands links to other apps and to the app's own screens, and tells what the device and the
 * build's store allow.
 */
public final class BrowserUtils {
    /**
     * Extra key under which openInternalLink passes the link's path to the screen it starts.
     */
    private static final String NAVIGATION_PAGE = "com.mivorio.dev741887.app873201.NAVIGATION_PAGE";

    private BrowserUtils() {
    }

    /**
     * True where the device does not let apps set a wallpaper.
     */
    public static boolean isWallpaperRestricted() {
        // The SDK check comes first because DISALLOW_SET_WALLPAPER exists only from Android N; on
        // older releases the method answers false without asking UserManager.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ((UserManager) MivorioApplication.getInstance()
                .getSystemService(Context.USER_SERVICE)).hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
    }

    private static String storeTarget() {
        // Read from a string resource, so each build can name its store; isAmazonBuild and
        // isAlternateStore compare it exactly and case-sensitively.
        return MivorioApplication.getInstance().getString(R.string.store_target);
    }

    public static boolean isAmazonBuild() {
        return "amazon".equals(storeTarget());
    }

    public static boolean isAlternateStore() {
        // Any target other than "google" or "amazon" counts as alternate, an empty one included.
        return !"google".equals(storeTarget()) && !isAmazonBuild();
    }

    /**
     * The app id of a "details?id=…" link, or "" for any other link.
     */
    public static String extractAmazonId(String link) {
        Uri uri = Uri.parse(link);
        String id = "details".equals(uri.getPath()) ? uri.getQueryParameter("id") : null;
        return id == null ? "" : id;
    }

    /**
     * The alternate store's page of the linked app, or "" where the build names no such store.
     */
    public static String getAlternateStoreUrl(Context context, String link) {
        String storeUrl = context.getString(R.string.alternate_store_url);
        String id = extractAmazonId(link);
        // Empty whenever either the configured store url or the extracted id is empty; otherwise
        // the id is appended to the store url as is, with no separator added.
        return storeUrl.length() == 0 || id.length() == 0 ? "" : storeUrl + id;
    }

    /**
     * Views the url, or the fallback url where no app takes the first.
     */
    public static void openUrl(Context context, String url, String fallbackUrl) {
        try {
            openInBrowser(context, url);
        } catch (ActivityNotFoundException e) {
            // Only the first failure is caught; if no app takes the fallback url either,
            // ActivityNotFoundException reaches the caller.
            openInBrowser(context, fallbackUrl);
        }
    }

    public static void openInBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the screen that a "mivorio://Screen/page" link names at that page. False where the
     * app has no such screen.
     */
    public static boolean openInternalLink(Activity activity, Uri uri) {
        ComponentName screen = new ComponentName(activity, activity.getPackageName() + "." + uri.getHost());
        try {
            // Throws NameNotFoundException when the manifest declares no such activity, which
            // becomes a false result before any start is attempted.
            activity.getPackageManager().getActivityInfo(screen, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // The path keeps its leading slash, so for the example link the extra is "/page2.html".
        ActivityStarter.start(activity, new Intent().setComponent(screen).putExtra(NAVIGATION_PAGE, uri.getPath()));
        return true;
    }

    /**
     * An intent for an sms: link (view) or an smsto: link (send to).
     */
    public static Intent createSmsIntent(Uri uri, String scheme) {
        // The comparison is case-sensitive; every scheme other than exactly "smsto", including
        // "sms", gives ACTION_VIEW.
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }
}
