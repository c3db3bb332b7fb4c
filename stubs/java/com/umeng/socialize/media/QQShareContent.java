// Stand-in for the Umeng social-share SDK's QQShareContent: a share to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
