/*
 * Public-field holder for total, message and success text plus a list of Rows whose four fields
 * are all strings.
 */
package com.cynetia.bean;

import java.util.List;

/**
 * 已投资用户
 */

public class InviteFriendInvestUserBean {

    public String Total;
    public String msg;
    public String success;

    public List<Rows> Rows;

    public static class Rows {
        public String username;
        public String phoneNum;
        public String inviteAmount;
        public String buyDate;
    }
}
