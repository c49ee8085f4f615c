package com.peldavan.mediaplayer.utils;

/**
 * The player's name for the app constants. The static fields (SCREEN_WIDTH, SCREEN_HEIGHT,
 * P_VIDEO, ...) are inherited, so both class names reach the same storage.
 */
public class ConstantUtils extends com.peldavan.mobile.xuetangxcloud.API.ContantUtils {
}
