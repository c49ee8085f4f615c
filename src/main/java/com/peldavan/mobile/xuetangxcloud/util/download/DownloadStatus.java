/*
 * Download states with two numbering schemes. getValue gives the number stored in the download
 * table, while getDownloadStatus gives the declaration position. So UNSTART is 0 by position but
 * -1 in the table, and COMPLETE is 4 by position but 2 in the table.
 */
package com.peldavan.mobile.xuetangxcloud.util.download;

/**
 * 下载状态，value 为 T_DOWNLOAD 中 download_status 的存储值（LOADING 只在内存中）
 */
public enum DownloadStatus {
    /**
     * Reordering these constants changes what getDownloadStatus returns, because it depends on
     * declaration order.
     */
    UNSTART(-1), LOADING(-2), DOWNLAODING(0), PAUSE(1), COMPLETE(2), INQUEUQ(3);

    private final int value;

    DownloadStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 0 只表示未开始（选择章节页据此决定能否开始下载）
     */
    public int getDownloadStatus() {
        // UNSTART is declared first, so it is the only state that yields 0.
        return ordinal();
    }
}
