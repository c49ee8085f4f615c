/*
 * Feeds an expandable list on the download screen: each course chapter is a group, and the
 * chapter's sequence list supplies its children. setChapters swaps in the whole list and redraws,
 * and until it is called the group count is zero. Group rows show the chapter name in one fixed
 * grey. Child rows show the sequence's display name plus a marker that appears only when that
 * sequence reports it is downloaded. Row views are built fresh on every call, and IDs are plain
 * positions.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;

import java.util.List;

public class ChapterAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so later edits the caller makes to this list appear only
     * after another setChapters or notify call.
     */
    private List<TabCourseChapterBean> chapters;

    private int selectedGroup = 0;
    private int selectedChild = 0;

    public ChapterAdapter(Context context){
        this.context = context;
    }

    /**
     * Passing null empties the list, because getGroupCount treats null as zero groups.
     */
    public void setChapters(List<TabCourseChapterBean> chapters){
        this.chapters = chapters;
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes setChapters has already supplied a non-null list; a chapter whose sequence list
        // is null counts as having no children.
        return chapters.get(groupPosition).getListSequence() == null ? 0 : chapters.get(groupPosition).getListSequence().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        List list = chapters.get(groupPosition).getListSequence();
        // Returns null instead of throwing when the chapter has no sequence list or the index is
        // past its end; for example, a size of 3 and position 3 give null.
        return (list == null) || (list.size()<=childPosititon) ? null : list.get(childPosititon);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs repeat across groups, so the first child of every chapter has ID 0, which fits
        // hasStableIds reporting false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // a new view is always inflated; convertView is not reused
        if (true) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_course_detail_group_new, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.text_item_exp_group_detail_title);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder)convertView.getTag();
        }

        TabCourseChapterBean bean = chapters.get(groupPosition);

        holder.titleView.setText(bean.getStrChapterName());
        // Every group title gets the same color whether or not it is expanded, since isExpanded is
        // never read.
        holder.titleView.setTextColor(context.getResources().getColor(R.color.color_9d));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ChildViewHolder holder;
        // a new view is always inflated; convertView is not reused
        if (true) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_course_download_child_new, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.text_item_exp_child_detail_title);
            holder.readView = (ImageView) convertView.findViewById(R.id.img_item_exp_child_detail_read);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_item_exp_child_detail_icon);
            holder.downloadView = (ImageView) convertView.findViewById(R.id.iv_is_download);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Unlike getChild, this indexes the list directly, so the list must exist and the
        // position must be in range.
        SequentialsBean bean = chapters.get(groupPosition).getListSequence().get(childPosition);

        holder.titleView.setText(bean.getDisplay_name());

        // The sequence is fetched again here and is the same object as bean above; GONE takes the
        // marker out of the layout when it isn't downloaded.
        holder.downloadView.setVisibility(chapters.get(groupPosition).getListSequence().get(childPosition).isDownload() ?
        View.VISIBLE : View.GONE);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is clickable, so the list's child-click listener receives every sequence
        // row.
        return true;
    }

    class GroupViewHolder {
        TextView titleView;
    }

    class ChildViewHolder {
        TextView titleView;
        ImageView readView, iconView, downloadView;
    }
}
