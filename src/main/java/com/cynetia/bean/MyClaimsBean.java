/*
 * Holds a boolean success, a String Total and a list of RowsBean, each with six string fields
 * behind getters and setters. Rows is both public and exposed through accessors, so it can be
 * changed either way and both routes see the same list.
 */
package com.cynetia.bean;

import java.util.List;

public class MyClaimsBean {

    private boolean success;
    /**
     * Total is kept as a String, so code that counts with it must parse it first.
     */
    private String Total;
    public List<RowsBean> Rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public List<RowsBean> getRows() {
        return Rows;
    }

    public void setRows(List<RowsBean> Rows) {
        this.Rows = Rows;
    }

    /**
     * Every field, including lockingValue, is a String; the getters return the stored values
     * unchanged, and each is null until set.
     */
    public static class RowsBean {

        private String id;
        private String lockingValue;
        /**
         * Borrower and BorrowerID keep their capitalized names in the getBorrower and
         * getBorrowerID accessors.
         */
        private String Borrower;
        private String re;
        private String contractNumber;
        private String BorrowerID;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLockingValue() {
            return lockingValue;
        }

        public void setLockingValue(String lockingValue) {
            this.lockingValue = lockingValue;
        }

        public String getBorrower() {
            return Borrower;
        }

        public void setBorrower(String Borrower) {
            this.Borrower = Borrower;
        }

        public String getRe() {
            return re;
        }

        public void setRe(String re) {
            this.re = re;
        }

        public String getContractNumber() {
            return contractNumber;
        }

        public void setContractNumber(String contractNumber) {
            this.contractNumber = contractNumber;
        }

        public String getBorrowerID() {
            return BorrowerID;
        }

        public void setBorrowerID(String BorrowerID) {
            this.BorrowerID = BorrowerID;
        }
    }
}
