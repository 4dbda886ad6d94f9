// Stand-in for the Umeng share SDK, an outside sharing service: the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, WEIXIN_CIRCLE, SMS
}
