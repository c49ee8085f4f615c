/*
 * Describes one row of the T_DOWNLOAD table. Each public field carries a ColumnAnnotation that
 * names its column, and the annotation's defaultValue and info give the column default and a type
 * name such as INTEGER or LONG, or "unique". convertData fills a row from the course beans and
 * derives its unique id, and the getters read it back. getDownloadStatus turns the stored integer
 * into a DownloadStatus. Key strings join the course id to another id with "#". The course image
 * and the selection flag are held only on the object.
 */
package com.peldavan.mobile.xuetangxcloud.model.table;

import com.peldavan.mobile.xuetangxcloud.util.download.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsChildrenBean;

import db.utils.BaseDbBean;
import db.utils.ColumnAnnotation;

import java.io.Serializable;

public class TableDownloadBean extends BaseDbBean implements Serializable {

    public static final long serialVersionUID = -6472110723912362785L;
    public static final String TABLE_NAME = "T_DOWNLOAD";
    public static final String CC_ID = "cc_id";
    public static final String COURSE_ID = "course_id";
    public static final String COURSE_NAME = "course_name";

    public static final String SEQ_ID = "sequence_id";
    public static final String SEQ_NAME = "sequence_name";
    public static final String SEQ_NUM = "sequence_num";

    public static final String CHAPTER_ID = "chapter_id";
    public static final String CHAPTER_NAME = "chapter_name";
    public static final String CHAPTER_NUM = "chapter_num";

    public static final String VIDEO_ID = "video_id";
    public static final String VIDEO_NUM = "video_num";
    public static final String VIDEO_FILE_SIZE = "video_file_size";
    public static final String VIDEO_LENGTH = "video_length";

    public static final String PERCENT = "percent";
    public static final String STATUS = "download_status";

    public static final String UNIQUE_ID = "unique_id";//courseId#ccId
    public static final String QUALITY = "quality";
    public static final String PATH = "path";
    public static final String INSERT_TIME = "insert_time";
    public static final String IS_WATCH = "is_watch";

    @ColumnAnnotation(column = CC_ID)
    public String ccId = "mooc";
    @ColumnAnnotation(column = COURSE_ID)
    public String courseId = "mooc";//顶层courseid,课程唯一id
    @ColumnAnnotation(column = COURSE_NAME)
    public String courseName = "mooc";//课程名称

    @ColumnAnnotation(column = SEQ_ID)
    public String sequenceId = "mooc";//sequenceid,课程的子章节id
    @ColumnAnnotation(column = SEQ_NAME)
    public String sequenceName = "mooc";//sequence名称
    @ColumnAnnotation(column = SEQ_NUM, defaultValue = "-1", info = "INTEGER")
    public int sequenceNum = -1;//sequence num
    /**
     * 章节的信息，冗余存储
     */
    @ColumnAnnotation(column = CHAPTER_ID)
    public String chapterId = "mooc";
    @ColumnAnnotation(column = CHAPTER_NAME)
    public String chapterName = "mooc";
    @ColumnAnnotation(column = CHAPTER_NUM, defaultValue = "-1", info = "INTEGER")
    public int chapterNum = -1;


    @ColumnAnnotation(column = VIDEO_ID)
    public String videoId = "mooc";
    @ColumnAnnotation(column = VIDEO_NUM, defaultValue = "-1", info = "INTEGER")
    public int videoNum = -1;


    /**
     * Unlike most numeric fields, videoFileSize, videoLength, insertTime and isWatch have no
     * initializer, so a new object holds 0 in them while the column default is -1.
     */
    @ColumnAnnotation(column = VIDEO_FILE_SIZE, defaultValue = "-1", info = "LONG")
    public long videoFileSize;
    @ColumnAnnotation(column = VIDEO_LENGTH, defaultValue = "-1", info = "INTEGER")
    public int videoLength;


    @ColumnAnnotation(column = PERCENT, defaultValue = "-1", info = "INTEGER")
    public int percent = -1;
    /**
     * The column default is -100 while a new object starts at -1, and both read as UNSTART in
     * getDownloadStatus: -1 through its own case and -100 through the default branch.
     */
    @ColumnAnnotation(column = STATUS, defaultValue = "-100", info = "INTEGER")
    public int downloadStatus = -1;

    @ColumnAnnotation(column = UNIQUE_ID, info = "unique")
    public String uniqueId = "mooc";//唯一id  courseid#ccid
    @ColumnAnnotation(column = QUALITY, defaultValue = "-1", info = "INTEGER")
    public int quality = -1;//qualityId
    @ColumnAnnotation(column = PATH)
    public String path;
    @ColumnAnnotation(column = INSERT_TIME, defaultValue = "-1", info = "LONG")
    public long insertTime;
    @ColumnAnnotation(column = IS_WATCH, defaultValue = "-1", info = "INTEGER")
    public int isWatch;
    /**
     * courseImg and selectStatus carry no ColumnAnnotation, so unlike the fields above they have
     * no column mapping.
     */
    private String courseImg;
    private boolean selectStatus = false;

    /**
     * Copies ids and names from the three beans and takes the course name from the argument. The
     * sequence, chapter and video numbers, file size, percent, status, quality, path, insert time
     * and watch flag are not touched and keep whatever they held.
     */
    public void convertData(VerticalsChildrenBean childrenBean ,TabCourseChapterBean chapterBean,
                            SequentialsBean sequentialsBean,String courseName) {
        ccId = childrenBean.getSource();
        chapterId = chapterBean.getStrChapterID();
        sequenceId = sequentialsBean.getId();
        chapterName = chapterBean.getStrChapterName();
        sequenceName = sequentialsBean.getDisplay_name();
        courseId = chapterBean.getStrCourseID();
        videoId = childrenBean.getId();

        this.courseName = courseName;
        // This must come after the courseId and ccId assignments above because it reads both:
        // course id "c1" and source "v7" give "c1#v7".
        uniqueId = courseId + "#" + ccId;
        videoLength = childrenBean.getLength();
    }

    public String getCourseImg() {
        return courseImg;
    }

    public void setCourseImg(String courseImg) {
        this.courseImg = courseImg;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getChapterId() {
        return chapterId;
    }

    /**
     * Uses the same "#" joining as uniqueId but with the chapter id, so every download of one
     * chapter in a course shares this key: course "c1" and chapter "ch2" give "c1#ch2".
     */
    public String getUniqueChapter() {
        return courseId + "#" + chapterId;
    }

    public String getUniqueSequence() {
        return courseId + "#" + sequenceId;
    }

    public String getSeqId() {
        return sequenceId;
    }

    /**
     * Maps the stored integer as follows: 0 is downloading, 1 paused, 2 complete and 3 queued,
     * while -1 and any value outside 0 to 3 give UNSTART.
     */
    public DownloadStatus getDownloadStatus() {
        DownloadStatus status;
        switch (downloadStatus) {
            case -1:
                status = DownloadStatus.UNSTART;
                break;
            case 0:
                status = DownloadStatus.DOWNLAODING;
                break;
            case 1:
                status = DownloadStatus.PAUSE;
                break;
            case 2:
                status = DownloadStatus.COMPLETE;
                break;
            case 3:
                status = DownloadStatus.INQUEUQ;
                break;
            default:
                status = DownloadStatus.UNSTART;
                break;
        }
        return status;
    }

    public boolean isSelect() {
        return selectStatus;
    }

    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
    }
}
