/*
 * Connects the player to the network and to storage. convertCCID resolves a source from the
 * download table or through VideoUrlRequester and reports only by sending messages to the player's
 * handler. downloadTrace fetches subtitles on a background thread into a cache named after each
 * URL. checkValid, getTraceParentPath and getTraceFileName then match a finished download to the
 * current track and split its path for SubtitleTrack.loadTrace.
 */
package com.peldavan.mediaplayer;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.peldavan.mediaplayer.utils.ConstantUtils;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;
import com.peldavan.net.listener.ResultListener;
import com.peldavan.net.video.VideoUrlRequester;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import netutils.http.HttpHeader;

/**
 * 播放器工具：视频地址转换、字幕下载与缓存、时间格式化
 */
public class VideoUtils {

    /**
     * 与BaseVideoPlayer中的消息码一致
     */
    private static final int MSG_VIDEO_URL = 107;
    private static final int MSG_SHOW_ERROR = 113;
    private static final int MSG_LOAD_VIDEO = 117;
    private static final int MSG_CONVERT_COURSE = 120;

    /**
     * 字幕缓存目录，在视频缓存目录下
     */
    private static final String TRACE_DIR = "subtitle";

    /**
     * Shared by every caller. It is null until setVideoLogInterf runs, and failures are simply not
     * logged in that case.
     */
    private static VideoLogCallback videoLogCallback;

    public static void setVideoLogInterf(VideoLogCallback callback) {
        videoLogCallback = callback;
    }

    /**
     * 毫秒转为 mm:ss，超过一小时为 hh:mm:ss
     */
    public static String getFormatTime(long ms) {
        // Negative input clamps to 0 and parts of a second are dropped: 65000 gives 01:05, and
        // 3725000 gives 01:02:05. Locale.US keeps the digits ASCII.
        long s = Math.max(0, ms) / 1000;
        if (s >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * 把视频源转换为可播放的地址，结果异步发给handler：
     * 在线时请求视频接口，得到地址后发MSG_VIDEO_URL；本地时取下载表中该视频的文件，发MSG_LOAD_VIDEO；
     * 失败发MSG_SHOW_ERROR(本地文件不可用时先发MSG_CONVERT_COURSE提示)。
     *
     * @param quality 10:标清 20:高清
     */
    public static void convertCCID(Activity activity, boolean isLocal, final String ccid, final Handler handler,
                                   int quality, final String courseId, HttpHeader header) {
        if (isLocal) {
            // The query runs on the handler's thread when the runnable is dequeued, so local
            // results also always arrive as messages.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<TableDownloadBean> rows = new TableDownloadBean().query(null,
                            TableDownloadBean.UNIQUE_ID + " = ?", new String[]{courseId + "#" + ccid}, null, null, null);
                    // A matching row is not enough: its path must be non-empty and the file must
                    // still exist.
                    if (!rows.isEmpty() && !TextUtils.isEmpty(rows.get(0).path) && new File(rows.get(0).path).exists()) {
                        handler.obtainMessage(MSG_LOAD_VIDEO, rows.get(0).path).sendToTarget();
                    } else {
                        // MSG_CONVERT_COURSE is queued before MSG_SHOW_ERROR, so the handler sees
                        // the prompt first.
                        handler.sendEmptyMessage(MSG_CONVERT_COURSE);
                        handler.sendEmptyMessage(MSG_SHOW_ERROR);
                    }
                }
            });
            return;
        }
        new VideoUrlRequester().request(header, ccid, quality, new ResultListener() {
            @Override
            public void onSuccess(Object result, String url) {
                handler.obtainMessage(MSG_VIDEO_URL, result).sendToTarget();
            }

            @Override
            public void onFailure(int code, String msg, String url) {
                if (videoLogCallback != null)
                    videoLogCallback.onPlayError(msg);
                handler.sendEmptyMessage(MSG_SHOW_ERROR);
            }
        });
    }

    /**
     * 字幕下载结果是否属于这个字幕地址
     */
    public static boolean checkValid(String trackUrl, String localResult) {
        // Downloads finish asynchronously, so comparing the cache path of the current URL with the
        // reported path rejects results for a track that has since changed. An empty trackUrl
        // never matches.
        return !TextUtils.isEmpty(trackUrl) && getTraceFile(trackUrl).getPath().equals(localResult);
    }

    public static String getTraceParentPath(String localPath) {
        return new File(localPath).getParent();
    }

    public static String getTraceFileName(String localPath) {
        return new File(localPath).getName();
    }

    /**
     * 后台下载字幕，完成后给handler发what，obj为本地文件路径；下载失败时用已缓存的文件，都没有则不发消息
     */
    public static void downloadTrace(final String url, final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = fetchTrace(url);
                if (path != null && handler != null) {
                    handler.obtainMessage(what, path).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * 预先下载字幕(离线播放用)
     */
    public static void downloadTrace(String url) {
        // With no handler nothing is posted; the file is only stored in the cache.
        downloadTrace(url, null, 0);
    }

    /**
     * 字幕缓存文件：以地址为文件名
     */
    private static File getTraceFile(String url) {
        File dir = new File(MyStorageManager.currentPath + File.separator + ConstantUtils.P_VIDEO, TRACE_DIR);
        // Every character other than a letter, digit, dot, underscore or hyphen becomes an
        // underscore, so a/b:c.srt becomes a_b_c.srt.
        return new File(dir, url.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    private static String fetchTrace(String url) {
        File file = getTraceFile(url);
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 先写临时文件，完整后再替换缓存
                File tmp = new File(file.getPath() + "." + Thread.currentThread().getId());
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                tmp.renameTo(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        // A non-200 response or an I/O error falls back to whatever file the cache already holds.
        // The result is null only when there is none.
        return file.exists() ? file.getPath() : null;
    }
}
