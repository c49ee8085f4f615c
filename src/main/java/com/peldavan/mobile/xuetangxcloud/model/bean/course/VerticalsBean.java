/*
 * Tree node between a section and its videos. It is filled from the server and also rebuilt by the
 * client, which is why it has setters.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

import java.util.ArrayList;
import java.util.List;

/**
 * One vertical of a section, holding its videos as children. chapterNum and sequenceNum are set
 * by the client only (ordering of downloaded videos).
 */
public class VerticalsBean {

    private String id;
    private String display_name;
    private ArrayList<VerticalsChildrenBean> children;
    /**
     * Both default to 0 until the client sets them.
     */
    private int chapterNum;
    private int sequenceNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    /**
     * Returns the stored list itself, so changes made through it change this vertical.
     */
    public ArrayList<VerticalsChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<VerticalsChildrenBean> children) {
        // Copies into a new ArrayList, so later changes to the caller's list do not affect this
        // vertical. A null argument throws NullPointerException.
        this.children = new ArrayList<>(children);
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public int getSequenceNum() {
        return sequenceNum;
    }

    public void setSequenceNum(int sequenceNum) {
        this.sequenceNum = sequenceNum;
    }
}
