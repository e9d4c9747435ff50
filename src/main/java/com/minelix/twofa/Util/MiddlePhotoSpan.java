/*
 * An ImageSpan that reserves line space for its drawable and draws it shifted vertically. getSize
 * reports the drawable's width plus extra horizontal space. When font metrics are passed, it also
 * stretches the line's ascent and descent so the image height fits. draw then translates the
 * canvas to a computed offset and paints the drawable there. Both methods go through
 * fetchDrawable, which caches the drawable behind a weak reference.
 */
package com.minelix.twofa.Util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class MiddlePhotoSpan extends ImageSpan {
    /**
     * initial_descent and int_extra_space keep the values from the last getSize call whose image
     * was at least as tall as the text; later calls with a shorter image reuse them.
     */
    private int initial_descent = 0, int_extra_space = 0, int_extra_horspace;

    public MiddlePhotoSpan( Drawable drawable )
    {
        this( drawable, 0 );
    }

    public MiddlePhotoSpan( Drawable drawable , int verticalAlignment )
    {
        this( drawable, verticalAlignment, 0 );
    }

    public MiddlePhotoSpan( Drawable drawable, int verticalAlignment, int extra_horspace )
    {
        super( drawable, verticalAlignment );

        this.int_extra_horspace = extra_horspace;
    }

    public Rect getBounds()
    {
        return getDrawable().getBounds();
    }

    @Override
    public void draw( Canvas canvas, CharSequence str_text, int int_start_index,
            int int_end_index , float _float_xpos,
            int int_ytop_intval ,
            int int_ybaseline_intval, int int_ybottom_intval, Paint paint_target )
    {
        Drawable myimgDrawable = fetchDrawable();
        canvas.save();
        int int_imgtransfer = myimgDrawable.getIntrinsicHeight();
        // Half the gap between image height and text height, since ascent is negative. Example:
        // image 60, descent 10, ascent -40 gives (60 - 10 - 40) / 2 = 5.
        int int_textheight = ( int_imgtransfer - paint_target.getFontMetricsInt().descent + paint_target.getFontMetricsInt().ascent ) / 2;
        int int_drawabletrans = ( int_ybottom_intval - myimgDrawable.getBounds().bottom ) / 2;
        // Adds both halves plus a fixed 24 pixels. Example: bottom 100 and bounds bottom 60 give
        // (100 - 60) / 2 = 20, so y = 20 + 5 + 24 = 49.
        int int_yposition = int_drawabletrans + int_textheight + 24;
        canvas.translate( _float_xpos, int_yposition );
        myimgDrawable.draw( canvas );
        canvas.restore();
    }


    @Override
    public int getSize( Paint paint_target , CharSequence str_text, int int_start_index, int int_end_index,
            Paint.FontMetricsInt _fontmetricsintval )
    {
        Drawable myimgDrawable = fetchDrawable();
        Rect myimageRect = myimgDrawable.getBounds();
        // Metrics are null when only the width is asked for; then just the width is returned.
        if ( _fontmetricsintval != null )
        {
            // How much taller the image is than the text. Example: bounds bottom 60, descent 10,
            // ascent -40 gives 60 - 50 = 10.
            int int_descent = myimageRect.bottom - ( _fontmetricsintval.descent - _fontmetricsintval.ascent );

            if ( int_descent >= 0 )
            {
                this.initial_descent = _fontmetricsintval.descent;
                this.int_extra_space = int_descent;
            }

            // Descent grows by half the extra height, and ascent is set so the span from ascent to
            // descent equals the image height. With the numbers above: descent 10 + 5 = 15, ascent
            // -60 + 15 = -45.
            _fontmetricsintval.descent = this.initial_descent + this.int_extra_space / 2;
            _fontmetricsintval.bottom = _fontmetricsintval.descent;
            _fontmetricsintval.top = _fontmetricsintval.ascent = -myimageRect.bottom + _fontmetricsintval.descent;
        }

        return myimageRect.right + int_extra_horspace;
    }


    private WeakReference<Drawable> drawableWeakReference;
    /**
     * Returns the cached drawable while it is still reachable; otherwise it calls getDrawable
     * again and caches the result.
     */
    private Drawable fetchDrawable()
    {
        Drawable myimgDrawable = null;
        if ( this.drawableWeakReference != null )
            myimgDrawable = this.drawableWeakReference.get();
        if ( myimgDrawable != null )
            return myimgDrawable;
        myimgDrawable = this.getDrawable();
        this.drawableWeakReference = new WeakReference<>( myimgDrawable );
        return myimgDrawable;
    }
}
