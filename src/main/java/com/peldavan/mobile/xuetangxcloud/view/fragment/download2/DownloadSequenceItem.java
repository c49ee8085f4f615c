/*
 * Represents one downloaded sequence in the list, filled from a single download row by bind. The
 * row is wrapped in a new DownloadTask whose rows drive getProgress. The thumbnail follows the
 * same cache-or-query rule and URL building as DownloadCourseItem, and the other fields are copied
 * straight from the row.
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
import java.util.concurrent.ConcurrentHashMap;

public class DownloadSequenceItem {
	private String courseName;
	private String sequenceId;
	private String sequenceName;
	private String thumbnail;

	/**
	 * Selection state for the list row; bind sets checkable from its argument.
	 */
	private boolean checkable;
	private boolean checked;

	private long insertTime;

	public long getInsertTime() {
		return insertTime;
	}

	private DownloadTask downloadTask;


	/**
	 * Uses the same thumbnail rule as DownloadCourseItem.bind. The lookup runs first and its
	 * exceptions are swallowed, so the fields below are still filled when it fails. checked is
	 * always reset to false.
	 */
	public DownloadSequenceItem bind(TableDownloadBean bean, ConcurrentHashMap<String, String> cacheMap, boolean checkable) {

		// A new task per bind, so the item starts with exactly this row.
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
				if(arrayList != null && arrayList.size() > 0) {
					courseInfoBean = arrayList.get(0);
					thumbnail = courseInfoBean.courseThumbNail;
				}
			}
		} catch(Exception ignored) {

		}

		courseName = bean.courseName;
		sequenceId = bean.sequenceId;
		sequenceName = bean.sequenceName;
		this.checkable = checkable;
		checked = false;
		insertTime = bean.insertTime;

		return this;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}

	/**
	 * Averages per-row progress: a COMPLETE row counts as 100, any other row as its percent.
	 * Example: one complete row and one at 40 give (100 + 40) / 2 = 70, with integer division
	 * truncating. The task must hold at least one row, else the division throws
	 * ArithmeticException.
	 */
	public int getProgress() {
		int progress = 0;

		List<TableDownloadBean> list = downloadTask.getBeans();

		for (TableDownloadBean bean : list) {
			// status 2 means finished; a percent of -1 counts as no progress
			if(bean.downloadStatus == DownloadStatus.COMPLETE.getValue()) {
				progress += 100;
			} else {
				progress += bean.percent == -1?0:bean.percent;
			}
		}

		return progress/list.size();
	}

	public void setDownloadTask(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}

	public DownloadTask getDownloadTask() {
		return downloadTask;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * Same rule as DownloadCourseItem: null, empty or http-prefixed thumbnails are returned as is,
	 * others are appended to the formatted base URL.
	 */
	public String getThumbnailUrl() {
		return TextUtils.isEmpty(thumbnail) || thumbnail.startsWith("http") ? thumbnail
				: String.format(UrlsContants.getBase_url(), AccountUtils.getBaseUrlParam()) + thumbnail;
	}

	public String getSequenceName() {
		return sequenceName;
	}

	public void setSequenceName(String sequenceName) {
		this.sequenceName = sequenceName;
	}

	public String getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(String sequenceId) {
		this.sequenceId = sequenceId;
	}

	public boolean getCheckable() {
		return checkable;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
}
