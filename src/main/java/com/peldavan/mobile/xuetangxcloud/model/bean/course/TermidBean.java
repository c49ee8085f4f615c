/*
 * Term list for the course-list filter; the screen flips selected on the entries as the user picks
 * one.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

import java.util.List;

/**
 * Terms used to filter the course list; selected is set by the client only.
 */
public class TermidBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * This is an int, while getCourseList takes the term as a String, so it must be converted
         * before querying.
         */
        private int id;
        private String name;
        private boolean selected;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
