/*
 * Lists downloaded courses with thumbnail, name, completed count and a checkbox that is visible
 * only while the item is checkable. Each item holds its own checkable and checked flags. In
 * checkable mode a click flips checked, binds the row again and calls onChanged. Otherwise the
 * click opens the course's download detail page. The optional listener is how the screen learns
 * that the number of marked courses may have changed.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadActivity;
import com.peldavan.mobile.xuetangxcloud.view.fragment.download2.DownloadCourseItem;
import com.peldavan.mobile.xuetangxcloud.view.widget.imageload.ImageLoader;

import java.util.List;

/**
 * 已下载的课程列表。编辑状态（item 的 checkable）下点击切换删除标记（checked），否则打开课程的下载详情。
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.CourseViewHolder> {
    private Context context;
    /**
     * Null until setData, and getItemCount treats that as empty.
     */
    private List<DownloadCourseItem> items;
    private OnChangedListener listener;

    public DownloadAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DownloadCourseItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_download_course, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        DownloadCourseItem item = items.get(position);
        // The color999 resource is the placeholder until the thumbnail arrives.
        ImageLoader.loadImage(context, item.getThumbnailUrl(), holder.courseImage, R.color.color999);
        holder.courseName.setText(item.getCourseName());
        holder.countText.setText(context.getString(R.string.text_download_count, item.getCompletedCount()));
        // Checkbox visibility follows each item's checkable flag, so edit mode is switched by
        // updating the items and binding them again.
        holder.checkBox.setVisibility(item.getCheckable() ? View.VISIBLE : View.GONE);
        // Setting the checkbox here also fires its change listener whenever the value differs from
        // the reused holder's previous state. So onChanged can run during binding as well as on
        // clicks, and it should count the checked items again rather than count calls.
        holder.checkBox.setChecked(item.getChecked());
    }

    public interface OnChangedListener {
        void onChanged();
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView courseImage;
        private TextView courseName;
        private TextView countText;

        CourseViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            courseImage = (ImageView) itemView.findViewById(R.id.iv_course);
            courseName = (TextView) itemView.findViewById(R.id.tv_course_name);
            countText = (TextView) itemView.findViewById(R.id.tv_download_count);
            // 勾选状态变化（包括全选后重新绑定）都通知界面更新删除数
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onChanged();
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read from the current layout position at click time, so it
                    // matches the row the user sees.
                    DownloadCourseItem item = items.get(getLayoutPosition());
                    if (item.getCheckable()) {
                        item.setChecked(!item.getChecked());
                        // Binding the row again redraws the checkbox from the item's new checked
                        // flag.
                        notifyItemChanged(getLayoutPosition());
                        if (listener != null) {
                            listener.onChanged();
                        }
                    } else {
                        // The detail page is told whether it was opened from DownloadActivity or
                        // from elsewhere, judged by the type of the adapter's context.
                        String from = context instanceof DownloadActivity ? ContantUtils.DOWNLOAD_DETAIL_FROM_ACTIVITY
                                : ContantUtils.DOWNLOAD_DETAIL_FROM_FRAGMENT;
                        ActivityUtils.startDownDetailActivity(context, item.getCourseId(), item.getCourseName(), from);
                    }
                }
            });
        }
    }
}
