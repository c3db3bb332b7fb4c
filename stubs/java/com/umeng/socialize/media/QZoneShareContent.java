// Stand-in for the Umeng social-share SDK's QZoneShareContent: a share to Qzone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
