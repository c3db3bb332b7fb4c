/*
 * Holds one page of red-packet rows, each with the amount as text, a numeric type, period and
 * amount limits, an end date, a unit, used and expired flags and an optional promotion name. Rows
 * is read through getRows, while carUse, financeUse and canDonation are public fields.
 */
package com.cynetia.bean;

import java.util.List;

/**
 * One page of the user's red packets from /app/appvou_findVouchers.action. type: 0 cash, 1 discount,
 * 2 trial money, 3 rate raise (amount is then a fraction such as "0.005").
 */
public class MyMoneyRedPacketListBean {

    private List<RowsBean> Rows;

    public List<RowsBean> getRows() {
        return Rows;
    }

    public static class RowsBean {

        private String id;
        private String amount;
        private int type;
        private int periodLimit;
        private int amountLimit;
        private String endDate;
        private String unit;
        private boolean used;
        private boolean overDate;
        /**
         * Boxed, so isNewuserbid returns null when the field was never set, and unboxing that
         * result straight into a boolean throws NullPointerException.
         */
        private Boolean newuserbid;
        /**
         * Nested object; check getPromotion for null before calling getName.
         */
        private PromotionBean promotion;
        public boolean carUse;
        public boolean financeUse;
        /**
         * Held as text, not a boolean, so callers compare its string value.
         */
        public String canDonation;

        public String getId() {
            return id;
        }

        public String getAmount() {
            return amount;
        }

        public int getType() {
            return type;
        }

        public int getPeriodLimit() {
            return periodLimit;
        }

        public int getAmountLimit() {
            return amountLimit;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getUnit() {
            return unit;
        }

        public boolean isUsed() {
            return used;
        }

        public boolean isOverDate() {
            return overDate;
        }

        public Boolean isNewuserbid() {
            return newuserbid;
        }

        public PromotionBean getPromotion() {
            return promotion;
        }

        public static class PromotionBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
