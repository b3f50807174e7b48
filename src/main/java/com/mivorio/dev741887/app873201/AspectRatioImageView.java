/*
 * Sizes an ImageView from its drawable's intrinsic aspect ratio. The constructor reads from XML
 * attributes which axes drive the scaling, an optional ancestor id and two ratios, and stores them
 * in final fields. onMeasure takes the space offered by the measure specs and can clamp it to a
 * fraction of that ancestor. It then turns the result into exact specs, so the view keeps the
 * drawable's proportions. Measuring falls back to plain ImageView behaviour when there is no
 * drawable, when the drawable's intrinsic size along the driving axis is not positive, or when
 * neither flag is set.
 */
package com.mivorio.dev741887.app873201;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    private final boolean measureByHeight;
    private final boolean measureByWidth;
    /**
     * Id of an ancestor whose size caps the available space; -1, the default, turns the cap off.
     */
    private final int parentId;
    /**
     * Fractions of the ancestor's width and height used as caps; both default to 1, and when both
     * stay 1 the ancestor is never consulted even if an id is set.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
            R.styleable.AspectRatioImageView, defStyle, 0);

        // aspectMeasure is a flag set: bit 1 scales by width, bit 2 by height
        measureByWidth = (a.getInt(R.styleable.AspectRatioImageView_aspectMeasure, 0) & 1) == 1;
        measureByHeight = (a.getInt(R.styleable.AspectRatioImageView_aspectMeasure, 0) & 2) == 2;
        parentId = a.getResourceId(R.styleable.AspectRatioImageView_aspectContainer, -1);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_aspectWidthRatio, 1f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_aspectHeightRatio, 1f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Padding totals are subtracted before scaling and added back afterwards, so the ratio
        // applies to the content area only.
        int w = getPaddingLeft() + getPaddingRight();
        int h = getPaddingTop() + getPaddingBottom();
        double constrainedWidth = MeasureSpec.getSize(widthMeasureSpec) - w;
        double constrainedHeight = MeasureSpec.getSize(heightMeasureSpec) - h;

        // If dimensions of parent or what we are
        // within should play into the scale calculations
        if (parentId != -1 && (widthRatio != 1 || heightRatio != 1)) {
            ViewParent parent = getParent();
            // Walks up through ancestors that are Views and stops at the first one with the
            // matching id; if none matches, the offered size stays unchanged.
            while (parent instanceof View) {
                View view = (View) parent;

                // As soon as we hit the containing reference, use its dimensions instead
                if (view.getId() == parentId) {

                    // Prefer the layout parameters of the containing view,
                    // falling back to its measured size
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    if (lp != null) {

                        // Scale the container's dimensions by the ratios and
                        // use them as limits when they are positive
                        double parentWidth;
                        double parentHeight;

                        // A positive layout width is an explicit pixel size, while MATCH_PARENT
                        // and WRAP_CONTENT are negative, so those use the measured width. Example:
                        // width 600, ratio 0.5 and padding 20 give a cap of 280, which replaces an
                        // offered content width of 380.
                        if (lp.width > 0) {
                            parentWidth = lp.width;
                        } else {
                            parentWidth = view.getMeasuredWidth();
                        }
                        parentWidth *= widthRatio;
                        parentWidth -= w;

                        if (lp.height > 0) {
                            parentHeight = lp.height;
                        } else {
                            parentHeight = view.getMeasuredHeight();
                        }
                        parentHeight *= heightRatio;
                        parentHeight -= h;

                        // A cap that is zero or negative, as when the ancestor has not been
                        // measured yet, is ignored, and a cap can only shrink the space, never
                        // grow it.
                        if (parentWidth > 0 && constrainedWidth > parentWidth) {
                            constrainedWidth = parentWidth;
                        }

                        if (parentHeight > 0 && constrainedHeight > parentHeight) {
                            constrainedHeight = parentHeight;
                        }
                    }
                    break;
                }
                parent = view.getParent();
            }
        }

        Drawable d = getDrawable();
        if (d != null) {
            if (measureByWidth && measureByHeight) { // scale to fit in the bounding box
                double dIntrinsicWidth = d.getIntrinsicWidth();
                double dIntrinsicHeight = d.getIntrinsicHeight();
                if (dIntrinsicWidth > 0 && dIntrinsicHeight > 0) {
                    double scaleW = Math.abs(
                        constrainedWidth / dIntrinsicWidth);
                    double scaleH = Math.abs(
                        constrainedHeight / dIntrinsicHeight);

                    // The smaller factor keeps the whole drawable inside the box. Example: with
                    // 300 by 300 available and a 100 by 200 drawable, the factors are 3 and 1.5,
                    // so 1.5 gives 150 by 300 plus padding. Adding 0.5 before the int cast rounds
                    // to the nearest pixel.
                    double scale = Math.min(scaleW, scaleH);
                    widthSize = (int) (dIntrinsicWidth * scale + 0.5) + w;
                    heightSize = (int) (dIntrinsicHeight * scale + 0.5) + h;
                    super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
                    );
                    return;
                }
            } else if (measureByWidth) {
                double dIntrinsicWidth = d.getIntrinsicWidth();
                if (dIntrinsicWidth > 0) {
                    double dIntrinsicHeight = d.getIntrinsicHeight();
                    // Width drives: the width spec passes through unchanged and the height follows
                    // the drawable's ratio. Example: a 200 by 100 drawable and 400 pixels of
                    // content width give 200 plus the vertical padding.
                    heightSize = (int) (
                        (dIntrinsicHeight * constrainedWidth / dIntrinsicWidth + 0.5)
                    ) + h;
                    super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
                    );
                    return;
                }
            } else if (measureByHeight) {
                double dIntrinsicHeight = d.getIntrinsicHeight();
                if (dIntrinsicHeight > 0) {
                    double dIntrinsicWidth = d.getIntrinsicWidth();
                    // Mirror of the width case: the height spec passes through and the width is
                    // derived from the drawable's proportions.
                    widthSize = (int) (
                        (dIntrinsicWidth * constrainedHeight / dIntrinsicHeight + 0.5)
                    ) + w;
                    super.onMeasure(
                        MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                        heightMeasureSpec
                    );
                    return;
                }
            }
        }
        // Reached when no scaling rule applied, leaving the incoming specs untouched.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
