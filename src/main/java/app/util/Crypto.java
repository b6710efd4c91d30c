/*
 * Each method returns value itself, null included, so encrypt followed by decrypt, in either
 * order, yields the original string.
 */
package app.util;

/**
 * Stand-in for the app's string cipher, which is not part of this source. Both directions hand the
 * value on as it is and ignore the key, so ApiClient's header names and token go on the wire as
 * written.
 */
public class Crypto {

    public static String decrypt(String value, String key) {
        return value;
    }

    public static String encrypt(String value, String key) {
        return value;
    }
}
