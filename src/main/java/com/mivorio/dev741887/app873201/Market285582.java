/*
 * Opens the store page named by the Market285582_sublink string, choosing among three targets by
 * build: an Amazon app id, an alternate store URL, or a market link with a Play web URL as the
 * fallback.
 */
package com.mivorio.dev741887.app873201;

import android.content.Context;
import android.widget.Toast;

public class Market285582 {
    public void runIntent(Context context) {
        String link = context.getApplicationContext().getResources().getString(R.string.Market285582_sublink);
        if (BrowserUtils.isAmazonBuild()) {
            String id = BrowserUtils.extractAmazonId(link);
            // An empty Amazon id shows a toast instead of opening anything.
            if (id.length() > 0) {
                BrowserUtils.openUrl(context, "amzn://apps/" + id, "http://www.amazon.com/gp/mas/dl/" + id);
            }
            else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
        else if (BrowserUtils.isAlternateStore()) {
            String url = BrowserUtils.getAlternateStoreUrl(context, link);
            if (url != null && !url.equals("")) {
                BrowserUtils.openUrl(context, url, url);
            }
        }
        else {
            BrowserUtils.openUrl(context, "market://" + link,
                    ((!link.startsWith("details?") && !link.startsWith("developer?")) ? (link.startsWith("dev?") ? "https://play.google.com/store/apps/" : "http://play.google.com/store/") : "http://play.google.com/store/apps/") + link);
        }
    }
}
