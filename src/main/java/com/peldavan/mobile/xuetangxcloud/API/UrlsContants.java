/*
 * Supplies server base URLs. getBase_url returns a host pattern for String.format, or a fixed dev
 * host when useDevServer is set.
 */
package com.peldavan.mobile.xuetangxcloud.API;

public class UrlsContants {
    public static String base_url = "https://testvpc.learning.example";
    public static String base_url_peldavan = "https://www.learning.example";
    static boolean useDevServer = false;
    /**
     * The dev host has no %s, so String.format returns it unchanged and ignores the owner.
     */
    public static String getBase_url() {
       // %s is replaced by the owner
       return useDevServer?"https://mobile-newcloud-dev.learning.example":"https://%s.learning.example";

    }
}
