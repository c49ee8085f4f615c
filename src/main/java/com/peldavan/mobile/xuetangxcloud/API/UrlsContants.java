package com.peldavan.mobile.xuetangxcloud.API;

public class UrlsContants {
    public static String base_url = "http://testvpc.learning.example";
    public static String base_url_peldavan = "http://www.learning.example";
    static boolean useDevServer = false;
    public static String getBase_url() {
       // %s is replaced by the owner
       return useDevServer?"http://mobile-newcloud-dev.learning.example":"http://%s.learning.example";

    }
}
