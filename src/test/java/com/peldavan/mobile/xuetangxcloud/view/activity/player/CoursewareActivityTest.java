/*
 * Drives the course screen end to end under Robolectric against the shared test server. signIn
 * logs in student1, switches to Wi-Fi and registers every calculus video with ShadowMediaPlayer in
 * two qualities, and open starts the screen the way a course row does. The tests then check the
 * tree, the tabs, the player controls, heartbeats and teardown through the shadows. Every
 * MediaPlayer created is recorded in players, and playing polls until the newest one is started on
 * an expected source. Tests that close the screen themselves set the controller to null so the
 * After method does not close it a second time.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.player;

import static com.peldavan.mobile.xuetangxcloud.TestApp.server;
import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peldavan.mediaplayer.BaseVideoPlayer;
import com.peldavan.mediaplayer.VideoBaseBean;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseSyncBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.course.CourseChapterPresenter;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.download.Downloads;
import com.peldavan.mobile.xuetangxcloud.view.SignedIn;
import com.peldavan.mobile.xuetangxcloud.view.activity.LoginActivity;
import com.peldavan.mobile.xuetangxcloud.view.fragment.AnnouncementFragment;
import com.peldavan.mobile.xuetangxcloud.view.fragment.ScoreFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The course screen opened from a course row, its tree and tabs, the player and its controls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoursewareActivityTest.SpeedShadow.class)
public class CoursewareActivityTest {
    /** cc id suffix and length (s) of every video of the seed's calculus course */
    private static final int[] VIDEOS = {111, 300, 112, 420, 131, 360, 211, 480, 221, 540, 411, 600};
    /**
     * Filled in creation order by the create listener that signIn installs; tests compare its size
     * to tell whether a new player was made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<CoursewareActivity> controller;
    private CoursewareActivity activity;
    private ExpandableListView tree;

    /** Keeps the speed the player is given (the platform call is native). */
    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        /**
         * Starts at normal speed; only setPlaybackParams changes it.
         */
        float speed = 1f;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Tests read this back with Shadow.extract on the player to check the rate picked in
            // the spinner.
            speed = params.getSpeed();
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        // One server serves the whole class, so tests tell their own traffic apart by counting
        // requests or heartbeats before they act.
        TestApp.startServer();
    }

    @After
    public void close() {
        // Runs the rest of the lifecycle so the player is released; controller is null when no
        // screen was opened or a test already closed it.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** student1 logged in; the login screen's stored-login path gives the video API its owner. */
    private void signIn() {
        SignedIn.student1();
        Robolectric.buildActivity(LoginActivity.class).setup();
        Downloads.network(ConnectivityManager.TYPE_WIFI);
        // VIDEOS holds (cc suffix, seconds) pairs, hence the step of 2; for example, 111 and 300
        // register both qualities of cc_calc_111 with a 300000 ms duration and no preparation
        // delay.
        for (int i = 0; i < VIDEOS.length; i += 2) {
            for (String q : new String[]{"10", "20"}) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(VIDEOS[i], q)), new ShadowMediaPlayer.MediaInfo(VIDEOS[i + 1] * 1000, 0));
            }
        }
        // Every player created from here on is added to players, so player() names the newest.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The screen a course row opens (as CourseListAdapter's tap starts it). */
    private void open(String courseId, int id) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityUtils.startCoursewareActivity(app, courseId, "1.1", id);
        Intent intent;
        // Starting the screen may start other activities first; their intents are skipped until
        // the one for CoursewareActivity.
        do intent = shadowOf(app).getNextStartedActivity(); while (!intent.getComponent().getClassName().equals(CoursewareActivity.class.getName()));
        // setup takes the activity through create, start and resume, so the screen begins loading
        // here.
        controller = Robolectric.buildActivity(CoursewareActivity.class, intent).setup();
        activity = controller.get();
        tree = activity.findViewById(R.id.explistview_detail);
    }

    private void openCalculus() {
        open("demo_c01", 101);
        // The tree shows the calculus course's three chapters once they have loaded.
        waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 3);
    }

    private void playFromCover() {
        signIn();
        openCalculus();
        view(R.id.ll_start_play).performClick();
        // The cover's play button starts the first section's first video in quality 10.
        playing(url(111, "10"));
    }

    static String url(int cc, String quality) {
        // This must match the sources registered in signIn; for example, url(112, "20") ends in
        // cc_calc_112_20.mp4.
        return "http://demo.service.example/files/cc_calc_" + cc + "_" + quality + ".mp4";
    }

    private MediaPlayer player() {
        return players.get(players.size() - 1);
    }

    /** Waits until the newest player plays that source. */
    private void playing(String url) {
        // Polls because the video address arrives from the server later; the source check tells a
        // switch of video or quality apart from a player still on the old source.
        waitFor(() -> !players.isEmpty() && shadowOf(player()).getState() == ShadowMediaPlayer.State.STARTED
                && shadowOf(player()).getDataSource().equals(DataSource.toDataSource(url)));
    }

    private void tapTree(int group, int child) {
        // Converts group and child into the list's flat row, so the tap goes through the same
        // item-click path as a real touch.
        tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private TextView child(int group, int child) {
        // Builds a fresh child view from the adapter, so its text and colour reflect the adapter's
        // current state.
        return tree.getExpandableListAdapter().getChildView(group, child, false, null, tree).findViewById(R.id.text_item_exp_child_detail_title);
    }

    private void select(int spinnerId, int position) {
        ((Spinner) view(spinnerId)).setSelection(position);
        // The spinner reports the selection on a later looper pass, so the looper is advanced
        // before the effect is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Drags the seek bar to a position of the whole section. */
    private void seek(int position) {
        SeekBar seekBar = (SeekBar) view(R.id.layout_videoplayer_seekbar);
        // Positions are milliseconds across all of the section's videos; 301000 lands 1000 ms into
        // the second video of the first section.
        seekBar.setProgress(position);
        // The listener's start and stop callbacks are fired by hand, as a real drag would fire
        // them, so the screen acts on the new progress.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    private void network(int type) {
        Downloads.network(type);
        // The broadcast tells the screen's connectivity receiver about the new type; idling the
        // looper delivers it before anything is checked.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    private View row(RecyclerView list, int i) {
        return Downloads.row(list, i);
    }

    @Test
    public void courseRowShowsVideoSectionsKeepsChaptersSelectsLastPositionAndSyncsOnPause() {
        signIn();
        // A one-element array lets the anonymous callback set the flag.
        boolean[] synced = new boolean[1];
        // Stores section 2.2 (chapter calc_ch2, position 1) on the server as the last position
        // before the screen opens, so the screen should highlight it.
        new CourseChapterPresenter().syncLearnPosition("demo_c01", "calc_ch2", "calc_s22", 1L, new DataCallback<CourseSyncBean>() {
            @Override
            public void onSuccess(String url, CourseSyncBean data) {
                synced[0] = true;
            }
        });
        waitFor(() -> synced[0]);
        openCalculus();
        assertEquals("高等数学", ((TextView) view(R.id.tv_course_name)).getText().toString());
        // Chapter 1 shows two sections, 1.1 and 1.3; the section without video is left out.
        assertEquals(2, tree.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("1.3 数列的极限", child(0, 1).getText().toString());
        assertEquals("2.2 求导法则", child(1, 1).getText().toString());
        assertEquals("4.1 不定积分", child(2, 0).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tpi_course_detail);
        // The three tab titles joined: course, announcements, score.
        assertEquals("课程公告成绩", "" + tabs.getTabAt(0).getText() + tabs.getTabAt(1).getText() + tabs.getTabAt(2).getText());
        List<TabCourseChapterBean> rows = new TabCourseChapterBean().query(null, "strCourseID = ?", new String[]{"demo_c01"}, null, null, "unionKey");
        // The chapter table keeps four chapters although the tree shows three; rows are keyed
        // course#chapter and ordered by that key.
        assertEquals(4, rows.size());
        assertEquals("demo_c01#calc_ch1", rows.get(0).unionKey);
        int selected = activity.getResources().getColor(R.color.colorPrimary);
        // The highlight may come after the tree has loaded, hence the wait; child (1, 1) is
        // section 2.2.
        waitFor(() -> child(1, 1).getCurrentTextColor() == selected);
        assertFalse(child(0, 0).getCurrentTextColor() == selected);

        tapTree(0, 1);
        playing(url(131, "10"));
        // Pausing the screen sends the learning position: section calc_s13, chapter position 0,
        // section position 1.
        controller.pause();
        waitFor(() -> server.syncOf("demo", "student1", "demo_c01").get("sequential_id").getAsString().equals("calc_s13"));
        assertEquals(0, server.syncOf("demo", "student1", "demo_c01").get("chapter_position").getAsInt());
        assertEquals(1, server.syncOf("demo", "student1", "demo_c01").get("sequential_position").getAsInt());
    }

    @Test
    public void announcementsOpenWithTheFirstExpandedAndToggleOnTap() {
        signIn();
        openCalculus();
        RecyclerView list = Downloads.fragment(activity, AnnouncementFragment.class).getView().findViewById(R.id.recycleview_announcement);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Only the first announcement starts expanded.
        assertTrue(row(list, 0).findViewById(R.id.item_announcement_content).isShown());
        assertFalse(row(list, 1).findViewById(R.id.item_announcement_content).isShown());
        // These taps collapse the open first announcement and expand the second, leaving the first
        // one's title in view.
        row(list, 0).performClick();
        row(list, 1).performClick();
        assertFalse(row(list, 0).findViewById(R.id.item_announcement_content).isShown());
        assertTrue(row(list, 0).findViewById(R.id.item_announcement_title).isShown());
        assertTrue(row(list, 1).findViewById(R.id.item_announcement_content).isShown());
    }

    @Test
    public void scoreTabShowsTheCoursesScoreOrTheServersMessage() {
        signIn();
        openCalculus();
        View score = Downloads.fragment(activity, ScoreFragment.class).getView();
        // Course demo_c01 has a published score, shown as 60/100 with the empty view hidden.
        waitFor(() -> TestApp.screen(activity).contains("60/100"));
        assertFalse(score.findViewById(R.id.rl_no_date).isShown());
        // Closing here lets open replace the controller for the second course; the After method
        // then closes that one.
        close();

        open("demo_c03", 103);
        View unpublished = Downloads.fragment(activity, ScoreFragment.class).getView();
        // For demo_c03, the server's message takes the place of a score.
        waitFor(() -> "成绩尚未发布".equals(((TextView) unpublished.findViewById(R.id.text_none)).getText().toString()));
        assertEquals(View.VISIBLE, unpublished.findViewById(R.id.rl_no_date).getVisibility());
    }

    @Test
    public void coverChapterListNextAndPreviousPlayTheirSections() {
        playFromCover();
        assertEquals(View.GONE, view(R.id.fl_course_cover).getVisibility());
        view(R.id.layout_videoplayer_chapters).performClick();
        // The chapter list opens in a popup window, reached through the application's shadow.
        ListView chapters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_videoplayer_chapter_panel_list);
        // The list shows chapter 1's two sections; item 1 is section 1.3.
        assertEquals(2, chapters.getAdapter().getCount());
        chapters.performItemClick(null, 1, 1);
        playing(url(131, "10"));
        // Next from the last section of chapter 1 crosses into chapter 2's first section, 2.1.
        view(R.id.layout_videoplayer_next).performClick();
        playing(url(211, "10"));
        view(R.id.layout_videoplayer_prev).performClick();
        playing(url(131, "10"));

        // Group 2, child 0 is section 4.1, the last section of the course.
        tapTree(2, 0);
        playing(url(411, "10"));
        view(R.id.layout_videoplayer_next).performClick();
        // Next at the last section plays nothing and shows a toast instead.
        assertEquals(activity.getString(R.string.scan_video_all), ShadowToast.getTextOfLatestToast());
        view(R.id.layout_videoplayer_prev).performClick();
        // Previous from 4.1 goes back across chapters to 2.2, the last section of chapter 2.
        playing(url(221, "10"));
    }

    /** Sections without video never reach the tree; put into it, taps refuse them and the walk skips them. */
    @Test
    public void nextAndPreviousWalkAcrossChaptersAndSkipSectionsWithoutVideo() {
        playFromCover();
        // Previous at the first section of the course makes no new player.
        view(R.id.layout_videoplayer_prev).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, players.size());
        CourseChapterSBean.ChaptersBean first = (CourseChapterSBean.ChaptersBean) tree.getExpandableListAdapter().getGroup(0);
        // Puts a section whose only type is a problem between 1.1 and 1.3, so the tree holds a
        // section without video.
        first.getSequentials().add(1, new Gson().fromJson("{id:'calc_s12',display_name:'1.2',type:{problem:'5'}}", SequentialsBean.class));
        tapTree(0, 1);
        // The tap on it is refused with a toast, and no player is created.
        assertEquals("不支持此类文件", ShadowToast.getTextOfLatestToast());
        assertEquals(1, players.size());
        view(R.id.layout_videoplayer_prev).performClick();
        playing(url(111, "10"));
        // Next from 1.1 passes over calc_s12 to 1.3, and previous passes over it back to 1.1.
        view(R.id.layout_videoplayer_next).performClick();
        playing(url(131, "10"));
        view(R.id.layout_videoplayer_prev).performClick();
        playing(url(111, "10"));
        tapTree(1, 0);
        playing(url(211, "10"));
        view(R.id.layout_videoplayer_prev).performClick();
        playing(url(131, "10"));
    }

    @Test
    public void controlsPauseSeekSwipeQualitySubtitlesRateBufferingRetryAndFullScreen() {
        playFromCover();
        ((CheckBox) view(R.id.layout_videoplayer_switch_landscreen)).performClick();
        assertFalse(((CheckBox) view(R.id.layout_videoplayer_switch)).isChecked());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
        ((CheckBox) view(R.id.layout_videoplayer_switch_landscreen)).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());

        // 300 s + 420 s: 301 s is the second video at 1 s
        seek(301000);
        playing(url(112, "10"));
        TextView caption = (TextView) view(R.id.layout_videoplayer_caption);
        // The first caption track shows the Chinese line for this point in the video.
        waitFor(() -> caption.isShown() && caption.getText().toString().equals("大家好，欢迎来到本节课。"));
        // Track 1 switches the captions to English, and track 2 hides them.
        select(R.id.layout_videoplayer_track, 1);
        assertEquals("Hello everyone, welcome to this lesson.", caption.getText().toString());
        select(R.id.layout_videoplayer_track, 2);
        assertFalse(caption.isShown());

        // Quality 1 replays the same video from the quality-20 source.
        select(R.id.layout_videoplayer_quality, 1);
        playing(url(112, "20"));
        // Rate item 3 is 1.5x, read back from SpeedShadow.
        select(R.id.layout_videoplayer_playrate, 3);
        assertEquals(1.5f, ((SpeedShadow) Shadow.extract(player())).speed, 0);

        // a swipe to the right over the player moves forward in the section
        SeekBar seekBar = (SeekBar) view(R.id.layout_videoplayer_seekbar);
        swipeRight();
        ShadowLooper.idleMainLooper();
        // The player is in the second video, so its position is the seek bar's progress minus the
        // first video's 300000 ms, within 500 ms.
        assertEquals(seekBar.getProgress() - 300000, player().getCurrentPosition(), 500);

        // Buffering start and end show and hide the small spinner over the player.
        shadowOf(player()).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertTrue(view(R.id.layout_videoplayer_center_bufferprg_small).isShown());
        shadowOf(player()).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertFalse(view(R.id.layout_videoplayer_center_bufferprg_small).isShown());
        // An error shows the retry hint; tapping it makes a new player on the same video and
        // quality and hides the hint.
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(view(R.id.layout_videoplayer_error_hint).isShown());
        int count = players.size();
        view(R.id.layout_videoplayer_error_hint).performClick();
        waitFor(() -> players.size() > count);
        playing(url(112, "20"));
        assertFalse(view(R.id.layout_videoplayer_error_hint).isShown());

        view(R.id.layout_videoplayer_landscreen).performClick();
        // The full-screen button requests landscape; the configuration change then lays the screen
        // out in landscape, which hides the action bar.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        assertEquals(View.GONE, view(R.id.layout_actionbar).getVisibility());
        // Back in landscape returns to portrait instead of finishing the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
    }

    /** Swipes right over the player and checks that the seek bar moved forward with its overlay shown. */
    private void swipeRight() {
        SeekBar seekBar = (SeekBar) view(R.id.layout_videoplayer_seekbar);
        int before = seekBar.getProgress();
        // Moves right in 50-pixel steps at a fixed height: down at 10, move to 60, move to 110, up
        // at 110.
        touch(10, 50, 60, 50, 110, 50, 110, 50);
        assertTrue(view(R.id.layout_videoplayer_centerlayout).isShown());
        int moved = seekBar.getProgress() - before;
        // The swipe must move the bar more than 100 s forward; the failure message shows how far
        // it did move.
        assertTrue(String.valueOf(moved), moved > 100000);
    }

    @Test
    public void theFirstSwipeAfterDoubleTapsSeeks() {
        playFromCover();
        // two double taps: the second tap pauses, the fourth plays
        for (int i = 0; i < 4; i++) {
            touch(10, 50, 10, 50);
            // The 100 ms gap after taps 0 and 2 keeps the next tap inside a double tap, and the
            // 1000 ms after taps 1 and 3 ends it; i % 3 == 0 expects playing after taps 0 and 3
            // and paused after taps 1 and 2.
            ShadowLooper.idleMainLooper(i % 2 == 0 ? 100 : 1000, TimeUnit.MILLISECONDS);
            assertEquals("tap " + i, i % 3 == 0 ? ShadowMediaPlayer.State.STARTED : ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
        }
        // The swipe that follows must still seek, as swipeRight checks.
        swipeRight();
    }

    /** The seek bar spans the section's videos: a position picks the video and the place in it, and back. */
    @Test
    public void seekBarPositionsMapOntoTheSectionsVideos() {
        playFromCover();
        SeekBar seekBar = (SeekBar) view(R.id.layout_videoplayer_seekbar);
        // The bar spans the first section's two videos: 300000 + 420000 = 720000 ms.
        assertEquals(720000, seekBar.getMax());
        // 300 s + 420 s: 700 s is the second video at 400 s, past the first video's end
        seek(700000);
        playing(url(112, "10"));
        // 700000 − 300000 = 400000 ms into the second video.
        assertEquals(400000, player().getCurrentPosition(), 500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Half a second of playback moves the bar to about 700500.
        assertEquals(700500, seekBar.getProgress(), 500);
        // 299000 is inside the first video, so the first video plays again at that point.
        seek(299000);
        playing(url(111, "10"));
        assertEquals(299000, player().getCurrentPosition(), 500);
    }

    @Test
    public void playingSendsTheHeartbeatWithTheUsersId() {
        playFromCover();
        int before = server.heartbeats().size();
        // Advances 30 s of looper time so the heartbeat timer fires; its arrival at the server is
        // then awaited.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitFor(() -> server.heartbeats().size() > before);
        Map<String, String> beat = server.heartbeats().get(server.heartbeats().size() - 1);
        // u carries the user's id, c the course and cc the video's cc id.
        assertEquals("10001", beat.get("u"));
        assertEquals("demo_c01", beat.get("c"));
        assertEquals("cc_calc_111", beat.get("cc"));
    }

    @Test
    public void networkEventsToastWarnOnMobileDataAndRetryTheChapters() {
        signIn();
        // the chapters get no answer while the screen opens: the proxy points nowhere
        System.setProperty("https.proxyPort", "1");
        try {
            open("demo_c01", 101);
            // Waits for the loading dialog to close once the chapter request has failed.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Points the proxy back at the test server whether or not the open succeeded, so later
            // requests reach it.
            server.useAsJvmProxy();
        }
        assertEquals(0, tree.getExpandableListAdapter().getGroupCount());
        // With network(-1), the screen shows the network error toast.
        network(-1);
        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // Back on Wi-Fi, the screen fetches the chapters again and the tree fills.
        network(ConnectivityManager.TYPE_WIFI);
        waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 3);

        view(R.id.ll_start_play).performClick();
        playing(url(111, "10"));
        // Switching to mobile data during playback shows a confirm dialog and pauses the player
        // within 500 ms; confirming resumes it.
        network(ConnectivityManager.TYPE_MOBILE);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_confirm_confirm).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
    }

    private BaseVideoPlayer videoPlayer() {
        // The player view is private to the activity, so it is read by reflection from the
        // videoController field.
        return ReflectionHelpers.getField(activity, "videoController");
    }

    private Map<String, String> lastBeat() {
        return server.heartbeats().get(server.heartbeats().size() - 1);
    }

    /** An intro clip (its id is its source) heads the list; the real video after it is a session of its own. */
    @Test
    public void theVideoAfterAnIntroStartsItsOwnHeartbeatSession() {
        playFromCover();
        List<VideoBaseBean> videos = ReflectionHelpers.getField(videoPlayer(), "videoList");
        // Giving the first entry the id cc_calc_111 makes it the intro, so the first heartbeat
        // reports intro_video as v.
        videos.get(0).setStrVideoID("cc_calc_111");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitFor(() -> !server.heartbeats().isEmpty() && "intro_video".equals(lastBeat().get("v")));
        // Seeking into the second video starts a new session; its heartbeat carries calc_x1121 as
        // v and 1 as sq.
        seek(301000);
        playing(url(112, "10"));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitFor(() -> "calc_x1121".equals(lastBeat().get("v")));
        assertEquals("1", lastBeat().get("sq"));
    }

    /** The player is let go even when the user was logged out meanwhile. */
    @Test
    public void closingTheScreenLoggedOutReleasesThePlayer() {
        playFromCover();
        // END means the release ran during destroy even though the stored user was cleared first.
        new SPUserUtils(activity).clearUserInfo();
        close();
        // Setting the controller to null keeps the After method from closing the screen a second
        // time.
        controller = null;
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player()).getState());
    }

    /** A video address that arrives after the screen closed starts no player. */
    @Test
    public void aVideoAddressArrivingAfterCloseStartsNothing() throws InterruptedException {
        signIn();
        openCalculus();
        // Requests from this point on belong to the play tap.
        int mark = server.requests().size();
        view(R.id.ll_start_play).performClick();
        // Closed right after the tap, before the video address can come back.
        close();
        controller = null;
        waitFor(() -> server.requests().subList(mark, server.requests().size()).toString().contains("/api/v2/video/"));
        // Real time for the server's answer to arrive; idling the looper then delivers whatever it
        // posted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // No player may be started, old or new.
        for (MediaPlayer p : players) assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(p).getState());
    }

    /** Touches the player: down at the first point, moves through the middle ones, up at the last. */
    private void touch(int... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The arguments are x, y pairs: the first pair is the down, the last the up and the
            // rest are moves, so two pairs make a tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share the down time t; each point comes 50 ms after the one before, since
            // i steps by 2.
            view(R.id.activity_course_detail_player).dispatchTouchEvent(MotionEvent.obtain(t, t + 25 * i, action, xy[i], xy[i + 1], 0));
        }
    }

    /** A controls hide still pending when the screen closes is dropped with the player. */
    @Test
    public void closingTheScreenDropsThePlayersPendingMessages() {
        playFromCover();
        seek(1000);
        touch(10, 50, 10, 50);
        // The controls are still shown 400 ms after the tap.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        View controls = view(R.id.layout_videoplayer_seekbarlayout);
        assertEquals(View.VISIBLE, controls.getVisibility());
        close();
        controller = null;
        // Three seconds later the controls are still visible; had the pending hide run after
        // close, they would now be hidden.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    /** A swipe that ends moving only up or down leaves the seek bar's drags working. */
    @Test
    public void aSwipeEndingInAVerticalMoveKeepsSeekBarDrags() {
        playFromCover();
        // Right 50 px, then down 10 px, then up in place, so the last move is purely vertical.
        touch(10, 50, 60, 50, 60, 60, 60, 60);
        // A drag after that swipe must still seek into the second video.
        seek(301000);
        playing(url(112, "10"));
    }
}
