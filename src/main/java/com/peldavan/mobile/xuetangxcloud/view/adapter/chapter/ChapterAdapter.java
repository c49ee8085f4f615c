/*
 * Expandable list adapter over course chapters and their sections, where the highlighted section
 * is kept as a pair of group and child indices. setChapters and selectSequential each store their
 * value and ask the list to redraw, and getChildView compares row positions with that pair to pick
 * the text color. Positions serve as ids, so the highlight follows indices rather than the section
 * objects.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.chapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;

import java.util.List;

/**
 * 课程目录：章为组，章下的小节为子项；当前播放的小节高亮
 */
public class ChapterAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Null until setChapters is called; the group count treats null as empty.
     */
    private List<CourseChapterSBean.ChaptersBean> chapters;

    /**
     * -1 means nothing is highlighted, since no row has that index.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public ChapterAdapter(Context context) {
        this.context = context;
    }

    public void setChapters(List<CourseChapterSBean.ChaptersBean> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    /**
     * 高亮第group章的第child小节
     */
    public void selectSequential(int group, int child) {
        // The indices are not range-checked; an index outside the list simply highlights nothing.
        selectedGroup = group;
        selectedChild = child;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter without a section list shows as a group with no children.
        List<SequentialsBean> list = chapters.get(groupPosition).getSequentials();
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return chapters.get(groupPosition).getSequentials().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which change when the data changes, consistent with hasStableIds
        // returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent.
            convertView = View.inflate(context, R.layout.item_course_detail_group_new, null);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.text_item_exp_group_detail_title);
        titleView.setText(chapters.get(groupPosition).getDisplay_name());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_course_chapter_child, null);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.text_item_exp_child_detail_title);
        titleView.setText(chapters.get(groupPosition).getSequentials().get(childPosition).getDisplay_name());
        // Both indices must match, so the same child index in another chapter stays unhighlighted.
        boolean selected = groupPosition == selectedGroup && childPosition == selectedChild;
        // The color is set in both cases because recycled views keep their old color.
        titleView.setTextColor(context.getResources().getColor(selected ? R.color.colorPrimary : R.color.text_main));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
