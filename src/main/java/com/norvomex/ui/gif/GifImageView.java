/*
 * Exposes the pl.droidsonroids GIF-playing image view under this package, passing each of the
 * three standard view constructors straight to it.
 */
package com.norvomex.ui.gif;

import android.content.Context;
import android.util.AttributeSet;

public class GifImageView extends pl.droidsonroids.gif.GifImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
