/*
 * Clips an ImageView's drawing to a rounded rectangle, where each of the four corners either uses
 * one shared radius or stays square. initAttributes reads the radius and corner flags once. layout
 * rebuilds the clip path for the new size, and onDraw applies that path around the normal image
 * drawing, so layout must run before the first draw.
 */
package com.dev.nineone.compass.ac;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自定义圆角ImageView
 */

public class RoundImageView extends ImageView {
    int leftTopRadius;
    int rightTopRadius;
    int leftBottomRadius;
    int rightBottomRadius;
    Path path;
    RectF rect;

    /*
     * 用JAVA代码创建一个RoundImageView时会调用这个
     */
    public RoundImageView(Context context) {
        super(context);
        initAttributes(null);
    }

    /*
     * 在布局文件中使用该自定义view时该创造函数被系统调用
     */
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /*
     * 作用同上，带有第三个参数（默认样式）
     */
    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        rect = new RectF();
        path = new Path();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            // On API 11 and up, drawing goes through a software layer with an anti-aliased paint,
            // so the clip path is rendered in software.
            setLayerType(LAYER_TYPE_SOFTWARE, p);
        }
        // Without attributes, as from the one-argument constructor, all radii stay 0 and the
        // corners are square.
        if (attrs != null) {
            String namespace = null;

            // A null namespace matches attributes written without a prefix. The radius is taken as
            // pixels as written; only the 3 dp default goes through dpToPx, giving 6 px at density
            // 2.
            int radius = attrs.getAttributeIntValue(namespace, "radius", dpToPx(3));
            // Each corner flag defaults to true, so only corners set to false drop to 0.
            leftTopRadius = attrs.getAttributeBooleanValue(namespace, "leftTop", true) ? radius : 0;
            rightTopRadius = attrs.getAttributeBooleanValue(namespace, "rightTop", true) ? radius : 0;
            leftBottomRadius = attrs.getAttributeBooleanValue(namespace, "leftBottom", true) ? radius : 0;
            rightBottomRadius = attrs.getAttributeBooleanValue(namespace, "rightBottom", true) ? radius : 0;
        }
    }

    public static int dpToPx(int value) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The cast truncates: at density 1.5, 3 dp becomes 4 px. The density comes from the system
        // display, not this view's context.
        return (int) (value * density);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // Rebuilt on every layout so the path follows size changes; bounds 20,30 to 220,130, for
        // example, give a 200 by 100 rect at the origin.
        path.reset();
        // the clip path is applied in the view's own coordinates
        rect.set(0, 0, r - l, b - t);
        // Radii go in x,y pairs in the order top-left, top-right, bottom-right, bottom-left, as
        // Path.addRoundRect reads them.
        float[] rids = {
                leftTopRadius, leftTopRadius,
                rightTopRadius, rightTopRadius,
                rightBottomRadius, rightBottomRadius,
                leftBottomRadius, leftBottomRadius,
        };
        path.addRoundRect(rect, rids, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the clip from affecting anything drawn on this canvas after the
        // image.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
