/*
 * Public-field holder for String total and success text plus a list of RowsBean; getRows returns
 * the same public list.
 */
package com.cynetia.bean;

import java.util.List;

public class ProductListCarBean {

    public String Total;
    public String success;

    public List<RowsBean> Rows;

    public List<RowsBean> getRows() {
        return Rows;
    }

    /**
     * Types differ from similar beans: conAmount, maxAmount and reper are double, canBid is int,
     * addYield is a String, and p1 to p3 are lists of strings.
     */
    public static class RowsBean {
        public String soldAmount;
        public String reAmount;
        public String name;
        public String label;
        public double conAmount;
        public boolean useVou;
        public String finishTime;
        public boolean newUserBid;
        public String lockPeriod;
        public String minAmount;
        public String cID;
        public String userName;
        public String yield;
        public String amount;
        public String yield1;
        public String status;
        public String id;
        public String yield2;
        public String yield3;
        public List<String> p1;
        public List<String> p2;
        public List<String> p3;
        public int canBid;
        public String carModel;
        public String plateNumber;
        public String bankTimes;
        public String conNum;
        public double maxAmount;
        public String unit;
        public String addYield;
        public double reper;
        public boolean needlabel;
    }
}
