/*
 * Lays out tab views in a horizontal row and tracks which one is selected. Each child at position
 * i must be a TabItemView paired with the TabItemData at the same index in tabItems. It must also
 * carry that index as an Integer tag and have this container as its click listener. A click goes
 * through onClick to selectTab, which swaps icons and label colours on the old and new child and
 * then reports the change to the registered listener.
 */
package com.norvomex.ui.tabcontainer;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.norvomex.ui.UiResources.ColorRes;
import com.norvomex.ui.UiResources.Styleable;

import java.util.ArrayList;

/**
 * TabContainer只是一个容器，通过setPageSwitchListener和外部进行连结
 */
public class TabContainer extends LinearLayout implements View.OnClickListener {

    public int normalTextColor;
    public int selectedTextColor;

    public ArrayList<TabItemData> tabItems = new ArrayList<TabItemData>();

    private OnPageSwitchListener pageSwitchListener;

    /**
     * Set from the default_index attribute, and afterwards changed only by a successful selectTab.
     */
    public int selectedIndex = 0;

    public TabContainer(Context context, AttributeSet attr) {
        super(context, attr);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.ivy_module_ivyui_tab_bg));
        loadAttributes(context, attr);
    }

    public void setPageSwitchListener(OnPageSwitchListener listener) {
        pageSwitchListener = listener;
    }

    private void loadAttributes(Context context, AttributeSet attr) {
        TypedArray array = context.obtainStyledAttributes(attr, Styleable.TabContainer);
        selectedIndex = array.getInt(Styleable.TabContainer_default_index, 0);
        normalTextColor = array.getInt(Styleable.TabContainer_text_color, ContextCompat.getColor(context, ColorRes.ivy_module_ivyui_tab_item_color));
        selectedTextColor = array.getInt(Styleable.TabContainer_selected_text_color, ContextCompat.getColor(context, ColorRes.ivy_module_ivyui_tab_item_selected_color));
        array.recycle();
    }

    /**
     * 当前选中的item
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Each tab child must carry its position as an Integer tag; a missing or non-Integer tag
        // throws instead of selecting a tab.
        if (tag == null || !(tag instanceof Integer)) {
            throw new RuntimeException("tabItemView tag not correct");
        }

        int index = (Integer) tag;
        selectTab(index);
    }

    /**
     * 切换一个TabItem
     */
    public boolean selectTab(int index) {
        Log.d("TabContainer", "mCurIndex=" + selectedIndex + "--index=" + index);

        if (tabItems == null) {
            throw new RuntimeException("tabItemData can not be null");
        }

        int size = tabItems.size();
        // Re-selecting the current tab returns false without restyling anything or calling the
        // listener.
        if (selectedIndex == index) {
            Log.d("TabContainer", "page index is not changed, do nothing");
            return false;
        }

        // An out-of-range index falls through to the false return. The previous tab is restored
        // only when its index is in range, so a starting index of -1 just highlights the new tab.
        if (index >= 0 && index < size) {
            if (selectedIndex >= 0 & selectedIndex < size) {
                // Children are fetched by the same index as tabItems, so child order must match
                // list order, and each child must be a TabItemView or the cast fails.
                TabItemView tabItemView = (TabItemView) getChildAt(selectedIndex);
                tabItemView.setIcon(tabItems.get(selectedIndex).normalImageRes);
                tabItemView.setLabelColor(ContextCompat.getColor(getContext(), ColorRes.ivy_module_ivyui_tab_item_color));
            }

            TabItemData tabItemData = tabItems.get(index);
            TabItemView tabItemView = (TabItemView) getChildAt(index);
            tabItemView.setIcon(tabItemData.selectedImageRes);
            tabItemView.setLabelColor(ContextCompat.getColor(getContext(), ColorRes.ivy_module_ivyui_tab_item_selected_color));

            // selectedIndex is updated before the listener runs, so getSelectedIndex inside the
            // callback already returns the new value. For example, going from tab 0 to tab 2 calls
            // onPageSwitched(0, 2).
            int oldIndex = selectedIndex;
            selectedIndex = index;
            if (pageSwitchListener != null) {
                pageSwitchListener.onPageSwitched(oldIndex, index);
            }

            return true;
        }

        Log.d("TabContainer", "page index does not exists");
        return false;
    }

    public interface OnPageSwitchListener {
        void onPageSwitched(int oldIndex, int newIndex);
    }
}
