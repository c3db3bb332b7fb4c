/*
 * Inherits every behavior from the Umeng social WeChat callback activity, adding none.
 */
package com.cynetia.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

@SuppressWarnings("all")
public class WXEntryActivity extends WXCallbackActivity {
}
