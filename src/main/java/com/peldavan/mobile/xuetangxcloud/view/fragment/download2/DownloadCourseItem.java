/*
 * Represents one course in the download list, built from a download row. bind gives it a
 * DownloadTask holding that row and looks up a thumbnail, and setDownloadTask can swap in a task
 * with more rows. hasCompletedSequence and getCompletedCount both group the task's rows by
 * sequence. They treat a sequence as completed only when every one of its rows has COMPLETE
 * status: the first reports whether any sequence is, the second how many. checkable and checked
 * carry the row's selection state.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment.download2;

import android.text.TextUtils;

import com.peldavan.mobile.xuetangxcloud.API.UrlsContants;
import com.peldavan.mobile.xuetangxcloud.model.table.TableCourseInfoBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.AccountUtils;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadCourseItem {
	private String courseId;
	private String courseName;
	/**
	 * Fallback for getCompletedCount, returned only while downloadTask is null.
	 */
	private int count = 0;
	private String thumbnail;
	/**
	 * Result of the latest hasCompletedSequence call, reset to false at its start.
	 */
	private boolean hasCompleted;

	private boolean checkable;
	private boolean checked;

	private DownloadTask downloadTask;

	/**
	 * Sets up the item from one download row: a new DownloadTask holding only this bean, with
	 * checked reset. A non-empty cacheMap supplies the thumbnail even when it has no entry for the
	 * course. Only a null or empty map leads to the course_info query. Failures there are
	 * swallowed and leave thumbnail unchanged.
	 */
	public DownloadCourseItem bind(TableDownloadBean bean, ConcurrentHashMap<String, String> cacheMap, boolean checkable) {
		this.checkable = checkable;
		courseId = bean.courseId;
		courseName = bean.courseName;
		checked = false;
		// A fresh task per bind, so rows of a previously bound course are not carried over.
		DownloadTask downloadTask = new DownloadTask();
		downloadTask.addBean(bean);
		setDownloadTask(downloadTask);

		try {
			if(null != cacheMap && !cacheMap.isEmpty()) {
				thumbnail = cacheMap.get(bean.courseId);
			} else {
				TableCourseInfoBean courseInfoBean = new TableCourseInfoBean();
				ArrayList<TableCourseInfoBean> arrayList = courseInfoBean.query(null,
						"course_id=?", new String[]{bean.courseId},
						null, null, null);
				// Only the first matching course_info row is used.
				if(arrayList != null && arrayList.size() > 0) {
					courseInfoBean = arrayList.get(0);
					thumbnail = courseInfoBean.courseThumbNail;
				}
			}
		} catch(Exception ignored) {

		}
		return this;
	}

	public void setDownloadTask(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * Requires a downloadTask, which bind sets. Rows are grouped into per-sequence lists, then the
	 * groups are scanned until one has every row COMPLETE. Example: sequence A with two complete
	 * rows and sequence B with one still downloading gives true; an empty task gives false.
	 */
	public boolean hasCompletedSequence() {
		boolean completed = false;
		List<TableDownloadBean> list = downloadTask.getBeans();
		ConcurrentHashMap<String, List<TableDownloadBean>> map = new ConcurrentHashMap<String, List<TableDownloadBean>>();

		hasCompleted = false;

		for(TableDownloadBean bean : list) {
			List<TableDownloadBean> beans = map.get(bean.sequenceId);
			if(beans == null) {
				beans = new ArrayList<TableDownloadBean>();
				beans.add(bean);
				map.put(bean.sequenceId, beans);
			} else {
				beans.add(bean);
			}
		}

		Set<String> keySet = map.keySet();

		for (String sequenceId : keySet) {
			List<TableDownloadBean> value = map.get(sequenceId);
			// Reset per group so a failure in an earlier group does not carry over.
			completed = true;
			for (TableDownloadBean bean : value) {
				// status 2 means the download has finished
				if (bean.downloadStatus != DownloadStatus.COMPLETE.getValue()) {
					completed = false;
					break;
				}
			}
			if (completed) {
				hasCompleted = true;
				break;
			}
		}
		return hasCompleted;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}


	public void cancel() {
		downloadTask.cancel();
	}

	public boolean getCheckable() {
		return checkable;
	}

	/**
	 * Null, empty or http-prefixed values (https included) pass through unchanged; any other value
	 * is taken as a relative path and appended to the base URL formatted with the account
	 * parameter.
	 */
	public String getThumbnailUrl() {
		return TextUtils.isEmpty(thumbnail) || thumbnail.startsWith("http") ? thumbnail
				: String.format(UrlsContants.getBase_url(), AccountUtils.getBaseUrlParam()) + thumbnail;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean getChecked() {
		return checked;
	}

	/**
	 * Counts the sequences whose rows are all COMPLETE; with three sequences of which two are
	 * fully done, the result is 2.
	 */
	public int getCompletedCount() {
		Set<String> set = null;
		if(null != downloadTask) {
			Map<String, List<TableDownloadBean>> map = new ConcurrentHashMap<>();
			List<TableDownloadBean> beans = downloadTask.getBeans();
			for(TableDownloadBean bean:beans) {
				List<TableDownloadBean> list = map.get(bean.getSeqId());
				if(list == null) {
					list = new ArrayList<>();
					list.add(bean);
					map.put(bean.sequenceId, list);
				} else {
					list.add(bean);
				}
			}

			set = map.keySet();
			for(String key:set) {
				List<TableDownloadBean> list = map.get(key);

				for(int i=0; i<list.size(); i++) {
					if(list.get(i).downloadStatus != DownloadStatus.COMPLETE.getValue()) {
						// Removing through the key set view deletes the map entry, and the
						// ConcurrentHashMap iterator tolerates this mid-loop, so the keys left
						// afterwards are the completed sequences.
						set.remove(key);
						break;
					}
				}
			}
			return set.size();
		} else {
			return count;
		}
	}

	public DownloadTask getDownloadTask() {
		return downloadTask;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getCourseId() {
		return courseId;
	}
}
