/*
 * Data holder for one filter option: a display name and a stored selected flag. The tag panel
 * reads only the name and tracks its highlight separately.
 */
package com.peldavan.net.bean;

/**
 * 课程筛选分类。
 */
public class FilterCategoryBean {

    /**
     * 课程状态筛选项
     */
    public static class AllSatusBean {
        private String name;
        private boolean selected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
