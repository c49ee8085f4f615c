/*
 * Stores the application context in a static field for package code such as ConfigBean, so init
 * must run before any read.
 */
package config.bean;

import android.content.Context;

/**
 * 保存应用 context，供 ConfigBean 读取配置。
 */
public class ConfigInitializer {

    private static Context context;

    /**
     * @param configName 配置名（目前只有一套配置，不区分）
     */
    public static void init(Context context, String configName) {
        // Only the application context is kept, so a passed Activity is not held by the static
        // field.
        ConfigInitializer.context = context.getApplicationContext();
    }

    static Context getContext() {
        return context;
    }
}
