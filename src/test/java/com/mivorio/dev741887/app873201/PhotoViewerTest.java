/*
 * Exercises the photo viewer activity under Robolectric with native graphics, so decoded photos
 * carry real pixels that can be sampled. open starts the viewer at a chosen page through the
 * "index_position" extra. page reaches a page's root view through the pager adapter's weak
 * fragment references, and text and photo read that page's title, caption and decoded bitmap.
 * Pages and images load in the background and post their results to the main looper, so every
 * pager move is followed by TestSupport.settle before anything is read. ShareTest and
 * WallpaperTest reuse open.
 */
package com.mivorio.dev741887.app873201;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.ref.WeakReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {

    /**
     * setup() takes the activity through create, start and resume, and settle then lets the first
     * photo loads post their results, so callers can assert on loaded pages straight away.
     */
    static ActivityController<Gallery179725_Content> open(int index) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery179725_Content.class)
                .putExtra("index_position", index);
        ActivityController<Gallery179725_Content> controller =
                Robolectric.buildActivity(Gallery179725_Content.class, intent).setup();
        TestSupport.settle();
        return controller;
    }

    private static View page(Gallery179725_Content viewer, int index) {
        // A page the adapter has not created, or whose fragment has been released, gives null here
        // and the test fails with a NullPointerException.
        WeakReference<Fragment> reference = viewer.pagerAdapter.fragmentRefs.get(index);
        return reference.get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static Bitmap photo(View page) {
        Drawable drawable = ((ImageView) page.findViewById(R.id.photo)).getDrawable();
        // A fade-in wraps the image in a TransitionDrawable that fades towards its last layer, so
        // that layer is the loaded photo.
        if (drawable instanceof TransitionDrawable) {
            TransitionDrawable transition = (TransitionDrawable) drawable;
            drawable = transition.getDrawable(transition.getNumberOfLayers() - 1);
        }
        // Any other drawable, for example one shown before the load finishes, ends the test with a
        // ClassCastException rather than letting it pass.
        return ((GlideBitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void pagesShowTheirOwnPhotoTitleAndCaption() throws Exception {
        Gallery179725_Content viewer = open(1).get();
        assertEquals(1, viewer.pager.getCurrentItem());
        View page = page(viewer, 1);
        assertEquals("Green", text(page, R.id.title));
        assertEquals("A green placeholder photo", text(page, R.id.caption));
        Bitmap bitmap = photo(page);
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        // The centre pixel is compared channel by channel within 8 steps: 0x388E3C is red 56,
        // green 142 and blue 60, so a decoded red of 60 passes and one of 70 fails.
        TestSupport.assertColour(0x388E3C, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));

        // A smooth scroll only finishes, and page 2 only loads, while the looper runs, which is
        // why settle comes before page 2 is read.
        viewer.pager.setCurrentItem(2, true);
        TestSupport.settle();
        page = page(viewer, 2);
        assertEquals("Blue", text(page, R.id.title));
        assertEquals("A blue placeholder photo", text(page, R.id.caption));
        assertNotNull(photo(page));
    }

    @Test
    public void captionToggleHidesEveryPageAndSurvivesRecreation() throws Exception {
        ActivityController<Gallery179725_Content> controller = open(1);
        Gallery179725_Content viewer = controller.get();
        // Page 0 is the neighbour of the starting page 1, so it already exists and still shows its
        // caption panel before the toggle.
        assertEquals(View.VISIBLE, page(viewer, 0).findViewById(R.id.caption_panel).getVisibility());
        // One click of the captions entry hides the panel on every page already built, here pages
        // 0 to 2.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        for (int i = 0; i <= 2; i++) {
            assertEquals(View.GONE, page(viewer, i).findViewById(R.id.caption_panel).getVisibility());
        }
        // Page 3 is only built after this jump, so its hidden panel shows that the setting also
        // reaches pages created later.
        viewer.pager.setCurrentItem(3, false);
        TestSupport.settle();
        assertEquals(View.GONE, page(viewer, 3).findViewById(R.id.caption_panel).getVisibility());

        // recreate() destroys and rebuilds the activity; both the current page 3 and the hidden
        // captions must come back in the new instance.
        viewer = controller.recreate().get();
        TestSupport.settle();
        assertEquals(3, viewer.pager.getCurrentItem());
        assertEquals(View.GONE, page(viewer, 3).findViewById(R.id.caption_panel).getVisibility());
        // A second click toggles back, so the panel is shown again.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(viewer, 3).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void photoWhoseContainerIsNoAncestorMeasuresToItsSpec() throws Exception {
        Gallery179725_Content viewer = open(0).get();
        // caption_panel sits inside the page and is not an ancestor of the new view added below,
        // so the container lookup finds nothing.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectContainer, "@id/caption_panel")
                .addAttribute(R.attr.aspectWidthRatio, "0.5")
                .build();
        AspectRatioImageView photo = new AspectRatioImageView(viewer, attrs);
        ((ViewGroup) page(viewer, 0)).addView(photo);
        photo.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // With no container found, the 0.5 width ratio is not applied and the view takes exactly
        // the 300 by 200 spec it was given.
        assertEquals(300, photo.getMeasuredWidth());
        assertEquals(200, photo.getMeasuredHeight());
    }
}
