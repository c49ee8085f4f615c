package com.peldavan.mobile.xuetangxcloud.view;

/**
 * 所有页面的基类；子类自己调用 setContentView 并实现 ViewInitializer
 */
public class BaseActivity extends BaseLogActivity {
}
