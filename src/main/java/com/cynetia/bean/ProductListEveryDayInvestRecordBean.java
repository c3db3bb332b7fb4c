/*
 * Public-field holder for success and total text plus Rows of four string fields per investment
 * record.
 */
package com.cynetia.bean;

import java.util.List;

public class ProductListEveryDayInvestRecordBean {

    public String success;
    public String Total;

    public List<Rows> Rows;

    public static class Rows {
        public String buyDate;
        public String payableAmount;
        public String user;
        public String wealthAmount;
    }
}
