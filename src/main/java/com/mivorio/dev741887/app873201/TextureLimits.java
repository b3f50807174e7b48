/*
 * Static maximum bitmap width and height, both 0 until something records them.
 */
package com.mivorio.dev741887.app873201;

/**
 * The largest bitmap a hardware canvas can draw, as MaxTextureSizeLinearLayout records it.
 */
public final class TextureLimits {
    public static int maxWidth;
    public static int maxHeight;

    private TextureLimits() {
    }
}
