/*
 * Holds a boolean success, a time string and a list of DataBean entries, each pairing a double sum
 * with a time string. data is public and also has accessors, while success and time are private.
 */
package com.cynetia.bean;

import java.util.List;

public class MyMoneyReturnCarPaln {

    private boolean success;
    private String time;

    public List<DataBean> data;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getTime() {
        return time;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * sum is a double, so adding entries needs no parsing but is subject to binary floating-point
     * rounding.
     */
    public static class DataBean {
        private double sum;
        private String time;

        public void setSum(double sum) {
            this.sum = sum;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public double getSum() {
            return sum;
        }

        public String getTime() {
            return time;
        }
    }
}
