/*
 * Grid layout manager that, on large screens, raises the column count so each column stays close
 * to the width it would have if the default count spanned the whole screen. It holds a weak
 * reference to the RecyclerView while attached, and attaching triggers a recomputation. If the
 * view has no width yet, a one-shot global layout listener repeats the recomputation after layout.
 * setSpanCount records each applied count in columnCount, which becomes the starting count for the
 * next recomputation.
 */
package com.mivorio.dev741887.app873201;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    protected int columnCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns defaultSpanCount unchanged when detached, not yet laid out, or not on a large
     * screen.
     */
    protected final int computeSpanCount(int defaultSpanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return defaultSpanCount;
        }

        if (recyclerView.getWidth() == 0) {
            // Each call made while the width is still zero registers another listener.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new SpanUpdateListener(recyclerView)
            );
            return defaultSpanCount;
        }

        Context context = recyclerView.getContext();
        if (DisplayUtils.isLargeScreen(context)) {

            int thumbSize = DisplayUtils.getScreenWidth(context) / defaultSpanCount;
            int totalWidth = recyclerView.getWidth();
            int lastWidthDifference = Integer.MAX_VALUE;
            int spanCount = defaultSpanCount;
            // Tries defaultSpanCount up to defaultSpanCount + 8 and stops once the difference
            // grows; an equal difference keeps searching. Example: screen 1200 and default 3 give
            // a target of 400; a 2000-pixel list yields widths 666, 500, 400, 333, so 5 columns
            // win.
            for (int i=0; i<9; i++) {
                int testSpanCount = defaultSpanCount+i;
                int itemWidth = totalWidth/testSpanCount;
                int widthDifference = Math.abs(itemWidth - thumbSize);
                // Take the column count whose item width is nearest the target size
                if (widthDifference < lastWidthDifference) {
                    spanCount = testSpanCount;
                    lastWidthDifference = widthDifference;
                } else if (widthDifference > lastWidthDifference) {
                    break;
                }
            }
            return spanCount;
        }

        return defaultSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        setSpanCount(computeSpanCount(columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Clearing the reference makes computeSpanCount fall back to its argument until the next
        // attach.
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        columnCount = spanCount;
    }

    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager layoutManager = (GridLayoutManager)
                recyclerView.getLayoutManager();
            layoutManager.setSpanCount(computeSpanCount(columnCount));
        }
    }
}
