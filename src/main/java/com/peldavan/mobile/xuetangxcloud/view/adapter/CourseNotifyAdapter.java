/*
 * Shows course notifications in a RecyclerView with one row per notification plus a trailing
 * loading row. The trailing row's hint disappears once its position reaches totalCount. setDate
 * and setTotalCount both refresh every row, and notification rows only display text with no click
 * handling.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.CourseNotifyBean;
import com.peldavan.mobile.xuetangxcloud.util.DateUtils;

import java.util.List;

public class CourseNotifyAdapter extends RecyclerView.Adapter<CourseNotifyAdapter.NotifyViewHolder> {

    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_LOADDING = 2;
    /**
     * Null until setDate is called; getItemCount then reports no rows, not even the footer.
     */
    private List<CourseNotifyBean.ResultsBean> notifyList;
    private Context context;
    private int totalCount = 0;

    public CourseNotifyAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // Five notifications give six rows, with the footer at position 5.
        return (notifyList == null || notifyList.size() == 0) ? 0 : notifyList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (notifyList != null && position < notifyList.size()) ? TYPE_CONTENT : TYPE_LOADDING;
    }

    @Override
    public void onBindViewHolder(NotifyViewHolder holder, int position) {

        // The footer hint shows only while its position is below totalCount. With 5 loaded and a
        // totalCount of 12 it stays visible; with a totalCount of 5 it is hidden.
        if (getItemViewType(position) == TYPE_LOADDING) {
            //到达最底部，没有更多数据，设置加载项不可见
            holder.loadingText.setVisibility(position >= totalCount ? View.GONE : View.VISIBLE);
        } else {

            CourseNotifyBean.ResultsBean notifyBean = notifyList.get(position);
            // Shows the notification title and the term course title joined by a hyphen.
            holder.titleText.setText(notifyBean.getTitle() + "-" + notifyBean.getTermcourse_title());
            // Each notification needs a publisher, since its name leads this line. Two spaces and
            // the formatted creation time follow the name.
            holder.timeText.setText(notifyBean.getPublisher().getName() + "  " + DateUtils.formatDate(notifyBean.getCreated()));
            holder.contentText.setText(notifyBean.getContent());
        }

    }

    @Override
    public NotifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Chooses the notification layout or the footer layout by view type.
        View view = null;
        switch (viewType) {
            case TYPE_CONTENT:
                view = LayoutInflater.from(context).inflate(R.layout.item_course_infrom, parent, false);
                break;
            case TYPE_LOADDING:
                view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
                break;
        }

        return new NotifyViewHolder(view, viewType);
    }

    /**
     * 设置列表数据源
     *
     * @param result
     */
    public void setDate(List<CourseNotifyBean.ResultsBean> result) {
        this.notifyList = result;
        notifyDataSetChanged();
    }

    /**
     * 设置数量
     *
     * @param totalCount
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        notifyDataSetChanged();
    }

    class NotifyViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        //课程通知标题
        TextView titleText;
        //课程通知时间
        TextView timeText;
        //课程通知内容
        TextView contentText;
        //加载
        TextView loadingText;

        public NotifyViewHolder(View itemView, int type) {
            super(itemView);
            rootView = itemView;

            // Only the views of the row's own layout are looked up; the others stay null.
            if (type == TYPE_CONTENT) {
                //初始化课程通知相关控件
                titleText = (TextView) itemView.findViewById(R.id.tv_infrom_title);
                timeText = (TextView) itemView.findViewById(R.id.tv_infrom_time);
                contentText = (TextView) itemView.findViewById(R.id.tv_infrom_content);
            } else {
                //初始化正在加载控件
                loadingText = (TextView) itemView.findViewById(R.id.loading);
            }
        }
    }
}
