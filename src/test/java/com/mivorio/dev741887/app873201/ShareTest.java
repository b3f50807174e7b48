/*
 * Checks sharing a photo: the grid's context menu, the viewer's toolbar and the viewer's
 * long-press menu all start a chooser around an image/jpeg ACTION_SEND whose stream is a content
 * URI of FileAssetProvider. sharedStream unwraps the chooser and checks the inner intent, while
 * read drains and closes any stream. The provider's bytes, reached through openInputStream and
 * through a typed asset descriptor, are compared with the asset itself, and its OpenableColumns
 * row is checked for both a known and an unknown path.
 */
package com.mivorio.dev741887.app873201;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The provider URI is the authority followed by exactly this asset path.
     */
    private static final String PHOTO = "Gallery179725/gallery_873201_741887_179725/photo2.jpg";
    private final Application app = RuntimeEnvironment.getApplication();

    private byte[] read(InputStream in) throws Exception {
        // Taking the stream into try-with-resources closes it even when readAllBytes throws.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private Uri sharedStream(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void sharedPhotoIsServedByTheProvider() throws Exception {
        Gallery179725 gallery = Robolectric.buildActivity(Gallery179725.class).setup().get();
        // Cell i of the grid shows photo i+1, so child 1 is the photo2.jpg cell that PHOTO names.
        View cell = ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1);
        // Group 3 of the cell's context menu is the share entry, as the stream checked next bears
        // out.
        gallery.onContextItemSelected(TestSupport.contextEntry(cell, 3));
        Uri stream = sharedStream(shadowOf(gallery).getNextStartedActivity());
        assertEquals("content://com.mivorio.dev741887.app873201.provider.FileAssetProvider/" + PHOTO, stream.toString());
        byte[] photo = read(app.getAssets().open(PHOTO));
        assertArrayEquals(photo, read(app.getContentResolver().openInputStream(stream)));
        assertArrayEquals(photo, read(app.getContentResolver()
                .openTypedAssetFileDescriptor(stream, "image/*", null).createInputStream()));

        // A query with a null projection must give the file name and the asset's byte length.
        try (Cursor cursor = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void viewerSharesItsCurrentPhoto() throws Exception {
        Gallery179725_Content viewer = PhotoViewerTest.open(1).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        // The toolbar's share item shares the current page, and index 1 is photo2.jpg.
        assertTrue(sharedStream(shadowOf(viewer).getNextStartedActivity()).toString().endsWith(PHOTO));
        View photo = viewer.pagerAdapter.fragmentRefs.get(1).get().getView().findViewById(R.id.photo);
        // The long-press menu on that page's photo uses the same group 3 entry and must share the
        // same file.
        viewer.onContextItemSelected(TestSupport.contextEntry(photo, 3));
        assertTrue(sharedStream(shadowOf(viewer).getNextStartedActivity()).toString().endsWith(PHOTO));
    }

    @Test
    public void unknownPathNamesTheUriInItsError() {
        Uri missing = Uri.parse("content://com.mivorio.dev741887.app873201.provider.FileAssetProvider/none.jpg");
        try {
            app.getContentResolver().openAssetFileDescriptor(missing, "r");
            // Only reached if the open did not throw, which fails the test.
            fail();
        } catch (FileNotFoundException e) {
            // The error message is the unable_to_open_file string formatted with the full URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        try (Cursor cursor = app.getContentResolver().query(missing, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // An unknown path still yields a row, but one without a SIZE column, so getColumnIndex
            // gives -1.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }
}
