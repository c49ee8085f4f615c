/*
 * Shows platform search results in a RecyclerView, led by a fixed title row at position 0.
 * Platform rows are shifted by one, so row n shows the platform at index n - 1. Tapping a platform
 * row only shows a toast.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.util.CommonUtils;

import java.util.List;

public class SearchPlatsAdapter extends RecyclerView.Adapter<SearchPlatsAdapter.PlatViewHolder> {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    private List<GetNewOwnerBean> platList;
    private Context context;

    public SearchPlatsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, while an empty non-null list still gives the single title
        // row.
        return platList == null ? 0 : platList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the title, whatever the data.
        return position == 0 ? TYPE_TITLE : TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(PlatViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_CONTENT:
                // Row 3 shows platList.get(2); the title row gets no binding.
                holder.platNameText.setText(platList.get(position - 1).getName());
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.showToast(context, "item点击");
                    }
                });
                break;
        }

    }

    @Override
    public PlatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the two view types sets the layout id; no views are looked up in the title
        // layout.
        int itemLayoutId = 0;
        switch (viewType) {
            case TYPE_TITLE:
                itemLayoutId = R.layout.item_search_plat_title;
                break;
            case TYPE_CONTENT:
                itemLayoutId = R.layout.item_search_plats;
                break;
        }
        View itemView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        return new PlatViewHolder(itemView, viewType);
    }

    /**
     * 设置数据源
     *
     * @param result
     */
    public void setDate(List<GetNewOwnerBean> result) {
        // Keeps the list by reference and redraws every row, including the title.
        this.platList = result;
        notifyDataSetChanged();
    }

    class PlatViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView platNameText;

        public PlatViewHolder(View itemView, int type) {
            super(itemView);
            rootView = itemView;
            // platNameText stays null on the title row, which matches onBindViewHolder touching it
            // only for content rows.
            switch (type) {
                case TYPE_TITLE:
                    break;
                case TYPE_CONTENT:
                    //初始化机构名称控件
                    platNameText = (TextView) itemView.findViewById(R.id.tv_search_plat);
                    break;
            }
        }
    }
}
