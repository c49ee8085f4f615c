/*
 * Runs a course playback screen: a video player above three tabs for the course tree,
 * announcements and score. Chapters come from the chapter presenter, are written to table rows and
 * shown in the tree, and then the last learned position is fetched and selected. Tree clicks, the
 * player's next, previous and chapter callbacks, and the cover's start button all set
 * chapterIndex, sequentialIndex and the two ids, then load that sequential's sources and hand them
 * to the video controller. Orientation changes switch the player between a 16:9 strip and full
 * screen, network events can raise a mobile-data warning, and every pause syncs the position.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.player;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mediaplayer.BaseVideoPlayer;
import com.peldavan.mediaplayer.PlayerCallback;
import com.peldavan.mediaplayer.utils.ConstantUtils;
import com.peldavan.mediaplayer.view.PlayerToast;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSourseBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseSyncBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;
import com.peldavan.mobile.xuetangxcloud.presenter.course.CourseChapterPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.course.CourseSyncPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.NetUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.ViewInitializer;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.CoursewarePagerAdapter;
import com.peldavan.mobile.xuetangxcloud.view.fragment.AnnouncementFragment;
import com.peldavan.mobile.xuetangxcloud.view.fragment.CourseWareFragment;
import com.peldavan.mobile.xuetangxcloud.view.fragment.ScoreFragment;
import com.peldavan.mobile.xuetangxcloud.view.widget.player.VideoController;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.ConfirmDialog;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LoadingDialog;
import com.peldavan.mobile.xuetangxcloud.view.widget.eventbus.NetworkStateEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the player's callback target, the course tree's child-click listener and the click
 * listener for the back button, the download button and the start-play cover, so all navigation
 * funnels into the same index fields.
 */
public class CoursewareActivity extends BaseActivity implements
        View.OnClickListener, BaseVideoPlayer.PreparedListener, PlayerCallback,
        ViewInitializer, CourseWareFragment.OnChapterChildClickListener {

    /**
     * Null until loadCourseChapters succeeds; every navigation method indexes into it with
     * chapterIndex and sequentialIndex, so those two must stay valid positions in it.
     */
    private List<CourseChapterSBean.ChaptersBean> chapters;

    /**
     * The ids are sent to the server by syncPlayPosition on each pause, and the indexes are what
     * the tree and the player show; the navigation methods update both together.
     */
    private String courseId = "";
    private String chapterId = "";
    private String sequentialId = "";
    private int chapterIndex = 0;
    private int sequentialIndex = 0;

    private RelativeLayout playerLayout;
    private LinearLayout actionBarLayout;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView courseNameView;
    private ImageView backButton;
    private ImageView downloadButton;
    private CoursewarePagerAdapter pagerAdapter;

    private CourseChapterPresenter chapterPresenter;
    private CourseSyncPresenter syncPresenter;

    private CourseWareFragment courseTreeFragment;

    /**
     * Tracks whether the player is in its landscape full-screen form; toggleFullScreen,
     * initScreenState, onConfigurationChanged and onKeyDown read or set it.
     */
    private boolean fullScreen = false;

    private VideoController videoController;
    private LoadingDialog loadingDialog;

    private FrameLayout coverLayout;
    private LinearLayout startPlayLayout;

    /**
     * Holds the time stamp of the latest sync request, set just before it is sent.
     */
    private long syncTime;
    ConfirmDialog wifiDialog;
    private String courseName;

    /**
     * Built with no looper argument, so it posts to the thread that constructs the activity; the
     * wifi dialogs use it to run the delayed disable step.
     */
    private Handler handler = new Handler();

    /**
     * Comes from the "id" intent extra (-1 when absent) and is passed only to the score tab.
     */
    private int itemId;

    /**
     * Shows the current sequential's name in the player's sub-chapter list and then starts
     * playback from the loaded sources; when either index falls outside its list, nothing is shown
     * or played.
     */
    private void playSelectedSequential(CourseChapterSourseBean bean) {

        if (isValidIndex(chapters, chapterIndex) && isValidIndex(chapters.get(chapterIndex).getSequentials(), sequentialIndex)) {
            videoController.setSubChapters(chapters.get(chapterIndex).getSubChapgerBeans(),
                    chapters.get(chapterIndex).getSubChapgerBeans().get(sequentialIndex).getName(), sequentialIndex);
        } else {
            return;
        }

        loadCoursePlayback(bean,false);
    }

    /**
     * Shows the dialog only when it exists and is not already open, so repeated network events
     * never stack dialogs. Each call replaces the listener, so the newest caller decides what
     * confirm and cancel do.
     */
    private void showWifiWarning(ConfirmDialog.ConfirmListener cancelListener) {
        if (wifiDialog != null && !wifiDialog.isShowing()) {
            wifiDialog.setListener(cancelListener);
            wifiDialog.setMessage(getString(R.string.text_wifi_error));
            wifiDialog.setConfirmText(getString(R.string.text_continue_play));
            wifiDialog.setCancelText(getString(R.string.text_cancel));
            wifiDialog.show();
        }
    }

    /**
     * Fetches the playable sources of one sequential. On success it hides the start cover and
     * starts playback with the current indexes, so callers must set chapterIndex and
     * sequentialIndex before calling.
     */
    private void loadChapterDetail(final String sequentialId) {

        chapterPresenter.loadSequentialSources(courseId, sequentialId,
                new DataCallback<CourseChapterSourseBean>() {
                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onSuccess(String msg, CourseChapterSourseBean bean) {
                        if (bean != null) {
                            coverLayout.setVisibility(View.GONE);
                            playSelectedSequential(bean);
                        }
                    }

                    @Override
                    public void onError(String msg, Throwable e) {
                        Toast.makeText(CoursewareActivity.this, getString(R.string.load_data_fail), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * False for a null list, a negative index or one at or past the end. For a list of size 3,
     * index 2 passes and index 3 fails.
     */
    private boolean isValidIndex(List list, int index) {
        return !(list == null || list.size() <= index || index < 0);
    }

    /**
     * 初始化导航栏+碎片页面
     */
    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tpi_course_detail);
        viewPager = (ViewPager) findViewById(R.id.vp_course_detail_content);
        // A limit of 2 keeps all three tab pages alive while any one of them is shown.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new CoursewarePagerAdapter(getSupportFragmentManager(),
                buildTabTitles());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The fragments must be in the same order as buildTabTitles (course, announcement, score),
        // because the adapter pairs them by position.
        pagerAdapter.setFragments(buildTabFragments());
        // Routes tree item clicks to onChapterChildClick; courseTreeFragment is created in
        // initView before this runs.
        courseTreeFragment.setChildClickListener(this);
    }

    private List<String> buildTabTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.tab_course));
        titles.add(getString(R.string.tab_announcement));
        titles.add(getString(R.string.tab_score));
        return titles;
    }

    private List<BaseFragment> buildTabFragments() {
        List<BaseFragment> tabFragments = new ArrayList<>();
        // The course tree fragment is the shared instance kept in a field, because the playback
        // methods drive its chapter tree selection directly.
        tabFragments.add(courseTreeFragment);
        tabFragments.add(AnnouncementFragment.newInstance(courseId));
        tabFragments.add(ScoreFragment.newInstance(itemId));
        return tabFragments;
    }

    /**
     * Called from onPause. It reports the current chapter and sequential with the current time,
     * and on success moves the tree selection to the positions the server returns.
     */
    private void syncPlayPosition() {
        syncTime = System.currentTimeMillis();
        chapterPresenter.syncLearnPosition(courseId, chapterId, sequentialId, syncTime,
                new DataCallback<CourseSyncBean>() {

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onSuccess(String msg, CourseSyncBean bean) {

                        int chapterPosition = bean.getChapter_position();
                        int sequentialPosition = bean.getSequential_position();

                        courseTreeFragment.getChapterTree().selectSequential(chapterPosition, sequentialPosition);
                    }

                    @Override
                    public void onError(String msg, Throwable e) {
                    }
                });
    }


    /**
     * Asks for the last learned position, maps its ids back to indexes in chapters and selects
     * that item in the tree; this callback is where the loading dialog opened in initView is
     * normally dismissed.
     */
    private void loadLastPlayPosition() {
        syncPresenter.loadLastLearnPosition(courseId, new DataCallback<CourseSyncBean>() {

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String msg, CourseSyncBean bean) {

                // A null result only dismisses the loading dialog.
                if (bean == null) {
                    loadingDialog.dismiss();
                    return;
                }

                String lastChapterId = bean.getChapter_id();
                String lastSequentialId = bean.getSequential_id();

                // Both indexes start at 0, so ids that match nothing select the first item of the
                // first chapter.
                int lastChapterIndex = 0, lastSequentialIndex = 0;

                for (int i = 0; i < chapters.size(); i++) {
                    for (int j = 0; j < chapters.get(i).getSequentials().size(); j++) {
                        // Matching is done by id string, not by position, because the server
                        // returns ids while the tree selects by index.
                        if (lastSequentialId.equals(chapters.get(i).getSequentials().get(j).getId())) {
                            lastSequentialIndex = j;
                        }
                        if (lastChapterId.equals(chapters.get(i).getId())) {
                            lastChapterIndex = i;
                        }
                    }
                }

                courseTreeFragment.getChapterTree().selectSequential(lastChapterIndex, lastSequentialIndex);

                loadingDialog.dismiss();
            }

            @Override
            public void onError(String msg, Throwable e) {

                // An error falls back to selecting the very first item.
                courseTreeFragment.getChapterTree().selectSequential(0, 0);
                loadingDialog.dismiss();

            }

        });
    }

    private void loadCourseChapters() {
        // Runs from initDate and again from onEventMainThread when the connection comes back while
        // no chapters are held.
        if (courseId != null) {
            chapterPresenter.loadChapters(courseId, true,
                    new DataCallback<CourseChapterSBean>() {
                        @Override
                        public void onFailure(String msg) {
                        }

                        @Override
                        public void onSuccess(String msg, CourseChapterSBean bean) {

                            if (bean != null) {
                                chapters = bean.getChapters();
                                courseName = bean.getCourse_name();
                                courseNameView.setText(bean.getCourse_name());

                                // The local list hides the chapters field, which is why the field
                                // is reached through CoursewareActivity.this here.
                                List<TabCourseChapterBean> chapters = TabCourseChapterBean
                                        .buildChapterList(
                                                CoursewareActivity.this.chapters,
                                                CoursewareActivity.this.courseId);
                                for (TabCourseChapterBean chapter : chapters) {
                                    // Each row is written with a unionKey condition, so reloading
                                    // the same course targets rows by that key.
                                    chapter.insert(true, "unionKey= ? ", chapter.unionKey);
                                }

                                courseTreeFragment.setChapters(bean.getChapters());
                                refreshCourseTree();
                                // The last-position lookup runs only after the tree has its
                                // chapters, because its result is applied as a tree selection.
                                loadLastPlayPosition();
                            } else {
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(String msg, Throwable e) {
                            loadingDialog.dismiss();
                        }
                    });
        }

    }

    private void refreshCourseTree() {
        courseTreeFragment.refreshChapters();
    }

    /**
     * Started from the cover's start button. It resets both indexes to the first item and records
     * its ids before loading it; it does nothing while chapters are missing or empty.
     */
    private void playFirstSequential() {

        if (chapters != null
                && chapters.size() != 0
                && chapters.get(0) != null
                && chapters.get(0).getSequentials().get(0) != null) {
            sequentialIndex = 0;
            chapterIndex = 0;
            chapterId = chapters.get(0).getId();
            sequentialId = chapters.get(0).getSequentials().get(0).getId();
            loadChapterDetail(chapters.get(0).getSequentials().get(0).getId());
        }
    }

    private void showSmallPlayer() {
        actionBarLayout.setVisibility(View.VISIBLE);
        // Height is 9/16 of the screen width in integer math; for a width of 1080 this gives 9720
        // / 16 = 607.
        playerLayout.getLayoutParams().height = ConstantUtils.SCREEN_WIDTH * 9 / 16;
        playerLayout.getLayoutParams().width = ConstantUtils.SCREEN_WIDTH;
        // The controller is given the same size as its layout, so its surface matches the
        // container.
        videoController.setPlayerSize(playerLayout.getLayoutParams().width, playerLayout.getLayoutParams().height);
        videoController.exitFullScreen();
        playerLayout.invalidate();
    }

    private void showFullscreenPlayer() {
        actionBarLayout.setVisibility(View.GONE);
        // Full screen uses the stored screen height and width as they are, which in landscape is
        // the wide size.
        playerLayout.getLayoutParams().height = ConstantUtils.SCREEN_HEIGHT;
        playerLayout.getLayoutParams().width = ConstantUtils.SCREEN_WIDTH;
        videoController.setPlayerSize(playerLayout.getLayoutParams().width, playerLayout.getLayoutParams().height);
        videoController.enterFullScreen();
        playerLayout.invalidate();
    }

    private boolean isLoggedOut() {
        // True when no course id is held or the stored user is not logged in; onPause skips
        // pausing the player in that case.
        return TextUtils.isEmpty(courseId) || !new SPUserUtils(this).isLogin();
    }

    @Override
    public void onPlayerReady() {
    }

    public void onTotalTimeReady(int totalTime) {
    }


    /**
     * Plays the sequential at a tree position. The player is reset first, so a sequential with no
     * video leaves the player stopped and only shows a toast, with chapterId and sequentialId kept
     * unchanged.
     */
    public void playSequentialAt(int groupPosition, int childPosition) {
        chapterIndex = groupPosition;
        sequentialIndex = childPosition;

        videoController.resetPlayer();

        CourseChapterSBean.ChaptersBean chapter = chapters
                .get(chapterIndex);
        SequentialsBean sequential = chapter.getSequentials()
                .get(sequentialIndex);
        if (sequential.getType().getVideo() == null) {
            Toast.makeText(CoursewareActivity.this, "不支持此类文件", Toast.LENGTH_SHORT).show();
        } else {
            chapterId = chapter.getId();
            sequentialId = sequential.getId();
            loadChapterDetail(chapters.get(chapterIndex).getSequentials()
                    .get(sequentialIndex).getId());
        }
    }

    @Override
    public void onChapterChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // Plays only when the network check reports a connection; otherwise the helper shows its
        // own tip.
        if (!Utils.checkNoNetworkTips(CoursewareActivity.this)) {
            playSequentialAt(groupPosition, childPosition);
        }
    }


    /**
     * With fromCourseStart true, playback is built from the first sequential of the first chapter;
     * otherwise it uses this bean's verticals, starting at vertical 0. That branch needs at least
     * one vertical.
     */
    public void loadCoursePlayback(CourseChapterSourseBean bean, boolean fromCourseStart) {
        // The controller receives this activity before the play list is set.
        videoController.setContext(this);
        videoController.attachActivity(this);
        if (fromCourseStart) {
            // The course-start branch builds its play list from the first chapter's sequentials
            // and uses index 0 for everything.
            videoController.setPlayList(chapters.get(0).getSequentials(),
                    0, 0, chapters.get(0).getSequentials().get(0).getDisplay_name(),
                    chapters.get(0).getSequentials().get(0).getId(), 0);

            videoController.setPlayEnabled(true);
            courseTreeFragment.getChapterTree().selectSequential(0, 0);
        } else {
            videoController.setPlayList(bean.getVerticals(),
                    0, 0, bean.getVerticals().get(0).getDisplay_name(),
                    bean.getVerticals().get(0).getId(), sequentialIndex);

            videoController.setPlayEnabled(true);
            // The tree is kept on the same item the player shows.
            courseTreeFragment.getChapterTree().selectSequential(chapterIndex, sequentialIndex);
        }


    }


    @Override
    public void onAutoPlayChecked(boolean checked) {
        // Any network other than Wi-Fi asks the user before continuing; on Wi-Fi playback goes on.
        if (NetUtils.getAPNType(this) != ConnectivityManager.TYPE_WIFI) {
            showWifiWarning(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    videoController.setPlayEnabled(true);
                }

                @Override
                public void onCancel() {
                    videoController.setPlayEnabled(false);
                }

                @Override
                public void onShow() {
                    // Playback is disabled 500 ms after the dialog shows, posted on the
                    // activity's handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoController.setPlayEnabled(false);
                        }
                    }, 500);
                }
            });
        }
    }

    @Override
    public void onPlayCompleted() {
    }

    /**
     * The player picked another item within the current chapter: only sequentialIndex changes. A
     * sequential with no video is skipped with playNext, which starts from the new position.
     */
    @Override
    public void onChapterSelected(int position) {

        sequentialIndex = position;

        videoController.resetPlayer();

        CourseChapterSBean.ChaptersBean chapter = chapters
                .get(chapterIndex);
        SequentialsBean section = chapter.getSequentials()
                .get(sequentialIndex);

        chapterId = chapter.getId();
        sequentialId = section.getId();

        courseTreeFragment.getChapterTree().selectSequential(
                this.chapterIndex, sequentialIndex);
        // 判断小节类型
        if (section.getType().getVideo() == null) {
            playNext();
        } else {
            loadChapterDetail(section.getId());
        }
    }

    @Override
    public void onPrevious() {
        playPrevious();
    }

    /**
     * Steps back one sequential, skipping items with no video through recursion and crossing into
     * the previous chapter when needed. Example: at chapter 1, item 0, the index becomes -1, so
     * chapter 0 is taken with sequentialIndex set to its size (say 3), and the recursive call
     * lowers it to 2, its last item.
     */
    public void playPrevious() {
        videoController.resetPlayer();

        sequentialIndex--;
        List<SequentialsBean> sequentials = chapters.get(chapterIndex).getSequentials();
        if (sequentialIndex < 0 || sequentialIndex >= sequentials.size()) {
            chapterIndex--;
            // Before the first chapter, the chapter index is restored and sequentialIndex is set
            // to 0, so nothing more plays.
            if (chapterIndex >= chapters.size() || chapterIndex < 0) {
                chapterIndex++;
                sequentialIndex = 0;
                return;
            }

            // Set to the size rather than size - 1, because the recursive call decrements it
            // first.
            sequentialIndex = chapters.get(chapterIndex).getSequentials().size();
            playPrevious();
            return;
        }

        SequentialsBean sequentialsBean = sequentials.get(sequentialIndex);
        if (sequentialsBean.getType().getVideo() == null) {
            playPrevious();
        } else {
            sequentialsBean = sequentials.get(sequentialIndex);
            chapterId = chapters.get(chapterIndex).getId();
            sequentialId = chapters.get(chapterIndex).getSequentials().get(sequentialIndex).getId();

            courseTreeFragment.getChapterTree().selectSequential(chapterIndex, sequentialIndex);
            loadChapterDetail(sequentialsBean.getId());
        }
    }

    @Override
    public void onNext() {
        playNext();
    }

    /**
     * Steps forward one sequential, skipping items with no video and moving to the next chapter
     * when the current one is used up. The player is reset on every step, including the skipped
     * ones.
     */
    public void playNext() {
        videoController.resetPlayer();

        sequentialIndex++;
        List<SequentialsBean> sequentials = chapters.get(chapterIndex).getSequentials();
        if (sequentialIndex >= sequentials.size() || sequentialIndex < 0) {
            chapterIndex++;
            // Past the last chapter: both indexes are stepped back to the chapter's last sequential
            // so they stay valid positions, and the user is told the whole course has been watched.
            if (chapterIndex >= chapters.size() || chapterIndex < 0) {
                PlayerToast.makeText(this, getResources().getString(R.string.scan_video_all), Toast.LENGTH_SHORT).show();
                chapterIndex--;
                sequentialIndex = sequentials.size() - 1;
                return;
            }

            // Set to -1 because the recursive call increments it to 0, the new chapter's first
            // item.
            sequentialIndex = -1;
            playNext();
            return;
        }
        // Example: with 3 items in chapter 0 and sequentialIndex at 2, the increment gives 3, so
        // the method moves to chapter 1 and plays item 0 if that item has video.
        final SequentialsBean sequentialsBean = sequentials.get(sequentialIndex);
        if (sequentialsBean.getType().getVideo() == null) {
            playNext();
        } else {
            courseTreeFragment.getChapterTree().selectSequential(chapterIndex, sequentialIndex);
            chapterId = chapters.get(chapterIndex).getId();
            sequentialId = sequentialsBean.getId();
            loadChapterDetail(sequentialId);
        }
    }


    @Override
    public void onToggleFullScreen() {
        toggleFullScreen();
    }

    /**
     * Only requests an orientation; the player's size and system flags change in
     * onConfigurationChanged, which then also sets fullScreen again.
     */
    public void toggleFullScreen() {
        if (!fullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullScreen = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullScreen = false;
        }
    }

    @Override
    public void onControlsVisibilityChanged(int visibility) {
    }

    /**
     * The player's download button opens the download picker, like the action bar's.
     */
    @Override
    public void onDownload() {
        ActivityUtils.startDownSelectChaterActivity(this, "download_activity", courseId, courseName);
    }

    /**
     * After Utils.getScreenMessage, the stored screen height and width decide the first layout: a
     * screen wider than it is tall opens straight into full screen.
     */
    public void initScreenState() {
        Utils.getScreenMessage(this);
        if (ConstantUtils.SCREEN_HEIGHT < ConstantUtils.SCREEN_WIDTH) {
            showFullscreenPlayer();
            fullScreen = true;
        } else {
            fullScreen = false;
            showSmallPlayer();
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initDate() {
        // The dialog is created before the chapters load, so network events arriving later can
        // show it.
        wifiDialog = new ConfirmDialog(this, R.style.DefaultDialog);
        loadCourseChapters();
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        videoController.setPlayerCallback(this);
        videoController.setPreparedListener(this);
        startPlayLayout.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Shown first thing; the chapter and last-position callbacks are what dismiss it.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();

        courseNameView = (TextView) findViewById(R.id.tv_course_name);
        backButton = (ImageView) findViewById(R.id.action_back);
        downloadButton = (ImageView) findViewById(R.id.action_download);

        coverLayout = (FrameLayout) findViewById(R.id.fl_course_cover);
        startPlayLayout = (LinearLayout) findViewById(R.id.ll_start_play);

        coverLayout.setVisibility(View.VISIBLE);

        playerLayout = (RelativeLayout) findViewById(R.id.activity_course_detail_player);
        actionBarLayout = (LinearLayout) findViewById(R.id.layout_actionbar);

        courseTreeFragment = new CourseWareFragment();
        chapterPresenter = new CourseChapterPresenter();
        syncPresenter = new CourseSyncPresenter();

        if (getIntent() != null) {
            // The course id is required, so an empty one ends the activity right here, before the
            // controller is created.
            courseId = getIntent().getStringExtra("course_id");
            itemId = getIntent().getIntExtra("id", -1);
            if (TextUtils.isEmpty(courseId)) {
                finish();
                return;
            }
        }

        // Created only once, with the player layout found above and the course id just read.
        if (videoController == null) {
            videoController = new VideoController<>(this, playerLayout, courseId, 0, true);
        }


        initTabs();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The start cover plays the course's first item, but only when the network check finds
            // a connection.
            case R.id.ll_start_play:
                if (!Utils.checkNoNetworkTips(CoursewareActivity.this)) {
                    playFirstSequential();
                }
                break;
            case R.id.action_back:
                finish();
                break;
            case R.id.action_download:
                ActivityUtils.startDownSelectChaterActivity(this,"download_activity",courseId,courseName);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The auto-rotate setting is read before any change, and the screen size is stored again
        // for the new orientation.
        boolean isAutoRotate = Utils.isSystemRotate(this);
        Utils.getScreenMessage(this);
        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the status bar and then sizes the player to fill the screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏

            showFullscreenPlayer();
            fullScreen = true;

            if (isAutoRotate) {
                // With system auto-rotate on, the requested orientation goes back to
                // SCREEN_ORIENTATION_USER, so the sensor can rotate again after a forced
                // landscape.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            // Portrait removes the full-screen and no-limits window flags, then goes back to the
            // 16:9 player; with auto-rotate on, the requested orientation again goes back to user
            // control.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // 清除全屏
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            showSmallPlayer();
            fullScreen = false;
            if (isAutoRotate) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views exist; onDestroy unregisters on both of its paths.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_courseware);
        initView();
        // initView finishes the activity when the course id is missing; the player was never created
        if (isFinishing()) {
            return;
        }
        // Needs the player layout and controller from initView; initDate then starts loading, and
        // initListener wires the views that initView found.
        initScreenState();
        initDate();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // The wifi dialog is closed and dropped first, so a late network event finds no dialog to
        // show.
        if (wifiDialog != null) {
            if (wifiDialog.isShowing()) {
                wifiDialog.dismiss();
            }
            wifiDialog = null;
        }

        // Release runs whenever the controller was created. An empty course id means initView
        // finished before the controller was created.
        if (videoController == null) {
            EventBus.getDefault().unregister(this);
            super.onDestroy();
            return;
        }
        if (videoController != null) {
            videoController.release();
        }
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * EventBus delivers network changes here on the main thread. With no connection it shows a
     * toast; with only mobile data while a video plays it asks whether to continue; and once any
     * connection exists while no chapters are held, it loads them again.
     */
    public void onEventMainThread(NetworkStateEvent event) {
        if (!event.isMobileConnected() && !event.isWifiConnected()) {
            Toast.makeText(CoursewareActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }

        if (!event.isWifiConnected() && event.isMobileConnected() && videoController.isPlaying()) {
            showWifiWarning(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    videoController.setPlayEnabled(true);
                }

                @Override
                public void onCancel() {
                    videoController.setPlayEnabled(false);
                }

                @Override
                public void onShow() {
                    // As in onAutoPlayChecked, playback is disabled 500 ms after the dialog
                    // appears.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoController.setPlayEnabled(false);
                        }
                    }, 500);
                }
            });
        }

        if ((chapters == null || chapters.size() == 0) && (event.isMobileConnected() || event.isWifiConnected())) {
            loadCourseChapters();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: in full screen it only requests portrait, otherwise the
        // activity closes. Every other key goes to the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullScreen) {
                toggleFullScreen();
            } else {
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The position is synced on every pause, before the player is paused.
        syncPlayPosition();

        // The player is paused only when a course id is held and the user is logged in.
        if (!isLoggedOut()) {
            videoController.pausePlayer(false);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoggedOut()) {
        }

    }

    @Override
    public void share(View v) {

    }
}
