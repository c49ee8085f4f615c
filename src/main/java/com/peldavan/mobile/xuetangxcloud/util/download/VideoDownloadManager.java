/*
 * A single download queue. add puts table rows into a FIFO list and starts one worker thread,
 * which takes rows one at a time through next, downloads each over HTTP and records the outcome.
 * The queue, the current row and the worker reference are shared between callers and the worker,
 * so every method touching them is synchronized on the instance. download itself runs without the
 * lock and checks in through progress after each buffer. Pausing or removing a row works by
 * clearing current, after which progress and finish ignore that row.
 */
package com.peldavan.mobile.xuetangxcloud.util.download;

import com.peldavan.mediaplayer.PlayerUtils;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.net.engine.ParserEngine;
import com.peldavan.net.engine.VideoEngine;
import com.peldavan.net.listener.ResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 视频下载队列：一个下载线程依次下载 T_DOWNLOAD 的记录到它的 path，
 * 进度和状态写回表里（每 5% 写一次），已下载的部分用 Range 续传。
 */
public class VideoDownloadManager {
    /**
     * Created lazily in getInstance, giving one manager for the whole process.
     */
    private static VideoDownloadManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final LinkedList<TableDownloadBean> queue = new LinkedList<>();
    /**
     * 正在下载的记录；暂停或删除时置空，下载线程随即停下且不再写这条记录
     */
    private TableDownloadBean current;
    /**
     * Non-null while a worker thread runs; next sets it back to null under the lock when the queue
     * empties, so the next add knows to start a new thread.
     */
    private Thread worker;

    private VideoDownloadManager() {
    }

    public static synchronized VideoDownloadManager getInstance() {
        if (instance == null) {
            instance = new VideoDownloadManager();
        }
        return instance;
    }

    /**
     * 加入队列（已在队列或正在下载的忽略）；排队的是从表里重新读出的记录，
     * 下载线程不改调用者（如列表）的对象
     */
    public synchronized void add(TableDownloadBean bean) {
        if (!contains(bean)) {
            // The row must already be in the table, since get(0) is taken on the query result;
            // DownloadTask.start saves the row first for this reason.
            queue.add(bean.<TableDownloadBean>query(null, "unique_id = ?", new String[]{bean.uniqueId}, null, null, null).get(0));
        }
        // An add while a worker is running only enqueues the row.
        if (worker == null) {
            worker = new Thread(this::runQueue);
            worker.start();
        }
    }

    /**
     * 移出队列，正在下载的停止
     */
    public synchronized void remove(TableDownloadBean bean) {
        for (Iterator<TableDownloadBean> it = queue.iterator(); it.hasNext(); ) {
            // Matching uses the unique id rather than object identity, because the queue holds
            // re-read copies.
            if (it.next().uniqueId.equals(bean.uniqueId)) {
                it.remove();
            }
        }
        if (current != null && current.uniqueId.equals(bean.uniqueId)) {
            // Clearing current is what stops the running download: its next progress call returns
            // false.
            current = null;
        }
    }

    /**
     * 暂停全部下载
     */
    public synchronized void pauseHandler() {
        if (current != null) {
            // The running row goes back to the front so the loop below also saves it as PAUSE with
            // its last percent.
            queue.addFirst(current);
            current = null;
        }
        for (TableDownloadBean bean : queue) {
            save(bean, DownloadStatus.PAUSE, bean.percent);
        }
        queue.clear();
    }

    private boolean contains(TableDownloadBean bean) {
        if (current != null && current.uniqueId.equals(bean.uniqueId)) {
            return true;
        }
        for (TableDownloadBean queued : queue) {
            if (queued.uniqueId.equals(bean.uniqueId)) {
                return true;
            }
        }
        return false;
    }

    private void runQueue() {
        TableDownloadBean bean;
        // Loops until next returns null, which also clears worker under the lock.
        while ((bean = next()) != null) {
            try {
                download(bean);
                // Also reached when download returned early after a pause or removal; in that case
                // finish writes nothing, because current no longer equals bean.
                finish(bean, DownloadStatus.COMPLETE);
            } catch (Exception e) {
                // Any exception from fetching the address or transferring the data leaves the row
                // paused at its last saved percent.
                finish(bean, DownloadStatus.PAUSE);
            }
        }
    }

    /**
     * 取下一条记录，队列空了就结束下载线程
     */
    private synchronized TableDownloadBean next() {
        // poll returns null on an empty queue instead of throwing.
        current = queue.poll();
        if (current == null) {
            worker = null;
        } else {
            save(current, DownloadStatus.DOWNLAODING, current.percent);
        }
        return current;
    }

    private void download(TableDownloadBean bean) throws Exception {
        File file = new File(bean.path);
        // A missing file has length 0, so a fresh download asks for bytes=0-.
        long done = file.length();
        Request request = new Request.Builder().url(fetchUrl(bean)).header("Range", "bytes=" + done + "-").build();
        try (Response response = client.newCall(request).execute()) {
            // 416：文件已完整（上次写完后还没来得及记为完成）
            if (response.code() == 416) {
                return;
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // 206 续传；200 表示服务器给的是整个文件，从头写
            boolean append = response.code() == 206;
            if (!append) {
                // Opening the stream with append set to false below truncates the partial file, so
                // the count restarts at 0.
                done = 0;
            }
            // With Range, the content length is the remaining bytes; for example, 30 MB on disk
            // plus 70 MB returned gives a total of 100 MB.
            long total = done + response.body().contentLength();
            bean.videoFileSize = total;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    // Example: 52428800 of 104857600 bytes gives 50. A false return stops the copy
                    // and leaves the partial file for the next resume.
                    if (!progress(bean, (int) (done * 100 / total))) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * 从视频接口取这条记录清晰度的播放地址（在下载线程上同步请求）
     */
    private String fetchUrl(TableDownloadBean bean) throws Exception {
        String data = VideoEngine.getInstance().fetchVideo(PlayerUtils.getDefaultHttpHeader(BaseApplication.mContext), bean.ccId, bean.quality);
        // A one-element array lets the anonymous listener store the result; url[0] is still null
        // if onSuccess has not run by the time parserVideoUrl returns.
        final String[] url = new String[1];
        ParserEngine.getInstance().parserVideoUrl(data, new ResultListener() {
            @Override
            public void onSuccess(Object result, String requestUrl) {
                url[0] = (String) result;
            }

            @Override
            public void onFailure(int code, String msg, String requestUrl) {
            }
        }, bean.ccId);
        return url[0];
    }

    /**
     * 每涨 5% 写一次进度；这条记录已被暂停或删除时返回 false
     */
    private synchronized boolean progress(TableDownloadBean bean, int percent) {
        // Identity check: current is the exact object next returned, so a cleared or replaced
        // current means this download was paused or removed.
        if (current != bean) {
            return false;
        }
        // Example: with 40 stored, a new value of 44 is not written but 45 is, and the saved
        // percent becomes the new base.
        if (percent >= bean.percent + 5) {
            save(bean, DownloadStatus.DOWNLAODING, percent);
        }
        return true;
    }

    private synchronized void finish(TableDownloadBean bean, DownloadStatus status) {
        // Skipped after a pause or removal so that the status saved then is not overwritten with
        // COMPLETE or PAUSE.
        if (current == bean) {
            // COMPLETE forces 100, because the last written percent may lag by up to 4.
            save(bean, status, status == DownloadStatus.COMPLETE ? 100 : bean.percent);
        }
    }

    /**
     * Called only from synchronized methods, so this manager's table writes from callers and from
     * the worker never interleave.
     */
    private void save(TableDownloadBean bean, DownloadStatus status, int percent) {
        bean.downloadStatus = status.getValue();
        bean.percent = percent;
        bean.insert(true, "unique_id = ?", bean.uniqueId);
    }
}
