// Stand-in for the Umeng share / WeChat sign-in SDK (no share clients here): the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE, SINA, SMS, EMAIL, EVERNOTE, YNOTE, POCKET,
    PINTEREST, INSTAGRAM, TUMBLR, FLICKR, FOURSQUARE, GOOGLEPLUS, MORE
}
