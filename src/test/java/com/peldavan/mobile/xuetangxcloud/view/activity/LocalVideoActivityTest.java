/*
 * Uses the Downloads test helpers to log in, store chapters, mark two sections finished and one
 * paused, and open the download detail list. Clicking a row yields a play intent, which then opens
 * the local player. Robolectric's media player shadow records the player's data source and state.
 * The test checks the file path, the watched flags in the stored rows, and that no video requests
 * reach the server. The @After hook closes whatever the helpers opened so state does not carry
 * into the next test.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static com.peldavan.mobile.xuetangxcloud.util.download.Downloads.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.util.download.Downloads;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Playing a downloaded section offline. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {

    @After
    public void tearDown() {
        Downloads.closeAll();
    }

    @Test
    public void aDetailRowPlaysItsFileFromStorageAndMarksItWatched() throws Exception {
        Downloads.loginAndStoreChapters();
        Downloads.twoFinishedOnePaused();
        DownDetailActivity detail = Downloads.openDetail();
        RecyclerView list = detail.findViewById(R.id.recycleview_detail);
        // Position 3 is expected to hold calc_s21, as the next assertion on the intent's sequence
        // id checks.
        row(list, 3).performClick();
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals("calc_s21", play.getStringExtra("sequence_id"));

        String path = rows("calc_s21").get(0).path;
        // Registers media info for the stored file path, with a 480000 ms duration and zero
        // preparation delay, so the shadow player can prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(480000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Records the request count before playing, so only the requests made during playback are
        // checked below.
        int requests = TestApp.server.requests().size();
        Downloads.open(LocalVideoActivity.class, play);
        // The most recently created player is checked because more than one may have been created
        // before playback started.
        waitFor(() -> !players.isEmpty() && shadowOf(players.get(players.size() - 1)).getState() == ShadowMediaPlayer.State.STARTED);

        assertEquals(DataSource.toDataSource(path), shadowOf(players.get(players.size() - 1)).getDataSource());
        assertEquals(1, rows("calc_s21").get(0).isWatch);
        // Another section stays unwatched, so only the row that was played is flagged.
        assertEquals(0, rows("calc_s13").get(0).isWatch);
        for (String request : TestApp.server.requests().subList(requests, TestApp.server.requests().size())) {
            assertFalse(request, request.contains(".mp4") || request.contains("/video/"));
        }
    }
}
