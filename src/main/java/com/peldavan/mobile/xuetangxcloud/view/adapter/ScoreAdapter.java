/*
 * Flattens each added score into one total row followed by its item rows in a single list, and
 * binds both kinds of row into the same item layout. onBindViewHolder tells the kinds apart by
 * their class and hides the weight text on total rows. Scores accumulate in the order they are
 * added; nothing here clears them.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.ScoreBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程成绩：每个成绩先是一行总分（得分/满分），其后每个评分项一行（得分与权重）
 */
public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.ScoreViewHolder> {

    private Context context;
    /**
     * 行数据：ScoreBean 为总分行，ScoreBean.ItemsBean 为评分项行
     */
    private List<Object> rows = new ArrayList<>();
    /**
     * Shows up to two decimals without trailing zeros: 85.0 shows as 85 and 85.456 as 85.46.
     */
    private DecimalFormat format = new DecimalFormat("0.##");

    public ScoreAdapter(Context context) {
        this.context = context;
    }

    public void addScore(ScoreBean score) {
        rows.add(score);
        // A score without items adds only its total row.
        if (score.getItems() != null) {
            rows.addAll(score.getItems());
        }
        // A full refresh, even though rows are only appended.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type; both kinds of row share item_score.
        return new ScoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_score, parent, false));
    }

    @Override
    public void onBindViewHolder(ScoreViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof ScoreBean) {
            ScoreBean score = (ScoreBean) row;
            holder.nameText.setText(R.string.text_score_total);
            // Example: a score of 72.5 out of 100 shows as 72.5/100.
            holder.scoreText.setText(format.format(score.getScore()) + "/" + format.format(score.getTotal()));
            // Visibility is set in both branches because a recycled holder may come from the other
            // kind of row.
            holder.weightText.setVisibility(View.GONE);
        } else {
            ScoreBean.ItemsBean item = (ScoreBean.ItemsBean) row;
            holder.nameText.setText(item.getName());
            holder.scoreText.setText(format.format(item.getScore()));
            holder.weightText.setVisibility(View.VISIBLE);
            // The weight is scaled to a percentage before formatting, so 0.3 becomes 30 and is
            // inserted into text_score_weight.
            holder.weightText.setText(context.getString(R.string.text_score_weight, format.format(item.getWeight() * 100)));
        }
    }

    class ScoreViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView scoreText;
        TextView weightText;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_score_name);
            scoreText = (TextView) itemView.findViewById(R.id.tv_score_value);
            weightText = (TextView) itemView.findViewById(R.id.tv_score_weight);
        }
    }
}
