/*
 * SurfaceView that measures to its suggested minimum size resolved against the parent's specs.
 * When a camera preview size is set, it stretches one side to match the preview's aspect and
 * shifts the view back along that axis.
 */
package com.minelix.twofa.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.google.android.gms.common.images.Size;

public class CameraSurfaceView extends SurfaceView {
    private Size cameraPreviewSize;

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CameraSurfaceView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public CameraSurfaceView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = SurfaceView.resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = SurfaceView.resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (cameraPreviewSize != null) {
            // Ratio is preview width over height. Example: a 1280x640 preview gives 2; in a
            // 1000x1000 view 2 is not below 1, so width becomes 1000/2 = 500 and the view moves
            // left by 500px.
            float aspectRatio = cameraPreviewSize.getWidth() / cameraPreviewSize.getHeight();
            if (aspectRatio < (float) width / height) {
                setY(getY() - height * 0.5f);
                height = (int) (width / aspectRatio);
            } else {
                setX(getX() - width * 0.5f);
                width = (int) (height / aspectRatio);
            }
        }
        setMeasuredDimension(width, height);
    }



}
