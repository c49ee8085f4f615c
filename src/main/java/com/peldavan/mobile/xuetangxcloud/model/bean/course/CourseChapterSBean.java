/*
 * Models a course outline as a course name plus an ordered list of chapters, each holding its own
 * ordered list of SequentialsBean items. ChaptersBean can turn its items into SubChapterBean
 * objects, keeping only each item's name and id. TabCourseChapterBean in this document reads
 * chapters of this form and builds one table row per chapter.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

import com.peldavan.mediaplayer.bean.SubChapterBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseChapterSBean implements Serializable {

    private static final long serialVersionUID = -4636741910618475354L;

    private String course_name;

    /**
     * Chapters in the order they were set; null until setChapters is called.
     */
    private List<ChaptersBean> chapters;

    public List<ChaptersBean> getChapters() {
        return chapters;
    }

    public void setChapters(List<ChaptersBean> chapters) {
        this.chapters = chapters;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    @Override
    public String toString() {
        return "CourseChapterSBean{" +
                "course_name='" + course_name + '\'' +
                ", chapters=" + chapters +
                '}';
    }

    /**
     * One chapter, with an id, a display name and its sequentials in order.
     */
    public static class ChaptersBean {

        private String display_name;
        private String id;
        private List<SequentialsBean> sequentials;
        public List<SequentialsBean> getSequentials() {
            return sequentials;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public String getId() {
            return id;
        }
        /**
         * 把各小节转换成播放器用的子章节对象
         */
        public List<SubChapterBean> getSubChapgerBeans(){
            // Builds a new list with one SubChapterBean per sequential, in the same order, setting
            // only the name and the sub-chapter id; an empty sequentials list gives an empty
            // result, and sequentials must be set first, because a null list throws
            // NullPointerException at size().
            List<SubChapterBean> listResult=new ArrayList<>();
            for(int i=0;i<sequentials.size();i++){
                SequentialsBean bean=sequentials.get(i);
                SubChapterBean subChapterBean=new SubChapterBean();
                subChapterBean.setName(bean.display_name);
                subChapterBean.setSubChapterID(bean.id);
                listResult.add(subChapterBean);
            }
            return listResult;
        }
        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSequentials(List<SequentialsBean> sequentials) {
            this.sequentials = sequentials;
        }

        @Override
        public String toString() {
            return "ChaptersBean{" +
                    "display_name='" + display_name + '\'' +
                    ", id='" + id + '\'' +
                    ", sequentials=" + sequentials +
                    '}';
        }
    }
}
