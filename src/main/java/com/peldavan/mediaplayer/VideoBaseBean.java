/*
 * Plain data for one playable video. Its only logic is isContainsQuiz, which checks a time window
 * against the quiz positions in the mutable list that getQuizs returns directly.
 */
package com.peldavan.mediaplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个可播放的视频：ID、视频源(ccid或地址)、时长(秒)、中英文字幕地址和测验点
 */
public class VideoBaseBean {
    private String strVideoID;
    private String strSource;
    private int intLength;
    private String strTrackZH;
    private String strTrackEN;
    /**
     * 测验出现的位置(毫秒)
     */
    private List<Long> quizs = new ArrayList<>();

    public String getStrVideoID() {
        return strVideoID;
    }

    public void setStrVideoID(String strVideoID) {
        this.strVideoID = strVideoID;
    }

    public String getStrSource() {
        return strSource;
    }

    public void setStrSource(String strSource) {
        this.strSource = strSource;
    }

    public int getIntLength() {
        return intLength;
    }

    public void setIntLength(int intLength) {
        this.intLength = intLength;
    }

    public String getStrTrackZH() {
        return strTrackZH;
    }

    public void setStrTrackZH(String strTrackZH) {
        this.strTrackZH = strTrackZH;
    }

    public String getStrTrackEN() {
        return strTrackEN;
    }

    public void setStrTrackEN(String strTrackEN) {
        this.strTrackEN = strTrackEN;
    }

    public List<Long> getQuizs() {
        return quizs;
    }

    /**
     * 返回落在(fromMs, toMs]之间的第一个测验的序号，没有时返回-1
     */
    public int isContainsQuiz(long fromMs, long toMs) {
        // Because the lower bound is exclusive, back-to-back windows (29000, 30000] and (30000,
        // 31000] report a quiz at 30000 only once, in the first. The index follows list order: it
        // is the first listed match, not necessarily the earliest time.
        for (int i = 0; i < quizs.size(); i++) {
            if (quizs.get(i) > fromMs && quizs.get(i) <= toMs) {
                return i;
            }
        }
        return -1;
    }
}
