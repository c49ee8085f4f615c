/*
 * Logs a visit to a course section through the shared LogRecorder singleton, reusing the list,
 * to-download and download element constants from ElementClass.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import com.peldavan.mobile.xuetangxcloud.util.uploadlog.ElementClass;
import com.peldavan.mobile.xuetangxcloud.view.widget.log.LogRecorder;

/**
 * 访问记录
 */
public class VisitInfoNew {

    /**
     * 记录一次小节内容（vertical）的访问：课程id作页面，小节id作数据id，随下次上传一起发送
     */
    public static void getVertical(String courseId, String sequenceId) {
        // The argument order matters: sequenceId comes before courseId in this call.
        LogRecorder.getInstance().addClickLogWithPage(ElementClass.BID_LIST, ElementClass.EID_TODOWNLOAD,
                ElementClass.PID_DOWNLOAD, sequenceId, courseId, false, 0, 0);
    }
}
