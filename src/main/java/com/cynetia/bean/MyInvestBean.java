package com.cynetia.bean;

import java.util.List;

/**
 * One page of the user's investments from /app/appacc_findReturn.action (type 0 pending, 1 returned,
 * 2 unpaid). Amounts are held as text and parsed by the adapters.
 */
public class MyInvestBean {

    public List<Rows> Rows;

    public static class Rows {
        public String id;
        public String productType;
        public String label;
        public boolean needlabel;
        public boolean carLoanPro;
        public String payAmount;
        public String inCome;
        private String product;
        private String buyDate;
        private String time;
        private String endDays;

        public String getProduct() {
            return product;
        }

        public String getProductType() {
            return productType;
        }

        public String getBuyDate() {
            return buyDate;
        }

        public String getTime() {
            return time;
        }

        public String getEndDays() {
            return endDays;
        }
    }
}
