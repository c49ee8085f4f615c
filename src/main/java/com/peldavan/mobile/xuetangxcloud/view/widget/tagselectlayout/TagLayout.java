/*
 * Builds one inflated chip per item and lays the chips out in rows that wrap when the width runs
 * out. Each chip's click reports its index and display name to the listener. setTags replaces
 * every child view, so child i always matches tags.get(i), and setSelectedTagBackground relies on
 * that. The selected item is kept in selectedTag and matched by reference, so chips rebuilt later
 * keep their highlight. onMeasure and onLayout share flow, which walks the children with the same
 * wrapping rule: once to add up the height and once to place them.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.tagselectlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;

import java.util.List;

/**
 * 筛选标签面板：每个标签一个TextView，按行排列、放不下时换行；同一时间只有一个标签选中（高亮）。
 * 子类只给出标签的显示名。
 */
public abstract class TagLayout<T> extends ViewGroup {

    private List<T> tags;
    private T selectedTag;
    private OnTagClickListener listener;
    private int spacing;

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 10dp gap goes between chips in a row and between rows; for example, density 3.0
        // gives 30px.
        spacing = (int) (10 * getResources().getDisplayMetrics().density);
    }

    /**
     * 标签的显示文字，也是点击回调中的title
     */
    protected abstract String getTagName(T tag);

    public void setTags(List<T> tags) {
        this.tags = tags;
        // Old chips are removed so the child list matches the new tags one to one.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // Each chip's listener captures its own index and name.
            final int position = i;
            final String name = getTagName(tags.get(i));
            TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_tag_chip, this, false);
            tagView.setText(name);
            // The match is by reference: only the exact object last passed to
            // setSelectedTagBackground is highlighted, not an equal copy from a new list.
            tagView.setSelected(tags.get(i) == selectedTag);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after setTags still
                    // receives clicks.
                    if (listener != null) {
                        listener.onTagClick(position, name);
                    }
                }
            });
            addView(tagView);
        }
    }

    /**
     * 按新的数据重画标签
     */
    public void updateTags(List<T> tags) {
        // The stored selection survives and is reapplied by reference.
        setTags(tags);
    }

    /**
     * 选中tag并取消其它标签的选中
     */
    public void setSelectedTagBackground(T tag) {
        selectedTag = tag;
        for (int i = 0; i < getChildCount(); i++) {
            // Assumes child i was built from tags.get(i), as setTags arranges.
            getChildAt(i).setSelected(tags.get(i) == tag);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first because flow reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is taken as given. The height is the wrapped content height plus vertical
        // padding, then limited by resolveSize to what the parent allows.
        int height = flow(width - getPaddingLeft() - getPaddingRight(), false) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Repeats the wrapping at the final width, so positions match the height that onMeasure
        // counted.
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * 从左到右排列标签，超出maxWidth时换行；apply为true时摆放子View
     *
     * @return 内容高度
     */
    private int flow(int maxWidth, boolean apply) {
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A chip wraps only when its row already holds one. For example, with maxWidth 300 and
            // spacing 30, chips of 120 sit at x 0 and x 150; the third would end at 420, so it
            // starts a new row. A chip wider than maxWidth still sits alone at x 0.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            if (apply) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            // Spacing is added after every chip but is not part of the wrap test, so a chip may
            // end exactly at maxWidth.
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
        // Returns the total height of the rows plus the gaps between them, with no trailing gap;
        // no children gives 0.
        return y + lineHeight;
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String title);
    }
}
