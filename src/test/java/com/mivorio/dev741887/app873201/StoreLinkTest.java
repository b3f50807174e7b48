package com.mivorio.dev741887.app873201;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {
    private static final String LINK = "details?id=com.mivorio.dev741887.app873201";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storeEntryOpensTheMarketOrElseTheWebStore() {
        // Pinning the resource first means both expected URIs below are built from the same string
        // the app uses.
        assertEquals(LINK, app.getString(R.string.Market285582_sublink));
        Gallery179725 gallery = Robolectric.buildActivity(Gallery179725.class).setup().get();
        shadowOf(gallery).clickMenuItem(R.id.section_store);
        Intent market = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://" + LINK, market.getDataString());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + LINK));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, TestSupport.activity("com.example.browser"));
        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException; the market intent has no handler, so the entry must fall back
        // to the web intent registered above.
        shadowOf(app).checkActivities(true);
        shadowOf(gallery).clickMenuItem(R.id.section_store);
        assertEquals(web.getDataString(), shadowOf(gallery).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeIdIsTakenFromDetailsLinksOnly() {
        assertEquals("com.example.app", BrowserUtils.extractAmazonId("details?id=com.example.app"));
        // A link that is not a details link gives an empty string, not null.
        assertEquals("", BrowserUtils.extractAmazonId("developer?id=Example"));
    }
}
