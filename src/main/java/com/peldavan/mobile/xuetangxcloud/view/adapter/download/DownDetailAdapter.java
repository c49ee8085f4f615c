/*
 * Shows a flat list of download tasks. Header tasks carry a section title; each other task sums up
 * one group of downloaded videos. A click on a non-header row does one of two things. In edit mode
 * it toggles the row's selection and reports the new state and the total selected count to the
 * listener. Otherwise it opens offline playback at the chapter and section indices worked out from
 * the row order. Edit mode, the task list and each task's selected flag are shared by binding and
 * the click handler, so changes to them need a refresh.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.SDUtils;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadTask;

import java.util.List;

/**
 * 下载详情：标题行（小节名）和小节行（视频数、大小、是否看过）。
 * 编辑状态下点击小节行切换选中，否则离线播放这个小节。
 */
public class DownDetailAdapter extends RecyclerView.Adapter<DownDetailAdapter.TaskViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    private String courseId;
    private OnSelectChangeListener selectChangeListener;
    private OnItemListener itemListener;
    /**
     * Header and item tasks mixed together in display order. It is null until setData, and
     * getItemCount treats null as empty.
     */
    private List<DownloadTask> tasks;
    private boolean editMode;

    public DownDetailAdapter(Context context, String courseId, OnSelectChangeListener selectChangeListener) {
        this.context = context;
        this.courseId = courseId;
        this.selectChangeListener = selectChangeListener;
    }

    public void setData(List<DownloadTask> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    /**
     * true 显示选择框
     */
    public void setEditMode(boolean editMode) {
        // Only stores the flag. Rows already on screen keep their checkbox visibility until they
        // are bound again, so callers refresh the list after switching.
        this.editMode = editMode;
    }

    public void setOnItemListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type follows the task's header flag, so only header tasks get the header layout.
        return tasks.get(position).isHeader() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_down_detail_header : R.layout.item_down_detail;
        return new TaskViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        DownloadTask task = tasks.get(position);
        if (task.isHeader()) {
            holder.titleText.setText(task.getTitle());
            return;
        }
        // Size is the sum of every bean's videoFileSize. The row counts as watched only if every
        // bean has isWatch 1. For a watched 10 MB bean and an unwatched 20 MB bean, the row shows
        // 30 MB and the unwatched label. An empty bean list gives size 0 and hides the label.
        long size = 0;
        boolean watched = true;
        for (TableDownloadBean bean : task.getBeans()) {
            size += bean.videoFileSize;
            watched &= bean.isWatch == 1;
        }
        holder.countText.setText(context.getString(R.string.text_video_count, task.getBeans().size()));
        holder.sizeText.setText(SDUtils.getSize(size));
        holder.watchText.setVisibility(watched ? View.GONE : View.VISIBLE);
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(task.isSelected());
    }

    /**
     * 点击的小节在离线播放页里的章、节下标：已完成的章按 chapterNum、小节按 sequenceNum 排列，与本列表顺序一致
     */
    private void playTask(DownloadTask task) {
        // Walks the non-header tasks up to the clicked one. Each change of chapter id starts a new
        // group, and children are counted within the group. For rows header, A1 and A2 of chapter
        // x, header, B1 of chapter y, clicking B1 gives group 1 and child 0. The first item always
        // opens group 0 because chapterId starts as null.
        int groupPosition = -1;
        int childPosition = -1;
        String chapterId = null;
        for (DownloadTask item : tasks) {
            if (item.isHeader()) {
                continue;
            }
            if (!item.getChapterId().equals(chapterId)) {
                chapterId = item.getChapterId();
                groupPosition++;
                childPosition = -1;
            }
            childPosition++;
            if (item == task) {
                break;
            }
        }
        ActivityUtils.startLocalVideoActivity(context, courseId, task.getFirstBean().courseName, task.getSectionId(),
                groupPosition, childPosition);
    }

    /**
     * Counts only non-header tasks whose selected flag is set. This is the total passed to
     * onSelectionChanged.
     */
    private int getSelectedCount() {
        int count = 0;
        for (DownloadTask task : tasks) {
            if (!task.isHeader() && task.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public interface OnSelectChangeListener {
        void onSelectionChanged(boolean selected, int total);
    }

    public interface OnItemListener {
    }

    class TaskViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private CheckBox checkBox;
        private TextView countText;
        private TextView sizeText;
        private TextView watchText;

        TaskViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            countText = (TextView) itemView.findViewById(R.id.tv_video_count);
            sizeText = (TextView) itemView.findViewById(R.id.tv_video_size);
            watchText = (TextView) itemView.findViewById(R.id.tv_watch);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task is read from the current layout position at click time, so it
                    // matches the row the user sees.
                    DownloadTask task = tasks.get(getLayoutPosition());
                    if (task.isHeader()) {
                        return;
                    }
                    if (editMode) {
                        task.setSelected(!task.isSelected());
                        // Binding the row again redraws its checkbox from the new flag before the
                        // listener gets the count.
                        notifyItemChanged(getLayoutPosition());
                        selectChangeListener.onSelectionChanged(task.isSelected(), getSelectedCount());
                    } else {
                        playTask(task);
                    }
                }
            });
        }
    }
}
