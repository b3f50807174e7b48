/*
 * Shows a WebView screen and decides, link by link, whether the page loads in place or goes to
 * another app. onCreate sets up the WebView and then loads one of three things: an asset page
 * named in the launching intent, the saved state, or a URL from resources. LinkWebViewClient sends
 * each navigation through handleUrlScheme, and it starts and stops the toolbar refresh spinner as
 * pages begin and finish. WebChromeHandler answers geolocation prompts, and it keeps the WebView
 * callback in pendingGeoCallback and pendingGeoOrigin until onRequestPermissionsResult settles
 * request code 1. The lifecycle methods pause and resume the WebView and cookie syncing together.
 */
package com.mivorio.dev741887.app873201;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html111393 extends MivorioActivity {
    /**
     * Shared by all instances and used only by isParentReachable.
     */
    private static ThemeHelper parentChecker = new ThemeHelper();
    /**
     * Fine and coarse location are requested together under request code 1, and
     * onRequestPermissionsResult counts the request as granted only if every entry is granted.
     */
    private static String[] locationPermissions = { android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION };

    WebView webView;
    MenuItem refreshItem;
    /**
     * A value of -1 means no status has been fetched yet, and onCreate fills it in from
     * DeviceInfo.getStatus.
     */
    int appStatus = -1;
    private int pendingCode = -1;
    /**
     * When false, sms and smsto links go to openExternalIntent. When true, those links fall
     * through to the catch-all branch in handleUrlScheme, which also decides every other unmatched
     * scheme.
     */
    private boolean externalSmsHandling = false;
    /**
     * Set on page start and cleared on page finish, so a menu built in the middle of a load can
     * still show the spinner.
     */
    private boolean loading = false;
    /**
     * Gates both the WebView geolocation setting and the prompt handler; while it is false, every
     * location prompt is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives all the zoom and viewport settings in onCreate at once.
     */
    private boolean zoomEnabled = true;

    /**
     * Holds the WebView's location callback while a permission request or rationale dialog is
     * pending; onRequestPermissionsResult answers it and then clears it.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    // Calls a no-argument WebView method by reflection, ignoring it where it is not available
    private void invokeWebViewMethod(String methodName) {
        // Returns quietly if onCreate has not yet assigned webView.
        if (webView == null)
            return;
        try {
            // getMethod finds only public methods, inherited ones included, that take no
            // parameters.
            Method method = WebView.class.getMethod(methodName);
            method.invoke(webView);
        }
        catch (NoSuchMethodException e) {
        }
        catch (IllegalAccessException e) {
        }
        catch (InvocationTargetException e) {
        }
    }

    /**
     * Swaps the refresh item's view for a progress layout, and does nothing until
     * onCreateOptionsMenu has stored the item; onPageFinished restores it by setting the action
     * view back to null.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null)
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html111393_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isThemeStyle(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status is fetched only while it still holds the -1 sentinel.
        if (appStatus == -1) {
            appStatus = DeviceInfo.getStatus(Html111393.this);
        }

        setToolbarTitle(R.string.Html111393_activity_title);

        // The sync manager has to exist before onPause and onResume call
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new WebChromeHandler());
        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);
        webView.setWebViewClient(new LinkWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Builds the database path from the package name, for example
        // "/data/data/<package>/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // Mixed-content mode and the third-party cookie switch exist only from Lollipop on, so
        // older devices keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom follows zoomEnabled, while the on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // A download is handed to another app as ACTION_VIEW with the server's MIME type; if no
        // app accepts it, the URL goes to BrowserUtils.openInBrowser instead.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e) {
                    BrowserUtils.openInBrowser(webView.getContext(), url);
                }
            }
        });

        String page = "";
        Intent caller = getIntent();
        if (caller != null)
            page = caller.getStringExtra("com.mivorio.dev741887.app873201.NAVIGATION_PAGE");

        if (page != null && !page.equals("")) {
            webView.loadUrl("file:///android_asset/Html111393" + page);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Html111393_webview_content));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        // The item is kept here so the WebViewClient callbacks can switch the spinner on and off.
        refreshItem = menu.findItem(R.id.refresh);
        // A page that started loading before the menu existed gets its spinner now.
        if (loading)
            startRefreshAnimation();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks back through WebView history, and falls to the default handling
        // only when there is no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                // Reports the item as handled even when there is no WebView to reload.
                if (webView != null)
                    webView.reload();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView and stops cookie syncing; onResume undoes both in the same order.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Handles only request code 1 while a geolocation callback is waiting; any other result
        // goes to the superclass.
        if ((requestCode != 1) || (pendingGeoCallback == null) || (pendingGeoOrigin == null)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        boolean granted = false;
        // The labelled block breaks out before setting granted at the first denied entry. An empty
        // results array, as from an interrupted request, also leaves granted false.
        if (grantResults.length > 0) {
            grantResults:
            {
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED)
                        break grantResults;
                }
                granted = true;
            }
        }
        // Passing false for retain means the WebView does not remember the answer, so the next
        // prompt asks again. The fields are then cleared so a later result cannot answer the same
        // callback twice.
        pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
        pendingGeoCallback = null;
        pendingGeoOrigin = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves WebView history after the activity's own state so that onCreate can pass it to
        // restoreState.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    private final class WebChromeHandler extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; for example, an estimate of 5 MB gets a 10 MB
            // quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // Allows at once, without retaining, only when both fine and coarse permissions
                // are already held.
                if ((ContextCompat.checkSelfPermission(Html111393.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (
                        (ContextCompat.checkSelfPermission(Html111393.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
                    callback.invoke(origin, true, false);
                    return;
                }
                // Stored before the dialog or the request, so that whichever path finishes can
                // answer the WebView.
                pendingGeoCallback = callback;
                pendingGeoOrigin = origin;
                // When the system asks for a rationale, a dialog appears first: OK starts the
                // request with code 1, while Cancel or dismissing the dialog denies the origin.
                if (ActivityCompat.shouldShowRequestPermissionRationale(Html111393.this, android.Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(Html111393.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    String message = getString(R.string.location_permission_request);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Html111393.this, locationPermissions, 1);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                    break;
                            }
                        }
                    };
                    DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                        }
                    };
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html111393.this)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener);
                    builder.setOnCancelListener(cancel);
                    builder.create()
                            .show();
                    return;
                }
                // With no rationale needed, the permission request starts directly, and
                // onRequestPermissionsResult answers the callback.
                ActivityCompat.requestPermissions(Html111393.this, locationPermissions, 1);
            }
            else
                callback.invoke(origin, false, false);
        }
    }

    private final class LinkWebViewClient extends WebViewClient {
        /**
         * Holds the last URL that was handled or handed off; the about:blank branch replays it.
         */
        String lastUrl = "";

        /**
         * Records lastUrl before trying, builds the intent with BrowserUtils.createSmsIntent, and
         * on any exception shows a toast and returns false.
         */
        private boolean openExternalIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = BrowserUtils.createSmsIntent(uri, scheme);
                startActivity(intent);
            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        /**
         * Returns true when it has consumed the navigation, so the WebView must not load it, and
         * false to let the WebView load it. The checks run in order: internal links, then the
         * fixed schemes, then the externalSmsHandling catch-all, then the webkit and about:blank
         * cases.
         */
        private boolean handleUrlScheme(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();

            // Internal links are always consumed, and a toast appears if
            // BrowserUtils.openInternalLink reports failure.
            if (UriUtils.isInternalLink(uri)) {
                if (!BrowserUtils.openInternalLink(Html111393.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }
            else if ("tel".equals(scheme)) {
                // Opens the dialer with the number through ACTION_DIAL rather than placing the
                // call.
                startIntentOrToast(Intent.ACTION_DIAL, UriBuilder.prepare(UriUtils.getDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }
            else if (!externalSmsHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                openExternalIntent(UriBuilder.prepare(uri, 5432), scheme);
                return true;
            }
            else if ("mailto".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, UriBuilder.prepare(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            else if ("geo".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, UriBuilder.prepare(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            else if ("market".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, UriBuilder.prepare(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            else if ("vnd.youtube".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, UriBuilder.prepare(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            else if (externalSmsHandling) {
                Uri resolved = null;
                String resolvedUrl = null;
                try {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        lastUrl = url;
                        return false;
                    }

                    resolved = UriBuilder.toExternalUri(uri);
                    resolvedUrl = resolved.toString();
                    try {
                        BrowserUtils.openInBrowser(view.getContext(), resolvedUrl);
                    }
                    catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = resolvedUrl;
                    return true;
                }
                catch (Exception e) {
                    // The failure toast names what was reached: the original link if it was
                    // WebView-loadable, the resolved URI if conversion succeeded, or otherwise the
                    // original URI.
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayUrl(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                        return true;
                    }

                    if (resolved != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(resolved)), Toast.LENGTH_SHORT).show();
                        lastUrl = resolvedUrl;
                        return true;
                    }
                    else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                    }
                }
                lastUrl = url;
                return true;
            }
            else if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            }
            else if ("about:blank".equalsIgnoreCase(url)) {
                // Replays lastUrl: a scheme on the app-handled list goes back through
                // handleUrlScheme, and anything else is loaded in the WebView. For example, a
                // lastUrl of "tel:123" opens the dialer again.
                uri = Uri.parse(lastUrl);
                boolean externalApp = false;
                if (uri != null) {
                    scheme = uri.getScheme();
                    externalApp = "mivorio".equals(scheme) || "tel".equals(scheme) || "mailto".equals(scheme) || "geo".equals(scheme) || "market".equals(scheme)
                            || "vnd.youtube".equals(scheme) || "sms".equals(scheme) || "smsto".equals(scheme);
                }
                if (externalApp)
                    handleUrlScheme(view, uri);
                else
                    view.loadUrl(lastUrl);
                return true;
            }
            // Any other URL is remembered and left for the WebView to load.
            lastUrl = url;
            return false;
        }

        /**
         * Records lastUrl, starts the intent, and on any exception shows the fallback toast unless
         * its id is 0, then returns false.
         */
        private boolean startIntentOrToast(String action, Uri uri, int fallbackMessageId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
            }
            catch (Exception e) {
                if (fallbackMessageId != 0)
                    Toast.makeText(getApplicationContext(), fallbackMessageId, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Clears the loading flag, restores the refresh item's normal view and flushes cookies
            // to storage.
            loading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, (View) null);
            }
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            loading = true;
            startRefreshAnimation();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * From API 24 the request-based overload is called; older versions use the String overload
         * below, and both share handleUrlScheme.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrlScheme(view, request.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is swallowed: the navigation is consumed and lastUrl takes that
            // value.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }

            return handleUrlScheme(view, Uri.parse(url));
        }
    }
}
