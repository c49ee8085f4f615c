/*
 * Carries the starting parameters for a playlist: which video to begin with and where, plus a
 * title and the subchapter identifiers. The int fields default to 0, so a bean with nothing set
 * starts at index 0, position 0. The ID fields stay null until set.
 */
package com.peldavan.mediaplayer;

/**
 * 设置播放列表时的其他参数：起始序号、起始位置(毫秒)、标题、小节ID和小节在章节列表中的位置
 */
public class OtherParamsBean {
    /**
     * 起始视频的ID，为空时使用intIndex
     */
    private String strVideoId;
    private int intIndex;
    private int intPosition;
    private String strTitle;
    private String strSequendID;
    private int sequencePos;

    public String getStrVideoId() {
        return strVideoId;
    }

    public int getIntIndex() {
        return intIndex;
    }

    public void setIntIndex(int intIndex) {
        this.intIndex = intIndex;
    }

    public int getIntPosition() {
        return intPosition;
    }

    public void setIntPosition(int intPosition) {
        this.intPosition = intPosition;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrSequendID() {
        return strSequendID;
    }

    public void setStrSequendID(String strSequendID) {
        this.strSequendID = strSequendID;
    }

    public int getSequencePos() {
        return sequencePos;
    }

    public void setSequencePos(int sequencePos) {
        this.sequencePos = sequencePos;
    }
}
