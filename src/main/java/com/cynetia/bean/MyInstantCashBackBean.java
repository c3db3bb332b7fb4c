/*
 * Holds a boolean success and a list of DataBean entries in private fields with setters and
 * getters. The list reference is stored and returned as given, so later changes the caller makes
 * to it show through.
 */
package com.cynetia.bean;

import java.util.List;

public class MyInstantCashBackBean {

    private boolean success;
    private List<DataBean> data;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Named getSuccess, not isSuccess.
     */
    public boolean getSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * All five values, including money and time, are strings and must be parsed before any
     * arithmetic or date handling.
     */
    public static class DataBean {

        private String invitedPho;
        private String name;
        private String phone;
        private String time;
        private String money;

        public void setTime(String time) {
            this.time = time;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setInvitedPho(String invitedPho) {
            this.invitedPho = invitedPho;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setMoney(String money) {
            this.money = money;
        }


        public String getTime() {
            return time;
        }

        public String getPhone() {
            return phone;
        }

        public String getInvitedPho() {
            return invitedPho;
        }

        public String getName() {
            return name;
        }

        public String getMoney() {
            return money;
        }

    }
}
