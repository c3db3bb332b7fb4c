/*
 * Holds two lists, each with its own counters: FRowsBean rows beside fTotal and PRowsBean rows
 * beside pTotal, with separate success and psuccess text.
 */
package com.cynetia.bean;

import java.util.List;

/**
 * 首页的列表的bean
 */


public class HomepagerBean {

    public int fTotal;
    public String success;
    public int pTotal;

    public List<FRowsBean> fRows;

    public List<PRowsBean> pRows;
    public String psuccess;
    public String fType;

    /**
     * Most values are strings, but maxAmount and addYield are double and several flags are
     * boolean. Numeric strings such as yield or amount must be parsed before use.
     */
    public static class FRowsBean {//理财
        private String soldAmount;
        public String reAmount;
        public String name;
        public boolean carLoanPro;
        public String label;
        public String AuditDate;
        public boolean useVou;
        public boolean newUserBid;
        public String lockPeriod;
        public String minAmount;
        public double maxAmount;
        public String yield;
        public double addYield;
        public String unit;
        public String amount;
        public String fstatus;
        public String endCloseDate;
        public String id;
        public boolean needlabel;
        public String productType;
        public String reper;
    }

    /**
     * Here pstatus and vouchersLimit are int, unlike the String fields of the same names in other
     * beans.
     */
    public static class PRowsBean {//优惠券
        public String endDate;
        public int pstatus;
        public String pic;
        public int vouchersLimit;
        public String pname;
        public String id;
        public String startDate;
    }
}
