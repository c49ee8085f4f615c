/*
 * Holds a title, an integer code, an icon resource id and a selection flag for one menu entry.
 * Both constructors set the title and code, and only the three-argument form sets the icon.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.download;

public class XTMenuItem {
    private String mTitle;
    private int mCode;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int mIconId;
    /**
     * Starts unselected; only setSelected changes it.
     */
    private boolean isSelected = false;

    public XTMenuItem(String title, int code) {
        mTitle = title;
        mCode = code;
    }

    public XTMenuItem(String title, int code, int iconId) {
        this(title, code);
        mIconId = iconId;
    }

    public int getCode() {
        return mCode;
    }

    public int getIconId() {
        return mIconId;
    }

    public String getTitle() {
        return mTitle;
    }
    public boolean isSelected() {
        return isSelected;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    /**
     * Sets the icon id, which getIconId returns.
     */
    public void setIcon(int mIconId) {
        this.mIconId = mIconId;
    }
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    public void setTitle(String title) {
        mTitle = title;
    }
}
