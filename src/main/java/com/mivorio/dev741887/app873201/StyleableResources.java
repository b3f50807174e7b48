package com.mivorio.dev741887.app873201;

public final class StyleableResources {
    private StyleableResources() {
    }

    public static final class Styleable {
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
