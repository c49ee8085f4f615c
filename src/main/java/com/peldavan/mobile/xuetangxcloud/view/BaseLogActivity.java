/*
 * Activity base for analytics. It reports resume and pause to the Umeng MobclickAgent and forwards
 * page, request, click and list-item logs to the LogRecorder singleton, tagging each with pageID.
 * Click and item logs also carry the last touch position, which dispatchTouchEvent stores before
 * the event reaches any view.
 */
package com.peldavan.mobile.xuetangxcloud.view;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.peldavan.mobile.xuetangxcloud.view.widget.log.LogRecorder;

import log.engine.LogBean;

/**
 * 记录Activity日志
 */
public class BaseLogActivity extends FragmentActivity {
    /**
     * Sent with every log from this activity; it stays "default" unless a subclass assigns it.
     */
    public String pageID = "default";
    /**
     * Coordinates of the latest touch event, as MotionEvent.getX and getY report them for this
     * window; BaseLogFragment reads these fields from its host.
     */
    public float pointX;
    public float pointY;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stored before dispatch, so a click handler triggered by this same event sees its own
        // position.
        pointX = ev.getX();
        pointY = ev.getY();
        boolean res = true;
        // Any exception thrown during dispatch is dropped, and because res keeps true the event
        // then counts as consumed.
        try {
            res = super.dispatchTouchEvent(ev);
        } catch (Exception ignored) {
        }
        return res;
    }

    /**
     * 获取LogBean对象，添加页面埋点日志
     * @param pid       模块ID
     * @param ifUpload  是否需要立即上传
     */
    public LogBean onPageLog(String pid, boolean ifUpload) {
        return LogRecorder.getInstance().addPageLog(pid, ifUpload, pageID);
    }



    /**
     * 请求出错，添加错误到日志实例中
     * @param httpCode  错误码
     * @param url  请求url
     */
    public void saveReqErrLog(int httpCode, String url, String reason) {
        LogRecorder.getInstance().saveReqErrLog(httpCode, url, reason, pageID);
    }

    /**
     * 请求成功，向成功请求队列中添加一条请求记录
     * @param url   请求url
     */
    public void saveReqSuccLog(String url) {
        // Defaults to immediate upload and discards the returned LogBean.
        saveReqSuccLog(url, true);
    }

    public LogBean saveReqSuccLog(String url, boolean ifUpload) {
        return LogRecorder.getInstance().saveReqSuccLog(url, ifUpload, pageID);
    }

    /**
     * Each addClickLog overload adds pageID and the last stored touch point to the caller's ids.
     */
    public LogBean addClickLog(String bid, String eid, String pid, boolean ifUpload) {
        return LogRecorder.getInstance().addClickLog(bid, eid, pid, ifUpload, pageID, pointX, pointY);
    }

    public LogBean addClickLog(String bid, String eid, String pid, String dataId, boolean ifUpload) {
        return LogRecorder.getInstance().addClickLog(bid, eid, pid, dataId, ifUpload, pageID, pointX, pointY);
    }

    public LogBean addClickLog(String bid, String eid, String pid, String dataId, String extra, boolean ifUpload) {
        return LogRecorder.getInstance().addClickLog(bid, eid, pid, dataId, extra, ifUpload, pageID, pointX, pointY);
    }

    public LogBean addItemLog(RecyclerView listView, View view, boolean ifUpload) {
        return LogRecorder.getInstance().addItemLog(listView, view, ifUpload, pageID, pointX, pointY);
    }

    public LogBean addItemLog(ListView listView, View view, boolean ifUpload) {
        return LogRecorder.getInstance().addItemLog(listView, view, ifUpload, pageID, pointX, pointY);
    }

    /**
     * These overloads fill an existing LogBean instead of returning a new one.
     */
    public void addItemLog(LogBean logBean, RecyclerView listView, View view) {
        LogRecorder.getInstance().addItemLog(logBean, listView, view, pageID, pointX, pointY);
    }

    public void addItemLog(LogBean logBean, ListView listView, View view) {
        LogRecorder.getInstance().addItemLog(logBean, listView, view, pageID, pointX, pointY);
    }

    /**
     * Unlike the other methods, this passes the caller's page argument in place of pageID.
     */
    public LogBean addClickLogWithPage(String bid, String eid, String pid, String dataId, String page, boolean ifUpload) {
        return LogRecorder.getInstance().addClickLogWithPage(bid, eid, pid, dataId, page, ifUpload, pointX, pointY);
    }
}
