package com.cynetia.bean;

import java.util.List;

/**
 * The top three invite rebates from /app/appfina_queryTransaSumTop.action: one entry per row,
 * values held as text.
 */
public class MyInstantCashBackTotalBean {

    private boolean success;
    private List<DataBean> data;

    public boolean getSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String phone;
        private String money;

        public String getPhone() {
            return phone;
        }

        public String getMoney() {
            return money;
        }
    }
}
