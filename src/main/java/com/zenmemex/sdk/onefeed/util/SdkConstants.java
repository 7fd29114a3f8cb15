package com.zenmemex.sdk.onefeed.util;

public final class SdkConstants {
    public static String appKey;
    /** The OneFeed server, ending in "/"; the host sets it before OneFeedSdk2.init. */
    public static String baseUrl;
}
