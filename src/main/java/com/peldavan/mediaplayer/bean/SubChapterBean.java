/*
 * One row of the player's chapter list: ChapterPanel's adapter is typed on it, and
 * onChapterSelected receives a list of them. name, chapterNum and sequenceNum have getters, while
 * the subchapter, chapter and course IDs are stored through setters.
 */
package com.peldavan.mediaplayer.bean;

/**
 * 播放器章节列表中的一个小节
 */
public class SubChapterBean {
    private String name;
    private String subChapterID;
    private String chapterID;
    private String courseID;
    private int chapterNum;
    private int sequenceNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubChapterID(String subChapterID) {
        this.subChapterID = subChapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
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
