/*
 * Works out where downloads are stored and lists the app's external volumes. currentPath is static
 * and shared by every instance.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.content.Context;
import android.os.Environment;

import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储位置：下载的视频等放在 currentPath 下
 */
public class MyStorageManager {

    /**
     * 当前使用的存储根目录，findDefaultStorage 之后不为空
     */
    public static String currentPath;

    /**
     * Taken when the instance is created, so BaseApplication.mContext must be set first.
     */
    private Context context = BaseApplication.mContext;

    /**
     * 可用的存储卷：应用在各外部存储上的私有目录
     */
    public List<String> getVolumePaths() {
        List<String> paths = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            // getExternalFilesDirs gives null for a volume that is not available, so such entries
            // are skipped.
            if (dir != null) {
                paths.add(dir.getAbsolutePath());
            }
        }
        return paths;
    }

    /**
     * 外部存储已挂载时用应用的外部文件目录，否则用内部文件目录
     */
    public void findDefaultStorage() {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        // Also falls back to internal storage when getExternalFilesDir returns null even though
        // the state is mounted.
        currentPath = (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
