/*
 * Holds the service base url; setOwner rewrites it to an owner-specific host.
 */
package com.peldavan.net.config;

public class Urls {

    public static String XT_ROOT_URL = "http://dev.service.example";

    public static String BASE_URL = XT_ROOT_URL + "/api";

    public static void setOwner(String owner) {
        BASE_URL = "http://" + owner + ".service.example/api";
    }

}
