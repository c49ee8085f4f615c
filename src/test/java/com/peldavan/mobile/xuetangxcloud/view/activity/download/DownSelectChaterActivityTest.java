/*
 * Exercises the section chooser for one course. setUp logs in and stores the chapters, then each
 * test opens the chooser through Downloads and taps sections by group and child position. A tap
 * that succeeds stores the section's video rows and one download row per video, fetches the file
 * from the test server and marks the section as downloaded. The tests also cover the Wi-Fi-only
 * preference, which is on unless a test clears it, and a section that is refused because one of
 * its videos lacks a source.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.download;

import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static com.peldavan.mobile.xuetangxcloud.util.download.Downloads.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;

import com.peldavan.mediaplayer.utils.ConstantUtils;
import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableVerticalVideo;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;
import com.peldavan.mobile.xuetangxcloud.util.download.Downloads;
import com.peldavan.mobile.xuetangxcloud.view.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import xtcore.utils.PreferenceUtils;

/** Choosing sections to download, and the Wi-Fi-only rule it follows. */
@RunWith(RobolectricTestRunner.class)
public class DownSelectChaterActivityTest {

    @Before
    public void setUp() throws Exception {
        Downloads.loginAndStoreChapters();
    }

    @After
    public void tearDown() {
        Downloads.closeAll();
    }

    @Test
    public void aSectionTapStoresItsVideosDownloadsThemAndMarksTheSection() throws Exception {
        DownSelectChaterActivity chooser = Downloads.openChooser();
        // Section 1.3 starts unmarked, so the mark seen later comes from this download.
        assertEquals(View.GONE, mark(chooser, 0, 1));
        download(chooser, 0, 1, "calc_s13");

        assertEquals(1, new TableVerticalVideo().getAllVerticalsBeans(COURSE, "calc_s13").size());
        TableDownloadBean row = rows("calc_s13").get(0);
        // The unique id joins the course and the video's cc id with '#'; chapterNum 0 and
        // sequenceNum 1 match the group 0, child 1 that was tapped.
        assertEquals(COURSE + "#cc_calc_131", row.uniqueId);
        assertEquals("calc_ch1", row.chapterId);
        assertEquals(0, row.chapterNum);
        assertEquals(1, row.sequenceNum);
        assertTrue(row.insertTime > 0);
        // Percent 100 shows the download ran to completion, not just that it was queued.
        assertEquals(100, row.percent);
        assertTrue(row.path.startsWith(MyStorageManager.currentPath + "/" + ConstantUtils.P_VIDEO));
        assertServed("cc_calc_131", row.path);
        assertEquals(View.VISIBLE, mark(chooser, 0, 1));
        // Only the tapped section is marked; its neighbour 1.1 stays unmarked.
        assertEquals(View.GONE, mark(chooser, 0, 0));

        // a marked section ignores further taps
        int requests = TestApp.server.requests().size();
        tap(chooser, 0, 1);
        // Idling the main looper runs whatever the tap posted, so an unchanged request count means
        // the tap started nothing.
        ShadowLooper.idleMainLooper();
        assertEquals(requests, TestApp.server.requests().size());
    }

    @Test
    public void wifiOnlyOffWifiOffersTheSettingsAndWithoutItMobileDataOnlyWarns() throws Exception {
        // Mobile data while the Wi-Fi-only preference is still on; the second half of the test
        // turns it off.
        Downloads.network(ConnectivityManager.TYPE_MOBILE);
        DownSelectChaterActivity chooser = Downloads.openChooser();
        tap(chooser, 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming the dialog leads to the settings screen instead of downloading, so no row is
        // stored for calc_s21.
        dialog.findViewById(R.id.layout_dialog_confirm_confirm).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rows("calc_s21").isEmpty());

        PreferenceUtils.setPrefBoolean(app(), ContantUtils.WIFI_ONLY, false);
        // A new chooser is opened so the download runs on a screen started after the preference
        // changed.
        chooser = Downloads.openChooser();
        download(chooser, 1, 0, "calc_s21");
        // With the preference off, the download goes ahead on mobile data and a toast only warns
        // about it.
        assertTrue(ShadowToast.showedToast(app().getString(R.string.text_wifi_toast)));
        assertServed("cc_calc_211", rows("calc_s21").get(0).path);
    }

    @Test
    public void aSectionWithAVideoLackingItsSourceIsRefused() {
        DownSelectChaterActivity chooser = Downloads.openChooser();
        tap(chooser, 0, 0);
        // Section 1.1 is refused; the toast is awaited because the refusal comes after a server
        // round trip.
        waitFor(() -> "获取数据失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows("calc_s11").isEmpty());
        // Nothing is stored for the refused section, not even its video rows.
        assertTrue(new TableVerticalVideo().getAllVerticalsBeans(COURSE, "calc_s11").isEmpty());
        assertEquals(View.GONE, mark(chooser, 0, 0));

        // the refused section can be tapped again
        int requests = TestApp.server.requests().size();
        tap(chooser, 0, 0);
        // A new request shows the second tap was handled, not ignored as it would be for a marked
        // section.
        waitFor(() -> TestApp.server.requests().size() > requests);
    }

    /**
     * Reads a section's downloaded mark from a child view the adapter builds fresh (no view is
     * given to reuse), so it reflects the adapter's current data; GONE means unmarked.
     */
    private static int mark(DownSelectChaterActivity chooser, int group, int child) {
        ExpandableListView list = chooser.findViewById(R.id.explistview_detail);
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list)
                .findViewById(R.id.iv_is_download).getVisibility();
    }
}
