package com.mivorio.dev741887.app873201;

import android.graphics.Color;
import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper while background loads finish and post their results. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A decoded JPEG pixel is within a few steps of the photo's colour in each channel. */
    static void assertColour(int rgb, int pixel) {
        assertEquals(Color.red(rgb), Color.red(pixel), 8);
        assertEquals(Color.green(rgb), Color.green(pixel), 8);
        assertEquals(Color.blue(rgb), Color.blue(pixel), 8);
    }
}
