/*
 * Checks how the connectivity broadcast affects downloads. Two sections are queued from the
 * chapter chooser while the download manager's monitor is held, and a switch to mobile data is
 * then broadcast. Both rows must end with status 1 and no file, and a broadcast of Wi-Fi must
 * restart them until the server's videos are written. Downloads supplies the shared login, the
 * table rows and the faked network type, and closeAll in tearDown resets that state between tests.
 */
package com.peldavan.mobile.xuetangxcloud.view.broadcast;

import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static com.peldavan.mobile.xuetangxcloud.util.download.Downloads.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.peldavan.mobile.xuetangxcloud.util.download.Downloads;
import com.peldavan.mobile.xuetangxcloud.util.download.VideoDownloadManager;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownSelectChaterActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Leaving Wi-Fi with Wi-Fi-only on pauses all of them; the downloading list resumes them on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiverTest {

    @After
    public void tearDown() {
        Downloads.closeAll();
    }

    @Test
    public void offWifiDownloadsPauseAndTheDownloadingListResumesThemBackOnWifi() throws Exception {
        Downloads.loginAndStoreChapters();
        Downloads.open(DownloadActivity.class, new Intent(app(), DownloadActivity.class));
        DownSelectChaterActivity chooser = Downloads.openChooser();
        // holding the manager keeps the sections queued until the network changes
        synchronized (VideoDownloadManager.getInstance()) {
            Downloads.tap(chooser, 1, 0);
            Downloads.tap(chooser, 1, 1);
            waitFor(() -> !rows("calc_s21").isEmpty() && !rows("calc_s22").isEmpty());
            Downloads.network(ConnectivityManager.TYPE_MOBILE);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The receiver runs on the main looper, so idling it inside the block makes the pause
            // land while the sections still cannot start.
            ShadowLooper.idleMainLooper();
        }
        // The sleep gives threads freed at the end of the block time to act, so the checks below
        // would catch a download that was not stopped.
        Thread.sleep(200);
        for (String section : new String[]{"calc_s21", "calc_s22"}) {
            assertEquals(1, rows(section).get(0).downloadStatus);
            assertFalse(new File(rows(section).get(0).path).exists());
        }

        Downloads.network(ConnectivityManager.TYPE_WIFI);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Status 2 is what both rows reach once the restarted downloads end, and assertServed then
        // matches each written file against the server's video.
        waitFor(() -> rows("calc_s21").get(0).downloadStatus == 2 && rows("calc_s22").get(0).downloadStatus == 2);
        assertServed("cc_calc_211", rows("calc_s21").get(0).path);
        assertServed("cc_calc_221", rows("calc_s22").get(0).path);
    }
}
