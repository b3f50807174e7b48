/*
 * Static checks and formatting for links: the scheme decides between internal, web-view and dial
 * handling, and the text forms are for showing to people.
 */
package com.mivorio.dev741887.app873201;

import android.net.Uri;

/**
 * Tells the kinds of link apart and writes them for people to read.
 */
public final class UriUtils {
    private UriUtils() {
    }

    /**
     * A link to one of the app's own screens: mivorio://Screen/page.
     */
    public static boolean isInternalLink(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    public static String getDisplayUrl(Uri uri) {
        // Percent escapes are decoded for display: "a%20b" shows as "a b".
        return Uri.decode(uri.toString());
    }

    /**
     * Drops the scheme of a web address: "http://example.com/a" reads "example.com/a".
     */
    public static String formatDisplayUrl(String url) {
        return url.replaceFirst("^[A-Za-z]+://", "");
    }

    /**
     * The number of a tel: link as the dialer takes it: "tel://555" becomes "tel:555".
     */
    public static Uri getDialUri(Uri uri) {
        return Uri.parse("tel:" + uri.getEncodedSchemeSpecificPart().replaceFirst("^//", ""));
    }

    public static boolean shouldLoadInWebView(Uri uri) {
        String scheme = uri.getScheme();
        // Any other scheme, including mailto, tel and mivorio, is left to other handling.
        return "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme);
    }
}
