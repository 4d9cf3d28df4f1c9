/*
 * Draws a corner badge: a square view with either a filled right triangle or a diagonal strip in
 * one corner, and text rotated 45 degrees along it. Values from XML or the setters are stored as
 * pixels and applied to the shared Paint objects on each onDraw, so most setters only need to
 * invalidate. onMeasure makes the view square, sized from the padded text width times √2 but no
 * smaller than minSize. onDraw uses the height as the side length. Gravity picks the corner and
 * must equal one of four TOP/BOTTOM with LEFT/RIGHT pairs; any other value draws nothing.
 */
package com.norvomex.ui.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.norvomex.ui.UiResources.Styleable;

public class LabelView extends View {

    private int textColor;

    private String text;

    private float textSize;

    private boolean textBold;

    private boolean fillTriangle;

    private boolean textAllCaps;

    private int bgColor;

    /**
     * Smallest side length in pixels that onMeasure reports, unless the parent gives an exact
     * size.
     */
    private float minSize;

    /**
     * Space in pixels on each side of the text across the strip. It sets the strip's thickness and
     * the text offset, and is separate from the View's own padding.
     */
    private float padding;

    private int gravity;

    private Paint textPaint;

    private Paint bgPaint;

    /**
     * Reset before each use, so one Path serves every corner shape in onDraw.
     */
    private Path trianglePath;

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trianglePath = new Path();

        loadAttributes(context, attrs);

        // Centre alignment makes the x given to drawText the middle of the text, which the draw
        // helpers set to the centre of the padded width.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.LabelView);

        text = a.getString(Styleable.LabelView_lv_text);
        textColor = a.getColor(Styleable.LabelView_lv_text_color, Color.parseColor("#ffffff"));
        textSize = a.getDimension(Styleable.LabelView_lv_text_size, spToPx(11));
        textBold = a.getBoolean(Styleable.LabelView_lv_text_bold, true);
        textAllCaps = a.getBoolean(Styleable.LabelView_lv_text_all_caps, true);
        fillTriangle = a.getBoolean(Styleable.LabelView_lv_fill_triangle, true);
        bgColor = a.getColor(Styleable.LabelView_lv_background_color, Color.parseColor("#FF4081"));
        // fillTriangle is read first because the default minimum depends on it: 35dp for the
        // triangle and 50dp for the strip, which at density 2 become 70 and 100 pixels.
        minSize = a.getDimension(Styleable.LabelView_lv_min_size, dpToPx(fillTriangle ? 35 : 50));
        // dpToPx rounds to the nearest pixel, so 3.5dp at density 2 gives (int) 7.5, which is 7
        // pixels.
        padding = a.getDimension(Styleable.LabelView_lv_padding, dpToPx(3.5F));
        // Defaults to the top-left corner. onDraw compares the whole value, so any extra gravity
        // flag makes it match no corner.
        gravity = a.getInt(Styleable.LabelView_lv_gravity, Gravity.TOP | Gravity.LEFT);

        a.recycle();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        // New text changes the width that measureSize computes, so this setter also requests a
        // layout before redrawing.
        requestLayout();
        invalidate();
    }

    public void setTextSize(float textSize) {
        // Takes sp and stores pixels, so getTextSize returns the converted value; for example,
        // 11sp at a scaled density of 2 gives 22.
        this.textSize = spToPx(textSize);
        invalidate();
    }

    public void setTextBold(boolean textBold) {
        this.textBold = textBold;
        invalidate();
    }

    public void setFillTriangle(boolean fillTriangle) {
        this.fillTriangle = fillTriangle;
        invalidate();
    }

    public void setTextAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setMinSize(float minSize) {
        // Like setPadding, this takes dp while its getter reports pixels.
        this.minSize = dpToPx(minSize);
        invalidate();
    }

    public void setPadding(float padding) {
        this.padding = dpToPx(padding);
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getBgColor() {
        return bgColor;
    }

    public float getMinSize() {
        return minSize;
    }

    public float getPadding() {
        return padding;
    }

    public int getGravity() {
        return gravity;
    }

    @Override protected void onDraw(Canvas canvas) {
        // onMeasure makes the view square, so the height serves as both side lengths.
        int height = getHeight();

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(textBold);

        bgPaint.setColor(bgColor);

        // Ascent is negative, so this difference is the full line height that sets the strip's
        // thickness.
        float textHeight = textPaint.descent() - textPaint.ascent();

        if (fillTriangle) {
            /* 三角填充模式 */

            if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                // 左上角
                trianglePath.reset();
                // Right triangle with its right angle in the top-left corner and both legs running
                // the full side along the edges; the other three branches mirror it.
                trianglePath.moveTo(0, 0);
                trianglePath.lineTo(0, height);
                trianglePath.lineTo(height, 0);
                trianglePath.close();

                canvas.drawPath(trianglePath, bgPaint);

                // 绘制文字
                drawCornerText(height, -45, canvas, true);
            } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                // 右上角
                trianglePath.reset();
                trianglePath.moveTo(height, 0);
                trianglePath.lineTo(0, 0);
                trianglePath.lineTo(height, height);
                trianglePath.close();

                canvas.drawPath(trianglePath, bgPaint);

                // 绘制文字
                drawCornerText(height, 45, canvas, true);
            } else if (gravity == (Gravity.BOTTOM | Gravity.LEFT)) {
                // 左下角
                trianglePath.reset();
                trianglePath.moveTo(0, height);
                trianglePath.lineTo(0, 0);
                trianglePath.lineTo(height, height);
                trianglePath.close();

                canvas.drawPath(trianglePath, bgPaint);

                // 绘制文字
                drawCornerText(height, 45, canvas, false);
            } else if (gravity == (Gravity.BOTTOM | Gravity.RIGHT)) {
                // 右下角
                trianglePath.reset();
                trianglePath.moveTo(height, height);
                trianglePath.lineTo(0, height);
                trianglePath.lineTo(height, 0);
                trianglePath.close();

                canvas.drawPath(trianglePath, bgPaint);

                // 绘制文字
                drawCornerText(height, -45, canvas, false);
            }
        } else {
            /* 长方形模式 */

            double stripThickness = 2 * padding + textHeight;

            // stripThickness is measured across the strip. Along an edge it becomes stripThickness
            // times √2. Padding 7 and text height 20 give 34, so bgWidth is about 48.1.
            double bgWidth = stripThickness * Math.sqrt(2);

            // The strip lies between the full diagonal from (0,height) to (height,0) and a
            // parallel line bgWidth nearer the corner along each edge. With height 100 and bgWidth
            // 48.1, that inner line runs from (0,51.9) to (51.9,0); the other corners mirror this.
            if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                // 左上角
                trianglePath.reset();
                trianglePath.moveTo(0, (float) (height - bgWidth));
                trianglePath.lineTo(0, height);
                trianglePath.lineTo(height, 0);
                trianglePath.lineTo((float) (height - bgWidth), 0);
                trianglePath.close();

                canvas.drawPath(trianglePath, bgPaint);

                // 绘制文字
                drawRotatedText(height, -45, canvas, textHeight, true);
            } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                // 右上角
                trianglePath.reset();
                trianglePath.moveTo(0, 0);
                trianglePath.lineTo((float) bgWidth, 0);
                trianglePath.lineTo(height, (float) (height - bgWidth));
                trianglePath.lineTo(height, height);
                trianglePath.close();

                canvas.drawPath(trianglePath, bgPaint);

                // 绘制文字
                drawRotatedText(height, 45, canvas, textHeight, true);
            } else if (gravity == (Gravity.BOTTOM | Gravity.LEFT)) {
                // 左下角
                trianglePath.reset();
                trianglePath.moveTo(0, 0);
                trianglePath.lineTo(0, (float) bgWidth);
                trianglePath.lineTo((float) (height - bgWidth), height);
                trianglePath.lineTo(height, height);
                trianglePath.close();

                canvas.drawPath(trianglePath, bgPaint);

                // 绘制文字
                drawRotatedText(height, 45, canvas, textHeight, false);
            } else if (gravity == (Gravity.BOTTOM | Gravity.RIGHT)) {
                // 右下角
                trianglePath.reset();
                trianglePath.moveTo(0, height);
                trianglePath.lineTo((float) bgWidth, height);
                trianglePath.lineTo(height, (float) bgWidth);
                trianglePath.lineTo(height, 0);
                trianglePath.close();

                canvas.drawPath(trianglePath, bgPaint);

                // 绘制文字
                drawRotatedText(height, -45, canvas, textHeight, false);
            }
        }
    }

    /**
     * Rotates the canvas about the square's centre so the text runs along the diagonal, then moves
     * it half a strip thickness toward the chosen corner. With text height 20 and padding 7, the
     * offset is ±17, the middle of the 34-pixel strip.
     */
    private void drawRotatedText(int width, float degrees, Canvas canvas, float textHeight, boolean offsetNegative) {
        // With null text only the background shape is drawn.
        if (text == null) return;
        canvas.save();

        canvas.rotate(degrees, width / 2f, width / 2f);

        float textCenterYOffset = offsetNegative ? -(textHeight + padding * 2) / 2 : (textHeight + padding * 2) / 2;

        // Subtracting the mean of descent and ascent puts the text's vertical centre on the
        // rotation centre before the offset is added. width / 2 is integer division, so an odd
        // side loses half a pixel.
        float y = width / 2 - (textPaint.descent() + textPaint.ascent()) / 2 + textCenterYOffset;

        canvas.drawText(textAllCaps ? text.toUpperCase() : text, getPaddingLeft()
                + (width - getPaddingLeft() - getPaddingRight()) / 2, y, textPaint);

        canvas.restore();
    }

    private void drawCornerText(int width, float degrees, Canvas canvas, boolean offsetNegative) {
        if (text == null) return;
        canvas.save();

        canvas.rotate(degrees, width / 2f, width / 2f);

        // In triangle mode the text sits a quarter of the side from the centre toward the corner,
        // using integer division: a side of 101 gives an offset of 25.
        float textCenterYOffset = offsetNegative ? -width / 4 : width / 4;

        float y = width / 2 - (textPaint.descent() + textPaint.ascent()) / 2 + textCenterYOffset;

        canvas.drawText(textAllCaps ? text.toUpperCase() : text, getPaddingLeft()
                + (width - getPaddingLeft() - getPaddingRight()) / 2, y, textPaint);

        canvas.restore();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureSize(widthMeasureSpec);
        // Only the width spec is measured, and its result is reused for the height, so the view
        // stays square whatever height the parent offers.
        setMeasuredDimension(widthSize, widthSize);
    }

    private int measureSize(int measureSpec) {

        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);

        // An exact size from the parent is returned as is, even when it is below minSize.
        if (mode == View.MeasureSpec.EXACTLY) {
            return size;
        }

        int textWidth = getPaddingLeft() + getPaddingRight();

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        // The paint is set up here as well as in onDraw because measuring can run before the first
        // draw.
        textWidth += (int) textPaint.measureText(text + "");

        // The compound assignment truncates the product back to int, so a width of 40 becomes 56.
        textWidth *= Math.sqrt(2);

        if (mode == View.MeasureSpec.AT_MOST) {
            // The parent's limit is applied before minSize, so minSize can still push the result
            // past an AT_MOST bound: 56 capped at 50, then raised to a minSize of 70, gives 70.
            textWidth = Math.min(textWidth, size);
        }

        return Math.max((int) minSize, textWidth);
    }

    protected int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        return (int) (dp * scale + 0.5f);
    }

    protected int spToPx(float sp) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5F);
    }
}
