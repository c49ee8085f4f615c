/*
 * Shows the user tab: a header with avatar, name and student number, a dot for unread notices, and
 * rows that open other screens. initView must run before initListener and initDate, because both
 * use the views and the presenter it stores in fields. initDate fills the header from the user
 * saved in preferences and requests the notice flag. It runs again on every onResume, so the tab
 * redraws each time it returns to the foreground. While the view exists, the fragment is
 * registered on the default EventBus, and a posted UserBean redraws the header and finishes the
 * host activity.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.NotifyReadBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.presenter.NotifyReadPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.CommonUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.CircleImageView;
import com.peldavan.mobile.xuetangxcloud.view.widget.imageload.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * 我的界面
 */

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleText;//标题

    private ImageView actionbarRight;

    private CircleImageView avatarImage;     //用户头像
    private ImageView readPointImage;       //是否有未读消息
    private TextView userNameText;      //用户名
    private TextView userNumberText;     //用户学号

    private RelativeLayout downloadLayout;   //我的下载
    private RelativeLayout courseInfoLayout; //课程消息
    private RelativeLayout feedbackLayout; //意见反馈
    private RelativeLayout aboutUsLayout;  //关于我们

    private LinearLayout userInfoLayout;   //用户信息layout

    /**
     * Last flag reported by a successful notice request. It only decides whether the red dot is
     * shown.
     */
    private boolean hasNotification;

    /**
     * Created in initView and reused by each loadNotifyStatus call, so a notice request made
     * before initView would find this null.
     */
    private NotifyReadPresenter notifyPresenter;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    /**
     * 设置用户信息
     *
     * @param userBean 用户信息
     */
    private void updateUserInfo(UserBean userBean) {
        // The login state comes from stored preferences on every call, not from the bean, so the
        // same bean renders differently depending on that saved flag.
        SPUserUtils spUserUtils = new SPUserUtils(getContext());
        boolean  isLogin= spUserUtils.isLogin();
        if (isLogin) {
            //设置头像
            ImageLoader.loadImage(getContext(), userBean.getAvatar(), avatarImage,R.mipmap.ic_default_user);
            userNumberText.setVisibility(View.VISIBLE);

            //设置姓名
            userNameText.setText(userBean.getName());
            //设置学号
            userNumberText.setText(getContext().getResources().getString(R.string.text_user_nunber)+ userBean.getNumber());
        } else {
            // Logged-out branch: the name line shows the not-logged-in text, the number line is
            // hidden, and the avatar is still loaded from the bean's avatar value.
            userNameText.setText(getContext().getResources().getString(R.string.tv_not_login));
            userNumberText.setVisibility(View.GONE);
            ImageLoader.loadImage(getContext(), userBean.getAvatar(), avatarImage,R.mipmap.ic_default_user);
        }

    }

    /**
     * 获取未读消息状态
     */
    private void loadNotifyStatus() {
        // The presenter reports through this callback; only onSuccess and onError change the
        // screen.
        notifyPresenter.loadNotifyRead(new DataCallback<NotifyReadBean>() {
            @Override
            public void onStart(String msg) {
            }

            @Override
            public void onSuccess(String msg, NotifyReadBean notifyReadBean) {
                // A null result leaves both hasNotification and the dot as they were.
                if (notifyReadBean != null) {
                    hasNotification = notifyReadBean.getUser().isNotification();
                    if (hasNotification) {
                        readPointImage.setVisibility(View.VISIBLE);
                    } else {
                        readPointImage.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(String msg, Throwable e) {
                // On failure only a toast appears; the dot keeps its previous visibility.
                CommonUtils.showToast(getContext(), getResources().getString(R.string.tv_error_data));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void initDate() {
        titleText.setText(getText(R.string.tab_my));
        actionbarRight.setVisibility(View.VISIBLE);
        SPUserUtils spUserUtils = new SPUserUtils(getContext());
        // Whatever getUserInfo returns goes straight into updateUserInfo, which calls getAvatar on
        // it in both branches, so it must not be null here.
        UserBean userInfo = spUserUtils.getUserInfo();
        updateUserInfo(userInfo);
        // Each call starts a new notice request, so every resume issues one.
        loadNotifyStatus();
    }

    @Override
    public void initListener() {

        courseInfoLayout.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        actionbarRight.setOnClickListener(this);

    }

    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        actionbarRight = (ImageView) findViewById(R.id.tv_actionbar_right);
        avatarImage = (CircleImageView) findViewById(R.id.ic_user_icon);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        userNumberText = (TextView) findViewById(R.id.tv_user_number);
        readPointImage = (ImageView) findViewById(R.id.iv_read_point);
        downloadLayout = (RelativeLayout) findViewById(R.id.layout_my_download);
        courseInfoLayout = (RelativeLayout) findViewById(R.id.layout_course_info);
        feedbackLayout = (RelativeLayout) findViewById(R.id.layout_feedback);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.layout_about_us);
        userInfoLayout = (LinearLayout) findViewById(R.id.layout_user_info);
        notifyPresenter = new NotifyReadPresenter(getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the header opens login only when the user is logged out; when logged in the
            // tap does nothing.
            case R.id.layout_user_info://点击用户头像
            SPUserUtils spUserUtils = new SPUserUtils(getContext());
            boolean  isLogin= spUserUtils.isLogin();
            if(!isLogin){
                ActivityUtils.startLoginActivity(getContext());
            }
            break;
            case R.id.layout_course_info:
                ActivityUtils.startCourseInformActivity(getContext());
                break;
            case R.id.layout_feedback:
                ActivityUtils.startFeedbackActivity(getContext());
                break;
            case R.id.layout_about_us:
                // About-us opens the web screen with the fixed URL from ContantUtils and the
                // about-us string as its title.
                ActivityUtils.startWebActivity(getContext(), ContantUtils.ABOUT_US_URL, getResources().getString(R.string.text_about_us));
                break;
            case R.id.layout_my_download:
                ActivityUtils.startDownloadActivity(getContext());
                break;
            // The action-bar icon made visible in initDate opens settings.
            case R.id.tv_actionbar_right:
                ActivityUtils.startSettingActivity(getContext());
                break;
        }
    }
    /*
    * 更新用户信息
    * */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView; events are delivered only between these two calls.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /*
    * 注销EventBus
    * */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each UserBean posted while the fragment is
     * registered. After redrawing the header it casts the host to HomeActivity and finishes it, so
     * this fragment must be hosted by a HomeActivity.
     */
    public void onEventMainThread(UserBean event) {
            updateUserInfo(event);
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rerunning initDate here rereads the saved user and the notice flag each time the tab
        // becomes visible again.
        initDate();
    }
}
