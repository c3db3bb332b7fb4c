// Stand-in for the Umeng social-share SDK's SocializeEntity: the share service's descriptor, handed to post listeners; it holds nothing here.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
