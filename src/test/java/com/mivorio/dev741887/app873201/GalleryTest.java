/*
 * Robolectric tests of the gallery. They check that thumbnails are decoded near their cell size
 * with the right photo in each cell, the cache and tag rules of ViewerSettings and
 * ThumbnailLoadTask, the tap that opens the viewer at a position, and the column count on a large
 * screen. Native graphics mode makes bitmaps real, so pixels and sizes can be checked.
 */
package com.mivorio.dev741887.app873201;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Asset folder holding the test photos.
     */
    private static final String FOLDER = "Gallery179725/gallery_873201_741887_179725/";
    /**
     * Expected centre colour of each photo, in grid order.
     */
    private static final int[] COLOURS = {0xD32F2F, 0x388E3C, 0x1976D2, 0xFFA000};

    @Test
    public void eachCellShowsItsOwnPhotoSampledToTheCell() throws Exception {
        Gallery179725 gallery = Robolectric.buildActivity(Gallery179725.class).setup().get();
        TestSupport.settle();
        RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        assertEquals(4, recycler.getChildCount());
        for (int i = 0; i < 4; i++) {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            int cell = thumbnail.getLayoutParams().width;
            assertTrue("decoded at " + bitmap.getWidth() + " for a cell of " + cell,
                    bitmap.getWidth() >= cell && bitmap.getWidth() < 2 * cell);
            // The centre pixel shows that each cell got its own photo and not a neighbour's from a
            // recycled view.
            TestSupport.assertColour(COLOURS[i], bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }
    }

    @Test
    public void cachedPathStartsNoTaskAndAMovedTagIsNotOverwritten() throws Exception {
        ViewerSettings settings = ViewerSettings.getInstance(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
        view.setTag(FOLDER + "photo1.jpg");
        ThumbnailLoadTask first = new ThumbnailLoadTask(view, FOLDER + "photo1.jpg");
        // A miss returns null and starts the task.
        assertNull(settings.getBitmap(FOLDER + "photo1.jpg", first));
        // Moving the tag before the task finishes mimics a recycled cell, and onPostExecute must
        // then leave the view empty.
        view.setTag(FOLDER + "photo2.jpg");
        TestSupport.settle();
        assertEquals(AsyncTask.Status.FINISHED, first.getStatus());
        assertNull(view.getDrawable());

        ThumbnailLoadTask second = new ThumbnailLoadTask(view, FOLDER + "photo1.jpg");
        // The first task still filled the cache, so this call is a hit and the second task is
        // never executed.
        BitmapDrawable cached = settings.getBitmap(FOLDER + "photo1.jpg", second);
        assertNotNull(cached);
        assertEquals(AsyncTask.Status.PENDING, second.getStatus());
        // The same application context gives the same instance and the same cached drawable.
        assertSame(cached, ViewerSettings.getInstance(RuntimeEnvironment.getApplication())
                .getBitmap(FOLDER + "photo1.jpg", new ThumbnailLoadTask(view, FOLDER + "photo1.jpg")));
    }

    @Test
    public void tapOnThirdCellOpensTheViewerThere() throws Exception {
        Gallery179725 gallery = Robolectric.buildActivity(Gallery179725.class).setup().get();
        RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        recycler.getChildAt(2).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery179725_Content.class.getName(), started.getComponent().getClassName());
        // The viewer receives the tapped position under "index_position".
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    @Config(qualifiers = "w1200dp-h1920dp-xlarge-mdpi")
    public void largeScreenTakesTheColumnCountNearestTheThumbnailSize() {
        // Thumbnails of 1200 / 3 = 400 px in a 1600 px wide grid: 4 columns of 400 px.
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(RuntimeEnvironment.getApplication(), 3);
        RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
        recycler.setLayoutManager(layoutManager);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1600, 400);
        // Called by hand because the recycler is never attached to a window in this test.
        layoutManager.onAttachedToWindow(recycler);
        assertEquals(4, layoutManager.getSpanCount());
    }
}
