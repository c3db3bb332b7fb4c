/*
 * Public-field holder for total, message and success text plus Rows in which every value,
 * including amounts, dates and yearsold, is a String.
 */
package com.cynetia.bean;

import java.util.List;

public class ProductListMarkDetailBean {

    public String Total;
    public String msg;
    public String success;

    public List<Rows> Rows;

    public static class Rows {
        public String city;
        public String car;
        public String lockPeriod;
        public String amount;
        /**
         * Short lowercase names such as jzrz, sdrz, sfrz, sjyy, srpg, xybg and pmt are plain
         * String fields like the rest, and nothing here converts them.
         */
        public String jzrz;
        public String remPercent;
        public String yield;
        public String remark;
        public String collectPeriod;
        public String userName;
        public String status;
        public String targetAmount;
        public String planIncome;
        public String collectOverDate;
        public String house;
        public String remDate;
        public String id;
        public String name;
        public String pmt;
        public String sdrz;
        public String inCome;
        public String sex;
        public String sjyy;
        public String sfrz;
        public String srpg;
        public String xybg;
        public String yearsold;
    }
}
