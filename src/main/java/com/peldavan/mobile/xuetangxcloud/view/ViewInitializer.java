package com.peldavan.mobile.xuetangxcloud.view;

/**
 * fragment生命周期的初始化
 */

public interface ViewInitializer {

    // 获取布局文件ID
    int getLayoutId();

    //初始化view
    void initView();

    //初始化数据
    void initDate();

    //初始化监听
    void initListener();

}
