/*
 * Holds one page of the course-notification list as read from the server: the page's items are in
 * results and the overall total is in count. Each item nests its publisher.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

import java.util.List;

/**
 * One page of course notifications; count is the total over all pages.
 */
public class CourseNotifyBean {

    /**
     * Compare count with the size of results to tell whether more pages remain; for example, count
     * 45 with 10 results per page means five pages.
     */
    private int count;
    private List<ResultsBean> results;

    public int getCount() {
        return count;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {

        private String id;
        private String termcourse;
        private String title;
        private String termcourse_title;
        private PublisherBean publisher;
        /**
         * created is kept as the server's string and is not parsed; DateUtils.formatDate can cut
         * an ISO-8601 value down to its date part.
         */
        private String created;
        private String content;

        public String getId() {
            return id;
        }

        public String getTermcourse() {
            return termcourse;
        }

        public String getTitle() {
            return title;
        }

        public String getTermcourse_title() {
            return termcourse_title;
        }

        public PublisherBean getPublisher() {
            return publisher;
        }

        public String getCreated() {
            return created;
        }

        public String getContent() {
            return content;
        }
    }

    public static class PublisherBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
