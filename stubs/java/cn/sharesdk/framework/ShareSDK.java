package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK (not served by any registry). Sharing and third-party sign-in need the
 * platforms' client apps and accounts, which this host does not have: every share or sign-in is
 * answered with an error, as the SDK does when the client is missing.
 */
public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
