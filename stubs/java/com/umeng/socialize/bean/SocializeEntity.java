// Stand-in for the Umeng social-share SDK's SocializeEntity: the share service's descriptor, handed to post listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {

    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
