/*
 * Checks how the app's screens link together: the launcher opens the gallery, which has no Up
 * arrow and offers the section menu, and Up from the viewer or the HTML page restarts the gallery
 * with CLEAR_TOP while finishing the screen.
 */
package com.mivorio.dev741887.app873201;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherIsTheGalleryAndItsMenuOpensTheHtmlPage() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher intent, limited to this package, as the home screen would.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(Gallery179725.class.getName(), launcher.activityInfo.name);

        Gallery179725 gallery = Robolectric.buildActivity(Gallery179725.class).setup().get();
        // The gallery is a root screen, so DISPLAY_HOME_AS_UP stays clear.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertNotNull(((Toolbar) gallery.findViewById(R.id.toolbar)).getMenu().findItem(R.id.section_store));
        shadowOf(gallery).clickMenuItem(R.id.section_html);
        assertEquals(Html111393.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upFromTheViewerAndTheHtmlPageReturnsToTheGallery() {
        for (MivorioActivity screen : new MivorioActivity[] {
                Robolectric.buildActivity(Gallery179725_Content.class).setup().get(),
                Robolectric.buildActivity(Html111393.class).setup().get()}) {
            assertEquals(ActionBar.DISPLAY_HOME_AS_UP,
                    screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
            // Up is driven as a home menu selection, the route
            // MivorioActivity.onOptionsItemSelected handles.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(screen).getNextStartedActivity();
            assertEquals(Gallery179725.class.getName(), up.getComponent().getClassName());
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            // Shows that finish was called on the screen after it started its parent.
            assertTrue(screen.isFinishing());
        }
    }
}
