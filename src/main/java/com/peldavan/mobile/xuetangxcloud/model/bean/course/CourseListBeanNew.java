/*
 * Holds one page of the course list returned for getCourseList; each course carries its own
 * progress in a nested schedule.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

import java.util.List;

/**
 * One page of the student's courses; count is the total over all pages.
 */
public class CourseListBeanNew {

    /**
     * Total across all pages; with pageSize 10 and count 23, page 3 holds the last three courses.
     */
    private int count;
    private List<ResultsBean> results;

    public int getCount() {
        return count;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * One course. status is "pre" (not started), "ing" (running) or "post" (ended); start is the
     * start date; id is the number the score API takes.
     */
    public static class ResultsBean {

        /**
         * id and course_id are two different identifiers. The int goes wherever an int id is asked
         * for, such as the id parameter of startCoursewareActivity; the String goes wherever a
         * course id string is asked for.
         */
        private int id;
        private String course_id;
        private String name;
        private String thumbnail;
        private String status;
        private String start;
        private ScheduleBean schedule;

        public int getId() {
            return id;
        }

        public String getCourse_id() {
            return course_id;
        }

        public String getName() {
            return name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getStatus() {
            return status;
        }

        public String getStart() {
            return start;
        }

        public ScheduleBean getSchedule() {
            return schedule;
        }
    }

    /**
     * Progress of a course: course is the latest released chapter, e.g. "3.2".
     */
    public static class ScheduleBean {

        private String course;
        /**
         * user sits beside course as a second progress string, and it is not parsed either.
         */
        private String user;

        public String getCourse() {
            return course;
        }

        public String getUser() {
            return user;
        }
    }
}
