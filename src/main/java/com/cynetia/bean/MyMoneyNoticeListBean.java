/*
 * Public-field holder for total and message text plus Rows of string values; unlike the similar
 * beans, it has no success field.
 */
package com.cynetia.bean;

import java.util.List;

public class MyMoneyNoticeListBean {

    public String Total;
    public String msg;

    public List<Rows> Rows;

    public static class Rows {
        public String title;
        public String id;
        public String createTime;
        public String type;
        public String location;
    }
}
