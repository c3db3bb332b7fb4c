/*
 * Public-field holder for total, message and success text plus detail Rows, each carrying scalar
 * values and three lists of picture entries.
 */
package com.cynetia.bean;

import java.util.List;

public class ProductListEveryDayDetailBean {

    public String Total;
    public String msg;
    public String success;

    public List<Rows> Rows;

    public static class Rows {
        /**
         * rate is a double while maxRate and minRate are strings, so comparing them needs parsing
         * first.
         */
        public double rate;
        public String maxRate;
        public String remDate;
        public String minRate;
        public String label;
        public String soldAmount;
        public String reAmount;
        public String AuditDate;
        public String name;
        public String minAmount;
        public String collectPeriod;
        public String yield;
        public String addYield;
        public String planIncome;
        public String id;
        public String amount;
        public String startTime;
        public String status;
        public String unit;
        public String finishTime;
        public String lockPeriod;
        public String productType;
        /**
         * useVou, newUserBid, carLoanPro and needlabel are the only boolean fields, and maxAmount
         * is the only double besides rate.
         */
        public boolean useVou;
        public double maxAmount;
        public boolean newUserBid;
        public String collectOverDate;
        public boolean carLoanPro;
        public String bankTimes;
        public boolean needlabel;
        public String remark;
        public String remPercent;
        public List<IDPic> IDPic;
        public List<conPic1> conPic1;
        public List<conPic2> conPic2;
    }

    /**
     * IDPic, conPic1 and conPic2 share the same pid and address fields but are distinct types, so
     * their lists are not interchangeable.
     */
    public static class IDPic {

        public String pid;
        public String address;
    }

    public static class conPic1 {

        public String pid;
        public String address;
    }

    public static class conPic2 {

        public String pid;
        public String address;
    }
}
