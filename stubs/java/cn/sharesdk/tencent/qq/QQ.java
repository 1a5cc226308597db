package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK (see cn.sharesdk.framework.ShareSDK): the QQ platform's name and share
 * parameters.
 */
public class QQ {

    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }
}
