/*
 * Inherits all behaviour from WXCallbackActivity, adding no members of its own.
 */
package com.ixrefen.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
