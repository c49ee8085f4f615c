/*
 * Holds one item inside a chapter: its display name, id, a TypeBean with video and problem
 * strings, a due-date string and a download flag. courseID and chapterID are filled only by the
 * copying constructor or their setters. TabCourseChapterBean in this document uses that
 * constructor to stamp course and chapter ids onto each item before saving it as JSON. Later it
 * keeps only the items whose TypeBean has a non-null video.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

public class SequentialsBean{
        /**
         * Starts false; only setDownload changes it, and the copying constructor never copies it.
         */
        private boolean isDownload;
        public String display_name;
        public TypeBean type;
        public String id;
        public String problem_duedate;
        /**
         * Null unless set through the copying constructor or setCourseID; the same holds for
         * chapterID.
         */
        private String courseID;
        private String chapterID;

        public SequentialsBean() {
        }

        /**
         * Copies id, display name and type from tabLesson, which must not be null, and takes the
         * course and chapter ids from the arguments; problem_duedate and isDownload are not
         * copied, and the TypeBean is shared by reference, not cloned.
         */
        public SequentialsBean(String courseID, String chapterID, SequentialsBean tabLesson) {
            this.courseID = courseID;
            this.chapterID = chapterID;
            this.id = tabLesson.getId();
            this.display_name = tabLesson.getDisplay_name();
            this.type = tabLesson.getType();
        }

        public String getChapterID() {
            return chapterID;
        }

        public String getCourseID() {
            return courseID;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public String getId() {
            return id;
        }

        public String getProblem_duedate() {
            return problem_duedate;
        }

        public TypeBean getType() {
            return type;
        }

        public boolean isDownload() {
            return isDownload;
        }

        public void setChapterID(String chapterID) {
            this.chapterID = chapterID;
        }

        public void setCourseID(String courseID) {
            this.courseID = courseID;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public void setDownload(boolean download) {
            isDownload = download;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setProblem_duedate(String problem_duedate) {
            this.problem_duedate = problem_duedate;
        }

        public void setType(TypeBean type) {
            this.type = type;
        }

        /**
         * Lists every field, including the flag and both ids.
         */
        @Override
        public String toString() {
            return "SequentialsBean{" +
                    "display_name='" + display_name + '\'' +
                    ", type=" + type +
                    ", id='" + id + '\'' +
                    ", problem_duedate='" + problem_duedate + '\'' +
                    ", courseID='" + courseID + '\'' +
                    ", chapterID='" + chapterID + '\'' +
                    ", isDownload=" + isDownload +
                    '}';
        }

        /**
         * Holds two strings; a null video is what TabCourseChapterBean.getVideoChapterList uses to
         * drop an item from the playable list.
         */
        public static class TypeBean {
            private String problem;

            private String video;
            public String getProblem() {
                return problem;
            }

            public String getVideo() {
                return video;
            }

            public void setProblem(String problem) {
                this.problem = problem;
            }

            public void setVideo(String video) {
                this.video = video;
            }

            @Override
            public String toString() {
                return "TypeBean{" +
                        "video='" + video + '\'' +
                        ", problem='" + problem + '\'' +
                        '}';
            }
        }
    }
