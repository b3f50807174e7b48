package com.mivorio.dev741887.app873201;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements  a {
    @Override
    public final void a(GlideBuilder builder) {
        // Glide decodes images as ARGB_8888: full colour with alpha, four bytes per pixel.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
