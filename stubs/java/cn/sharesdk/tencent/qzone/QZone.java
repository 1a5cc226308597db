package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK (see cn.sharesdk.framework.ShareSDK): the QZone platform's name and share
 * parameters.
 */
public class QZone {

    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }
}
