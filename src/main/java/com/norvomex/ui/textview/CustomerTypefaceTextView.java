/*
 * Extends TextView to draw with a font file loaded from the app's assets. The asset path comes
 * from the typeface XML attribute or from setTypeface(String).
 */
package com.norvomex.ui.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvomex.ui.UiResources.Styleable;

public class CustomerTypefaceTextView extends TextView {
    Context context;
    String typefacePath = null;

    public CustomerTypefaceTextView(Context context) {
        // This constructor reads no attributes, so a font is applied only by a later
        // setTypeface(String) call.
        super(context, null);
        this.context = context;
    }

    public CustomerTypefaceTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context= context;
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CustomerTypefaceTextView);
        typefacePath = a.getString(Styleable.CustomerTypefaceTextView_typeface);
        a.recycle();
        // A null or empty path keeps the default typeface. setTypeface(String) likewise ignores
        // such a path and leaves the previous path and font in place.
        if (!TextUtils.isEmpty(typefacePath)) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), typefacePath));
        }
    }

    public void setTypeface(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        typefacePath = path;
        setTypeface(Typeface.createFromAsset(context.getAssets(), typefacePath));
    }
}
