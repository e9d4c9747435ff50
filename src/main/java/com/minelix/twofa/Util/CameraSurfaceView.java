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

    public CameraSurfaceView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public CameraSurfaceView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    @Override
    public void onMeasure(int i, int i2) {
        int resolveSize = SurfaceView.resolveSize(getSuggestedMinimumWidth(), i);
        int resolveSize2 = SurfaceView.resolveSize(getSuggestedMinimumHeight(), i2);
        Size size = this.cameraPreviewSize;
        if (size != null) {
            float aspectRatio = size.getWidth() / this.cameraPreviewSize.getHeight();
            if (aspectRatio < ((float) resolveSize) / ((float) resolveSize2)) {
                setY(getY() - (((float) resolveSize2) * 0.5f));
                resolveSize2 = (int) ((((float) resolveSize) / aspectRatio) + 0.0f);
            } else {
                setX(getX() - (((float) resolveSize) * 0.5f));
                resolveSize = (int) ((((float) resolveSize2) / aspectRatio) + 0.0f);
            }
        }
        setMeasuredDimension(resolveSize, resolveSize2);
    }



}
