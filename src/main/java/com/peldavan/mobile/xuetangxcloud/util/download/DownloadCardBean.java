package com.peldavan.mobile.xuetangxcloud.util.download;

/**
 * 下载卡片（只作为正在缓存列表的元素类型）
 */
public class DownloadCardBean {
}
