/*
 * Robolectric tests of the Html111393 web screen that drive its WebViewClient, WebChromeClient and
 * download listener directly through shadows. They cover the start page and refresh progress,
 * links handed to other apps or toasted when none resolves, back navigation, blank pages,
 * permission and quota prompts, downloads, and mivorio links to screens.
 */
package com.mivorio.dev741887.app873201;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HtmlPageTest {
    /**
     * Same key as the extra BrowserUtils.openInternalLink puts on the page of an internal link.
     */
    private static final String NAVIGATION_PAGE = "com.mivorio.dev741887.app873201.NAVIGATION_PAGE";
    private final Application app = RuntimeEnvironment.getApplication();

    private static WebView webView(Html111393 page) {
        return (WebView) page.findViewById(R.id.webView1);
    }

    private static WebViewClient client(Html111393 page) {
        // The client the page installed, fetched through the shadow so the tests can call its
        // callbacks as the WebView would.
        return shadowOf(webView(page)).getWebViewClient();
    }

    @Test
    public void startPageLoadsAndRefreshShowsProgress() {
        Html111393 page = Robolectric.buildActivity(Html111393.class).setup().get();
        // Without a page extra, the screen loads the index.html of its own asset folder.
        assertEquals("file:///android_asset/Html111393/index.html", shadowOf(webView(page)).getLastLoadedUrl());

        MenuItem refresh = ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
        shadowOf(page).clickMenuItem(R.id.refresh);
        // Refresh reloads the WebView rather than loading the url again.
        assertEquals(1, shadowOf(webView(page)).getReloadInvocations());
        client(page).onPageStarted(webView(page), "file:///android_asset/Html111393/index.html", null);
        // While a page loads, the refresh item shows an action view as progress; finishing the
        // page removes it.
        assertNotNull(MenuItemCompat.getActionView(refresh));
        client(page).onPageFinished(webView(page), "file:///android_asset/Html111393/index.html");
        assertNull(MenuItemCompat.getActionView(refresh));
    }

    @Test
    public void linksForOtherAppsStartTheirIntentsOrToast() {
        Html111393 page = Robolectric.buildActivity(Html111393.class).setup().get();
        // Each row holds the link, the expected intent action and the name of the string toasted
        // when no app takes the link.
        String[][] links = {
                {"tel:+15550100", Intent.ACTION_DIAL, "dialer_not_available"},
                {"sms:+15550100", Intent.ACTION_VIEW, "no_app_found_to_open_url"},
                {"mailto:support@example.com", Intent.ACTION_VIEW, "no_email_clients_configured"},
                {"geo:0,0?q=Main+Street", Intent.ACTION_VIEW, "no_app_found_to_open_map_location"},
                {"market://details?id=com.example", Intent.ACTION_VIEW, "no_app_found_to_open_market_link"},
                {"vnd.youtube:video-id", Intent.ACTION_VIEW, "no_app_found_to_open_url"},
        };
        for (String[] link : links) {
            // True means the page handled the link and the WebView must not load it; the started
            // intent keeps the link as its data.
            assertTrue(link[0], client(page).shouldOverrideUrlLoading(webView(page), link[0]));
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(link[0], link[1], started.getAction());
            assertEquals(link[0], started.getDataString());
        }
        // From here on, an intent that no activity resolves throws instead of being recorded, so
        // each link must end in its toast.
        shadowOf(app).checkActivities(true);
        for (String[] link : links) {
            assertTrue(client(page).shouldOverrideUrlLoading(webView(page), link[0]));
            // The string is looked up by name at run time, so a renamed resource fails the test.
            int message = app.getResources().getIdentifier(link[2], "string", app.getPackageName());
            assertEquals(link[0], app.getString(message), ShadowToast.getTextOfLatestToast());
        }
        // Web links return false and stay in the WebView.
        assertFalse(client(page).shouldOverrideUrlLoading(webView(page), "http://example.com/"));
    }

    @Test
    public void backBlankPagesPromptsQuotaAndDownloads() {
        Html111393 page = Robolectric.buildActivity(Html111393.class).setup().get();
        shadowOf(webView(page)).setCanGoBack(true);
        // With history present, back goes back in the WebView and the key is consumed.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView(page)).getGoBackInvocations());

        client(page).shouldOverrideUrlLoading(webView(page), "tel:+15550100");
        shadowOf(page).getNextStartedActivity();
        // After an external link, the page claims about:blank and starts that link's intent again.
        assertTrue(client(page).shouldOverrideUrlLoading(webView(page), "about:blank"));
        assertEquals("tel:+15550100", shadowOf(page).getNextStartedActivity().getDataString());

        WebChromeClient chrome = shadowOf(webView(page)).getWebChromeClient();
        boolean[] allowed = {true};
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> allowed[0] = allow);
        // Geolocation is refused for the origin.
        assertFalse(allowed[0]);
        long[] quota = {0};
        chrome.onExceededDatabaseQuota("https://example.com", "db", 0, 5000, 0, size -> quota[0] = size);
        // The estimated size of 5000 is doubled into a new quota of 10000.
        assertEquals(10000, quota[0]);

        shadowOf(webView(page)).getDownloadListener().onDownloadStart("https://example.com/a.pdf", "", "", "application/pdf", 1);
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://example.com/a.pdf", download.getDataString());
        // A download is handed to a viewer with its url and mime type.
        assertEquals("application/pdf", download.getType());
    }

    @Test
    public void internalLinkOpensTheNamedScreenAtItsPage() {
        Html111393 page = Robolectric.buildActivity(Html111393.class).setup().get();
        assertTrue(client(page).shouldOverrideUrlLoading(webView(page), "mivorio://Html111393/page2.html"));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(Html111393.class.getName(), started.getComponent().getClassName());
        // The path keeps its leading slash.
        assertEquals("/page2.html", started.getStringExtra(NAVIGATION_PAGE));
        Html111393 second = Robolectric.buildActivity(Html111393.class, started).setup().get();
        // A screen started with that extra loads the named page from its own asset folder.
        assertEquals("file:///android_asset/Html111393/page2.html", shadowOf(webView(second)).getLastLoadedUrl());

        assertTrue(client(page).shouldOverrideUrlLoading(webView(page), "mivorio://Nowhere/page2.html"));
        // An unknown screen starts nothing; the link is still claimed, and a failure toast names
        // it.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(app.getString(R.string.failed_to_open_url, "mivorio://Nowhere/page2.html"),
                ShadowToast.getTextOfLatestToast());
    }
}
