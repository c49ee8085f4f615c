/*
 * Caches a course's verticals in the xt_vertical table, one row per vertical keyed by course id
 * and vertical id. buildVertical and buildVerticalList turn server VerticalsBean objects into rows
 * and store each child list as a JSON string made by Gson. The query methods read rows back, and
 * getVertical rebuilds each VerticalsBean by parsing that string with org.json. Rows carry a
 * version number, and the readers treat any row at 0 or below as making the whole result unusable.
 */
package com.peldavan.mobile.xuetangxcloud.model.table;

import com.google.gson.Gson;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsChildrenBean;

import db.utils.BaseDbBean;
import db.utils.ColumnAnnotation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableVerticalVideo extends BaseDbBean implements Serializable {
    public static final String TABLE_NAME = "xt_vertical";

    public static final String COLUMN_UNION_KEY = "unionKey";
    public static final String COLUMN_COURSE_ID = "strCourseID";

    public static final String COLUMN_VERTICAL_ID = "strVerticalID";
    public static final String COLUMN_SUB_CHAPTER_ID = "strSequenceID";

    public static final String COLUMN_LIST_CHILD_JSON = "childJson";
    public static final String COLUMN_VIDEO_TOTAL_TIME = "longVideoTotalTime";
    public static final String COLUMN_DISPLAY_NAME = "strDisplayName";

    public static final String COLUMN_VERSION = "strVersion";

    /**
     * Built in buildVertical from the course id and the vertical id: course "c1" and vertical "v3"
     * give "c1#v3".
     */
    @ColumnAnnotation(column = TableVerticalVideo.COLUMN_UNION_KEY, info = "unique")
    public String unionKey = "mooc"; // 唯一id  courseid#verticalid

    @ColumnAnnotation(column = TableVerticalVideo.COLUMN_COURSE_ID)
    public String strCourseID = "mooc";

    @ColumnAnnotation(column = TableVerticalVideo.COLUMN_VERTICAL_ID)
    public String strVerticalID = "mooc";
    @ColumnAnnotation(column = TableVerticalVideo.COLUMN_SUB_CHAPTER_ID)
    public String strSequenceID = "mooc";

    @ColumnAnnotation(column = TableVerticalVideo.COLUMN_LIST_CHILD_JSON)
    public String childJson = "mooc";

    @ColumnAnnotation(column = TableVerticalVideo.COLUMN_VIDEO_TOTAL_TIME, defaultValue = "-1", info = "LONG")
    public long longVideoTotalTime = -1;

    @ColumnAnnotation(column = TableVerticalVideo.COLUMN_DISPLAY_NAME)
    public String strDisplayName = "mooc";


    @ColumnAnnotation(column = TableVerticalVideo.COLUMN_VERSION, defaultValue = "-1", info = "INTEGER")
    public int intVersion = -1;  // 缓存的版本

    /**
     * Builds one row without touching the database. Total time starts at 0 rather than the -1
     * column default, and the version is set to 650, which passes the version check in both
     * readers.
     */
    public static TableVerticalVideo buildVertical(String courseId, String sequenceId, VerticalsBean bean) {
        TableVerticalVideo video = new TableVerticalVideo();

        video.strVerticalID = bean.getId();
        video.longVideoTotalTime = 0;
        video.strDisplayName = bean.getDisplay_name();
        video.strSequenceID = sequenceId;
        video.strCourseID = courseId;
        video.unionKey = courseId + "#" + bean.getId();
        // The children are stored as a JSON array string, which getVertical reads back by the keys
        // display_name, source, track_en, track_zh, length and id.
        video.childJson = new Gson().toJson(bean.getChildren(), ArrayList.class);
        video.intVersion = 650;

        return video;
    }

    public static List<TableVerticalVideo> buildVerticalList(String courseId, String sequenceId, ArrayList<VerticalsBean> verticals) {
        List<TableVerticalVideo> videos = new ArrayList<>();

        for (VerticalsBean bean : verticals) {
            videos.add(buildVertical(courseId, sequenceId, bean));
        }

        return videos;
    }

    /**
     * Removes every cached row for one course and sequence pair, with both ids passed as bound
     * arguments rather than spliced into the clause.
     */
    public int deleteVerticals(String strCourseID, String strSequenceID) {
        return rawDelete(TableVerticalVideo.COLUMN_COURSE_ID + " = ? and " +
                TableVerticalVideo.COLUMN_SUB_CHAPTER_ID + " = ?", new String[]{strCourseID, strSequenceID});
    }

    public ArrayList<VerticalsBean> getAllVerticalsBeans(String strCourseID, String strSequenceID) {
        ArrayList<VerticalsBean> list = new ArrayList<>();

        List<TableVerticalVideo> listLocal = query(null,
                TableVerticalVideo.COLUMN_COURSE_ID + " = ? and " +
                        TableVerticalVideo.COLUMN_SUB_CHAPTER_ID + " = ?", new String[]{strCourseID, strSequenceID}
                , null, null, null);
        for (int i = 0; i < listLocal.size(); i++) {
            TableVerticalVideo item = listLocal.get(i);
            // A single row with version 0 or below, such as one still holding the -1 default,
            // throws away everything gathered so far and stops the loop, so the caller gets an
            // empty list rather than a partial one.
            if (item.intVersion <= 0) {
                list = new ArrayList<>();
                break;
            }
            list.add(getVertical(item));
        }

        return list;
    }

    /**
     * Follows the same version rule as getAllVerticalsBeans but filters on the course id alone, so
     * verticals from every sequence of the course come back in one list.
     */
    public ArrayList<VerticalsBean> getAllVerticalsBeansForTrack(String strCourseID, String strSequenceID) {
        ArrayList<VerticalsBean> list = new ArrayList<>();

        List<TableVerticalVideo> listLocal = query(null,
                TableVerticalVideo.COLUMN_COURSE_ID + " = ?",
                new String[]{strCourseID}
                , null, null, COLUMN_COURSE_ID + "," + COLUMN_SUB_CHAPTER_ID);
        for (int i = 0; i < listLocal.size(); i++) {
            TableVerticalVideo item = listLocal.get(i);
            if (item.intVersion <= 0) {
                list = new ArrayList<>();
                break;
            }
            list.add(getVertical(item));
        }

        return list;
    }

    /**
     * The name and id are always copied. The children are set only when the whole childJson array
     * parses; on a JSONException the trace is printed and the bean comes back without its child
     * list set.
     */
    public VerticalsBean getVertical(TableVerticalVideo video) {
        VerticalsBean bean = new VerticalsBean();
        bean.setDisplay_name(video.strDisplayName);
        bean.setId(video.strVerticalID);

        ArrayList<VerticalsChildrenBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(video.childJson);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (object != null) {
                    VerticalsChildrenBean childrenBean = new VerticalsChildrenBean();

                    childrenBean.setDisplay_name(object.optString("display_name"));
                    childrenBean.setSource(object.optString("source"));
                    childrenBean.setTrack_en(object.optString("track_en"));
                    childrenBean.setTrack_zh(object.optString("track_zh"));
                    // A missing key does not throw here, because the opt getters return fallback
                    // values instead.
                    childrenBean.setLength(object.optInt("length"));
                    childrenBean.setId(object.optString("id"));
                    list.add(childrenBean);
                }


            }
            bean.setChildren(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return bean;
    }
}
