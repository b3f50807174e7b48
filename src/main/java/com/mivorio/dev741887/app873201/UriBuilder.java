package com.mivorio.dev741887.app873201;

import android.net.Uri;

/**
 * Readies a link for the app that will open it.
 */
public final class UriBuilder {
    private UriBuilder() {
    }

    /**
     * The link with its scheme in lower case, as intent filters match it. The number is the
     * caller's own tag for the kind of link and leaves the link as it is.
     */
    public static Uri prepare(Uri uri, int tag) {
        return uri.normalizeScheme();
    }

    /**
     * The link as an app outside this one takes it.
     */
    public static Uri toExternalUri(Uri uri) {
        return uri.normalizeScheme();
    }
}
