/*
 * Maps a course's announcement updates, each with its content text. getUpdates returns the field
 * as it is, so it is null unless the parsed data filled it.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

import java.util.List;

/**
 * Announcements of one course. expand is set by the client only (the item is shown opened).
 */
public class AnnouncementBean {

    private List<UpdatesBean> updates;

    public List<UpdatesBean> getUpdates() {
        return updates;
    }

    public static class UpdatesBean {

        private String content;
        private boolean expand;

        public String getContent() {
            return content;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }
}
