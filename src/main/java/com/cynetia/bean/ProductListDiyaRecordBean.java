/*
 * Public-field holder with an int Total and boolean success. Its RowsBean records hold
 * payableAmount and wealthAmount as int and annualInvest as double.
 */
package com.cynetia.bean;

import java.util.List;

public class ProductListDiyaRecordBean {

    public int Total;
    public boolean success;

    public List<RowsBean> Rows;

    public static class RowsBean {
        public int payableAmount;
        public String buyDate;
        public String user;
        public double annualInvest;
        public int wealthAmount;
    }
}
