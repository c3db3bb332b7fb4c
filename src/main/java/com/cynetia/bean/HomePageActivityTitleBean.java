/*
 * Public-field holder with total, message and success text plus a list of Rows. Every value,
 * including amounts and dates, is kept as a String and must be parsed before arithmetic.
 */
package com.cynetia.bean;

import java.util.List;

public class HomePageActivityTitleBean {

    public String Total;
    public String msg;
    public String success;

    public List<Rows> Rows;

    public static class Rows {
        public String amount;
        public String id;
        public String endDate;
        public String pname;
        public String startDate;
        public String status;
        public String pic;
        public String vouchersLimit;
        public String totalCount;
        public String provideCount;
    }
}
