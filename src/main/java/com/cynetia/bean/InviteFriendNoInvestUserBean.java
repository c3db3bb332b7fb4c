/*
 * Same layout as InviteFriendInvestUserBean, with Rows carrying six string fields, including
 * isRealName as text rather than a boolean.
 */
package com.cynetia.bean;

import java.util.List;

public class InviteFriendNoInvestUserBean {

    public String Total;
    public String msg;
    public String success;

    public List<Rows> Rows;

    public static class Rows {
        public String phoneNum;
        public String newUser;
        public String id;
        public String relname;
        public String createTime;
        public String isRealName;
    }
}
