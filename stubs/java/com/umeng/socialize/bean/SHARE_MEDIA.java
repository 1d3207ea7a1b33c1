// Stand-in for Umeng share com.umeng.socialize.bean.SHARE_MEDIA (the library is not served): the
// share targets the app offers, each with the package of the app that serves it.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /** WeChat chat. */
    WEIXIN("com.tencent.mm"),
    /** WeChat moments. */
    WEIXIN_CIRCLE("com.tencent.mm"),
    /** QQ chat. */
    QQ("com.tencent.mobileqq"),
    /** QQ zone. */
    QZONE("com.tencent.mobileqq");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    /** Package of the app that serves this target. */
    public String getPackageName() {
        return packageName;
    }
}
