/*
 * Checks the set-as-wallpaper entry from the viewer and the grid. Without WRITE_EXTERNAL_STORAGE
 * the entry only asks for that permission with request code 2. Once it is granted, the grid copies
 * the photo asset into the public Pictures folder, records it in MediaStore and offers it through
 * a chooser around ACTION_ATTACH_DATA. When nothing handles ACTION_ATTACH_DATA, the photo is set
 * through WallpaperManager and a toast follows the wallpaper-changed broadcast, while an app that
 * takes ACTION_SET_WALLPAPER is started instead. A user restriction removes the entry from both
 * menus.
 */
package com.mivorio.dev741887.app873201;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.os.UserManager;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * A permission request shows up as a started activity with this action, so the tests drain it
     * before checking that nothing else was started.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Copies land in the first subfolder of the public Pictures folder; before any copy there is
     * none, and the bare name points at a file that does not exist, so exists() is false.
     */
    private File savedFile(String name) {
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return folders == null || folders.length == 0 ? new File(name) : new File(folders[0], name);
    }

    @Test
    public void viewerEntryOnlyAsksForStoragePermission() throws Exception {
        Gallery179725_Content viewer = PhotoViewerTest.open(0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        // Request code 2 is the one later passed back to onRequestPermissionsResult.
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertEquals(REQUEST_PERMISSIONS, shadowOf(viewer).getNextStartedActivity().getAction());
        assertNull(shadowOf(viewer).getNextStartedActivity());
        // Asking for the permission must write no file.
        assertFalse(savedFile("wallpaper.jpg").exists());
    }

    @Test
    public void grantedGridEntryCopiesThePhotoAndOffersItToSetAs() throws Exception {
        Gallery179725 gallery = Robolectric.buildActivity(Gallery179725.class).setup().get();
        View cell = ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(2);
        // Group 1 of the context menu is the wallpaper entry, and child 2 is the third cell, which
        // shows photo3.jpg.
        gallery.onContextItemSelected(TestSupport.contextEntry(cell, 1));
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertEquals(REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // The grant is set in the shadow and the result is delivered by hand, since no dialog runs
        // that would call back on its own.
        shadowOf(app).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        byte[] photo;
        try (InputStream in = app.getAssets().open("Gallery179725/gallery_873201_741887_179725/photo3.jpg")) {
            photo = in.readAllBytes();
        }
        // The copy must be byte for byte the asset.
        assertArrayEquals(photo, Files.readAllBytes(savedFile("wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data URI must come from a MediaStore insert, and that first insert's DATA column
        // must be the saved file's path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals(savedFile("wallpaper.jpg").getAbsolutePath(), shadowOf(app.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));

        // Since wallpaper.jpg now exists, a second copy is named wallpaper1.jpg.
        gallery.onContextItemSelected(TestSupport.contextEntry(cell, 1));
        assertArrayEquals(photo, Files.readAllBytes(savedFile("wallpaper1.jpg").toPath()));
        assertNotNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void withoutAnAppForAttachDataTheHelperOrTheWallpaperManagerSetsIt() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery179725_Content viewer = PhotoViewerTest.open(1).get();
        // With activity checks on, nothing takes ACTION_ATTACH_DATA, so the entry must use its
        // fallback rather than start that intent.
        shadowOf(app).checkActivities(true);
        // A wallpaper-changed broadcast before the app has set anything must show no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        TestSupport.settle();
        assertNull(ShadowToast.getLatestToast());

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // The shadow keeps the bitmap passed to WallpaperManager as the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        TestSupport.settle();
        // After the app has set the wallpaper itself, the broadcast brings the success toast.
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // Once an activity takes ACTION_SET_WALLPAPER, the entry starts that intent instead of
        // setting the bitmap itself.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SET_WALLPAPER), TestSupport.activity("com.example.wallpaper"));
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void deviceThatForbidsWallpapersShowsNoWallpaperEntry() throws Exception {
        UserManager users = (UserManager) app.getSystemService(UserManager.class);
        // DISALLOW_SET_WALLPAPER is set for the current user before the viewer is built, so its
        // menus are created under the restriction.
        shadowOf(users).setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_SET_WALLPAPER, true);
        Gallery179725_Content viewer = PhotoViewerTest.open(0).get();
        Toolbar toolbar = (Toolbar) viewer.findViewById(R.id.toolbar);
        assertNull(toolbar.getMenu().findItem(R.id.set_as_wallpaper));
        assertNotNull(toolbar.getMenu().findItem(R.id.share));
        View photo = viewer.pagerAdapter.fragmentRefs.get(0).get().getView().findViewById(R.id.photo);
        // The long-press menu loses the wallpaper group 1 but keeps the share group 3.
        assertNull(TestSupport.contextEntry(photo, 1));
        assertNotNull(TestSupport.contextEntry(photo, 3));
    }
}
