/*
 * FrameLayout whose height follows its width. onMeasure turns the incoming width size into an
 * exact height using aspectRatio, width divided by height. The ratio comes from the aspectRatio
 * XML attribute or from code and defaults to 16:9.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.tvbox.osc.R;

public class AspectRatioFrameLayout extends FrameLayout {

    /**
     * Width over height; zero or a negative value turns off the fixed height.
     */
    public float aspectRatio = 16f / 9f;

    public AspectRatioFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no attributes, as when built from code, the 16:9 default stays.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout);
            aspectRatio = typedArray.getFloat(R.styleable.AspectRatioFrameLayout_aspectRatio, 16f / 9f);
            // A TypedArray must be recycled once its values are read.
            typedArray.recycle();
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float ratio) {
        // Layout is requested only on a real change, so setting the same ratio again costs
        // nothing.
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio <= 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // With no width to work from, as in an UNSPECIFIED spec inside a horizontal scroll or a
        // zero size, FrameLayout measures normally.
        if (widthMode == MeasureSpec.UNSPECIFIED || widthSize <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Example: width 1920 at 16/9 gives 1080; width 720 gives 405.
        int heightSize = Math.round(widthSize / aspectRatio);

        // Height is forced EXACTLY while the width spec passes through unchanged, so children are
        // measured against the computed height.
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
        );
    }
}
