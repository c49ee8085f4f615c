/*
 * Shows one score record in a vertical list, fetched by the id given to newInstance. initView
 * attaches a ScoreAdapter to the RecyclerView. initDate reads the id back from the arguments, sets
 * the empty-state text and starts the request. The callback either hands the result to the adapter
 * or shows the empty layout.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.ScoreBean;
import com.peldavan.mobile.xuetangxcloud.presenter.ScorePresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CodedCallback;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.ScoreAdapter;

public class ScoreFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private TextView emptyText;
    private ImageView emptyImage;

    private ScoreAdapter adapter;

    /**
     * Holds -1 when the arguments carry no "id"; loadScore then makes no request and the list
     * stays blank.
     */
    private int scoreId;

    public static ScoreFragment newInstance(int scoreId) {
        ScoreFragment fragment = new ScoreFragment();
        Bundle args = new Bundle();
        // The key "id" must match the one read in initDate.
        args.putInt("id", scoreId);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadScore() {
        if (scoreId == -1) {
            return;
        }

        // Each load builds its own presenter.
        ScorePresenter presenter = new ScorePresenter();
        presenter.loadScore(scoreId, new CodedCallback<ScoreBean>() {
            @Override
            public void onStart(String msg) {

            }

            @Override
            public void onError(int statusCode, ErrorBean errorBean) {
                // Only status 400 fills the empty layout, using the server's message in place of
                // the preset text; other error codes leave the screen unchanged.
                if (statusCode == 400) {
                    emptyText.setText(errorBean.getMessage());
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int code, ScoreBean scoreBean) {
                // A null result shows the empty layout with the text preset in initDate.
                if (scoreBean == null) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    //有数据
                    noDataLayout.setVisibility(View.GONE);
                    adapter.addScore(scoreBean);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_score;
    }

    @Override
    public void initDate() {
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance.
        scoreId = getArguments().getInt("id", -1);

        emptyText.setText(getString(R.string.empty_no_score));
        // The image is hidden, so the empty state shows text only.
        emptyImage.setVisibility(View.GONE);

        loadScore();

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleview_score);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_date);
        emptyText = (TextView) findViewById(R.id.text_none);
        emptyImage = (ImageView) findViewById(R.id.iv_none);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new ScoreAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }
}
