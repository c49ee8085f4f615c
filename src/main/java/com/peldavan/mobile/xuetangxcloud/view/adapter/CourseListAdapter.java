/*
 * Lists courses in a RecyclerView with one extra footer row that shows a loading hint while more
 * courses exist. Positions below the list size are course rows, and the footer is the position
 * equal to the list size. The footer's hint is hidden once that position reaches totalCount. Each
 * course row builds its image URL and shows a status badge derived from the course status and
 * schedule. Tapping a row opens the courseware unless the course has not started.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.API.UrlsContants;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseListBeanNew;
import com.peldavan.mobile.xuetangxcloud.util.AccountUtils;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.CommonUtils;
import com.peldavan.mobile.xuetangxcloud.util.DateUtils;
import com.peldavan.mobile.xuetangxcloud.view.widget.imageload.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.CourseViewHolder> {

    /**
     * View types: TYPE_CONTENT for course rows and TYPE_LOADDING for the footer. Each type also
     * selects the layout and which holder fields are filled.
     */
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_LOADDING = 2;
    private List<CourseListBeanNew.ResultsBean> courseList;
    private Context context;
    /**
     * Number of courses known to exist, compared with the footer position to hide the hint at the
     * end; zero until setTotalCount is called.
     */
    private int totalCount = 0;

    public CourseListAdapter(Context context) {
        this.context = context;
        courseList = new ArrayList<>();
    }

    /**
     * 清空课表数据
     */
    public void clearCourseList() {
        // Clears the same list object handed to setDate, so the caller's list empties too;
        // observers are not notified here.
        if (null != courseList && courseList.size() > 0) {
            courseList.clear();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows, not even the footer; otherwise there is one more row
        // than there are courses. For example, 10 courses make 11 rows, with position 10 as the
        // footer.
        return (courseList == null || courseList.size() == 0) ? 0 : courseList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (courseList != null && position < courseList.size()) ? TYPE_CONTENT : TYPE_LOADDING;
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {

        // With 10 courses loaded, the footer is position 10: a totalCount of 10 hides the hint,
        // and a totalCount of 25 shows it.
        if (getItemViewType(position) == TYPE_LOADDING) {
            //到达最底部，没有更多数据，设置加载项不可见
            holder.loadingText.setVisibility(position >= totalCount ? View.GONE : View.VISIBLE);
        } else {
            //填充课表数据
            final CourseListBeanNew.ResultsBean courseListBean = courseList.get(position);
            String imageLoadUrl;
            // A thumbnail already starting with "http" is used as is. Otherwise it is treated as a
            // path and appended to the base URL formatted with the platform id.
            if (!TextUtils.isEmpty(courseListBean.getThumbnail()) && courseListBean.getThumbnail().startsWith("http")) {
                imageLoadUrl = courseListBean.getThumbnail();
            } else {
                imageLoadUrl = String.format(UrlsContants.getBase_url(), AccountUtils.getPlatformId()) + courseListBean.getThumbnail();
            }
            //课表配图显示
            ImageLoader.display(context, imageLoadUrl, holder.courseImage, R.color.color999);
            //课表名称显示
            holder.courseName.setText(courseListBean.getName());
            //课表状态显示
            String[] split = courseListBean.getSchedule().getCourse().split("\\.");
            // Every course row needs a schedule with a course value, since the split above runs
            // before the status is checked. For a course in progress, the badge shows the first
            // dot-separated part, so "3.2" gives chapter 3. Not-yet-started courses show the start
            // date, and any other status counts as ended.
            if ("ing".equals(courseListBean.getStatus())) {
                holder.courseScore.setText("课件更新至第" + split[0] + "章");
                holder.courseScore.setBackgroundResource(R.drawable.bg_radius_green);
            } else if ("pre".equals(courseListBean.getStatus())) {
                holder.courseScore.setText(DateUtils.formatDate(courseListBean.getStart()));
                holder.courseScore.setBackgroundResource(R.drawable.bg_radius_gray);
            } else {
                holder.courseScore.setText("已结课");
                holder.courseScore.setBackgroundResource(R.drawable.bg_radius_gray);
            }
            //课表题目文字显示
            holder.courseLabel.setText(context.getResources().getString(R.string.tv_course_score));
            //item点击事件
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A course that has not started only gets a toast. Others open the courseware
                    // with the course id, the schedule's user and the row's own id.
                    if ("pre".equals(courseListBean.getStatus())) {
                        CommonUtils.showToast(context, context.getResources().getString(R.string.text_course_pre));
                    } else {
                        ActivityUtils.startCoursewareActivity(context, courseListBean.getCourse_id(), courseListBean.getSchedule().getUser(), courseListBean.getId());
                    }
                }
            });
        }

    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type from getItemViewType picks the layout; the holder then looks up only the
        // views that layout has.
        View view = null;
        switch (viewType) {
            case TYPE_CONTENT:
                view = LayoutInflater.from(context).inflate(R.layout.item_course_list, parent, false);
                break;
            case TYPE_LOADDING:
                view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
                break;
        }
        return new CourseViewHolder(view, viewType);
    }

    /**
     * 为课表列表设置数据源
     *
     * @param result
     */
    public void setDate(List<CourseListBeanNew.ResultsBean> result) {
        // Replaces the list by reference and redraws every row. Later changes to the passed list,
        // including clearCourseList, affect this adapter.
        this.courseList = result;
        notifyDataSetChanged();
    }

    /**
     * 设置课程数量
     *
     * @param totalCount
     */
    public void setTotalCount(int totalCount) {
        // Redraws all rows so the footer hint picks up the new total.
        this.totalCount = totalCount;
        notifyDataSetChanged();
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {
        //根View
        View rootView;
        //课表图片
        ImageView courseImage;
        //课表名称
        TextView courseName;
        //课表分数
        TextView courseScore;
        //描述'课表'
        TextView courseLabel;
        //进度条
        TextView courseProcess;
        //底部'正在加载'
        TextView loadingText;

        public CourseViewHolder(View itemView, int type) {
            super(itemView);
            rootView = itemView;
            //初始化课表数据相关控件
            if (type == TYPE_CONTENT) {
                courseImage = (ImageView) itemView.findViewById(R.id.iv_course);
                courseName = (TextView) itemView.findViewById(R.id.tv_course_name);
                courseScore = (TextView) itemView.findViewById(R.id.tv_course_score);
                courseLabel = (TextView) itemView.findViewById(R.id.tv_course);
                courseProcess = (TextView) itemView.findViewById(R.id.tv_course_process);
            } else {
                //初始化  "正在加载"  控件
                loadingText = (TextView) itemView.findViewById(R.id.loading);
            }
        }
    }
}
