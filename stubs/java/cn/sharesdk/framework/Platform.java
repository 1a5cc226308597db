/*
 * Imitates ShareSDK's Platform: it keeps one listener and an account map and reports outcomes to
 * that listener from a new thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK (see ShareSDK): a share or sign-in platform without a client app. Sharing
 * ends in onError; signing in (showUser) signs in one stand-in account of the platform, so that
 * the app's binding of third-party accounts can run. Callbacks arrive on a background thread, as
 * the SDK's do.
 */
public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_IMAGE = 2;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Always false here; ShareSDK reports true once a valid authorization is stored.
     */
    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        final PlatformActionListener l = listener;
        db.values.put("userID", name + "-standin-user");
        if (l != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    l.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>(db.values));
                }
            }).start();
        }
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    private void fail(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, new Throwable(name + " client is not installed"));
            }
        }).start();
    }

    /** Stored account data of a signed-in platform. */
    public static class PlatformDb {
        private final Map<String, String> values = new HashMap<>();

        public String get(String key) {
            return values.get(key);
        }

        public String getUserId() {
            return values.get("userID");
        }
    }

    /** What to share. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setShareType(int type) {
            params.put("shareType", type);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }
    }
}
