/*
 * Public-field holder with an int Total, success text and a list of RowsBean.
 */
package com.cynetia.bean;

import java.util.List;

public class ProductListDiyaBean {

    public int Total;
    public String success;

    public List<RowsBean> Rows;

    /**
     * Here addYield is double and maxAmount is int, so a fractional maximum cannot be held, while
     * the other amounts and yield stay strings.
     */
    public static class RowsBean {
        public String soldAmount;
        public String reAmount;
        public String name;
        public String label;
        public double addYield;
        public boolean useVou;
        public boolean needlabel;
        public boolean newUserBid;
        public String lockPeriod;
        public String minAmount;
        public String yield;
        public String unit;
        public String amount;
        public String status;
        public String reper;
        public String id;
        public int maxAmount;
    }
}
