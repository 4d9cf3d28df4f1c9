/*
 * Holds one tab's icon and label, which are found by id once the view's XML has been inflated.
 * setIcon and setLabelColor return the view so calls can be chained.
 */
package com.norvomex.ui.tabcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.ui.UiResources.IdRes;

/**
 * TabContainer Item的结构
 */

public class TabItemView extends FrameLayout {

    private ImageView imageView;

    private TextView textView;

    public TabItemView(Context context) {
        super(context);
    }

    public TabItemView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // onFinishInflate runs only for views inflated from XML, so a TabItemView built in code
        // leaves both fields null and its setters would fail.
        imageView = (ImageView) findViewById(IdRes.ivy_module_ivyui_tab_image);

        textView = (TextView) findViewById(IdRes.ivy_module_ivyui_tab_text);
    }

    public TabItemView setIcon(int resId) {
        imageView.setImageResource(resId);
        return this;
    }

    public TabItemView setLabelColor(int color) {
        textView.setTextColor(color);
        return this;
    }
}
