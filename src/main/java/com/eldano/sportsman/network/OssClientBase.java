package com.eldano.sportsman.network;

/**
 * URLs of the objects in the storage buckets ("feeds", "avatars", "videos"):
 * <scheme>://oss.app.example/<bucket>/<key>, with an image style such as "@!300x300" appended
 * where one is given. The host goes through ApiConnector's sportsman.server setting.
 */
public class OssClientBase {
    private static final String HOST = "oss.app.example";

    public static String ossHttpUrl(String key, String bucket) {
        return url("http", key, bucket);
    }

    public static String ossHttpsUrl(String key, String bucket) {
        return url("https", key, bucket);
    }

    public static String ossHttpUrlWithSuffix(String key, String suffix, String bucket) {
        return url("http", key + suffix, bucket);
    }

    /** The plain URL of the object, which serves the given method (GET). */
    public static String ossHttpUrlByBucket(String key, String method, String bucket) {
        return ossHttpUrl(key, bucket);
    }

    private static String url(String scheme, String key, String bucket) {
        return ApiConnector.serverUrl(scheme + "://" + HOST + "/" + bucket + "/" + key);
    }
}
