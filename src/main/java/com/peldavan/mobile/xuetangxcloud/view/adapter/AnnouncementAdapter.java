/*
 * Shows announcements in a RecyclerView as rows that expand and collapse on tap. The expanded flag
 * lives in each UpdatesBean rather than in the view holder, so bindHolder redraws a recycled row
 * from the bean. The click listener changes the views, rotates the arrow and then flips that flag.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.AnnouncementBean;

import java.util.List;

public class AnnouncementAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference as given to setAnnouncements; null until then, which getItemCount reports
     * as zero rows.
     */
    private List<AnnouncementBean.UpdatesBean> announcements;

    public AnnouncementAdapter(Context context) {
        this.context = context;
    }

    public AnnouncementViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the row's layout parameters are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_announcement, viewGroup, false);

        return new AnnouncementViewHolder(view);
    }

    public void bindHolder(final AnnouncementViewHolder holder, int position) {
        // Guards against being bound with no data; getItemCount already returns zero in that case.
        if (announcements == null || announcements.size() == 0) {
            return;
        }
        final AnnouncementBean.UpdatesBean updatesBean = announcements.get(position);
        if (updatesBean != null) {
            //设置数据
            holder.contentText.setText(updatesBean.getContent());
            holder.titleText.setText(updatesBean.getContent());
            // Clears a rotation left by an earlier click. Because fillAfter keeps the rotation on
            // the icon, a recycled holder would otherwise show it for a different bean.
            holder.iconView.clearAnimation();
            //根据item是否被点击来设置文字显示方式
            if (updatesBean.isExpand()) {//已展开
                //折叠
                holder.titleText.setVisibility(View.GONE);
                //展开
                holder.contentText.setVisibility(View.VISIBLE);

                //箭头图片向上
                holder.iconView.setImageResource(R.mipmap.ic_up);

            } else {//未展开
                //折叠
                holder.titleText.setVisibility(View.VISIBLE);
                //展开
                holder.contentText.setVisibility(View.GONE);

                //箭头图片向下
                holder.iconView.setImageResource(R.mipmap.ic_down);
            }
            //添加item点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加图片旋转动画
                    Animation animation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // Decides from the bean's state before the flip at the end of this listener.
                    // Storing the new state in the bean lets bindHolder redraw it after scrolling.
                    if (!updatesBean.isExpand()) {//未展开状态
                        holder.titleText.setVisibility(View.GONE);
                        holder.contentText.setVisibility(View.VISIBLE);

                        //箭头向下
                        holder.iconView.setImageResource(R.mipmap.ic_down);
                    } else {//展开状态
                        holder.titleText.setVisibility(View.VISIBLE);
                        holder.contentText.setVisibility(View.GONE);

                        //箭头向上
                        holder.iconView.setImageResource(R.mipmap.ic_up);
                    }
                    animation.setDuration(300);
                    // Keeps the icon at its end angle after the 300 ms run instead of snapping
                    // back.
                    animation.setFillAfter(true);
                    holder.iconView.startAnimation(animation);
                    //更改展开状态
                    updatesBean.setExpand(!updatesBean.isExpand());
                }
            });
        }
    }

    public void setAnnouncements(List<AnnouncementBean.UpdatesBean> announcements) {
        this.announcements = announcements;
        // Rebinds every row. The list is kept by reference, so later changes by the caller show on
        // the next bind.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return announcements == null ? 0 : announcements.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Delegates to bindHolder; the cast holds because onCreateViewHolder only creates
        // AnnouncementViewHolder.
        bindHolder((AnnouncementViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        TextView titleText;
        ImageView iconView;

        public AnnouncementViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.item_announcement_icon);
            contentText = (TextView) itemView.findViewById(R.id.item_announcement_content);
            titleText = (TextView) itemView.findViewById(R.id.item_announcement_title);
        }
    }
}
