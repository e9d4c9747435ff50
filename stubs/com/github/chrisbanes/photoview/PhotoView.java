// Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which isn't served here: a plain
// ImageView without the pinch zoom, enough for the guide's full-screen image dialog.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    /**
     * Only the inflation constructor exists here; PhotoView also has one-argument and
     * three-argument constructors.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
