/*
 * Shows the announcements of one course in a vertical list, with an empty-state layout when there
 * are none. newInstance stores the course id in the arguments, initView looks up the views and
 * attaches the adapter, and initDate reads the id back and starts the load. initView has to run
 * before initDate, because initDate uses the views that initView finds. The presenter's callback
 * either passes the updates to the adapter or shows the empty layout.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.AnnouncementBean;
import com.peldavan.mobile.xuetangxcloud.presenter.AnnouncementPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.AnnouncementAdapter;

public class AnnouncementFragment extends BaseFragment {

    private RecyclerView announcementList;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private ImageView emptyImage;
    private AnnouncementAdapter adapter;
    private String courseId;

    public static AnnouncementFragment newInstance(String courseId) {
        AnnouncementFragment fragment = new AnnouncementFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_announcement;
    }

    @Override
    public void initDate() {
        // Needs the arguments set by newInstance; the key must match the one written there.
        courseId = getArguments().getString("courseId");
        emptyText.setText(getString(R.string.empty_no_announcement));
        // Only the text is shown in the empty state, without its image.
        emptyImage.setVisibility(View.GONE);
        loadAnnouncements();
    }

    /**
     * With a null or empty course id no request is sent, and the empty layout keeps whatever
     * visibility the layout file gives it.
     */
    private void loadAnnouncements(){
        if (!TextUtils.isEmpty(courseId)){
            new AnnouncementPresenter().loadAnnouncement(courseId, new DataCallback<AnnouncementBean>() {
                @Override
                public void onFailure(String erMsg) {

                }

                @Override
                public void onSuccess(String msg, AnnouncementBean bean) {
                    // Only a non-empty list reaches the adapter, and its first announcement is
                    // marked expanded before the hand-off, so the first row opens expanded.
                    if (bean!=null&&bean.getUpdates()!=null&&bean.getUpdates().size()!=0) {
                        bean.getUpdates().get(0).setExpand(true);
                        emptyLayout.setVisibility(View.GONE);
                        adapter.setAnnouncements(bean.getUpdates());
                    }else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onException(String exMsg, Throwable tr) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        announcementList = (RecyclerView) findViewById(R.id.recycleview_announcement);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_date);
        emptyText = (TextView) findViewById(R.id.text_none);
        emptyImage = (ImageView) findViewById(R.id.iv_none);

        announcementList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new AnnouncementAdapter(getActivity());
        announcementList.setAdapter(adapter);
    }
}
