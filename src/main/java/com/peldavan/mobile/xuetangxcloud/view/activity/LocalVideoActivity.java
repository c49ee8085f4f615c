/*
 * Plays downloaded course videos full screen from local storage. onCreate runs initView, which
 * reads the course id or finishes, builds the VideoController and registers a download-table
 * observer, then enterFullScreen, initDate and initListener. initDate calls loadVerticals, which
 * reads each video's track fields and the course's download rows. filterCompletedDownloads then
 * keeps only sequences whose rows are all COMPLETE, groupChapters arranges them into chapters and
 * sequences sorted by number, and playSelectedVideo plays the entry at
 * groupPosition/childPosition. When the observer reports a finished download, it swaps that row
 * into downloads and reruns the filter, grouping and playing steps with reloadPlay instead of
 * startPlay.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.peldavan.mediaplayer.BaseVideoPlayer;
import com.peldavan.mediaplayer.PlayerCallback;
import com.peldavan.mediaplayer.bean.SubChapterBean;
import com.peldavan.mediaplayer.utils.ConstantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsChildrenBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableVerticalVideo;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.ViewInitializer;
import com.peldavan.mobile.xuetangxcloud.view.widget.player.VideoController;

import db.utils.TableDataListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 从本地读取视频播放
 */
public class LocalVideoActivity extends BaseActivity implements View.OnClickListener,
        BaseVideoPlayer.PreparedListener, PlayerCallback, ViewInitializer {

    /**
     * 全局视频播放器父控件
     */
    private RelativeLayout playerContainer;
    /**
     * 播放器控制器
     */
    private VideoController playerController;
    /**
     * 课程ID
     */
    private String courseId;
    private String courseName;
    /**
     * 小节ID
     */
    private String sequenceId;
    /**
     * 当前播放的章节位置
     */
    private int groupPosition;
    /**
     * 当前播放的小节位置
     */
    private int childPosition;
    /**
     * 视频片段
     */
    private ArrayList<VerticalsBean> verticals;

    /**
     * k:视频ID v:track_en 与 track_zh
     */
    private ConcurrentHashMap<String, TrackInfo> trackMap = new ConcurrentHashMap<>();
    /**
     * 是否是刚进入界面第一次加载
     */
    private boolean isFirstLoad = true;
    /**
     * 视频是否全屏显示
     */
    private boolean isFullScreen = false;
    /**
     * 下载列表
     */
    private ArrayList<TableDownloadBean> downloads;

    /**
     * Rebuilt on every filterCompletedDownloads call and read by groupChapters. It holds only rows
     * from sequences with no unfinished download.
     */
    private List<TableDownloadBean> completedDownloads = new ArrayList<>();
    /**
     * 消息循环
     */
    private Handler handler = new Handler();
    /**
     * 数据监听类
     */
    private TableDataListener dataListener;

    /*
     *章节组
     */
    private LinkedList<LinkedList<LinkedList<VerticalsBean>>> chapterGroups;

    /**
     * Built in groupChapters as one list per chapter, with sub-chapters sorted by sequence number
     * and chapters sorted by chapter number.
     */
    private List<List<SubChapterBean>> subChapters;

    /**
     * True only for a non-null list and an index from 0 up to size minus one; for example, index 2
     * on a list of size 2 is false. playSelectedVideo uses it so that out-of-range positions from
     * the intent play nothing.
     */
    private boolean isValidIndex(List list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    @Override
    public void share(View v) {

    }

    @Override
    public void onPlayerReady() {
    }

    @Override
    public void onControlsVisibilityChanged(int visibility) {
    }

    @Override
    public void onAutoPlayChecked(boolean checked) {
    }

    /**
     * onNext has an empty body here, so the player does not move on to another video when one
     * ends.
     */
    @Override
    public void onPlayCompleted() {
        onNext();
    }

    @Override
    public void onChapterSelected(int position) {
    }

    @Override
    public void onPrevious() {
    }

    @Override
    public void onNext() {
    }

    /**
     * Leaving full screen, which the player's back button asks for, closes this screen.
     */
    @Override
    public void onToggleFullScreen() {
        finish();
    }

    @Override
    public void onDownload() {
    }

    /**
     * Forces landscape, sets the window flag that hides the status bar, and sizes the container.
     * resizePlayer uses playerController, so this must run after initView has created it, which is
     * the order onCreate keeps.
     */
    public void enterFullScreen() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Utils.getScreenMessage(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        resizePlayer();
        isFullScreen = true;
    }
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initDate() {
        // courseId is read again here, the same extra initView already checked.
        courseId = getIntent().getStringExtra("course_id");
        courseName = getIntent().getStringExtra("course_name");
        sequenceId = getIntent().getStringExtra("sequence_id");
        // The positions default to 0, which selects the first sequence of the first chapter after
        // sorting.
        groupPosition = getIntent().getIntExtra("group_position", 0);
        childPosition = getIntent().getIntExtra("child_position", 0);
        // loadVerticals runs synchronously here and ends by starting playback.
        loadVerticals();
    }

    @Override
    public void initListener() {
        // The callbacks are attached after initDate, which has already started playback through
        // loadVerticals.
        playerController.setPlayerCallback(this);
        playerController.setPreparedListener(this);
    }

    @Override
    public void initView() {

        // Four control layouts are set to GONE so they take no space. The chapters layout is made
        // INVISIBLE, which keeps its space in the layout.
        findViewById(R.id.layout_videoplayer_quality).setVisibility(View.GONE);
        findViewById(R.id.layout_videoplayer_fullscreen).setVisibility(View.GONE);
        findViewById(R.id.layout_videoplayer_next).setVisibility(View.GONE);
        findViewById(R.id.layout_videoplayer_prev).setVisibility(View.GONE);
        findViewById(R.id.layout_videoplayer_chapters).setVisibility(View.INVISIBLE);
        playerContainer = (RelativeLayout) findViewById(R.id.activity_course_detail_player);
        // With no course id, the activity finishes and returns before the controller and observer
        // exist. onCreate checks isFinishing to skip the remaining setup.
        if(getIntent() != null){
            courseId = getIntent().getStringExtra("course_id");
            if(TextUtils.isEmpty(courseId)){

                finish();
                return;
            }
        }
        // The controller is created only if none exists, so a repeated initView reuses it.
        if (null == playerController) {
            playerController = new VideoController<>(this, playerContainer, courseId, BaseVideoPlayer.DOWNLOADEDADAPTER, true);
        }
        // The listener is given the Handler created with this activity, so its callbacks are
        // delivered through that handler.
        dataListener = new TableDataListener(handler) {

            public void handleDataChanged(int type, TableDownloadBean data) {
                switch (type) {

                    // Only change types 3 and 5 are acted on, and only when the changed row's
                    // status is COMPLETE. Other types are ignored.
                    case 3:
                    case 5:
                        if(data.downloadStatus == DownloadStatus.COMPLETE.getValue()){
                            for (TableDownloadBean bean : downloads) {
                                // The matching row is replaced by the new data and moved to the
                                // end of downloads. isFirstLoad is cleared so the replay uses
                                // reloadPlay. The break right after the change leaves the for-each
                                // loop before its iterator is used again on the modified list,
                                // which would otherwise throw ConcurrentModificationException.
                                // Rows not already in downloads are ignored.
                                if (bean.uniqueId.equals(data.uniqueId)) {
                                    downloads.remove(bean);
                                    downloads.add(data);
                                    isFirstLoad = false;
                                    filterCompletedDownloads();
                                    break;
                                }
                            }
                        }

                        break;

                }
            }

            @Override
            public void onDataChanged(int type, Object data) {
                // Every change is cast to TableDownloadBean, so a different object type would
                // throw ClassCastException.
                handleDataChanged(type, (TableDownloadBean) data);
            }
        };

        // Registers for changes to T_DOWNLOAD. onDestroy unregisters with the same table name and
        // listener.
        TableDownloadBean.registerContentObserver("T_DOWNLOAD",
                dataListener);
    }

    @Override
    public void onClick(View v) {
        // Only the view with id action_back is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up the player views.
        setContentView(R.layout.activity_local_video);

        initView();
        // initView finishes the activity when the course id is missing; the player was never created
        if (isFinishing()) {
            return;
        }
        //进入立即主动设置全屏
        enterFullScreen();
        // Full-screen sizing comes before initDate, so the container already has its final size
        // when loadVerticals starts playback.
        initDate();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // The observer is removed before the player is released. The release is guarded because an
        // early finish in initView leaves playerController null.
        TableDownloadBean.unregisterContentObserver("T_DOWNLOAD",
                dataListener);
        if (playerController != null) {
            playerController.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // The back key is consumed by returning true, and it finishes the screen directly. Any
        // other key gets default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Builds trackMap from the stored verticals for this course and sequence: each child video id
     * maps to its two track fields, and a later duplicate id overwrites an earlier one. It then
     * queries this course's download rows ordered by course, chapter and sequence number, and
     * filters them. Rows within a sequence keep this list order later on.
     */
    private void loadVerticals() {
        TableVerticalVideo tableVerticalVideo = new TableVerticalVideo();
        verticals = tableVerticalVideo.getAllVerticalsBeans(courseId, sequenceId);
        for (int i = 0; i < verticals.size(); i++) {
            List<VerticalsChildrenBean> children = verticals.get(i).getChildren();
            for (int j = 0; j < children.size(); j++) {
                VerticalsChildrenBean bean = children.get(j);
                TrackInfo trackInfo = new TrackInfo();
                trackInfo.trackEn = bean.getTrack_en();
                trackInfo.trackZh = bean.getTrack_zh();
                trackMap.put(bean.getId(), trackInfo);
            }
        }
        downloads = new TableDownloadBean().query(null, "course_id" + " = ? ",
                new String[]{courseId}, null, null, "course_id" + ","
                        + "chapter_num" + ","
                        + "sequence_num");
        filterCompletedDownloads();
    }

    /**
     * Holds one video's two track strings. It is stored in trackMap by video id and copied onto
     * the rebuilt children in groupChapters.
     */
    static class TrackInfo {
        String trackEn;
        String trackZh;
    }

    /**
     * The first pass collects the seqId of every row that is not COMPLETE. The second pass removes
     * every row with one of those seqIds from the copy. For example, a sequence with three videos,
     * one still downloading, is dropped entirely. The remaining rows become completedDownloads,
     * and groupChapters rebuilds the lists from them.
     */
    private void filterCompletedDownloads() {
        if(completedDownloads != null && completedDownloads.size() > 0){
            completedDownloads.clear();
        }
        List<TableDownloadBean> tempDownloads = new ArrayList<>();
        tempDownloads.addAll(downloads);
        Set<String> unfinishedSeqIds = new HashSet<>();
        // Both passes iterate a separate queue copy, so removals only touch tempDownloads.
        ConcurrentLinkedQueue<TableDownloadBean> downloadQueue =
                new ConcurrentLinkedQueue<>();
        downloadQueue.addAll(downloads);
        Iterator<TableDownloadBean> downloadIterator = downloadQueue.iterator(); // 迭代
        while (downloadIterator.hasNext()) { // 判断是否有下一个
            TableDownloadBean bean = downloadIterator.next();
            if(bean.getDownloadStatus().getValue() != DownloadStatus.COMPLETE.getValue() ){

                unfinishedSeqIds.add(bean.getSeqId());

            }
        }

        for(String id:unfinishedSeqIds) {
            Iterator<TableDownloadBean> seqIterator = downloadQueue.iterator();
            while (seqIterator.hasNext()) {

                TableDownloadBean downloadBean = seqIterator.next();
                if (id.equals(downloadBean.getSeqId())) {
                    tempDownloads.remove(downloadBean);
                }
            }
        }

        completedDownloads.addAll(tempDownloads);
        groupChapters();
    }
        /**
         * Groups the completed rows into a map of chapterId to sequenceId to rows, plus
         * per-sequence name and number maps where the last row seen wins. The rows are read from
         * ConcurrentHashMap key sets, whose order is arbitrary. The explicit sorts below restore
         * ordering by chapter and sequence number.
         */
        private void groupChapters() {

            ConcurrentHashMap<String, ConcurrentHashMap<String,
                    ArrayList<TableDownloadBean>>> all = new ConcurrentHashMap<>();
            ConcurrentHashMap<String, String> sequenceNameMap = new ConcurrentHashMap<>();
            ConcurrentHashMap<String, Integer> sequenceNumMap = new ConcurrentHashMap<>();
            ConcurrentHashMap<String, Integer> chapterNumMap = new ConcurrentHashMap<>();

            for (int i = 0, size = completedDownloads.size(); i < size; i++) {
                TableDownloadBean bean = completedDownloads.get(i);
                sequenceNameMap.put(bean.sequenceId, bean.sequenceName);
                sequenceNumMap.put(bean.sequenceId, bean.sequenceNum);
                chapterNumMap.put(bean.sequenceId, bean.chapterNum);
                String chapterId = bean.chapterId;
                String sequenceId = bean.sequenceId;
                ConcurrentHashMap<String, ArrayList<TableDownloadBean>>
                        chapterGroup = all.get(chapterId);
                if (chapterGroup == null) {
                    chapterGroup =
                            new ConcurrentHashMap<String, ArrayList<TableDownloadBean>>();
                    all.put(chapterId, chapterGroup);
                }

                ArrayList<TableDownloadBean> sequenceGroup =
                        chapterGroup.get(sequenceId);
                // The first row of a sequence creates that sequence's list, and later rows are
                // appended to it.
                if (sequenceGroup == null) {
                    sequenceGroup = new ArrayList<TableDownloadBean>();
                    sequenceGroup.add(bean);
                    chapterGroup.put(sequenceId, sequenceGroup);
            } else {
                sequenceGroup.add(bean);
            }
        }


        subChapters = new ArrayList<>();
        Iterator<String> chapterIterator = all.keySet().iterator();
        while (chapterIterator.hasNext()) {
            String chapterId = chapterIterator.next();
            ConcurrentHashMap<String, ArrayList<TableDownloadBean>>
                    chapterGroup =
                    all.get(chapterId);
            List<SubChapterBean> subChapterList = new ArrayList<SubChapterBean>();
            Iterator<String> sequenceIterator = chapterGroup.keySet().iterator();
            while (sequenceIterator.hasNext()) {
                String sequenceId = sequenceIterator.next();
                SubChapterBean subChapter = new SubChapterBean();
                subChapter.setChapterID(chapterId);
                subChapter.setCourseID(courseId);
                subChapter.setChapterNum(chapterNumMap.get(sequenceId));
                subChapter.setName(sequenceNameMap.get(sequenceId));
                subChapter.setSequenceNum(sequenceNumMap.get(sequenceId));
                subChapterList.add(subChapter);
            }
            // Subtraction gives ascending order; for example, sequence numbers 3 and 1 give 2,
            // which is positive, so 1 sorts first.
            Collections.sort(subChapterList, new Comparator<SubChapterBean>() {

                @Override
                public int compare(SubChapterBean lhs, SubChapterBean rhs) {
                    return lhs.getSequenceNum() - rhs.getSequenceNum();
                }
            });
            subChapters.add(subChapterList);
        }

        Collections.sort(subChapters, new Comparator<List<SubChapterBean>>() {
            @Override
            public int compare(List<SubChapterBean> lhs, List<SubChapterBean> rhs) {
                // Each chapter list has at least one entry, because a chapter enters the map only
                // together with a sequence, so get(0) is always present.
                return lhs.get(0).getChapterNum() - rhs.get(0).getChapterNum();
            }
        });

        Set<String> chapters = all.keySet();
        // Builds three levels: chapters, then sequences, then a list that always holds exactly one
        // VerticalsBean, because child receives a single add.
        chapterGroups = new LinkedList<>();
        Iterator<String> chapterIdIterator = chapters.iterator(); // 迭代
        while (chapterIdIterator.hasNext()) {
            ConcurrentHashMap<String, ArrayList<TableDownloadBean>>
                    sequenceGroups = all.get(chapterIdIterator.next());
            Set<String>  sequences = sequenceGroups.keySet();
            LinkedList<LinkedList<VerticalsBean>> group = new LinkedList<>();
            Iterator<String> sequenceIdIterator = sequences.iterator(); // 迭代
            while (sequenceIdIterator.hasNext()) {
                String sequenceKey = sequenceIdIterator.next();
                LinkedList<VerticalsBean> child = new LinkedList<>();

                VerticalsBean verticalsBean = new VerticalsBean();
                int sequenceNum = 0;
                List<VerticalsChildrenBean> childrenBeans = new ArrayList<>();
                int chapterNum= 0;
                // The display name ends as the last non-empty sequenceName among the rows, or ""
                // if all are empty. chapterNum and sequenceNum come from the last row.
                String displayName = "";
                // This local downloads hides the field of the same name inside the loop.
                ArrayList<TableDownloadBean> downloads =
                        sequenceGroups.get(sequenceKey);
                for(int i = 0, size = downloads.size();i<size;i++){
                    TableDownloadBean bean = downloads.get(i);
                    if(!TextUtils.isEmpty(bean.sequenceName)){
                        displayName = bean.sequenceName;
                    }
                    chapterNum = bean.chapterNum;
                    sequenceNum = bean.sequenceNum;
                    VerticalsChildrenBean childrenBean = new VerticalsChildrenBean();
                    childrenBean.setDisplay_name(bean.sequenceName);
                    childrenBean.setId(bean.videoId);
                    childrenBean.setLength(bean.videoLength);
                    childrenBean.setSource(bean.ccId);
                    childrenBean.setTableDownloadBean(bean);
                    // Track fields are attached only when loadVerticals found the video id.
                    // Otherwise they stay unset.
                    TrackInfo trackInfo = trackMap.get(bean.videoId);
                    if (trackInfo != null) {
                        childrenBean.setTrack_en(trackInfo.trackEn);
                        childrenBean.setTrack_zh(trackInfo.trackZh);
                    }
                    childrenBeans.add(childrenBean);
                }
                verticalsBean.setId(sequenceKey);
                verticalsBean.setChapterNum(chapterNum);
                verticalsBean.setDisplay_name(displayName);
                verticalsBean.setChildren(childrenBeans);
                verticalsBean.setSequenceNum(sequenceNum);
                child.add(verticalsBean);
                group.add(child);
            }

            Collections.sort(group, new Comparator<LinkedList<VerticalsBean>>() {

                @Override
                public int compare(LinkedList<VerticalsBean> lhs, LinkedList<VerticalsBean> rhs) {

                    // Sequences are sorted by the sequence number of their single bean.
                    return lhs.get(0).getSequenceNum() - rhs.get(0).getSequenceNum();
                }
            });

            chapterGroups.add(group);

        }
        Collections.sort(chapterGroups, new Comparator<LinkedList<LinkedList<VerticalsBean>>>() {

            @Override
            public int compare(LinkedList<LinkedList<VerticalsBean>> lhs, LinkedList<LinkedList<VerticalsBean>> rhs) {
                // Chapters are sorted by the chapter number of their first sequence. get(0).get(0)
                // is always present, because every chapter has a sequence and every sequence list
                // has one bean.
                return lhs.get(0).get(0).getChapterNum() - rhs.get(0).get(0).getChapterNum();
            }
        });

            // Playback restarts after every regroup, including each one triggered by the observer.
            playSelectedVideo();
        }

    /**
     * 播放选中的视频
     */
    private void playSelectedVideo() {
        // The positions index the sorted chapterGroups; for example, groupPosition 1 with only one
        // chapter plays nothing.
        if (null != chapterGroups && isValidIndex(chapterGroups, groupPosition)
                && isValidIndex(chapterGroups.get(groupPosition), childPosition)) {
            LinkedList<VerticalsBean> sequenceVerticals = chapterGroups.get(groupPosition).get(childPosition);
            List<VerticalsBean> verticalsBeans = new ArrayList<>();
            verticalsBeans.addAll(sequenceVerticals);
            for (int i = 0; i < sequenceVerticals.size(); i++) {
                List<VerticalsChildrenBean> childrenBeans = sequenceVerticals.get(i).getChildren();
                for (int j = 0; j < childrenBeans.size(); j++) {
                    TableDownloadBean downloadBean = childrenBeans.get(j).getTableDownloadBean();
                    // Each row not yet marked watched gets isWatch set to 1 and is saved through
                    // insert keyed on its unique_id. Rows already at 1 are skipped, so each is
                    // written once.
                    if ((downloadBean !=null) && downloadBean.isWatch == 0) {
                        downloadBean.isWatch = 1;
                        downloadBean.insert(true, "unique_id = ?",
                                downloadBean.uniqueId);
                    }
                }
            }

            // The controller receives the one VerticalsBean of the chosen sequence, with its
            // display name and id.
            playerController.setVideos(verticalsBeans, 0, 0, sequenceVerticals.get(0).getDisplay_name(),
                    sequenceVerticals.get(0).getId(), 0);
            // isFirstLoad stays true until the observer swaps a row. So the first playback uses
            // startPlay, and later ones use reloadPlay.
            if (isFirstLoad) {
                playerController.startPlay(true);
            }else{
                playerController.reloadPlay(true);
            }
        }
    }
    /**
     * 设置视频播放区域大小(全屏)
     */
    private void resizePlayer() {
        // Sets the container to the screen size stored in ConstantUtils, passes the same size to
        // the controller, and then invalidates the container so it redraws.
        playerContainer.getLayoutParams().height = ConstantUtils.SCREEN_HEIGHT;
        playerContainer.getLayoutParams().width = ConstantUtils.SCREEN_WIDTH;
        playerController.setPlayerSize(playerContainer.getLayoutParams().width,
                playerContainer.getLayoutParams().height);
        playerController.updateLayout();
        playerContainer.invalidate();
    }


    }
