/*
 * Collects usage log entries for pages, clicks, list items and request outcomes into one shared
 * pending list and sends them in batches. Each add method fills a LogBean through newLog or
 * fillItemLog, and record then appends it. When ifUpload is true, upload takes every pending
 * entry, not only the new one, and posts them as one JSON array. Sent entries are removed before
 * the request and put back at the front if it fails, so they go out with the next batch.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.log;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import log.engine.LogBean;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 使用日志（页面、点击、列表项、请求）。每条日志先放入待上传列表，ifUpload 为 true 时把待上传的
 * 全部日志以 JSON 数组 POST 到日志服务器（每条只发一次，失败的留到下次）。
 */
public class LogRecorder {

    private static final String UPLOAD_URL = "http://log.example/upload";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static LogRecorder instance;
    /**
     * Shared by callers and OkHttp callback threads. Every access is synchronized on the list
     * itself.
     */
    private final List<LogBean> pendingLogs = new ArrayList<>();
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized LogRecorder getInstance() {
        if (instance == null) {
            instance = new LogRecorder();
        }
        return instance;
    }

    public LogBean addPageLog(String pid, boolean ifUpload, String pageID) {
        LogBean log = newLog("page", pageID);
        log.pid = pid;
        return record(log, ifUpload);
    }

    /**
     * Request errors are only queued. They leave with the next call that passes ifUpload true.
     */
    public void saveReqErrLog(int httpCode, String url, String reason, String pageID) {
        LogBean log = newLog("request_error", pageID);
        log.httpCode = httpCode;
        log.url = url;
        log.reason = reason;
        record(log, false);
    }

    public LogBean saveReqSuccLog(String url, boolean ifUpload, String pageID) {
        LogBean log = newLog("request_success", pageID);
        log.url = url;
        return record(log, ifUpload);
    }

    public LogBean addClickLog(String bid, String eid, String pid, boolean ifUpload, String pageID, float x, float y) {
        return addClickLog(bid, eid, pid, null, null, ifUpload, pageID, x, y);
    }

    public LogBean addClickLog(String bid, String eid, String pid, String dataId, boolean ifUpload, String pageID, float x, float y) {
        return addClickLog(bid, eid, pid, dataId, null, ifUpload, pageID, x, y);
    }

    public LogBean addClickLog(String bid, String eid, String pid, String dataId, String extra, boolean ifUpload,
                               String pageID, float x, float y) {
        LogBean log = newLog("click", pageID);
        log.bid = bid;
        log.eid = eid;
        log.pid = pid;
        log.dataId = dataId;
        log.extra = extra;
        log.x = x;
        log.y = y;
        return record(log, ifUpload);
    }

    /**
     * 同 addClickLog，页面取 page 而不是当前页面。
     */
    public LogBean addClickLogWithPage(String bid, String eid, String pid, String dataId, String page, boolean ifUpload,
                                       float x, float y) {
        return addClickLog(bid, eid, pid, dataId, null, ifUpload, page, x, y);
    }

    /**
     * 列表项点击，dataId 为该项在列表中的位置。
     */
    public LogBean addItemLog(RecyclerView listView, View view, boolean ifUpload, String pageID, float x, float y) {
        // getChildAdapterPosition gives -1 (NO_POSITION) for a view that is not a current child,
        // which ends up as dataId "-1".
        return record(fillItemLog(new LogBean(), listView.getChildAdapterPosition(view), pageID, x, y), ifUpload);
    }

    public LogBean addItemLog(ListView listView, View view, boolean ifUpload, String pageID, float x, float y) {
        return record(fillItemLog(new LogBean(), listView.getPositionForView(view), pageID, x, y), ifUpload);
    }

    /**
     * 把列表项信息填入已有的 logBean 并记录（随下一次上传发送）。
     */
    public void addItemLog(LogBean logBean, RecyclerView listView, View view, String pageID, float x, float y) {
        // Always queued with ifUpload false, so a later upload sends it.
        record(fillItemLog(logBean, listView.getChildAdapterPosition(view), pageID, x, y), false);
    }

    public void addItemLog(LogBean logBean, ListView listView, View view, String pageID, float x, float y) {
        record(fillItemLog(logBean, listView.getPositionForView(view), pageID, x, y), false);
    }

    /**
     * Fills an existing bean in place. It overwrites type, page, time, dataId and coordinates but
     * keeps the bean's other fields. dataId is the position as text.
     */
    private LogBean fillItemLog(LogBean log, int position, String pageID, float x, float y) {
        log.type = "item";
        log.page = pageID;
        log.time = System.currentTimeMillis();
        log.dataId = String.valueOf(position);
        log.x = x;
        log.y = y;
        return log;
    }

    private LogBean newLog(String type, String pageID) {
        LogBean log = new LogBean();
        log.type = type;
        log.page = pageID;
        log.time = System.currentTimeMillis();
        return log;
    }

    /**
     * The entry is appended under the lock before uploading, so it is part of the snapshot that
     * upload takes.
     */
    private LogBean record(LogBean log, boolean ifUpload) {
        synchronized (pendingLogs) {
            pendingLogs.add(log);
        }
        if (ifUpload) {
            upload();
        }
        return log;
    }

    /**
     * 异步上传当前待上传的日志；发送中的日志移出列表，失败时放回，下次上传再发。
     */
    private void upload() {
        final List<LogBean> sending;
        synchronized (pendingLogs) {
            // Copying and clearing in one locked step keeps entries added meanwhile out of this
            // batch, so overlapping uploads never send an entry twice.
            sending = new ArrayList<>(pendingLogs);
            pendingLogs.clear();
        }
        Request request = new Request.Builder().url(UPLOAD_URL)
                .post(RequestBody.create(JSON, new Gson().toJson(sending))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                putBack(sending);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status is handled like a network failure. The response is closed in
                // both cases.
                if (!response.isSuccessful()) {
                    putBack(sending);
                }
                response.close();
            }
        });
    }

    /**
     * Inserting at index 0 keeps time order. If pending [a, b] is sent while c arrives, pending is
     * [c]; after a failure it becomes [a, b, c].
     */
    private void putBack(List<LogBean> logs) {
        synchronized (pendingLogs) {
            pendingLogs.addAll(0, logs);
        }
    }
}
