/*
 * Public-field holder for total, message and success text plus Rows of string values, with inCome
 * and outCome kept separately in each row.
 */
package com.cynetia.bean;

import java.util.List;

public class MyMoneyDealRecordBean {

    public String Total;
    public String msg;
    public String success;

    public List<Rows> Rows;

    public static class Rows {
        public String balance;
        public String time;
        public String outCome;
        public String remark;
        public String id;
        public String type;
        public String inCome;
        public String product;
        public String num;
    }
}
