/*
 * Adapter for a platform list that must already be sorted by sort letter; a section number is
 * simply the char code of an entry's first sort letter. getView uses getSectionForPosition and
 * getPositionForSection to decide whether a row is the first of its letter and should therefore
 * show the letter header. updateList swaps in a new list, such as a search result, and redraws.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;

import java.util.List;

/**
 * 按首字母排好序的平台列表；每个字母的第一行显示字母标题
 */
public class PlatListAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    /**
     * The caller's list is kept as it is, so changes made to it appear after notifyDataSetChanged.
     */
    private List<GetNewOwnerBean> plats;

    public PlatListAdapter(Context context, List<GetNewOwnerBean> plats) {
        this.context = context;
        this.plats = plats;
    }

    /**
     * 搜索时替换为过滤后的列表
     */
    public void updateList(List<GetNewOwnerBean> plats) {
        // The same reference rule applies here; null is accepted and shows an empty list.
        this.plats = plats;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null-safe; the other methods assume a non-null list and positions below this count.
        return plats == null ? 0 : plats.size();
    }

    @Override
    public Object getItem(int position) {
        return plats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with the parent but not attached to it, so the row's layout params come
            // from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plat_list, parent, false);
            holder = new ViewHolder();
            holder.letterText = (TextView) convertView.findViewById(R.id.tv_plat_letter);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_plat_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetNewOwnerBean bean = plats.get(position);
        // 该字母第一次出现的位置显示字母标题
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.letterText.setVisibility(View.VISIBLE);
            holder.letterText.setText(bean.getSortLetters());
        } else {
            // Visibility is set both ways because recycled rows keep their previous visibility.
            holder.letterText.setVisibility(View.GONE);
        }
        holder.nameText.setText(bean.getName());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied; lookups go through the two position methods instead.
        return null;
    }

    /**
     * @param section 首字母的char值
     * @return 该字母第一次出现的位置，没有时为-1
     */
    @Override
    public int getPositionForSection(int section) {
        // A linear scan from the top returns the first match; it runs once per getView, so its
        // cost grows with the list length.
        for (int i = 0; i < getCount(); i++) {
            if (plats.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        // -1 when no entry starts with that letter.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns a char code, e.g. 66 for 'B', which is the section number getPositionForSection
        // expects.
        return plats.get(position).getSortLetters().charAt(0);
    }

    class ViewHolder {
        TextView letterText;
        TextView nameText;
    }
}
