/*
 * Holds one process-wide owner string. It is null until setOwner runs, after which every reader
 * sees the last value set.
 */
package config.bean;

/**
 * 当前平台（owner）。
 */
public class Config {

    private static String owner;

    public static String getOwner() {
        return owner;
    }

    public static void setOwner(String owner) {
        Config.owner = owner;
    }
}
