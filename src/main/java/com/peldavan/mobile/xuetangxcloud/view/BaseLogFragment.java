/*
 * Fragment counterpart of BaseLogActivity: it forwards page, request, click and item logs to the
 * LogRecorder singleton with its own pageID. Click and item logs take the touch point from the
 * host activity, so they need the fragment to be attached to a BaseLogActivity.
 */
package com.peldavan.mobile.xuetangxcloud.view;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.peldavan.mobile.xuetangxcloud.view.widget.log.LogRecorder;

import log.engine.LogBean;

public class BaseLogFragment extends Fragment {
    /**
     * Independent of the host activity's pageID; logs from this fragment carry this value, which
     * is "default" unless a subclass sets it.
     */
    public String pageID = "default";

    /**
     * 获取LogBean对象，添加页面埋点日志
     * @param pid       页面模块节点
     * @param ifUpload  是否需要立即上传
     * @return LogBean实例
     */
    public LogBean onPageLog(String pid, boolean ifUpload) {
        // Page and request logs need no host, so they are recorded even when the fragment is
        // detached.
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
        // Defaults to immediate upload.
        saveReqSuccLog(url, true);
    }

    public LogBean saveReqSuccLog(String url, boolean ifUpload) {
        return LogRecorder.getInstance().saveReqSuccLog(url, ifUpload, pageID);
    }

    public LogBean addClickLog(String bid, String eid, String pid, boolean ifUpload) {
        // Returns null when detached. When attached, getActivity is cast to BaseLogActivity to
        // read pointX and pointY, so a host of any other type throws ClassCastException.
        return getActivity() != null ? LogRecorder.getInstance().addClickLog(bid, eid, pid, ifUpload, pageID, ((BaseLogActivity)getActivity()).pointX, ((BaseLogActivity)getActivity()).pointY) : null;
    }

    public LogBean addClickLog(String bid, String eid, String pid, String dataId, boolean ifUpload) {
        return getActivity() != null ? LogRecorder.getInstance().addClickLog(bid, eid, pid, dataId, ifUpload, pageID, ((BaseLogActivity)getActivity()).pointX, ((BaseLogActivity)getActivity()).pointY) : null;
    }

    public LogBean addClickLog(String bid, String eid, String pid, String dataId, String extra, boolean ifUpload) {
        return getActivity() != null ? LogRecorder.getInstance().addClickLog(bid, eid, pid, dataId, extra, ifUpload, pageID, ((BaseLogActivity)getActivity()).pointX, ((BaseLogActivity)getActivity()).pointY) : null;
    }

    public LogBean addItemLog(RecyclerView listView, View view, boolean ifUpload) {
        return getActivity() != null ? LogRecorder.getInstance().addItemLog(listView, view, ifUpload, pageID, ((BaseLogActivity)getActivity()).pointX, ((BaseLogActivity)getActivity()).pointY) : null;
    }

    public LogBean addItemLog(ListView listView, View view, boolean ifUpload) {
        return getActivity() != null ? LogRecorder.getInstance().addItemLog(listView, view, ifUpload, pageID, ((BaseLogActivity)getActivity()).pointX, ((BaseLogActivity)getActivity()).pointY) : null;
    }

    /**
     * With no host the item log is skipped silently, since there is no return value to signal it.
     */
    public void addItemLog(LogBean logBean, RecyclerView listView, View view) {
        if (getActivity() != null)
            LogRecorder.getInstance().addItemLog(logBean, listView, view, pageID, ((BaseLogActivity)getActivity()).pointX, ((BaseLogActivity)getActivity()).pointY);
    }

    public void addItemLog(LogBean logBean, ListView listView, View view) {
        if (getActivity() != null)
            LogRecorder.getInstance().addItemLog(logBean, listView, view, pageID, ((BaseLogActivity)getActivity()).pointX, ((BaseLogActivity)getActivity()).pointY);
    }

    /**
     * The url argument fills the page position that BaseLogActivity fills with page, and pageID is
     * not sent.
     */
    public LogBean addClickLogWithPage(String bid, String eid, String pid, String dataId, String url, boolean ifUpload) {
        return getActivity() != null ? LogRecorder.getInstance().addClickLogWithPage(bid, eid, pid, dataId, url, ifUpload, ((BaseLogActivity)getActivity()).pointX, ((BaseLogActivity)getActivity()).pointY) : null;
    }

}
