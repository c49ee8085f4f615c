/*
 * Backs a list view of chapter names and highlights one selected row. Callers pass a list and a
 * selected index through setItems or setSelectedPosition. getView then builds or recycles each
 * row, keeping the row's TextView in the view tag.
 */
package com.peldavan.mediaplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldavan.mediaplayer.bean.SubChapterBean;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter<T> extends BaseAdapter {
    /**
     * Index of the highlighted row. It defaults to the first row and is never checked against the
     * list size.
     */
    private int selectedPosition = 0;
    private List<T> items;
    private Context context;
    public ChapterAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Keeps the caller's list object rather than a copy and does not call notifyDataSetChanged, so
     * the caller must trigger the redraw.
     */
    public void setItems(List<T> items, int position) {
        this.items = items;
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        T item = items.get(position);
        TextView nameView;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_videoplayer_chapters, null);
            nameView = (TextView) convertView.findViewById(R.id.item_videoplayer_chapters_content);
            // The tag holds the TextView so that recycled rows skip findViewById.
            convertView.setTag(nameView);
        } else {
            nameView = (TextView) convertView.getTag();
        }

        // Items of any other type come back with whatever text and background the recycled row
        // last had.
        if(item instanceof SubChapterBean) {
            nameView.setText(((SubChapterBean) item).getName());

            if (position == selectedPosition) {
                nameView.setBackgroundResource(R.drawable.videoplayer_chapter_background);
            } else {
                nameView.setBackgroundResource(R.drawable.videoplayer_alpha_background);
            }
        }
        return convertView;
    }

}
