/*
 * Stores one course chapter per database row in table xt_chapter, keyed by a unique
 * course_id#chapter_id key, with the chapter's items saved as a JSON string. buildChapterList
 * turns fetched chapters into rows: it stamps course and chapter ids onto each item, serializes
 * the items and sets the version to 650. getVideoChapterList loads the rows for a course and
 * re-parses each JSON string. It keeps only items that have a video, drops chapters with none and
 * flags the result as old when any row has a version of 0 or less. listSequence is not a column;
 * it holds parsed items in memory.
 */
package com.peldavan.mobile.xuetangxcloud.model.table;

import com.google.gson.Gson;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;

import db.utils.BaseDbBean;
import db.utils.ColumnAnnotation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TabCourseChapterBean extends BaseDbBean implements Serializable {
    /**
     * Table name; the COLUMN_ constants below are the column names used by the annotations.
     */
    public static final String TABLE_NAME = "xt_chapter";
    private static final long serialVersionUID = -3507885529743450549L;
    public final static String COLUMN_UNION_KEY = "unionKey";
    public final static String COLUMN_COURSE_ID = "strCourseID";
    public final static String COLUMN_CHAPTER_ID = "strChapterID";
    public final static String COLUMN_CAHPTER_NAME = "strChapterName";
    public final static String COLUMN_SEQUENCE_JSON = "strSequenceJson";
    /**
     * Column name for intVersion, which getColumnVersion returns.
     */
    public final static String COLUMN_VERSION = "strVersion";
    /**
     * 联合主键 唯一ID course_id#chapter_id
     */
    @ColumnAnnotation(column = COLUMN_UNION_KEY, info = "unique")
    public String unionKey = "mooc";
    /**
     * Every string column starts as "mooc", so a row never filled from chapter data shows that
     * value.
     */
    @ColumnAnnotation(column = COLUMN_COURSE_ID)
    public String strCourseID = "mooc";
    @ColumnAnnotation(column = COLUMN_CHAPTER_ID)
    public String strChapterID = "mooc";
    @ColumnAnnotation(column = COLUMN_CAHPTER_NAME)
    public String strChapterName = "mooc";
    /**
     * 原始数据 ArrayList<SequentialsBean> 的 json
     */
    @ColumnAnnotation(column = COLUMN_SEQUENCE_JSON)
    public String strSequenceJson = "mooc";
    /**
     * Stored as INTEGER with a default of -1; getVideoChapterList treats any value of 0 or less as
     * old.
     */
    @ColumnAnnotation(column = COLUMN_VERSION, defaultValue = "-1", info = "INTEGER")
    public int intVersion = -1;
    /**
     * Carries no ColumnAnnotation, unlike the stored fields; it is filled by buildChapter, convert
     * or getVideoChapterList.
     */
    private ArrayList<SequentialsBean> listSequence;


    /**
     * Builds one row; for courseId "c1" and chapter id "ch2" the key becomes "c1#ch2". Each item
     * is copied so it carries both ids, the copies are serialized with Gson, and the version is
     * fixed at 650. The chapter's sequentials must be non-null.
     */
    private static TabCourseChapterBean buildChapter(String courseId, CourseChapterSBean.ChaptersBean bean) {
        TabCourseChapterBean tableBean = new TabCourseChapterBean();
        tableBean.strCourseID = courseId;
        tableBean.strChapterID = bean.getId();
        tableBean.strChapterName = bean.getDisplay_name();
        tableBean.unionKey = courseId + "#" + bean.getId();
        ArrayList<SequentialsBean> listBean = new ArrayList<>();
        for (int i = 0; i < bean.getSequentials().size(); i++) {
            SequentialsBean sBean = new SequentialsBean(courseId, bean.getId(), bean.getSequentials().get(i));
            listBean.add(sBean);
        }
        tableBean.listSequence = listBean;
        tableBean.strSequenceJson = new Gson().toJson(listBean, ArrayList.class);
        tableBean.intVersion = 650;
        return tableBean;
    }

    /**
     * Builds one row per chapter, in input order; an empty list gives an empty result.
     */
    public static List<TabCourseChapterBean> buildChapterList(List<CourseChapterSBean.ChaptersBean> beanList, String courseId) {
        List<TabCourseChapterBean> listTable = new ArrayList<>();
        for (CourseChapterSBean.ChaptersBean bean : beanList) {
            listTable.add(buildChapter(courseId, bean));
        }
        return listTable;
    }

    public static String getColumnVersion() {
        return COLUMN_VERSION;
    }

    /**
     * Copies only the chapter name, chapter id and in-memory item list, which is the same list
     * reference, and applies the given course id. unionKey, strSequenceJson and intVersion keep
     * their defaults of "mooc" and -1.
     */
    public List<TabCourseChapterBean> convert(String courseID, ChapterData chapterData) {
        List<TabCourseChapterBean> beanList = chapterData.getSequentialsBeans();
        List<TabCourseChapterBean> list = new ArrayList<>();
        for (int i = 0; i < beanList.size(); i++) {
            TabCourseChapterBean oldBean = beanList.get(i);
            String chapterId = oldBean.getStrChapterID();
            ArrayList<SequentialsBean> listSequence = oldBean.listSequence;
            String chapterName = oldBean.getStrChapterName();
            TabCourseChapterBean tabCourseChapterBean = new TabCourseChapterBean();
            tabCourseChapterBean.setStrChapterName(chapterName);
            tabCourseChapterBean.setStrChapterID(chapterId);
            tabCourseChapterBean.setListSequence(listSequence);
            tabCourseChapterBean.setStrCourseID(courseID);
            list.add(tabCourseChapterBean);
        }
        return list;
    }

    public int getIntVersion() {
        return intVersion;
    }

    public ArrayList<SequentialsBean> getListSequence() {
        return listSequence;
    }

    /**
     * Parses the JSON array and converts each element to a SequentialsBean through Gson. On a
     * JSONException the trace is printed and the items parsed so far are returned, so text that is
     * not a JSON array gives an empty list.
     */
    public List<SequentialsBean> getSequenceList(String json) {
        ArrayList<SequentialsBean> sequentialsBeens = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                Object object = array.get(i);
                sequentialsBeens.add(new Gson().fromJson(object.toString(), SequentialsBean.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sequentialsBeens;
    }

    public String getStrChapterID() {
        return strChapterID;
    }

    public String getStrChapterName() {
        return strChapterName;
    }

    public String getStrCourseID() {
        return strCourseID;
    }

    public String getStrSequenceJson() {
        return strSequenceJson;
    }

    public String getUnionKey() {
        return unionKey;
    }

    public ChapterData getVideoChapterList(String courseID) {
        // Loads every row whose strCourseID equals courseID.
        ArrayList<TabCourseChapterBean> listTable = query(null, "strCourseID = ?", new String[]{courseID}, null, null, null);
        ArrayList<TabCourseChapterBean> outChapterList = new ArrayList<>();
        TabCourseChapterBean chapterBean;
        List<SequentialsBean> sequenceBeens;
        ArrayList<SequentialsBean> inSequenceList;
        // Starts from all loaded rows; chapters with no video items are removed from this copy
        // below, so listTable can still be walked by index.
        outChapterList.addAll(listTable);

        boolean isOld = false;
        for (int i = 0; i < listTable.size(); i++) {
            chapterBean = listTable.get(i);
            sequenceBeens = getSequenceList(chapterBean.strSequenceJson);
            inSequenceList = new ArrayList<>();
            int infoCount = 0;
            if (sequenceBeens != null && sequenceBeens.size() > 0) {
                for (int j = 0; j < sequenceBeens.size(); j++) {
                    SequentialsBean sequentialsBean = sequenceBeens.get(j);
                    // Each stored item needs a non-null type, or this call throws
                    // NullPointerException.
                    if (sequentialsBean.getType().getVideo() != null) {
                        inSequenceList.add(sequentialsBean);
                    } else {
                        infoCount++;
                    }
                }
            }
            // Replaces the list with the video-only items; for example, three items of which one
            // has a video leave a list of one.
            chapterBean.listSequence = inSequenceList;
            // listSequence was just assigned above, so in practice isOld turns on when any row has
            // a version of 0 or less, such as a row saved with the default -1.
            if (chapterBean.listSequence == null || chapterBean.intVersion <= 0) {
                isOld = true;
            }

            //有此列 == sequenceBeens.size()说明是没有可播视频的章节 则不显示
            if (sequenceBeens != null && infoCount == sequenceBeens.size()) {
                outChapterList.remove(chapterBean);
            }

        }

        ChapterData data = new ChapterData();
        data.sequentialsBeans = outChapterList;
        data.isOld = isOld;
        return data;
    }

    public void setIntVersion(int intVersion) {
        this.intVersion = intVersion;
    }

    public void setListSequence(ArrayList<SequentialsBean> listSequence) {
        this.listSequence = listSequence;
    }

    public void setStrChapterID(String strChapterID) {
        this.strChapterID = strChapterID;
    }

    public void setStrChapterName(String strChapterName) {
        this.strChapterName = strChapterName;
    }

    public void setStrCourseID(String strCourseID) {
        this.strCourseID = strCourseID;
    }

    public void setStrSequenceJson(String strSequenceJson) {
        this.strSequenceJson = strSequenceJson;
    }

    public void setUnionKey(String unionKey) {
        this.unionKey = unionKey;
    }

    /**
     * Result of getVideoChapterList; its fields are package-private and are set only by that
     * method.
     */
    public static class ChapterData {
        public boolean isOld() {
            return isOld;
        }

        boolean isOld;

        public List<TabCourseChapterBean> getSequentialsBeans() {
            return sequentialsBeans;
        }

        /**
         * Chapter rows, each with listSequence already trimmed to video items.
         */
        List<TabCourseChapterBean> sequentialsBeans;
    }
}
