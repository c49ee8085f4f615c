/*
 * Wraps either the platform VideoView or a Vitamio VideoView in a player that plays a list of
 * videos as one continuous timeline, with its own controls, subtitles, gestures and logging. The
 * public setDataSource calls fill videoList and the seek bar. startVideo then asks VideoUtils to
 * resolve the current source and download subtitle files, handing over the handler, whose
 * handleMessage loads a URL into the view and routes subtitle results. Player listeners, the seek
 * bar, gestures and the progress loop share playbackPosition (milliseconds inside the current
 * item) and displayPosition (milliseconds on the whole list), converted by toGlobalPosition and
 * toLocalPosition. A ScreenObserver triggers heartbeat reports, and a VideoLogCallback receives
 * user and playback events.
 */
package com.peldavan.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.ListPopupWindow;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.peldavan.mediaplayer.bean.HeartBeatBean;
import com.peldavan.mediaplayer.bean.SubChapterBean;
import com.peldavan.mediaplayer.listener.HeartLogListener;
import com.peldavan.mediaplayer.view.PointSeekBar;
import com.peldavan.mediaplayer.view.TextProgressBar;
import com.peldavan.mediaplayer.view.ToastCompat;

import config.bean.ConfigBean;

import io.vov.vitamio.Vitamio;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import netutils.engine.ResponseCallback;
import netutils.http.HttpHeader;
import netutils.http.HttpManager;
import netutils.httpclient.core.ParameterList;

import org.json.JSONException;
import org.json.JSONObject;

import xtcore.utils.PreferenceUtils;
import xtcore.utils.ScreenObserver;
import xtcore.utils.SystemUtils;

/**
 * Implements click, touch, gesture-seek and action-up callbacks itself, and serves as the
 * VideoLogSource that reports the current video, track, quality and position. Most members touch
 * views, which Android allows only on the UI thread.
 */
public class BaseVideoPlayer implements OnClickListener, OnTouchListener,
		GestureController.GestureSeekListener,
		GestureController.GestureActionUpListener, VideoLogSource {

	/**
	 * 加载视频字幕-中文
	 */
	private static final int MSG_TRACE_ZH = 114;
	/**
	 * 加载视频字幕-英文
	 */
	private static final int MSG_TRACE_EN = 115;
	/**
	 * 加载视频
	 */
	private static final int MSG_LOAD_VIDEO = 117;
	/**
	 * 开始刷新进度
	 */
	private static final int MSG_REFRESH_PROGRESS = 106;
	/**
	 * 隐藏进度条
	 */
	private static final int MSG_HIDE_PROGRESS = 104;
	/**
	 * 获取到视频地址
	 */
	private static final int MSG_VIDEO_URL = 107;
	private static final int MSG_TRACE_ZH_FINISH = 108;
	private static final int MSG_TRACE_EN_FINISH = 109;

	/**
	 * Sent one second after each gesture event the detector consumes; it clears the gesture
	 * overlay and, in Vitamio mode, shows the buffer bars if the view is still buffering.
	 */
	private static final int MSG_SHOW_BUFFERING = 111;
	private static final int MSG_SHOW_ERROR = 113;
	private static final int MSG_VIDEO_INFO = 118;

	/**
	 * Shows one of two toasts, chosen by whether sourceType marks downloaded content.
	 */
	private static final int MSG_CONVERT_COURSE = 120;

	private Activity activity;
	/**
	 * Decides which buffer bar is shown and whether setLayoutVisible toggles all panels or only
	 * the seek bar row; setLandscape and setPortrait switch it.
	 */
	private boolean landscape = false;
	private boolean useVitamio;
	/**
	 * Rates in hundredths, read from resources; a value of 150 becomes 1.5f once divided by 100.
	 */
	private int[] playRateValues;
	private float playRate = 1;
	private VideoView androidVideoView;
	private io.vov.vitamio.MediaPlayer vitamioPlayer = null;
	/**
	 * Platform MediaPlayer captured in onPrepared; reset() and the completion listener call reset
	 * on it.
	 */
	private MediaPlayer player = null;
	private MediaPlayer infoPlayer;
	private io.vov.vitamio.widget.VideoView vitamioVideoView;

	/**
	 * Indexed by quality spinner position in getLogVideoQuality.
	 */
	private String[] qualityLogNames;
	/**
	 * 在enTrack、zhTrack 和 none中切换
	 */
	private SubtitleTrack zhTrack; // 中文字幕
	private SubtitleTrack enTrack;
	private boolean trackOff = false; // 切换至无字幕时为true
	/**
	 * Track whose text refreshProgressAndCaption shows; the track spinner listener and
	 * handleTraceResult point it at zhTrack or enTrack.
	 */
	private SubtitleTrack currentTrack;
	private boolean highQuality = false;

	private CheckBox autoPlayCheck;
	private CheckBox landscapeAutoPlayCheck;

	/**
	 * 码率 10:标清 20:高清
	 */
	private int qualityCode = 10;
	private String courseId = "";
	private int sourceType = 0;
	private boolean loadPending = false;
	/**
	 * Its observe callback runs reportHeartbeat; release stops it.
	 */
	private ScreenObserver screenObserver;
	private String uid; // 用户ID
	/**
	 * Gate for heartbeats. It is cleared when a seek drag starts or a new list is set, and set
	 * again when the player reports rendering start or buffering end.
	 */
	private boolean playbackReady = false;
	/**
	 * Sequence number sent as sq; it restarts at 1 whenever the logged video ID changes.
	 */
	private int heartbeatSeq = 1;
	/**
	 * Session ID sent as pg: the logged video ID, an underscore and an encoded random number,
	 * renewed only when the logged video changes.
	 */
	private String playId = "";
	private String platform = "android";
	private String logVersion = "5";
	private String eventType = "heartbeat";
	/**
	 * firstPos and totalPlayTime are sent unchanged as fp and tp with every heartbeat.
	 */
	private String firstPos = "0";
	private String totalPlayTime = "0";
	private int lastIndex = 0;

	/**
	 * Simulated buffering percent that message 199 shows in the platform mode; it is reset to 0 at
	 * buffering end, on completion, and on every other buffering start.
	 */
	int bufferPercent = 0;
	/**
	 * Flips at each platform buffering start; bufferPercent restarts from 0 only when it flips to
	 * true.
	 */
	private boolean bufferingShown = false;

	private RelativeLayout videoLayout;
	private RelativeLayout rootLayout;
	private RelativeLayout topLayout; // 上部视频控制面板布局
	private RelativeLayout bottomLayout; // 底部视频控制面板布局，包含滚动条
	private RelativeLayout centerLayout;
	private ProgressBar centerProgress; // 中央进度读取
	private ImageView backButton; // 后退按钮
	private ImageView chaptersButton; // 章节目录按钮
	private TextView titleText; // 标题
	private Spinner qualitySpinner;
	private Spinner playRateSpinner; // 倍速
	private Spinner trackSpinner;
	private ImageView prevButton; // 下部面板上一个视频按钮
	private ImageView nextButton; // 下部面板下一个视频按钮
	private ImageView fullscreenButton; // 下部面板的全屏按钮
	private PointSeekBar seekBar; // 滚动条
	private ImageView shareButton;
	private ImageView downloadButton;
	private ImageView landscapeButton;
	private TextView totalTimeText; // 总时长标签
	private TextView currentTimeText; // 当前时长标签
	private TextView separatorText;
	private ImageView centerImage; // 快进图标
	private TextView centerText; // 快进过程时间显示
	private LinearLayout seekBarLayout;
	private TextView captionText;
	private PlayerCallback playerListener;
	private AutoPlayListener autoPlayListener;
	// 视频加载失败再次加载的提示
	private TextView errorHint;
	// 横向界面的中央缓冲进度条
	private TextProgressBar bufferProgress;

	// 纵向界面的缓冲进度条
	private TextProgressBar smallBufferProgress;

	private ChapterPanel chapterPanel;
	private TextListAdapter playRateAdapter;
	private TextListAdapter qualityAdapter;
	private TextListAdapter trackAdapter;

	private PreparedListener preparedListener;

	private MotionEvent currentTouch;
	private MotionEvent previousTouch;
	private GestureController gestureController;

	public static final int DOWNLOADEDADAPTER = 900;
	private HttpHeader httpHeader;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the player, and every case runs there in order with view events.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_PROGRESS:
				if (!userDragging) {
					updateProgress();
					// Remove the message before posting it again, so that at most one refresh is
					// ever queued; the next one runs 500 ms later. The loop stops by itself while
					// userDragging is true and resumes when a new MSG_REFRESH_PROGRESS is sent.
					removeMessages(MSG_REFRESH_PROGRESS);
					sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 500);
				}
				break;
			case MSG_VIDEO_URL: // 加载正式或者前导视频
			case MSG_LOAD_VIDEO:
				// Both message types load a URL. Only MSG_VIDEO_URL reports the URL to the log
				// callback. A URL that arrives after the screen was destroyed is not loaded.
				if (activity.isDestroyed())
					break;
				lastUrl = msg.obj.toString();
				if (msg.what == MSG_VIDEO_URL && videoLogCallback != null)
					videoLogCallback.onVideoUrl(msg.obj.toString());
				errorHint.setVisibility(View.GONE);
				loadPending = false;
				if (useVitamio) {
					try {
						vitamioVideoView.setVideoURI(Uri.parse(msg.obj.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					androidVideoView.setVideoURI(Uri.parse(msg.obj.toString()));
				}
				// prepared stays false until the prepared listener runs for this new URI, so
				// setLandscape and setPortrait skip the Vitamio re-layout until then.
				prepared = false;
				// 调用加载视频源接口回调
				if (videoLogCallback != null) {
					videoLogCallback.onVideoReady();
				}

				// The auto-play box decides the starting state: checked starts playback and the
				// progress loop, unchecked pauses without starting the loop.
				if (autoPlayCheck.isChecked()) {
					if (useVitamio) {
						vitamioVideoView.start();
					} else {
						androidVideoView.start();
					}
					handler.sendEmptyMessage(MSG_REFRESH_PROGRESS); // 只有播放视频时才需要更新进度
				} else {
					if (useVitamio) {
						vitamioVideoView.pause();
					} else {
						androidVideoView.pause();
					}
				}
				break;
			case MSG_TRACE_ZH:
				// 记录调用日志
				if (videoLogCallback != null)
					videoLogCallback.onZhTrackUrl(msg.obj.toString());
				handleTraceResult(msg.obj.toString(), MSG_TRACE_ZH);
				break;
			case MSG_SHOW_ERROR:
				errorHint.setVisibility(View.VISIBLE);
				break;
			case MSG_TRACE_EN:
				// 记录调用日志
				if (videoLogCallback != null)
					videoLogCallback.onEnTrackUrl(msg.obj.toString());
				handleTraceResult(msg.obj.toString(), MSG_TRACE_EN);
				break;
			case MSG_TRACE_ZH_FINISH:
				if (msg.obj.toString().equals(
						videoList.get(currentIndex).getStrTrackZH())
						&& trackSpinner.getSelectedItemPosition() == 0) {
				}
				break;

			case MSG_TRACE_EN_FINISH:
				if (msg.obj.toString().equals(
						videoList.get(currentIndex).getStrTrackEN())
						&& trackSpinner.getSelectedItemPosition() == 1) {
				}
				break;
			case MSG_SHOW_BUFFERING:
				centerLayout.setVisibility(View.GONE);
				if (useVitamio && vitamioVideoView.isBuffering()) {
					centerImage.setVisibility(View.GONE);
					centerProgress.setVisibility(View.GONE);
					centerText.setVisibility(View.GONE);
					updateBufferingView(true);
				}
				break;
			case MSG_HIDE_PROGRESS:
				// Controls stay visible while the chapter panel is open; a later MSG_HIDE_PROGRESS
				// is needed to hide them.
				if (!chapterPanel.isShowing()) {
					setLayoutVisible(View.GONE);
					if (playerListener != null) {
						playerListener.onControlsVisibilityChanged(View.GONE);
					}
				}
				break;
			case MSG_VIDEO_INFO:
				if (videoLogCallback != null)
					videoLogCallback.onVideoInfo(msg.obj.toString());
				break;
			case MSG_CONVERT_COURSE:
				if (sourceType == DOWNLOADEDADAPTER) {
					ToastCompat.makeText(activity, R.string.local_video_bad_stop,
							Toast.LENGTH_SHORT).show();
				} else {
					ToastCompat
							.makeText(activity, R.string.local_video_bad_online,
									Toast.LENGTH_SHORT).show();
				}
				break;
			// Drives the simulated buffer bar. Each tick raises the value by one and holds it at
			// 99, so the bar never shows full, and the next tick comes later as the value rises:
			// 200 ms up to 20 and 1600 ms above 90. Example: at 25 the next tick follows after 300
			// ms.
			case 199:// 进度显示
				bufferPercent++;
				bufferPercent += (100 - bufferPercent) / 100;

				if (bufferPercent > 98) {
					bufferPercent = 99;
				}
				bufferProgress.setProgress(bufferPercent);
				// Removing first keeps a single tick queued, even when a new buffering start sends
				// another 199.
				removeMessages(199);
				if (bufferPercent > 90)
					handler.sendEmptyMessageDelayed(199, 1600);
				else if (bufferPercent > 85)
					handler.sendEmptyMessageDelayed(199, 1400);
				else if (bufferPercent > 80)
					handler.sendEmptyMessageDelayed(199, 1000);
				else if (bufferPercent > 70)
					handler.sendEmptyMessageDelayed(199, 800);
				else if (bufferPercent > 50)
					handler.sendEmptyMessageDelayed(199, 600);
				else if (bufferPercent > 30)
					handler.sendEmptyMessageDelayed(199, 400);
				else if (bufferPercent > 20)
					handler.sendEmptyMessageDelayed(199, 300);
				else
					handler.sendEmptyMessageDelayed(199, 200);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Playlist in play order; each item's getIntLength in seconds, times 1000, gives its span in
	 * milliseconds on the shared timeline.
	 */
	private List<VideoBaseBean> videoList = new ArrayList<>();
	/**
	 * Sum of all item lengths in milliseconds; -1 until a list is loaded. A prepared listener
	 * fills it from the media duration only while it is still 0 or below.
	 */
	private long totalLength = -1;

	/**
	 * Index into videoList of the item being played; toLocalPosition, the completion listeners and
	 * startVideo move it.
	 */
	private int currentIndex = 0;
	private boolean prepared = false;
	boolean seeking = false;

	private HeartLogListener heartLogListener;

	private String currentVideoId = "";
	/**
	 * True between the start and stop of a seek-bar drag; MSG_REFRESH_PROGRESS does nothing while
	 * it is set, so the thumb stays where the finger puts it.
	 */
	boolean userDragging = false;
	/**
	 * 代表当前拖动位置在整个播放列表中的位置
	 */
	private long displayPosition = 0;
	/**
	 * 代表当前拖动位置在单个视频中的位置
	 */
	private long playbackPosition = 0;

	private String lastUrl = "";

	/**
	 * Sequence ID taken from OtherParamsBean and returned by getLogSequenceId.
	 */
	protected String sequenceId = "";

	/**
	 * Sets a view's width to 0 so it takes no room. The cast expects RelativeLayout params, and
	 * any failure is printed and ignored.
	 */
	private void collapseWidth(View v) {
		try {
			RelativeLayout.LayoutParams params = (LayoutParams) v
					.getLayoutParams();
			params.width = 0;
			v.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构造播放器
	 * 
	 * @param activity
	 * @param layout
	 * @param courseId
	 * @param sourceType
	 * @param useVitamio
	 *            为true时使用Vitamio播放
	 */
	public BaseVideoPlayer(Activity activity, RelativeLayout layout,
			String courseId, int sourceType,boolean useVitamio) {
		screenObserver = createScreenObserver(activity);
		screenObserver.start();
		this.activity = activity;
		this.rootLayout = layout;
		this.courseId = courseId;
		this.sourceType = sourceType;
		this.useVitamio = useVitamio;
		// Order matters here. setPortrait touches views from the top, bottom and center groups,
		// the chapter panel and the gesture controller, and the listener binding needs the video
		// view and spinners, so all init steps must run first.
		initVideoView();
		initTopViews();
		initBottomViews();
		initCenterViews();
		bindClickListeners();
		loadQualityLogNames(); // 先加载log里的清晰度
		setPortrait();
		if (useVitamio) {
			bindVitamioListeners();
		} else {
			bindAndroidPlayerListeners();
		}
	}

	/**
	 * 构造播放器
	 * 
	 * @param activity
	 * @param layout
	 * @param courseId
	 * @param useVitamio
	 *            为true时使用Vitamio播放
	 */
	public BaseVideoPlayer(Activity activity, RelativeLayout layout,
			String courseId, boolean useVitamio) {
		screenObserver = createScreenObserver(activity);
		screenObserver.start();
		this.activity = activity;
		this.rootLayout = layout;
		this.courseId = courseId;
		this.useVitamio = useVitamio;
		// Same sequence as the other constructor, but sourceType keeps its default 0, so the
		// hiding done only for DOWNLOADEDADAPTER never applies.
		initVideoView();
		initTopViews();
		initBottomViews();
		initCenterViews();
		bindClickListeners();
		loadQualityLogNames(); // 先加载log里的清晰度
		setPortrait();
		if (useVitamio) {
			bindVitamioListeners();
		} else {
			bindAndroidPlayerListeners();
		}

	}

	/**
	 * 将整个列表中的位置转换为单个视频中的位置，必要时切换到对应的视频。
	 * 
	 * @param listPosition
	 * @return
	 */
	private long toLocalPosition(long listPosition) {
		// Walks the cumulative end times in milliseconds. Example: lengths 60 s and 90 s and a
		// list position of 100000; video 0 ends at 60000 and video 1 at 150000, so index 1 is
		// chosen and 100000 - 60000 = 40000 is returned. A position of exactly 60000 stays in
		// video 0, at its end.
		if (videoList != null && videoList.size() > 0) {
			int offset = 0;
			for (int i = 0; i < videoList.size(); i++) {
				int length = videoList.get(i).getIntLength() * 1000;
				offset += length;
				if (offset >= listPosition) {
					// This has a side effect: crossing into another video restarts loading for
					// that video, keeping the current auto-play state. The old video stops first,
					// so the caller's seek is kept for the new source and the old one never
					// completes or reports its position.
					if (currentIndex != i) {
						currentIndex = i;
						if (useVitamio) {
							vitamioVideoView.stopPlayback();
						} else {
							androidVideoView.stopPlayback();
						}
						startVideo(autoPlayCheck.isChecked());
					}
					return listPosition - (offset - length);
				}
			}
		}
		// 如果没有找到，放弃转换,从第一个视频开始。
		currentIndex = 0;
		// Past the end of the list, or with an empty list, the index is forced to 0 without
		// reloading, and the list position comes back unchanged as if it were local.
		return listPosition;
	}

	/**
	 * 解析心跳服务返回结果
	 * 
	 * @param content
	 * @return
	 */
	private HeartBeatBean parseHeartBeat(String content) {
		// Returns null when the JSON has no data object or does not parse; fields missing inside
		// data come back from optString as empty strings.
		HeartBeatBean hBean = null;
		try {
			JSONObject jObj = new JSONObject(content);
			JSONObject data = jObj.optJSONObject("data");
			if (data != null) {
				hBean = new HeartBeatBean();
				hBean.setTip(data.optString("tip"));
				hBean.setBean_num(data.optString("bean_num"));
				hBean.setTime_len(data.optString("time_len"));
			} else {
				hBean = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hBean;
	}

	/**
	 * 上报播放心跳
	 * 
	 * @param context
	 */
	private void reportHeartbeat(final Activity context) {
		// Sends nothing unless the view is playing, auto-play is checked, playbackReady is set and
		// the network is up; a tick that fails these checks is dropped, not queued.
		if ((useVitamio ? vitamioVideoView.isPlaying()
				: androidVideoView.isPlaying()) && isAutoPlaying()
						&& playbackReady
						&& SystemUtils.isNetworkAvailable(context)) {
			PlayeringDataBean data = getPlayeringDataBean();
			// 前导视频ID为intro_video；不是前导视频的话，需要判断是否是当前视频的ID
			String logVideoId = data.getStrVideoID().equals(data.getStrCCID())
					? "intro_video" : data.getStrVideoID();
			// A changed log ID starts a new session with a fresh playId and sequence 1; the same
			// ID increments the sequence, so sq counts ticks within one video.
			if (!currentVideoId.equals(logVideoId)) {
				currentVideoId = logVideoId;
				Random r = new Random();
				playId = currentVideoId
						+ "_"
						+ SystemUtils.encode(String.valueOf(r
								.nextInt(Integer.MAX_VALUE)));// 随机取值[0,2147483647)
				heartbeatSeq = 1;
			} else {
				heartbeatSeq++;
			}
			// Position in seconds with a fraction; 83500 ms gives "83.5".
			String currentPos = String.valueOf(data
					.getStrVideoPlayeringPosition() / 1000.0);
			String playRate = String.valueOf(getLogPlaybackRate());
			String serverTime = String.valueOf(System.currentTimeMillis());
			// An empty uid is filled from ConfigBean and then kept for later ticks.
			if (TextUtils.isEmpty(uid))
				uid = ConfigBean.getInstance().getStrUID();
			String ccid = data.getStrCCID();
			// Duration sent as d: the whole-list length for the intro video, otherwise the current
			// item's own length, both in whole seconds.
			String totalPlay = "intro_video".equals(currentVideoId) ? String
					.valueOf(totalLength / 1000L) : String
					.valueOf(getCurrentVideoTotalLength(data
							.getIntVideoPosition()) / 1000L);
			ParameterList parameterList = HttpManager.getInstance().newParams();
			parameterList.add(new ParameterList.StringParam("i", logVersion));
			parameterList.add(new ParameterList.StringParam("et", eventType));
			parameterList.add(new ParameterList.StringParam("p", platform));
			parameterList.add(new ParameterList.StringParam("cp", currentPos));
			parameterList.add(new ParameterList.StringParam("fp", firstPos));
			parameterList.add(new ParameterList.StringParam("tp", totalPlayTime));
			parameterList.add(new ParameterList.StringParam("sp", playRate));
			parameterList.add(new ParameterList.StringParam("ts", serverTime));
			parameterList.add(new ParameterList.StringParam("u", uid));
			parameterList.add(new ParameterList.StringParam("c", courseId));
			parameterList.add(new ParameterList.StringParam("v", currentVideoId));
			parameterList.add(new ParameterList.StringParam("cc", ccid));
			parameterList.add(new ParameterList.StringParam("d", totalPlay));
			parameterList.add(new ParameterList.StringParam("pg", playId));
			parameterList.add(new ParameterList.StringParam("sq", String
					.valueOf(heartbeatSeq)));
			// The reply is parsed only when a heartLogListener is set and the body is non-empty;
			// the listener hears only of replies whose data carries a non-empty bean_num.
			HttpManager.getInstance().request("http://log.example/heartbeat",
					parameterList, new ResponseCallback() {
						@Override
						public void onResponse(int curStates, String strRespont,
								String url) {
							if (heartLogListener != null
									&& !TextUtils.isEmpty(strRespont)) {
								HeartBeatBean hBean = parseHeartBeat(strRespont);
								if (hBean != null
										&& !TextUtils.isEmpty(hBean
												.getBean_num())) {
									heartLogListener.onHeartbeatSuccess(hBean, url);
								}
							}

						}
					});
		}
	}

	// 创建观察者
	private ScreenObserver createScreenObserver(final Activity context) {
		// Each onObserve call from the observer becomes one reportHeartbeat attempt, using the
		// activity passed here.
		ScreenObserver observer = new ScreenObserver();
		observer.setListener(new ScreenObserver.OnObserveListener() {

			@Override
			public void onObserve() {
				reportHeartbeat(context);
			}

		});
		return observer;
	}

	/**
	 * Platform-view counterpart of bindVitamioListeners. It ends with bindControlListeners, so the
	 * checkbox, seek-bar, track and quality listeners are bound in either mode, while the
	 * play-rate spinner listener is bound only for Vitamio.
	 */
	private void bindAndroidPlayerListeners() {
		androidVideoView
				.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {

					@Override
					public boolean onInfo(android.media.MediaPlayer mp,
							int what, int extra) {
						infoPlayer = mp;
						// The first rendered frame also opens the heartbeat gate.
						if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
							playbackReady = true;
						// Buffering pauses the player explicitly and starts the simulated 199
						// ticker; the buffering-end case then uses the checkbox to decide whether
						// to resume.
						if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
							mp.pause();
							updateBufferingView(true);
							if (!bufferingShown) {
								bufferPercent = 0;
								bufferingShown = true;
							} else {
								bufferingShown = false;
							}

							handler.sendEmptyMessage(199);
							errorHint.setVisibility(View.GONE);
						} else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
							// 缓冲完毕
							playbackReady = true;
							updateBufferingView(false);
							bufferPercent = 0;

							if (androidVideoView.isPlaying()
									&& !autoPlayCheck.isChecked()) {
								androidVideoView.pause();
							}
							// After buffering the checkbox wins: playing while unchecked pauses,
							// and stopped while checked starts and schedules the controls to hide
							// after 1.5 s.
							if (!androidVideoView.isPlaying()
									&& autoPlayCheck.isChecked()) {
								androidVideoView.start();
								handler.sendEmptyMessage(MSG_REFRESH_PROGRESS);
								handler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS,
										1500);
							}
						}
						return true;
					}

				});

		androidVideoView
				.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(android.media.MediaPlayer mp,
							int what, int extra) {
						errorHint.setVisibility(View.VISIBLE);
						String msg = PlayerUtils.getErrorToast(activity,
								activity.getString(R.string.videoplayer_error_hint_log));
						// 记录调用日志
						if (videoLogCallback != null)
							videoLogCallback.onPlayError(msg);
						// Returning true marks the error as handled, so MediaPlayer does not also
						// call the completion listener; the retry hint then calls startVideo
						// again.
						mp.reset();
						updateBufferingView(false);

						return true;
					}
				});
		androidVideoView
				.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(android.media.MediaPlayer mp) {
						// 记录调用日志
						if (videoLogCallback != null)
							videoLogCallback.onPlayCompleted();
						// Advances only while a next item exists, restarting at position 0 in that
						// item with the current auto-play state; onPlayCompleted is reported
						// either way.
						if (currentIndex < videoList.size() - 1) {
							bufferPercent = 0;
							currentIndex++;
							playbackPosition = 0;
							startVideo(autoPlayCheck.isChecked());

						}
						if (playerListener != null) {
							playerListener.onPlayCompleted();
						}
						if (player != null) {
							player.reset();
						}
					}
				});
		androidVideoView
				.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(android.media.MediaPlayer mp) {
						player = mp;
						androidVideoView.setBackgroundResource(0);
						// Applies the pending local position, set by applyOtherParams, a seek or
						// toLocalPosition, before playback starts; after a completion it is 0.
						mp.seekTo((int) playbackPosition);
						updateBufferingView(false);
						prepared = true;
						int duration = mp.getDuration();
						// Fills totalLength only when no list length was known, for example when
						// items carry a length of 0.
						if (totalLength <= 0)
							totalLength = duration;
						// 调用视频准备加载接口回调
						if (videoLogCallback != null) {
							videoLogCallback.onVideoReady();
						}
						// Sending MSG_REFRESH_PROGRESS several times does no harm, because the
						// handler removes queued copies before posting again.
						handler.sendEmptyMessage(MSG_REFRESH_PROGRESS);
						if (playerListener != null) {
						}
						if (preparedListener != null) {
							preparedListener.onPlayerReady();
						}
						if (autoPlayCheck.isChecked()) {
							androidVideoView.start();
							handler.sendEmptyMessage(MSG_REFRESH_PROGRESS);
							// 记录调用日志
							if (videoLogCallback != null)
								videoLogCallback.onPlayStarted();

							handler.sendEmptyMessage(MSG_REFRESH_PROGRESS);
						} else {
							androidVideoView.pause();
						}
					}
				});
		bindControlListeners();

	}

	/**
	 * Affects only the platform view. It replaces the layout params, which drops the centring rule
	 * set in initVideoView, and fixes the surface buffer to the same size.
	 */
	public void setFixSize(int width, int height) {
		if (!useVitamio) {

			LayoutParams fixParams = new LayoutParams(width, height);
			androidVideoView.setLayoutParams(fixParams);
			androidVideoView.getHolder().setFixedSize(width, height);
		}

	}

	/**
	 * 通过反射关闭下拉框的弹出窗口
	 * 
	 * @param spinner
	 */
	private void dismissSpinnerPopup(Spinner spinner) {
		// Reads the Spinner's private mPopup field by reflection to close its dropdown; any lookup
		// or cast failure is printed and the popup stays as it is.
		try {
			Field popup = spinner.getClass().getDeclaredField("mPopup");
			popup.setAccessible(true);
			ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);
			if (popupWindow != null)
				popupWindow.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置其他参数：序号、进度、标题和章节选中位置
	 * 
	 * @param other
	 */
	private void applyOtherParams(OtherParamsBean other) {
		// The index from the params is used only when no video ID is given; with an ID,
		// loadVideoList finds the index by matching IDs instead. The position must be set here
		// before loading, since both loaders place the seek bar from playbackPosition.
		if (TextUtils.isEmpty(other.getStrVideoId())) {
			currentIndex = other.getIntIndex();
		}
		playbackPosition = other.getIntPosition();
		sequenceId = other.getStrSequendID();
		titleText.setText(other.getStrTitle());
		// Marks the current chapter in the panel's list and redraws it.
		chapterPanel.chapterAdapter.setSelectedPosition(other.getSequencePos());
		chapterPanel.chapterAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载单个视频
	 * 
	 * @param vb
	 */
	private void loadSingleVideo(VideoBaseBean vb) {
		// Replaces the list with one item, so currentIndex is 0 and the global position equals
		// playbackPosition; the seek bar gets a single point at the end.
		if (vb != null) {
			if (useVitamio) {
				if (vitamioVideoView != null)
					vitamioVideoView.pause();
			} else {
				if (androidVideoView != null)
					androidVideoView.pause();
			}

			videoList.clear();
			videoList.add(vb);
			currentIndex = 0;

			if (vb.getIntLength() <= 0)
				totalLength = 0;
			// Converts the length from seconds to milliseconds: 90 gives 90000, which becomes the
			// seek bar maximum and the total time label.
			totalLength = vb.getIntLength() * 1000;
			List<Integer> points = new ArrayList<Integer>();
			points.add((int) totalLength);
			seekBar.setPoints(points);
			seekBar.setMax((int) totalLength);
			totalTimeText.setText(VideoUtils.getFormatTime(totalLength));
			seekBar.setProgress((int) toGlobalPosition(playbackPosition));
		}
	}

	/**
	 * 处理字幕下载完成
	 * 
	 * @param result
	 * @param msgTag
	 */
	private void handleTraceResult(String result, int msgTag) {
		// A result is loaded only when VideoUtils.checkValid accepts it against the current item's
		// track URL; otherwise traceLoadStatus stays false and false is reported.
		boolean traceLoadStatus = false;
		// 英文字幕
		if (msgTag == MSG_TRACE_EN
				&& VideoUtils.checkValid(videoList.get(currentIndex)
						.getStrTrackEN(), result)) {
			traceLoadStatus = enTrack.loadTrace(
					VideoUtils.getTraceParentPath(result),
					VideoUtils.getTraceFileName(result));
			// The loaded track becomes current only if the spinner shows that language, so a
			// download that finishes later never replaces the user's choice of another track.
			if (trackSpinner.getSelectedItemPosition() == 1) { // 当前是英文字幕
				currentTrack = enTrack;
			}
		}
		// 中文字幕
		if (msgTag == MSG_TRACE_ZH
				&& VideoUtils.checkValid(videoList.get(currentIndex)
						.getStrTrackZH(), result)) {
			traceLoadStatus = zhTrack.loadTrace(
					VideoUtils.getTraceParentPath(result),
					VideoUtils.getTraceFileName(result));
			if (trackSpinner.getSelectedItemPosition() == 0) { // 当前是中文字幕
				currentTrack = zhTrack;
			}
		}
		notifyTraceResult(traceLoadStatus);
	}

	/**
	 * 加载视频列表
	 * 
	 * @param vList
	 * @param currentId
	 */
	private void loadVideoList(List<VideoBaseBean> vList, String currentId) {
		// Pauses the current view first; the new list plays only once startVideo is called.
		if (useVitamio) {
			if (vitamioVideoView != null)
				vitamioVideoView.pause();
		} else {
			if (androidVideoView != null)
				androidVideoView.pause();
		}

		videoList.clear();
		totalLength = 0;
		List<Integer> points = new ArrayList<Integer>();
		if (vList != null) {
			int index = 0;
			for (int i = 0; i < vList.size(); i++) {
				// Index search: with no ID, or with at most one item, it stops at 0; otherwise it
				// counts up to the first item whose ID matches. With no match it ends at
				// vList.size(), an out-of-range index that startVideo later replaces with 0 and
				// position 0.
				if (TextUtils.isEmpty(currentId) || vList.size() <= 1)
					break;
				if (currentId.equals(vList.get(i).getStrVideoID()))
					break;
				index++;
			}
			for (int i = 0; i < vList.size(); i++) {
				videoList.add(vList.get(i));
				// totalLength accumulates in milliseconds, while points gets each item's own
				// length, not the running sum. Example: 60 s and 90 s give points [60000, 90000]
				// and a maximum of 150000.
				totalLength += vList.get(i).getIntLength() * 1000;
				points.add(vList.get(i).getIntLength() * 1000);
			}
			currentIndex = index;
		}
		// A null vList leaves an empty list with totalLength 0 and currentIndex unchanged.
		seekBar.setPoints(points);
		seekBar.setMax((int) totalLength);
		totalTimeText.setText(VideoUtils.getFormatTime(totalLength));
		seekBar.setProgress((int) toGlobalPosition(playbackPosition));
	}

	/**
	 * Hiding clears both bars. Showing picks the large bar in landscape and the small one in
	 * portrait, and sets both from the view's buffer percentage.
	 */
	private void updateBufferingView(boolean visible) {
		if (!visible) {
			bufferProgress.setVisibility(View.GONE);
			smallBufferProgress.setVisibility(View.GONE);
		} else {
			if (landscape) {
				bufferProgress.setVisibility(View.VISIBLE);
				smallBufferProgress.setVisibility(View.GONE);
			} else {
				bufferProgress.setVisibility(View.GONE);
				smallBufferProgress.setVisibility(View.VISIBLE);
			}

			if (useVitamio) {
				bufferProgress.setProgress(vitamioVideoView
						.getBufferPercentage());
				smallBufferProgress.setProgress(vitamioVideoView
						.getBufferPercentage());
			} else {
				bufferProgress.setProgress(androidVideoView
						.getBufferPercentage());
				smallBufferProgress.setProgress(androidVideoView
						.getBufferPercentage());
			}
		}
	}

	/**
	 * 判断是否双击
	 * 
	 * @return
	 */
	private boolean isDoubleTap(MotionEvent event1, MotionEvent event2) {
		// Compares two up events: they must be at most doubleTapInterval ms apart and closer than
		// 100 px by squared distance. Example: dx 60 and dy 80 give 3600 + 6400 = 10000, which is
		// not below 10000, so this is not a double tap.
		long time1 = event1.getEventTime();
		long time2 = event2.getEventTime();
		long times = time2 - time1;
		// 1.双击间隔不超过500毫秒
		if (times <= doubleTapInterval) {
			int x1 = (int) event1.getX();
			int x2 = (int) event2.getX();
			int x = x1 - x2;
			int y1 = (int) event1.getY();
			int y2 = (int) event2.getY();
			int y = y1 - y2;
			// 2.双击距离不超过100个像素
			if (x * x + y * y < 100 * 100) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 将当前列表中的位置(position)转换为全局位置。全局是指整个视频。
	 * 
	 * @param listPosition
	 * @return
	 */
	private long toGlobalPosition(long listPosition) {
		// Adds the lengths of all items before currentIndex. Example: lengths 60 s and 90 s, index
		// 1 and a local position of 40000 give 100000; the size check skips indexes beyond the
		// list.
		for (int i = 0; i < currentIndex; i++) {
			if (videoList.size() > i)
				listPosition += videoList.get(i).getIntLength() * 1000;
		}
		return listPosition;
	}

	/**
	 * 找到VideoView，并放到布局中
	 */
	private void initVideoView() {
		// The video view is created in code and centred inside the layout's video container; only
		// the platform mode paints that container black.
		videoLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.layout_videoplayer_videolayout);
		LayoutParams videoParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (useVitamio) {
			Vitamio.isInitialized(activity);
			vitamioVideoView = new io.vov.vitamio.widget.VideoView(activity);
			videoLayout.addView(vitamioVideoView, videoParams);
		} else {
			androidVideoView = new VideoView(activity);
			videoLayout.setBackgroundResource(R.color.black);
			videoLayout.addView(androidVideoView, videoParams);
		}

	}

	private void notifyTraceResult(boolean result) {
		if (videoLogCallback != null)
			videoLogCallback.onTraceLoaded(result);
	}

	/**
	 * 初始化上部工具栏及下拉列表
	 */
	private void initTopViews() {
		// qualityCode is read from the saved preference before initSpinners, which uses it to mark
		// the matching quality entry.
		topLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.layout_videoplayer_toplayout);
		backButton = (ImageView) rootLayout
				.findViewById(R.id.layout_videoplayer_back);
		chaptersButton = (ImageView) rootLayout
				.findViewById(R.id.layout_videoplayer_chapters);
		titleText = (TextView) rootLayout
				.findViewById(R.id.layout_videoplayer_title);
		qualitySpinner = (Spinner) rootLayout
				.findViewById(R.id.layout_videoplayer_quality);
		highQuality = PreferenceUtils.getPrefBoolean(activity, "quality", false);
		if (highQuality) {
			qualityCode = 20;
		} else {
			qualityCode = 10;
		}
		playRateSpinner = (Spinner) rootLayout
				.findViewById(R.id.layout_videoplayer_playrate);

		trackSpinner = (Spinner) rootLayout
				.findViewById(R.id.layout_videoplayer_track);
		// Offsets can be applied only after the three spinners are found; applySpinnerOffsets
		// skips any that are null.
		applySpinnerOffsets();
		initSpinners();
		qualitySpinner.setSelection(highQuality ? 1 : 0);

		chapterPanel = new ChapterPanel(activity, chaptersButton);
		if (sourceType == DOWNLOADEDADAPTER)
			chaptersButton.setVisibility(View.INVISIBLE);

		// 不使用Vitamio时隐藏字幕、码率、倍速和章节
		if (!useVitamio) {
			trackSpinner.setVisibility(View.INVISIBLE);
			qualitySpinner.setVisibility(View.INVISIBLE);
			playRateSpinner.setVisibility(View.INVISIBLE);
			chaptersButton.setVisibility(View.INVISIBLE);
			View separator2 = rootLayout
					.findViewById(R.id.layout_videoplayer_seperator2);
			View separator1 = rootLayout
					.findViewById(R.id.layout_videoplayer_seperator1);
			separator2.setVisibility(View.INVISIBLE);
			separator1.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * 初始化下部面板
	 */
	private void initBottomViews() {
		// Finds the bottom panel views and creates both subtitle tracks; they must exist before
		// startVideo or the track listener uses them.
		bottomLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.layout_videoplayer_bottomlayout);
		prevButton = (ImageView) rootLayout
				.findViewById(R.id.layout_videoplayer_prev);
		nextButton = (ImageView) rootLayout
				.findViewById(R.id.layout_videoplayer_next);
		fullscreenButton = (ImageView) rootLayout
				.findViewById(R.id.layout_videoplayer_fullscreen);
		seekBar = (PointSeekBar) rootLayout
				.findViewById(R.id.layout_videoplayer_seekbar);
		autoPlayCheck = (CheckBox) rootLayout
				.findViewById(R.id.layout_videoplayer_switch);
		shareButton = (ImageView) rootLayout
				.findViewById(R.id.layout_videoplayer_share);
		downloadButton = (ImageView) rootLayout
				.findViewById(R.id.layout_videoplayer_download);
		totalTimeText = (TextView) rootLayout
				.findViewById(R.id.layout_videoplayer_total);
		currentTimeText = (TextView) rootLayout
				.findViewById(R.id.layout_videoplayer_current);
		separatorText = (TextView) rootLayout
				.findViewById(R.id.layout_videoplayer_text_seperator);
		seekBarLayout = (LinearLayout) rootLayout
				.findViewById(R.id.layout_videoplayer_seekbarlayout);
		landscapeButton = (ImageView) rootLayout
				.findViewById(R.id.layout_videoplayer_landscreen);
		landscapeAutoPlayCheck = (CheckBox) rootLayout
				.findViewById(R.id.layout_videoplayer_switch_landscreen);
		captionText = (TextView) rootLayout
				.findViewById(R.id.layout_videoplayer_caption);

		enTrack = new SubtitleTrack();
		zhTrack = new SubtitleTrack();
		// Downloaded content hides the download, fullscreen and landscape buttons and collapses
		// prev and next to zero width.
		if (sourceType == DOWNLOADEDADAPTER) {
			downloadButton.setVisibility(View.INVISIBLE);
			fullscreenButton.setVisibility(View.INVISIBLE);
			landscapeButton.setVisibility(View.INVISIBLE);
			collapseWidth(nextButton);
			collapseWidth(prevButton);
		}

		// 是vitamio的话多一个下载
		if (!useVitamio)
			downloadButton.setVisibility(View.GONE);

	}

	/**
	 * The gesture controller reports seeks to onSeekTo and finger lifts to setOnActionUp, both
	 * implemented by this class; the center overlay starts hidden.
	 */
	private void initCenterViews() {
		centerLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.layout_videoplayer_centerlayout);
		centerProgress = (ProgressBar) rootLayout
				.findViewById(R.id.layout_videoplayer_centerprogress);
		centerImage = (ImageView) rootLayout
				.findViewById(R.id.layout_videoplayer_centerimg);
		centerText = (TextView) rootLayout
				.findViewById(R.id.layout_videoplayer_centertv);
		bufferProgress = (TextProgressBar) rootLayout
				.findViewById(R.id.layout_videoplayer_center_bufferprg);
		smallBufferProgress = (TextProgressBar) rootLayout
				.findViewById(R.id.layout_videoplayer_center_bufferprg_small);
		bufferProgress.setVisibility(View.GONE);
		smallBufferProgress.setVisibility(View.GONE);

		AudioManager audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		gestureController = new GestureController(activity, audioManager,
				centerLayout);
		gestureController.setSeekListener(this);
		gestureController.setActionUpListener(this);
		centerLayout.setVisibility(View.GONE);

		errorHint = (TextView) rootLayout
				.findViewById(R.id.layout_videoplayer_error_hint);
		// The hint is built from HTML so the retry words are underlined and coloured; tapping it
		// goes through onClick and retries.
		errorHint
				.setText(Html
						.fromHtml("<p>&gt;_&lt;加载失败，请<font color=\"purple\"><u>点击重试</u></font></p>"));
		errorHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		errorHint.setVisibility(View.GONE);
	}

	/**
	 * 初始化播放速度和码率等下拉框
	 */
	private void initSpinners() {

		// The play-rate entry starts on the second item until restorePlayRate selects the saved
		// one; the quality entry follows qualityCode.
		playRateValues = activity.getResources().getIntArray(
				R.array.video_playrate_value);
		playRateAdapter = new TextListAdapter(activity, activity.getResources()
				.getStringArray(R.array.video_playrate), R.id.text1);
		playRateAdapter.setSelected(1);

		qualityAdapter = new TextListAdapter(activity, activity.getResources()
				.getStringArray(R.array.video_quality), R.id.text1);
		if (qualityCode == 10) {
			qualityAdapter.setSelected(0);
		} else {
			qualityAdapter.setSelected(1);
		}
		trackAdapter = new TextListAdapter(activity, activity.getResources()
				.getStringArray(R.array.video_track), R.id.text1);

		playRateSpinner.setAdapter(playRateAdapter);
		qualitySpinner.setAdapter(qualityAdapter);
		trackSpinner.setAdapter(trackAdapter);

		restorePlayRate();
	}

	/**
	 * 恢复播放速度
	 */
	private void restorePlayRate() {

		// Finds the saved rate among the resource values, compared as value/100f; a saved 1.5
		// matches 150. With no match the second entry is used, and the result is written back, so
		// an unknown saved rate gets replaced by that default.
		playRate = PreferenceUtils.getPrefFloat(activity, "play_rate", 1.0f);
		int pos = 1;
		for (int i = 0; i < playRateValues.length; i++) {
			if (playRate == playRateValues[i] / 100f) {
				pos = i;
				break;
			}
		}
		playRate = playRateValues[pos] / 100f;
		PreferenceUtils.setPrefFloat(activity, "play_rate", playRate);
		playRateSpinner.setSelection(pos);
	}

	/**
	 * All buttons share onClick, which dispatches on view ID; touches on the root layout go to
	 * onTouch.
	 */
	private void bindClickListeners() {
		landscapeButton.setOnClickListener(this);
		fullscreenButton.setOnClickListener(this);
		chaptersButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		rootLayout.setOnTouchListener(this);
		errorHint.setOnClickListener(this);
	}

	private void bindVitamioListeners() {
		vitamioVideoView
				.setOnErrorListener(new io.vov.vitamio.MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(io.vov.vitamio.MediaPlayer mp,
							int what, int extra) {
						// Removing queued MSG_VIDEO_URL keeps a pending URL from reloading the
						// view after a failure.
						handler.removeMessages(MSG_VIDEO_URL);
						errorHint.setVisibility(View.VISIBLE);

						String msg = PlayerUtils.getErrorToast(activity,
								activity.getString(R.string.videoplayer_error_hint_log));
						// 记录调用日志
						if (videoLogCallback != null)
							videoLogCallback.onPlayError(msg);
						return true;
					}
				});
		vitamioVideoView
				.setOnCompletionListener(new io.vov.vitamio.MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(io.vov.vitamio.MediaPlayer mp) {
						// 记录调用日志
						if (videoLogCallback != null)
							videoLogCallback.onPlayCompleted();
						// On the last item, Vitamio mode asks the player listener for the next
						// content through onNext, which the platform completion listener does not
						// do.
						if (currentIndex < videoList.size() - 1) {
							currentIndex++;
							playbackPosition = 0;
							startVideo(autoPlayCheck.isChecked());
						} else {
							if (playerListener != null) {
								playerListener.onNext();
							}
						}
						if (playerListener != null) {
							playerListener.onPlayCompleted();
						}
					}
				});
		vitamioVideoView
				.setOnInfoListener(new io.vov.vitamio.MediaPlayer.OnInfoListener() {

					@Override
					public boolean onInfo(io.vov.vitamio.MediaPlayer mp,
							int what, int extra) {
						// Info codes are matched as raw numbers: 701 pauses and shows the buffer
						// bars; 702 restarts the progress loop, hides the bars, opens the
						// heartbeat gate and matches the play state to the checkbox; 901 refreshes
						// the bar percentages.
						if (what == 700) {
							mp.setVideoQuality(-16);
						}
						if (what == 701) {
							mp.pause();
							updateBufferingView(true);
							errorHint.setVisibility(View.GONE);
						} else if (what == 702) {

							handler.sendEmptyMessage(MSG_REFRESH_PROGRESS);
							updateBufferingView(false);

							playbackReady = true;

							if (vitamioVideoView.isPlaying()
									&& !autoPlayCheck.isChecked()) {
								vitamioVideoView.pause();
							}
							if (!vitamioVideoView.isPlaying()
									&& autoPlayCheck.isChecked()) {
								vitamioVideoView.start();
							}
						} else if (what == 901) {

							bufferProgress.setProgress(vitamioVideoView
									.getBufferPercentage());
							smallBufferProgress.setProgress(vitamioVideoView
									.getBufferPercentage());
						}
						return true;
					}

				});

		vitamioVideoView
				.setOnBufferingUpdateListener(new io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(io.vov.vitamio.MediaPlayer mp,
							int percent) {
						bufferProgress.setProgress(vitamioVideoView
								.getBufferPercentage());
						smallBufferProgress.setProgress(vitamioVideoView
								.getBufferPercentage());
					}

				});
		vitamioVideoView
				.setOnPreparedListener(new io.vov.vitamio.MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(io.vov.vitamio.MediaPlayer mp) {
						// Clears queued URL messages, applies the selected play rate to the new
						// player and seeks only to positive positions; totalLength, the seek bar
						// maximum and the label come from the duration only when no length was
						// known.
						handler.removeMessages(MSG_VIDEO_URL);
						vitamioPlayer = mp;
						vitamioPlayer.setPlaybackSpeed(playRate);
						if (playbackPosition > 0) {
							vitamioPlayer.seekTo(playbackPosition);
						}

						prepared = true;
						long duration = mp.getDuration();
						if (totalLength <= 0) {
							totalLength = duration;
							seekBar.setMax((int) totalLength);
							totalTimeText.setText(VideoUtils.getFormatTime(totalLength));
						}
						if (preparedListener != null) {
							preparedListener.onPlayerReady();
						}
						if (autoPlayCheck.isChecked()) {
							if (videoLogCallback != null)
								videoLogCallback.onPlayStarted();
						}
					}
				});

		// 播放速度
		playRateSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int which, long id) {
						// The first callback, the spinner's initial selection, only arms
						// rateSelectedOnce; later choices are logged and saved. The speed goes to
						// the Vitamio player at once if one is prepared, and onPrepared applies it
						// to later players.
						playRate = playRateValues[which] / 100f;
						if (rateSelectedOnce) {
							if (videoLogCallback != null)
								videoLogCallback.onRateChanged();
							PreferenceUtils.setPrefFloat(activity,
									"play_rate", playRate);
						} else
							rateSelectedOnce = true;

						if (vitamioPlayer != null) {
							vitamioPlayer.setPlaybackSpeed(playRate);
						}
						playRateAdapter.setSelected(which);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		bindControlListeners();

	}

	/**
	 * Binds the controls shared by both modes: the two auto-play boxes, which mirror each other,
	 * the seek bar, the subtitle track spinner and the quality spinner.
	 */
	private void bindControlListeners() {
		// 自动播放下一个视频
		autoPlayCheck
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// onAutoPlayChecked is reported only when a box becomes checked, with the
						// box's new state.
						if (playerListener != null && isChecked) {
							playerListener
									.onAutoPlayChecked(autoPlayCheck.isChecked());
						}
						// The two guards choose which toggle gets logged: a listener logs only
						// while the other box's guard is clear and then sets its own guard, so the
						// mirrored change it causes on the other box is not logged again.
						if (landscapeSyncGuard)
							autoPlaySyncGuard = false;
						else {
							autoPlaySyncGuard = true;
							if (videoLogCallback != null) {
								videoLogCallback.onAutoPlayToggled(isChecked);
							}
						}
						if (isChecked) {
							if (useVitamio) {
								vitamioVideoView.start();
							} else {
								androidVideoView.start();
							}
						} else {
							if (useVitamio) {
								vitamioVideoView.pause();
							} else {
								androidVideoView.pause();
							}
						}

						// Mirrors the state to the landscape box; setChecked with an unchanged
						// state fires no listener, which ends the exchange between the two boxes.
						landscapeAutoPlayCheck.setChecked(isChecked);
					}

				});

		landscapeAutoPlayCheck
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (playerListener != null && isChecked) {
							playerListener
									.onAutoPlayChecked(autoPlayCheck.isChecked());
						}
						if (autoPlaySyncGuard)
							landscapeSyncGuard = false;
						else {
							landscapeSyncGuard = true;
							if (videoLogCallback != null)
								videoLogCallback
										.onLandscapeAutoPlayToggled(isChecked);
						}
						if (isChecked) {
							if (useVitamio) {
								vitamioVideoView.start();
							} else {
								androidVideoView.start();
							}
						} else {
							if (useVitamio) {
								vitamioVideoView.pause();
							} else {
								androidVideoView.pause();
							}
						}
						// Only the landscape box's listener notifies autoPlayListener, but since
						// each box mirrors the other, toggling either one reaches it.
						if (autoPlayListener != null) {
							autoPlayListener.onAutoPlayChanged(isChecked);
						}
						autoPlayCheck.setChecked(isChecked);
					}
				});

		// 滚动条控制
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			private int startIndex = 0; // 视频开始时所在的序列

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress set by onSeekTo is skipped here; every other change, from the user or
				// from refresh, becomes the global display position.
				if (!seeking)
					displayPosition = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				startIndex = currentIndex;
				userDragging = true;
				// Closes the heartbeat gate during a drag; it opens again when the player next
				// reports rendering start or the end of buffering.
				playbackReady = false;
				handler.removeMessages(MSG_REFRESH_PROGRESS);
				handler.removeMessages(MSG_HIDE_PROGRESS);
				// 记录调用日志
				if (videoLogCallback != null)
					videoLogCallback.onSeekStarted(getLogCurrentVideoID());
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				userDragging = false;
				// displayPosition is global; toLocalPosition turns it into a position inside one
				// item and may switch items and restart loading, after which onPrepared seeks the
				// new source to playbackPosition.
				playbackPosition = toLocalPosition(displayPosition);
				if (useVitamio) {
					vitamioVideoView.seekTo(playbackPosition);
				} else {
					androidVideoView.seekTo((int) playbackPosition);
				}
				handler.removeMessages(MSG_HIDE_PROGRESS);
				// Hides the controls right after the drag instead of after the usual delay, and
				// restarts the refresh loop that onStartTrackingTouch stopped.
				handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
				handler.sendEmptyMessage(MSG_REFRESH_PROGRESS);
				// 记录调用日志
				if (videoLogCallback != null)
					videoLogCallback.onSeekFinished(getLogCurrentVideoID(),
							playbackPosition);
			}

		});

		trackSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int which, long id) {
				// Choosing 2 only sets trackOff and leaves currentTrack as it was, so switching
				// back to a language shows that track's loaded text again.
				if (which == 0) {
					currentTrack = zhTrack;
					trackOff = false;
				}
				if (which == 1) {
					currentTrack = enTrack;
					trackOff = false;
				}
				if (which == 2) { // 不加载字幕
					trackOff = true;
				}
				if (trackSelectedOnce) {
					if (videoLogCallback != null)
						videoLogCallback.onTrackChanged();
				} else
					trackSelectedOnce = true;
				trackAdapter.setSelected(which);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 切换码率
		qualitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int which, long id) {
				// A change restarts the current item through startVideo. startVideo reads the
				// quality from the spinner position, not from qualityCode, so it asks for the new
				// quality even though qualityCode is updated afterwards. The preference stores
				// whether the second entry is chosen.
				if (which == 0) { // 标准码率
					if (qualityCode != 10)
						startVideo(autoPlayCheck.isChecked());
					qualityCode = 10;
				} else {
					if (qualityCode != 20)
						startVideo(autoPlayCheck.isChecked());
					qualityCode = 20;
				}

				if (qualitySelectedOnce) {
					if (videoLogCallback != null)
						videoLogCallback.onQualityChanged();
				} else
					qualitySelectedOnce = true;
				PreferenceUtils.setPrefBoolean(activity, "quality", which == 1);
				qualityAdapter.setSelected(which);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * While paused, only the time label is refreshed from displayPosition, which keeps the value
	 * set by a drag or gesture seek. While playing, the local position is read from the view and
	 * refreshProgressAndCaption derives the rest.
	 */
	private void updateProgress() {
		if (useVitamio ? !vitamioVideoView.isPlaying() : !androidVideoView
				.isPlaying()) {// 暂停
			currentTimeText.setText(VideoUtils.getFormatTime(displayPosition));
		} else { // 播放中
			if (useVitamio) {
				long oldPlaybackPosition = playbackPosition;
				playbackPosition = vitamioVideoView.getCurrentPosition();
				if (playerListener != null && videoList != null
						&& currentIndex >= 0
						&& videoList.size() > currentIndex) {
					// isContainsQuiz gets the positions from before and after this tick; a
					// returned index that lies inside the item's quiz list hides the chapter panel
					// and the controls.
					int index = videoList.get(currentIndex).isContainsQuiz(
							oldPlaybackPosition, playbackPosition);
					if (index >= 0
							&& videoList.get(currentIndex).getQuizs().size() > index) {
						if (chapterPanel != null) {
							chapterPanel.hide();
						}
						setLayoutVisible(View.GONE);
					}
				}
			} else {
				playbackPosition = androidVideoView.getCurrentPosition();

				bufferProgress.setProgress(androidVideoView
						.getBufferPercentage());
				smallBufferProgress.setProgress(androidVideoView
						.getBufferPercentage());

			}
			refreshProgressAndCaption();
		}
	}

	/**
	 * Captions are looked up by the local position within the current item, while the label and
	 * seek bar use the global one. The text is rendered as HTML and hidden when subtitles are off,
	 * the track has no content, or no text matches.
	 */
	private void refreshProgressAndCaption() {
		displayPosition = toGlobalPosition(playbackPosition);
		currentTimeText.setText(VideoUtils.getFormatTime(displayPosition));
		seekBar.setProgress((int) displayPosition);
		if (!trackOff && currentTrack != null && currentTrack.hasContent()) {
			if (TextUtils.isEmpty(currentTrack
					.getTextAt(playbackPosition))) {
				captionText.setVisibility(View.GONE);
			} else {
				captionText.setVisibility(View.VISIBLE);
				String str = currentTrack.getTextAt(playbackPosition);
				captionText.setText(Html.fromHtml(str));
			}
		} else {
			captionText.setVisibility(View.GONE);
		}
	}

	/**
	 * Derives the code from the spinner, not from the qualityCode field: position 1 gives 20, and
	 * anything else, including -1 with no selection, gives 10.
	 */
	private int currentQualityCode() {
		int selected = qualitySpinner.getSelectedItemPosition();
		return selected == 1 ? 20 : 10;
	}

	private void loadQualityLogNames() {
		qualityLogNames = activity.getResources().getStringArray(
				R.array.video_quality_log);
	}

	/**
	 * On API levels above KITKAT, each dropdown is pushed 40 dp down, converted to pixels by
	 * PlayerUtils.dip2px.
	 */
	private void applySpinnerOffsets() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			if (qualitySpinner != null)
				qualitySpinner.setDropDownVerticalOffset(PlayerUtils.dip2px(
						activity, 40f));
			if (playRateSpinner != null)
				playRateSpinner.setDropDownVerticalOffset(PlayerUtils.dip2px(
						activity, 40f));
			if (trackSpinner != null)
				trackSpinner.setDropDownVerticalOffset(PlayerUtils.dip2px(
						activity, 40f));
		}
	}

	public void download() {
	}

	/**
	 * Length in milliseconds of the item at position; 0 for an empty list or an index past the
	 * end.
	 */
	public long getCurrentVideoTotalLength(int position) {
		if (videoList != null && videoList.size() > 0
				&& position < videoList.size())
			return videoList.get(position).getIntLength() * 1000;
		else
			return 0;
	}

	@Override
	public String getLogAllTrack() {
		String track = "";
		if (videoList != null && videoList.size() > currentIndex) {
			String zh = videoList.get(currentIndex).getStrTrackZH();
			if (!TextUtils.isEmpty(zh) && !zh.equals("null"))
				track += "zh";
			String en = videoList.get(currentIndex).getStrTrackEN();
			if (!TextUtils.isEmpty(en) && !en.equals("null"))
				track += "/en";
		}
		return track;
	}

	@Override
	public String getLogCurrentTrack() {
		int selected = trackSpinner.getSelectedItemPosition();
		if (selected == 0) {
			if (zhTrack != null && zhTrack.hasContent()) {
				return "zh";
			} else {
				return "";
			}
		} else if (selected == 1) {
			if (enTrack != null && enTrack.hasContent()) {
				return "en";
			} else {
				return "";
			}
		} else if (selected == 2) {
			return "close";
		} else {
			return "";
		}
	}

	@Override
	public String getLogCurrentUrl() {
		return videoList != null && videoList.size() > currentIndex ? videoList
				.get(currentIndex).getStrSource() : "";
	}

	@Override
	public String getLogCurrentVideoID() {
		return videoList != null && videoList.size() > currentIndex ? videoList
				.get(currentIndex).getStrVideoID() : "";
	}

	@Override
	public float getLogPlaybackRate() {
		return playRate;
	}

	@Override
	public String getLogSequenceId() {
		return sequenceId;
	}

	@Override
	public double getLogVideoCurrentPosition() {
		return useVitamio ? vitamioVideoView.getCurrentPosition() / 1000.0
				: androidVideoView.getCurrentPosition() / 1000.0;
	}

	/**
	 * 根据给定的全局位置和当前index，查找累计时长已达到该位置且不是当前index的第一个视频index，找不到时返回当前index
	 * 
	 * @param global
	 * @param index
	 * @return
	 */
	public int getLogVideoIndex(long global, int index) {
		// Returns the first video, other than index, whose cumulative end reaches global. Example:
		// with lengths of 60 s and 90 s and global 100000, index 0 gives 1. Index 1 also gives 1:
		// video 0 ends at 60000, below 100000, so index itself is returned as the fallback.
		if (videoList != null && videoList.size() > 0) {
			int offset = 0;
			for (int i = 0; i < videoList.size(); i++) {
				int length = videoList.get(i).getIntLength() * 1000;
				offset += length;
				if (offset >= global && index != i) {
					return i;
				}
			}
		}
		return index;
	}

	@Override
	public long getLogVideoLength() {
		long seconds = seekBar.getMax() / 1000;
		return seconds == 0 ? totalLength / 1000 : seconds;
	}

	@Override
	public String getLogVideoQuality() {
		int position = qualitySpinner.getSelectedItemPosition();
		return position != -1 && position > 0
				&& position < qualityLogNames.length ? qualityLogNames[position]
				: "quality10";
	}

	/**
	 * Snapshot used by reportHeartbeat: index, video ID, the view's position in ms, and the item's
	 * source as CCID. CCID stays unset when currentIndex is out of range.
	 */
	public PlayeringDataBean getPlayeringDataBean() {
		PlayeringDataBean bean = new PlayeringDataBean();
		bean.setIntVideoPosition(currentIndex);
		bean.setStrVideoID(getLogCurrentVideoID());
		bean.setStrVideoPlayeringTime(useVitamio ? vitamioVideoView
				.getCurrentPosition()
				: (androidVideoView.getCurrentPosition()));
		if (videoList != null && currentIndex >= 0
				&& currentIndex < videoList.size()) {
			bean.setStrCCID(videoList.get(currentIndex).getStrSource());
		}
		return bean;
	}

	public VideoLogSource getVideoLogListener() {
		return this;
	}

	public boolean isAutoPlaying() {
		return autoPlayCheck.isChecked();
	}

	public boolean isPlaying() {
		if (useVitamio) {
			return vitamioVideoView.isPlaying();
		} else {
			return androidVideoView.isPlaying();
		}
	}

	/**
	 * Back and both fullscreen buttons all call onToggleFullScreen. Download, share, next and prev
	 * do nothing, not even log, without a player listener. Retry hides the hint and reloads the
	 * current item with the current auto-play state.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_videoplayer_fullscreen
				|| id == R.id.layout_videoplayer_landscreen) {
			if (videoLogCallback != null)
				videoLogCallback.onFullscreenClicked();
			if (playerListener != null) {
				playerListener.onToggleFullScreen();
			}
		} else if (id == R.id.layout_videoplayer_back) {
			if (videoLogCallback != null)
				videoLogCallback.onBackClicked();
			if (playerListener != null) {
				playerListener.onToggleFullScreen();
			}
		} else if (id == R.id.layout_videoplayer_chapters) {
			if (videoLogCallback != null)
				videoLogCallback.onChaptersClicked();
			chapterPanel.show();
		} else if (id == R.id.layout_videoplayer_download) {
			if (playerListener != null) {
				if (videoLogCallback != null)
					videoLogCallback.onDownloadClicked();
				playerListener.onDownload();
			}
		} else if (id == R.id.layout_videoplayer_share) {
			if (playerListener != null) {
				if (videoLogCallback != null)
					videoLogCallback.onShareClicked();
				playerListener.share(rootLayout);
			}
		} else if (id == R.id.layout_videoplayer_next) {
			if (playerListener != null) {
				if (videoLogCallback != null)
					videoLogCallback.onNextClicked();
				playerListener.onNext();
			}
		} else if (id == R.id.layout_videoplayer_prev) {
			if (playerListener != null) {
				if (videoLogCallback != null)
					videoLogCallback.onPrevClicked();
				playerListener.onPrevious();
			}
		} else if (id == R.id.layout_videoplayer_error_hint) {
			if (videoLogCallback != null)
				videoLogCallback.onRetryClicked();
			errorHint.setVisibility(View.GONE);
			startVideo(autoPlayCheck.isChecked());
		}

	}

	/**
	 * Logs the page close only while auto-play is checked.
	 */
	public void onPageClose() {
		if (videoLogCallback != null && autoPlayCheck.isChecked()) {

			videoLogCallback.onPageClosed();
		}

	}

	@Override
	public void onSeekTo(int position) {
		// While seeking is true, the setProgress call below must not write back into
		// displayPosition through onProgressChanged. The flag is cleared again whatever the step.
		seeking = true;
		double seekTime;
		// Example: totalLength 600000 ms and a gesture position of 100 give 600000 * 100 / 4000 =
		// 15000 ms forward; the product is a long, divided as whole numbers before it becomes a
		// double. Steps of 1 ms or less change nothing.
		seekTime = totalLength * position / 4000;
		if (Math.abs(seekTime) > 1) {
			centerLayout.setVisibility(View.VISIBLE);
			if (bufferProgress.getVisibility() == View.VISIBLE) {
				bufferProgress.setVisibility(View.GONE);
			}
			if (seekTime > 0)
				centerImage.setImageResource(R.drawable.ic_videoplayer_forward);
			else
				centerImage.setImageResource(R.drawable.ic_videoplayer_back);
			centerProgress.setVisibility(View.INVISIBLE);
			handler.removeMessages(MSG_REFRESH_PROGRESS);

			displayPosition += seekTime;
			// Clamped to the range 0 to totalLength; 590000 + 15000 becomes 600000 in a 600000 ms
			// list. toLocalPosition may then switch items.
			displayPosition = displayPosition >= 0 ? displayPosition > totalLength ? totalLength
					: displayPosition
					: 0;
			playbackPosition = toLocalPosition(displayPosition);
			if (useVitamio) {
				vitamioVideoView.seekTo(playbackPosition);
			} else {
				androidVideoView.seekTo((int) playbackPosition);
			}

			seekBar.setProgress((int) displayPosition);
			centerText.setText(VideoUtils.getFormatTime(displayPosition) + "/"
					+ VideoUtils.getFormatTime(totalLength));
			centerImage.setVisibility(View.VISIBLE);
			centerText.setVisibility(View.VISIBLE);

			// Restarts the refresh loop that was removed at the start of this seek.
			handler.sendEmptyMessage(MSG_REFRESH_PROGRESS);
		}
		seeking = false;
	}

	/**
	 * 两次点击判定为双击的最大间隔(毫秒)
	 */
	private long doubleTapInterval = 500;

	/**
	 * Position in seconds and video ID captured at touch-down, reported with the current ones as a
	 * touch seek at the next touch-up.
	 */
	private double lastTouchPosition = 0;

	/**
	 * Set when the gesture detector consumes an event, and cleared after the report at the next
	 * touch-up.
	 */
	private boolean touchPending = false;
	private String lastTouchVideoId = "";

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only touches on the root layout are handled. MotionEvent.obtain copies the up event,
		// since the system reuses the original after dispatch; a double tap toggles the auto-play
		// box, whose listeners start or pause playback, and returns before the detector sees the
		// event.
		if (v == rootLayout) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Log.i("touch_down", System.currentTimeMillis() + " ");
				lastTouchPosition = getLogVideoCurrentPosition();
				lastTouchVideoId = getLogCurrentVideoID();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Log.i("touch_up", System.currentTimeMillis() + " ");
				if (touchPending) {
					if (videoLogCallback != null)
						videoLogCallback
								.onTouchSeek(lastTouchPosition,
										getLogVideoCurrentPosition(),
										lastTouchVideoId,
										getLogCurrentVideoID());
					touchPending = false;
				}
				currentTouch = MotionEvent.obtain(event);
				if (previousTouch != null && currentTouch != null) {
					if (isDoubleTap(previousTouch, currentTouch)) {
						autoPlayCheck.toggle();
						return true;
					}
				}
				previousTouch = currentTouch;
			}
			// Each consumed event pushes the buffer check one second later, so it runs only after
			// the gesture stops.
			if (gestureController.getDetector().onTouchEvent(event)) {
				touchPending = true;
				handler.removeMessages(MSG_SHOW_BUFFERING);
				handler.sendEmptyMessageDelayed(MSG_SHOW_BUFFERING, 1000);
				return true;
			}

		}
		return false;
	}

	public void pause() {
		if (useVitamio) {
			vitamioVideoView.pause();
		} else {
			androidVideoView.pause();
		}
	}

	/*
	 * 销毁，恢复
	 */
	public void release() {
		// Stops heartbeats first, then playback, then clears every queued message, including the
		// progress loop and the simulated buffer ticker.
		screenObserver.stop();
		if (useVitamio) {
			vitamioVideoView.resume();
			if (vitamioVideoView != null) {
				vitamioVideoView.stopPlayback();
			}
		} else {
			if (androidVideoView != null) {
				androidVideoView.stopPlayback();
			}
		}
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Drops queued URL and refresh messages and resets the MediaPlayer captured in onPrepared;
	 * before the first prepare that reference is null and nothing is reset.
	 */
	public void reset() {
		if (handler != null) {
			handler.removeMessages(MSG_VIDEO_URL);
			handler.removeMessages(MSG_REFRESH_PROGRESS);
		}
		if (useVitamio) {
			if (vitamioPlayer != null) {
				vitamioPlayer.reset();
			}
		} else {
			if (player != null) {
				player.reset();
			}
		}

	}

	/**
	 * Setting only the landscape box is enough, since its listener mirrors the state to the other
	 * box and starts or pauses playback.
	 */
	public void setAutoPlaying(boolean autoPlay) {
		landscapeAutoPlayCheck.setChecked(autoPlay);
	}

	public interface AutoPlayListener {
		public void onAutoPlayChanged(boolean autoPlay);
	}

	/**
	 * 设置单个视频
	 * 
	 * @param vb
	 */
	public void setDataSource(VideoBaseBean vb) {
		loadSingleVideo(vb);
	}

	/**
	 * 设置单个视频接口
	 * 
	 * @param vb
	 *            视频对象
	 * @param other
	 *            其他参数
	 * 
	 */
	public void setDataSource(VideoBaseBean vb, OtherParamsBean other) {
		applyOtherParams(other); // 应用显示标题等一些其他参数
		loadSingleVideo(vb);
	}

	/**
	 * Replaces the list with one item holding only the URL; totalLength, the seek bar and the
	 * index stay as they were, and nothing loads until startVideo. An empty URL changes nothing.
	 */
	public void setDataSource(String url) {
		if (!TextUtils.isEmpty(url)) {
			videoList.clear();
			VideoBaseBean bean = new VideoBaseBean();
			bean.setStrSource(url);
			videoList.add(bean);
		}
	}

	/**
	 * 设置视频列表
	 * 
	 * @param vList
	 */
	public void setDataSource(List<VideoBaseBean> vList) {
		loadVideoList(vList, "");
	}

	/**
	 * Reports onPageClosed for the outgoing item if it was auto-playing, then applies the params
	 * before the list so the index rule and position take effect; the ID from the params picks the
	 * current item.
	 */
	public void setDataSource(List<VideoBaseBean> vList, OtherParamsBean other) {
		playbackReady = false;
		if (autoPlayCheck.isChecked() && useVitamio
				&& vitamioVideoView.isPlaying()) {
			if (videoLogCallback != null)
				videoLogCallback.onPageClosed();
		}
		if (autoPlayCheck.isChecked() && !useVitamio
				&& androidVideoView.isPlaying()) {
			if (videoLogCallback != null)
				videoLogCallback.onPageClosed();
		}
		applyOtherParams(other); // 应用显示标题等一些其他参数
		loadVideoList(vList, other.getStrVideoId());
	}

	/**
	 * Each of these three turns true at its spinner's first selection callback; until then,
	 * selections are not logged.
	 */
	private boolean trackSelectedOnce = false;
	private boolean rateSelectedOnce = false;
	private boolean qualitySelectedOnce = false;
	private boolean autoPlaySyncGuard = false;
	private boolean landscapeSyncGuard = false;

	public void setHttpHeader(HttpHeader header) {
		httpHeader = header;
	}

	/**
	 * Re-lays out the Vitamio view only once it is prepared. In landscape the seek bar row starts
	 * hidden with extra bottom padding, the portrait-only controls go away, a visible small buffer
	 * bar is swapped for the large one, and text grows to 16 and 18 sp.
	 */
	public void setLandscape() {
		if (useVitamio) {
			if (vitamioVideoView != null && prepared) {
				vitamioVideoView
						.setVideoLayout(1,
								vitamioVideoView.getVideoAspectRatio());
			}
		}
		landscapeAutoPlayCheck.setVisibility(View.GONE);
		landscapeButton.setVisibility(View.GONE);
		seekBarLayout.setPadding(0, 0, 0, PlayerUtils.dip2px(activity, 47f));
		seekBarLayout
				.setBackgroundResource(R.drawable.videoplayer_alpha_background);
		seekBarLayout.setVisibility(View.GONE);
		landscape = true;
		gestureController.setFullscreen(true);
		if (smallBufferProgress.getVisibility() == View.VISIBLE) {
			bufferProgress.setVisibility(View.VISIBLE);
			smallBufferProgress.setVisibility(View.GONE);
		}
		errorHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	}

	public void setLandscapeVisibleGone() {
		fullscreenButton.setVisibility(View.GONE);
		qualitySpinner.setVisibility(View.GONE);
	}

	/**
	 * 控制播放控制面板显示与否
	 * 
	 * @param visibility
	 */
	public void setLayoutVisible(int visibility) {
		// In landscape all three panels follow the visibility, and hiding also closes any open
		// Vitamio dropdowns; in portrait only the seek bar row changes and the chapter panel is
		// closed.
		if (landscape) {
			bottomLayout.setVisibility(visibility);
			topLayout.setVisibility(visibility);
			seekBarLayout.setVisibility(visibility);

			if (useVitamio && visibility == View.GONE) {
				// 面板隐藏时同时关闭下拉框的弹出窗口
				dismissSpinnerPopup(qualitySpinner);
				dismissSpinnerPopup(playRateSpinner);
				dismissSpinnerPopup(trackSpinner);
			}

		} else {
			seekBarLayout.setVisibility(visibility);
			chapterPanel.hide();
		}
	}

	@Deprecated
	public void setNevagationList(List list) {
		chapterPanel.chapterAdapter.setItems(list, 0);
		chapterPanel.chapterAdapter.notifyDataSetChanged();
		chapterPanel.title.setText("");
	}

	/**
	 * Item clicks are logged and forwarded only when a player listener is set; the chapter list is
	 * final because the click handler uses it for logging.
	 */
	public void setNevagationList(final List<SubChapterBean> chapters,
			String title, int currentPos) {
		chapterPanel.chapterAdapter.setItems(chapters, currentPos);
		chapterPanel.chapterAdapter.notifyDataSetChanged();
		chapterPanel.title.setText(title);
		chapterPanel.listView
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						if (playerListener != null) {

							if (videoLogCallback != null)
								videoLogCallback.onChapterSelected(position,
										chapters);
							playerListener.onChapterSelected(position);
						}

					}
				});
	}

	@Override
	public void setOnActionUp() {
		if (videoLogCallback != null)
			videoLogCallback.onActionUp();
		if (seekBarLayout.getVisibility() == View.VISIBLE) {
			setLayoutVisible(View.GONE);
			if (playerListener != null) {
				playerListener.onControlsVisibilityChanged(View.GONE);
			}
		} else {
			setLayoutVisible(View.VISIBLE);
			if (playerListener != null) {
				playerListener.onControlsVisibilityChanged(View.VISIBLE);
			}
			handler.removeMessages(MSG_HIDE_PROGRESS);
			handler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS, 2500);
		}

	}

	public void setOnClickStartPlayVideo(AutoPlayListener listener) {
		autoPlayListener = listener;
	}

	/**
	 * 设置播放器状态改变监听
	 * 
	 * @param listener
	 */
	public void setOnPlayerListener(PlayerCallback listener) {
		playerListener = listener;
	}

	public void setOutPreparedListener(PreparedListener listener) {
		preparedListener = listener;
	}

	public interface PreparedListener {
		public void onPlayerReady();
	}

	/**
	 * The constructor calls this too. It shows the portrait toggles, hides the top and bottom
	 * panels, clears padding, swaps a visible large buffer bar for the small one, and closes the
	 * chapter panel.
	 */
	public void setPortrait() {
		if (useVitamio) {
			if (vitamioVideoView != null && prepared)
				vitamioVideoView
						.setVideoLayout(1,
								vitamioVideoView.getVideoAspectRatio());
		}
		landscapeAutoPlayCheck.setVisibility(View.VISIBLE);
		landscapeButton.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
		seekBarLayout.setPadding(0, 0, 0, 0);
		seekBarLayout
				.setBackgroundResource(R.drawable.videoplayer_bottom_layout_background);
		landscape = false;
		gestureController.setFullscreen(false);
		if (bufferProgress.getVisibility() == View.VISIBLE) {
			bufferProgress.setVisibility(View.GONE);
			smallBufferProgress.setVisibility(View.VISIBLE);

		}
		errorHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		if (chapterPanel != null)
			chapterPanel.hide();
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	// 上传心跳成功后的事件处理接口
	public void setUploadHeartLogSuccInterf(HeartLogListener listener) {

		heartLogListener = listener;
	}

	private VideoLogCallback videoLogCallback;

	/**
	 * 设置视频日志接口
	 * 
	 * @param callback
	 */
	public void setVideoLogInterf(VideoLogCallback callback) {
		// The callback is also registered with VideoUtils, which receives it alongside the handler
		// in startVideo.
		videoLogCallback = callback;
		VideoUtils.setVideoLogInterf(callback);
	}

	/**
	 * 直接调起视频播放
	 * 
	 * @param state
	 *            : true:播放 false:暂停
	 */
	public void setVideoState(boolean state) {
		// Start or pause and the log event happen only when the view exists and the list is not
		// empty, but both boxes are set in every case; when their state changes, their listeners
		// start or pause as well.
		if ((useVitamio ? vitamioVideoView != null
				: androidVideoView != null)
						&& videoList != null
						&& videoList.size() > 0) {
			if (state) {
				if (useVitamio) {
					vitamioVideoView.start();
				} else {
					androidVideoView.start();
				}
			} else {
				if (useVitamio) {
					vitamioVideoView.pause();
				} else {
					androidVideoView.pause();
				}
			}
			if (videoLogCallback != null) {
				videoLogCallback.onPlayStateChanged(state);
			}
		}
		autoPlayCheck.setChecked(state);
		landscapeAutoPlayCheck.setChecked(state);
	}

	/**
	 * 开始播放视频
	 */
	public void startVideo(boolean play) {
		// An empty list only shows a toast and returns. An out-of-range index, such as the size
		// left by loadVideoList when no ID matched, falls back to the first item at position 0.
		if (videoList == null || videoList.size() <= 0
				|| videoList.size() <= currentIndex || currentIndex < 0) {
			if (videoList == null || videoList.size() <= 0) {
				ToastCompat.makeText(activity, R.string.net_error,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				currentIndex = 0;
				playbackPosition = 0;
			}
		}

		// The handler is handed over; its MSG_VIDEO_URL and MSG_LOAD_VIDEO cases are where a URL
		// is loaded into the view. The quality comes from the spinner, and a default header is
		// used when none was set.
		VideoUtils.convertCCID(
				activity,
				DOWNLOADEDADAPTER == sourceType,
				videoList.get(currentIndex).getStrSource(),
				handler,
				currentQualityCode(),
				courseId,
				httpHeader == null ? PlayerUtils
						.getDefaultHttpHeader(activity) : httpHeader);

		String enUrl = videoList.get(currentIndex).getStrTrackEN();
		String zhUrl = videoList.get(currentIndex).getStrTrackZH();
		// Both tracks are deactivated before new downloads. The string "null" counts as no URL and
		// disables that spinner entry; results come back as MSG_TRACE_EN or MSG_TRACE_ZH.
		zhTrack.setActive(false);
		enTrack.setActive(false);
		if (!TextUtils.isEmpty(enUrl) && !enUrl.equals("null")) {
			trackAdapter.setItemEnabled(1, true);
			VideoUtils.downloadTrace(enUrl, handler, MSG_TRACE_EN);
		} else {
			trackAdapter.setItemEnabled(1, false);
		}
		if (!TextUtils.isEmpty(zhUrl) && !zhUrl.equals("null")) {
			trackAdapter.setItemEnabled(0, true);
			VideoUtils.downloadTrace(zhUrl, handler, MSG_TRACE_ZH);
		} else {
			trackAdapter.setItemEnabled(0, false);
		}
		// Setting the boxes last fires their listeners only if the state changes, which starts or
		// pauses the view.
		autoPlayCheck.setChecked(play);
		landscapeAutoPlayCheck.setChecked(play);
	}

	/**
	 * 传入索引和播放位置后开始播放视频
	 * 
	 * @param play
	 * @param index
	 * @param position
	 */
	public void startVideo(boolean play, int index, int position) {
		// Sets the index and local position first so the seek bar shows the global position; index
		// 1 and position 40000 with a 60 s first item give 100000. Out-of-range values are then
		// handled by startVideo(boolean).
		this.currentIndex = index;
		this.playbackPosition = position;
		seekBar.setProgress((int) toGlobalPosition(position));
		startVideo(play);
	}

}
