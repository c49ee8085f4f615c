/*
 * Sets the database file name and version, then registers four table bean classes with BaseDbBean.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.upgrade;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableCourseInfoBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableVerticalVideo;

import db.utils.BaseDbBean;

/**
 * 数据库初始化封装类
 */
public class DatabaseInitializer {

    /**
     * The name and schema version 1 are set here, so constructing an instance puts the config in
     * place before initTables registers any table.
     */
    public DatabaseInitializer(){
        BaseDbBean.setDBConfig("xuetangcloud.db", 1);
    }
    
    public void initTables(Context context) {
        BaseDbBean.init(context, TableDownloadBean.class);
        BaseDbBean.init(context, TabCourseChapterBean.class);
        BaseDbBean.init(context, TableVerticalVideo.class);
        BaseDbBean.init(context, TableCourseInfoBean.class);
    }

}
