/*
 * Backs a ListView of fixed strings with one selected index and an enabled flag per row.
 * setSelected and setItemEnabled change that state and trigger a redraw. isEnabled feeds the
 * ListView's click handling, and getView colours each row from the same state.
 */
package com.peldavan.mediaplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;

/**
 * 播放器下拉框(倍速、清晰度、字幕)的文字列表，当前项高亮，不可用的项置灰且不能选择
 */
public class TextListAdapter extends BaseAdapter {
    private Context context;
    private String[] items;
    private int textViewId;
    private boolean[] enabled;
    private int selected = 0;

    public TextListAdapter(Context context, String[] items, int textViewId) {
        this.context = context;
        this.items = items;
        this.textViewId = textViewId;
        // One flag per item, so any position passed to setItemEnabled or isEnabled must be within
        // items.
        enabled = new boolean[items.length];
        Arrays.fill(enabled, true);
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void setItemEnabled(int position, boolean flag) {
        enabled[position] = flag;
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return enabled[position];
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_videoplayer_text, parent, false);
        }
        // Text and colour are set on every call because recycled views still carry the previous
        // row's state.
        TextView text = (TextView) convertView.findViewById(textViewId);
        text.setText(items[position]);
        // Disabled takes precedence, so a disabled row that is also selected is grey. A selected
        // index outside the list highlights nothing.
        int color = !enabled[position] ? R.color.videoplayer_text_disabled
                : position == selected ? R.color.videoplayer_text_selected : R.color.videoplayer_text_normal;
        text.setTextColor(context.getResources().getColor(color));
        return convertView;
    }
}
