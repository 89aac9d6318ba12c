/*
 * ImageView that resizes itself with a two-finger pinch. A ScaleGestureDetector receives every
 * touch from the listener and reports each step to onScale, which multiplies a running scale and
 * applies it to the whole view.
 */
package chat.constants;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener
{
    private ScaleGestureDetector scaleDetector;
    private float currentScale = 1.0f;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The view is its own listener, so onScaleBegin, onScale and onScaleEnd below receive the
        // detector's events.
        scaleDetector = new ScaleGestureDetector(context, this);

        setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                // Returning true consumes every touch, so the view's own onTouchEvent and any
                // click listener never see these events.
                return true;
            }
        });
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factor is relative to the last step, so scales compound; example: 8.0 times 1.5
        // gives 12.0, which the next line clamps to 10.0.
        currentScale *= detector.getScaleFactor();
        currentScale = Math.max(0.1f, Math.min(currentScale, 10.0f));
        // Scales the view itself around its pivot, not the image matrix, so the view's bounds grow
        // and shrink on screen.
        setScaleX(currentScale);
        setScaleY(currentScale);

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true is what makes the detector go on to deliver onScale events for this
        // gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

}
