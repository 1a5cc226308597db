package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK (not served by any registry). Sharing needs the platforms' client apps,
 * which this host does not have: every share is answered with an error, as the SDK does when the
 * client is missing. Sign-in answers with a stand-in account of the platform (see Platform).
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
