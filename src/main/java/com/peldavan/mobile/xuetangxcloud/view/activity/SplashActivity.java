/*
 * Shows a splash layout for two seconds, then opens the welcome pages on first launch and the
 * login screen otherwise. The choice depends on a "last_boot" long in the "preference"
 * PreferenceStore, where a missing value, read as -1, means first launch. The timer task records
 * the current time only after it starts the next screen, so only a splash that runs to completion
 * marks the app as launched.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.net.bean.PreferenceStore;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.ViewInitializer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * [首次启动页面]
 *
 *
 * @usage 首次登陆，显示2秒钟，然后跳转到欢迎界面
 */
public class SplashActivity extends BaseActivity implements ViewInitializer {
    /**
     * The TimerTask runs on the Timer's own thread after the delay, and onDestroy cancels it.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
        initDate();
        initListener();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initDate() {
        final PreferenceStore prf = new PreferenceStore(this, "preference");
        final Intent intent;
        long lastTime = prf.getLong("last_boot",-1l);
        // For example, on a fresh install last_boot is missing, so -1 is returned and
        // WelcomeActivity is chosen; on every later launch LoginActivity is chosen.
        if(lastTime==-1l){
            intent = new Intent(this,WelcomeActivity.class);
        }else {
            intent = new Intent(this,LoginActivity.class);
        }
        //显示2秒
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SplashActivity.this.startActivity(intent);
                // Written after startActivity, so the next launch takes the login path.
                prf.putLong("last_boot",System.currentTimeMillis());
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash within the two seconds opens no next screen.
        timer.cancel();
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
