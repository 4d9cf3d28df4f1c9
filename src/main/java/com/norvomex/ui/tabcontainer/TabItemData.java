package com.norvomex.ui.tabcontainer;

/**
 * Tab子Page
 */
public class TabItemData {
    //图片资源
    public int normalImageRes;
    //按下图片资源
    public int selectedImageRes;
}
