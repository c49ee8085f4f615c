/*
 * Maps the platform's list of course modules, each read back by its module kind, title and name.
 * Only selected can be changed, which lets the client mark modules. getModules returns the field
 * as it is, so it is null unless the parsed data filled it.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

import java.util.List;

/**
 * Course modules of the platform. module is the kind (e.g. mycreditcoursemodule), title the page
 * title and name the tag text; selected is set by the client only.
 */
public class CourseModulesBean {

    private List<ModulesBean> modules;

    public List<ModulesBean> getModules() {
        return modules;
    }

    public static class ModulesBean {

        private String module;
        private String title;
        private String name;
        private boolean selected;

        public String getModule() {
            return module;
        }

        public String getTitle() {
            return title;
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
