/*
 * Public-field holder for total, message, success and tip text plus a list of Rows.
 */
package com.cynetia.bean;

import java.util.List;

public class ProductListEveryDayBean {

    public String Total;
    public String msg;
    public String success;
    public String tip;
    public List<Rows> Rows;

    /**
     * Most values are strings, but addYield and maxAmount are double and useVou, newUserBid,
     * carLoanPro and needlabel are boolean.
     */
    public static class Rows {
        public String reAmount;
        public String name;
        public String label;
        public boolean useVou;
        public boolean newUserBid;
        public boolean carLoanPro;
        public String lockPeriod;
        public String minAmount;
        public String yield;
        public double addYield;
        public String unit;
        public String amount;
        public String status;
        public String endCloseDate;
        public String id;
        public String reper;
        public String productType;
        public double maxAmount;
        public boolean needlabel;
    }
}
