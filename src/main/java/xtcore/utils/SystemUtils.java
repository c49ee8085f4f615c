/*
 * Two static helpers: one checks whether an active network is connected, the other hashes text
 * with MD5 into a fixed-length hex string. Neither keeps any state.
 */
package xtcore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SystemUtils {

    /**
     * 当前是否有已连接的网络。
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network; isConnected also requires
        // the link to be usable, not just connecting.
        return info != null && info.isConnected();
    }

    /**
     * MD5，32 位小写十六进制。
     */
    public static String encode(String text) {
        try {
            // The hash is taken over UTF-8 bytes, so it does not depend on the platform charset;
            // null text throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, and %032x pads them back, so a digest whose
            // first byte is 0x0f still begins with 0f.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
