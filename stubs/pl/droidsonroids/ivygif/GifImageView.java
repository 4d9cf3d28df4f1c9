/*
 * The renamed copy of pl.droidsonroids.gif.GifImageView that com.norvomex.ui.gif.GifImageView
 * extends: a thin subclass of the real view from android-gif-drawable. Its GIF decoder is native
 * code built for Android devices, so on the JVM the view works without a GIF source only.
 */
package pl.droidsonroids.ivygif;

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
