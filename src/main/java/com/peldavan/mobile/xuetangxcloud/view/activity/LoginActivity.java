/*
 * Shows a login form that needs a platform chosen on a separate list screen, plus an account and a
 * password; a successful login stores the session and opens the home screen. onCreate runs
 * initView, initDate and initListener in that order. If a login is already stored, initDate skips
 * the form entirely. Otherwise the login button only proceeds once onActivityResult has filled
 * platformInfo. A login takes two network steps: LoginPresenter.login returns a token, then
 * loadUserInfo fetches the user through NotifyReadPresenter and admits only a student with a
 * secure email. The owner, account, password and loadingDialog fields carry state from one step
 * and callback to the next.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NotifyReadBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.presenter.login.LoginPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.NotifyReadPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CodedCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.util.AccountUtils;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.CommonUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.ViewInitializer;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LoadingDialog;

import config.bean.Config;

import com.peldavan.net.engine.VideoEngine;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ViewInitializer {

    private TextView titleText;//标题栏名称

    private TextView platformText;//平台名称
    private RelativeLayout schoolLayout;//平台名称布局
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private ImageView clearAccountButton;//清除账户名按钮
    private ImageView clearPasswordButton;//清除密码按钮
    private ImageView passwordEyeButton;//是否显示密码按钮

    private boolean passwordVisible = false;//密码是否可见

    private LoginPresenter loginPresenter;//登录功能逻辑实现类
    private NotifyReadPresenter notifyPresenter;

    /**
     * Null until a platform is picked and returned to onActivityResult; the login button refuses
     * to proceed while it is null.
     */
    private GetNewOwnerBean platformInfo;  //平台接口返回对象(用于登录成功后使用)

    private String owner;//平台码
    private String account;//用户名
    private String password;//密码

    /**
     * A new dialog is created on each login attempt, and every callback dismisses whichever one
     * was created last.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // Runs after initView because it writes to titleText, which initView looks up.
        initDate();
        initListener();
    }

    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        platformText = (TextView) findViewById(R.id.text_login_vpc);
        schoolLayout = (RelativeLayout) findViewById(R.id.et_school);
        accountInput = (EditText) findViewById(R.id.et_numbercode);
        passwordInput = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        clearAccountButton = (ImageView) findViewById(R.id.img_login_email_delete);
        clearPasswordButton = (ImageView) findViewById(R.id.img_login_pwd_delete);
        passwordEyeButton = (ImageView) findViewById(R.id.img_login_pwd_eye);
        loginPresenter = new LoginPresenter();
        notifyPresenter = new NotifyReadPresenter(this);
    }

    @Override
    public void initDate() {
        titleText.setText(getText(R.string.tv_login));

        // When SPUserUtils reports a stored login, the stored owner is restored and the activity
        // finishes during onCreate, before the form is ever used.
        SPUserUtils spUserUtils = new SPUserUtils(this);
        //判断是否已经登录
        if (spUserUtils.isLogin()){
            //设置显示平台码
            VideoEngine.getInstance().setOwner(AccountUtils.getOwner());
            // VideoEngine and Config are both given the same platform code, here and again after a
            // fresh login.
            Config.setOwner(AccountUtils.getOwner());

            ActivityUtils.startHomeActivity(LoginActivity.this);
            finish();
        }
    }

    @Override
    public void initListener() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account and password are taken exactly as typed, without trimming, so a
                // password of a single space passes the emptiness check in login.
                if (platformInfo != null) {
                    owner = platformInfo.getOwner();
                    account = accountInput.getText().toString();
                    password = passwordInput.getText().toString();
                    // A chosen platform with a null owner makes the click do nothing, with no
                    // message.
                    if (owner != null) {
                        login();
                    }
                } else {
                    CommonUtils.showToast(LoginActivity.this, "请选择平台信息");
                }
            }
        });
        // These four views share onClick(View) below, which switches on the view id.
        schoolLayout.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        passwordEyeButton.setOnClickListener(this);
    }

    /**
     * 当返回至Activity时，此方法会被调用，可以在此处获取加入平台返回对象
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result of the platform list is taken. The chosen platform arrives as a
        // serializable GetNewOwnerBean under "intent_result_args1".
        if (requestCode == ActivityUtils.REQUEST_PLAT_SELECT && resultCode == Activity.RESULT_OK) {
            platformInfo = (GetNewOwnerBean) data.getSerializableExtra("intent_result_args1");
            platformText.setText(platformInfo.getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 登录功能
     */
    private void login() {//登录
        // The check runs before clearLoginInfo, so a blank field shows et_input_empty and leaves
        // any stored login untouched. For example, an empty account returns here and nothing is
        // cleared.
        if (TextUtils.isEmpty(owner) || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            CommonUtils.showToast(LoginActivity.this, getResources().getString(R.string.et_input_empty));
            return;
        }
        //注销之前的信息
        AccountUtils.clearLoginInfo();
        SPUserUtils spUserUtils = new SPUserUtils(LoginActivity.this);
        spUserUtils.savePlatInfo(platformInfo);

        //初始化dialog
        loadingDialog = LoadingDialog.create(LoginActivity.this);

        //检查网络
        if (CommonUtils.isNetworkAvailable(LoginActivity.this)) {
            //显示dialog
            loadingDialog.show();
            //登录
            loginPresenter.login(account, password, owner, new CodedCallback<UserBean>() {
                @Override
                public void onSuccess(int what, UserBean userBean) {
                    if (userBean != null) {
                        // The token is stored application-wide before the profile request starts.
                        BaseApplication.setAccessToken(userBean.getAccess_token());
                        loadUserInfo(userBean);//获取个人信息
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // A failure only hides the dialog; no message is shown.
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(int what, ErrorBean errorBean) {
                    // Calling equals on the literal also handles a null description. Only an exact
                    // "reset_password" gets tv_not_active; any other error shows tv_error_account.
                    if ("reset_password".equals(errorBean.getError_description())) {
                        CommonUtils.showToast(LoginActivity.this, getResources().getString(R.string.tv_not_active));
                    } else {
                        CommonUtils.showToast(LoginActivity.this, getResources().getString(R.string.tv_error_account));
                    }
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * 登录成功之后获取个人信息
     *
     * @param userBean 登录成功后返回的数据
     */
    private void loadUserInfo(final UserBean userBean){
        notifyPresenter.loadNotifyRead(new DataCallback<NotifyReadBean>() {
            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String msg, NotifyReadBean notifyReadBean) {
                // Three checks must all pass before anything is saved: the user is non-null, the
                // role is "student", and secure_email is non-empty. For example, role "teacher"
                // shows tv_not_student, and a student with an empty email shows tv_not_bindemail.
                if (notifyReadBean.getUser() != null) {
                    if ("student".equals(notifyReadBean.getUser().getRole())) {
                        if (!TextUtils.isEmpty(notifyReadBean.getUser().getSecure_email())) {
                            SPUserUtils spUserUtils = new SPUserUtils(LoginActivity.this);
                            spUserUtils.saveUserInfo(userBean);

                            //设置显示平台码
                            VideoEngine.getInstance().setOwner(owner);
                            Config.setOwner(owner);
                            // EventBus keeps a sticky event for subscribers that register later,
                            // so the bean can still be read after the next screen starts.
                            EventBus.getDefault().postSticky(notifyReadBean);
                            ActivityUtils.startHomeActivity(LoginActivity.this);
                            //初始化平台标志
                            platformText.setText("");
                            finish();
                        } else {
                            CommonUtils.showToast(LoginActivity.this, getResources().getString(R.string.tv_not_bindemail));
                            loadingDialog.dismiss();
                        }
                    } else {
                        CommonUtils.showToast(LoginActivity.this, getResources().getString(R.string.tv_not_student));
                        loadingDialog.dismiss();
                    }
                }
                // Runs after every branch, including success and a null user, so the dialog is
                // hidden whatever the outcome.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String msg, Throwable throwable) {
                // An error here shows only tv_error_data.
                CommonUtils.showToast(LoginActivity.this, getResources().getString(R.string.tv_error_data));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_school://选择平台信息
                // The chosen platform comes back through onActivityResult, which takes it only
                // under REQUEST_PLAT_SELECT with RESULT_OK.
                ActivityUtils.startPlatSelectActivity(LoginActivity.this);
                break;
            case R.id.img_login_email_delete://清空用户名
                accountInput.setText("");
                break;
            case R.id.img_login_pwd_delete://清空密码
                passwordInput.setText("");
                break;
            case R.id.img_login_pwd_eye://是否显示密码
                // passwordVisible, the eye icon and the transformation change together: the gray
                // eye means masked, and HideReturnsTransformationMethod shows the password as
                // plain text.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordEyeButton.setImageResource(R.mipmap.ic_eye_gray);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordVisible = true;
                    passwordEyeButton.setImageResource(R.mipmap.ic_eye);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
        }
    }

    /**
     * Returns 0; onCreate sets the layout itself through setContentView.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }
}
