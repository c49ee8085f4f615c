/*
 * Declares the cloud service's HTTP endpoints as a Retrofit interface, which ApiFactory turns into
 * a client bound to a base URL. Each method returns a Call that sends nothing until it is executed
 * or enqueued. The JSON response is mapped into the named bean.
 */
package com.peldavan.mobile.xuetangxcloud.API;

import com.peldavan.mobile.xuetangxcloud.model.bean.AnnouncementBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.CourseModulesBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.CourseNotifyBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.model.bean.NotifyReadBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.ScoreBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSourseBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseListBeanNew;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseSyncBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.TermidBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CloudApi {
    /**
     * 首页课程列表
     */
    @GET("newcloud/api/modules")
    Call<CourseModulesBean> getModules();
    /**
     * The int fills the path segment in decimal, so 42 gives newcloud/api/course_score/42.
     */
    @GET("newcloud/api/course_score/{id}")
    Call<ScoreBean> getCourseScore(@Path("id") int id);
    @GET("api/v2/course/{courseId}/updates")
    Call<AnnouncementBean> getAnnouncements(@Path("courseId") String courseID);
    /**
     * Sends a PUT with no request body. Both values are URL-encoded into their path segments.
     */
    @PUT("newcloud/api/{termcourse}/notification/{id}")
    Call<NoBodyEntity> markNotificationRead(@Path("termcourse") String termCourse, @Path("id") String id);
    /**
     * Each entry of the options map becomes a query parameter appended after the path.
     */
    @GET("api/v2/course/{id}/sequential/{sequential_id}/verticals")
    Call<CourseChapterSourseBean> getVerticals(@Path("id") String id, @Path("sequential_id") String sequential_id, @QueryMap Map<String, String> options);
    @GET("api/v2/course/{id}/chapters")
    Call<CourseChapterSBean> getChapters(@Path("id") String courseId, @QueryMap Map<String, String> options);
    /**
     * Sends the fields as a form-encoded POST body. FieldMap only works together with
     * FormUrlEncoded.
     */
    @FormUrlEncoded
    @POST("api/oauth2/newcloud_access_token")
    Call<UserBean> requestAccessToken(@FieldMap() Map<String, String> fields);
    @GET("newcloud/api/header_ajax")
    Call<NotifyReadBean> getHeader();
    /**
     * Reads the sync state with GET. syncCourse posts form fields to the same path.
     */
    @GET("api/v2/course/{courseId}/sync")
    Call<CourseSyncBean> getCourseSync(@Path("courseId") String courseId);
    @FormUrlEncoded
    @POST("api/v2/course/{id}/sync")
    Call<CourseSyncBean> syncCourse(@Path("id") String id, @FieldMap Map<String, String> fields);
    /**
     * Unlike the other endpoints, this one expects a bare JSON array, which is parsed into a list.
     */
    @GET("api/newcloud/plats")
    Call<List<GetNewOwnerBean>> getPlats(@QueryMap Map<String ,String> options);
    @GET("newcloud/api/studentcourse")
    Call<CourseListBeanNew> getStudentCourses(@QueryMap Map<String, String> options);

    @GET("newcloud/api/filter/manager/terms")
    Call<TermidBean> getTerms(@QueryMap Map<String, String> options);

    @GET("newcloud/api/student/notifications")
    Call<CourseNotifyBean> getNotifications(@QueryMap Map<String, String> options);
}
