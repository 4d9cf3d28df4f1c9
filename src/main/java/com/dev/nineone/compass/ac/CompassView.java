/*
 * Image view that paints its drawable rotated about the view centre by an angle set from outside.
 * setAngle stores the angle and invalidates the view, so onDraw repaints with the new rotation on
 * the next frame.
 */
package com.dev.nineone.compass.ac;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CompassView extends ImageView {
	
    private float angle;
    private Drawable drawable;
    Context context;
    public CompassView(Context context) {
        this(context, null, 0);
    }
    public CompassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
       angle = 0;
        drawable = null;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The drawable and its bounds, the whole view area, are taken once on the first draw and
        // reused on every later draw.
        if (drawable == null) {
            drawable = getDrawable();
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }
        // save and restore stop the rotation from carrying over into later drawing on the same
        // canvas.
        canvas.save();
        // Positive degrees turn clockwise about the centre, found by integer division. For a
        // 200x150 view the pivot is (100, 75).
        canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
        drawable.draw(canvas);
        canvas.restore();
    }
    
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

}
