/*
 * One playable video leaf of a vertical, with its subtitle tracks. Once the client attaches it,
 * the bean also holds the matching row of the local download table.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;

/**
 * One video of a vertical: source is its video id on the video API, length its duration in
 * seconds, track_zh/track_en the subtitle file URLs. tableDownloadBean is the local download row,
 * set by the client and never serialised.
 */
public class VerticalsChildrenBean {

    private String id;
    private String display_name;
    /**
     * Distinct from id; the two are set separately and need not match.
     */
    private String source;
    private String track_zh;
    private String track_en;
    /**
     * Seconds, e.g. 125 means 2 min 5 s.
     */
    private int length;
    /**
     * transient keeps the local row out of any serialisation of this bean. On a freshly parsed
     * object it therefore stays null until setTableDownloadBean is called.
     */
    private transient TableDownloadBean tableDownloadBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTrack_zh() {
        return track_zh;
    }

    public void setTrack_zh(String track_zh) {
        this.track_zh = track_zh;
    }

    public String getTrack_en() {
        return track_en;
    }

    public void setTrack_en(String track_en) {
        this.track_en = track_en;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public TableDownloadBean getTableDownloadBean() {
        return tableDownloadBean;
    }

    public void setTableDownloadBean(TableDownloadBean tableDownloadBean) {
        this.tableDownloadBean = tableDownloadBean;
    }
}
