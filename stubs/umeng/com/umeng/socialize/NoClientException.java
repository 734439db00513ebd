// Stand-in for the Umeng share / WeChat sign-in SDK (no share clients here): the error reported when a platform's client is missing.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

final class NoClientException extends Exception {
    NoClientException(SHARE_MEDIA platform) {
        super("No " + platform + " client is installed on this device");
    }
}
