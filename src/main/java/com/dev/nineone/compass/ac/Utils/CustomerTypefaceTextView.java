package com.dev.nineone.compass.ac.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.norvomex.ui.UiResources.Styleable;

/**
 * TextView that can load its typeface from an asset path, given either as the typeface attribute
 * in XML or later through setTypeface(String).
 */
public class CustomerTypefaceTextView extends AppCompatTextView {


    String fontPath= null;
    Context context;

    public CustomerTypefaceTextView(Context context) {
        super(context, null);
        this.context = context;
    }

    public CustomerTypefaceTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        applyAttributes(attributeSet);
    }

    private void applyAttributes(AttributeSet attributeSet) {
        TypedArray attrArray = this.context.obtainStyledAttributes(attributeSet, Styleable.CustomerTypefaceTextView);
        // A null or empty value keeps the default typeface.
        fontPath = attrArray.getString(Styleable.CustomerTypefaceTextView_typeface);
        attrArray.recycle();
        if (!TextUtils.isEmpty(fontPath)) {
            Typeface tf = Typeface.createFromAsset(this.context.getAssets(), fontPath);
            this.setTypeface(tf);
        }
    }

    /**
     * 修改当前字体
     */
    public void setTypeface(String mTypeface){
        if (TextUtils.isEmpty(mTypeface)) {
            return;
        }
        this.fontPath = mTypeface;
        Typeface tf = Typeface.createFromAsset(this.context.getAssets(), this.fontPath);
        this.setTypeface(tf);
    }
}
