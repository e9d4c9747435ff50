/*
 * Frame layout that sizes itself to a width-to-height ratio, capping both sides at the
 * max_viewfinder dimension.
 */
package com.minelix.twofa.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.minelix.twofa.R;

public class CameraScanRatioLayout extends FrameLayout {

    private float float_ratio = 1;

    public CameraScanRatioLayout(Context context) {
        this(context, null, 0);
    }

    public CameraScanRatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraScanRatioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRatio(float ratio) {
        float_ratio = ratio;
        requestLayout();
    }

    /**
     * Both sides become EXACTLY specs: with a cap of 1000px, a 1080px width and ratio 2, width is
     * 1000 and height 500. A ratio of 0 divides to infinity, which the int cast turns into
     * Integer.MAX_VALUE, so height falls back to the cap.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxViewfinder = getResources().getDimensionPixelSize(R.dimen.max_viewfinder);
        int width = Math.min(maxViewfinder, MeasureSpec.getSize(widthMeasureSpec));
        int height = Math.min(maxViewfinder, (int) ((width) / float_ratio));
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
    }
}
