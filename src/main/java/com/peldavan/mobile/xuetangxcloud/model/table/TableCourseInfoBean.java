/*
 * Stores one course per database row in table xt_course_info, keyed by a unique course_id column.
 * Every string column starts as "mooc". buildCourseInfoList and buildOneBean turn
 * CourseListBeanNew results into rows, filling only the id, name and thumbnail columns. Neither
 * method reads the instance it is called on.
 */
package com.peldavan.mobile.xuetangxcloud.model.table;

import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseListBeanNew;

import db.utils.BaseDbBean;
import db.utils.ColumnAnnotation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TableCourseInfoBean extends BaseDbBean implements Serializable {
    public final static String TABLE_NAME = "xt_course_info";
    private static final long serialVersionUID = -320920366567876821L;
    public final static String COURSE_ID = "course_id";
    public final static String COURSE_ORG = "course_org";
    public final static String COURSE_NUM = "course_num";
    public final static String COURSE_NAME = "course_name";
    public final static String COURSE_OWNER = "course_owner";
    public final static String COURSE_THUMBNAIL = "course_thumbnail";
    /**
     * Column for the larger thumbnail; the builders never set it, so it stays "mooc".
     */
    public final static String COURSE_THUMBNAIL_1080X600 = "course_thumbnail_1080x600";

    public final static String COURSE_ORG_NAME = "course_org_name";
    public final static String COURSE_PAYMENT_TYPE = "course_payment_type";

    /**
     * The only column marked unique.
     */
    @ColumnAnnotation(column = COURSE_ID, info = "unique")
    public String courseId = "mooc";
    @ColumnAnnotation(column = COURSE_ORG)
    public String courseOrg = "mooc";
    @ColumnAnnotation(column = COURSE_NUM)
    public String courseNum = "mooc";
    @ColumnAnnotation(column = COURSE_NAME)
    public String courseName = "mooc";
    @ColumnAnnotation(column = COURSE_OWNER)
    public String courseOwner = "mooc";
    @ColumnAnnotation(column = COURSE_THUMBNAIL)
    public String courseThumbNail = "mooc";
    @ColumnAnnotation(column = COURSE_THUMBNAIL_1080X600)
    public String courseThumbNail1080 = "mooc";


    @ColumnAnnotation(column = COURSE_ORG_NAME)
    public String courseOrgName = "mooc";
    @ColumnAnnotation(column = COURSE_PAYMENT_TYPE)
    public String coursePaymentType= "mooc";

    //接口请求返回的数据 转成本地对象
    public List<TableCourseInfoBean> buildCourseInfoList(List<CourseListBeanNew.ResultsBean> beanList) {
        // One row per result, in input order; an empty list gives an empty result, and a null list
        // throws NullPointerException.
        List<TableCourseInfoBean> listTable = new ArrayList<>();
        for (CourseListBeanNew.ResultsBean bean : beanList) {
            listTable.add(buildOneBean(bean));
        }
        return listTable;
    }


    //接口请求返回的数据 转成本地对象
    public TableCourseInfoBean buildOneBean(CourseListBeanNew.ResultsBean bean) {
        // Copies only course_id, name and thumbnail; org, num, owner, the larger thumbnail, org
        // name and payment type keep "mooc".
        TableCourseInfoBean tableBean = new TableCourseInfoBean();
        tableBean.courseId = bean.getCourse_id();
        tableBean.courseName = bean.getName();
        tableBean.courseThumbNail = bean.getThumbnail();

        return tableBean;
    }

    /**
     * Prints only the thumbnail column.
     */
    @Override
    public String toString() {
        return "TableCourseInfoBean{" +
                 "courseThumbNail='" + courseThumbNail + '\'' +
                '}';
    }
}
