/*
 * Public-field holder for total, message and success text plus Rows of three strings: inCome,
 * product and time.
 */
package com.cynetia.bean;

import java.util.List;

public class MyMoneyWaitReturnedBean {

    public String Total;
    public String msg;
    public String success;

    public List<Rows> Rows;

    public static class Rows {
        public String inCome;
        public String product;
        public String time;
    }
}
