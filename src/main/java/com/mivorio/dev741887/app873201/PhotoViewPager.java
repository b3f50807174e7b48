/*
 * A ViewPager with the two standard constructors; the one taking an AttributeSet is the one layout
 * inflation calls.
 */
package com.mivorio.dev741887.app873201;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
