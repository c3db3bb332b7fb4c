/*
 * Same layout as ProductListEveryDayInvestRecordBean: success and total text plus Rows of buyDate,
 * payableAmount, user and wealthAmount strings.
 */
package com.cynetia.bean;

import java.util.List;

public class ProductListMarkInvestRecordBean {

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
