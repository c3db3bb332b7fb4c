/*
 * Public-field data holder with a success string and a list of entries of the nested type data,
 * all of whose fields are strings.
 */
package com.cynetia.bean;

import java.util.List;

public class HomePageActiveBean {

    public String success;

    public List<data> data;

    /**
     * The class shares its lowercase name with the list field, so List<data> names this type.
     */
    public static class data {
        public String vouchersLimit;
        public String type;
        public String provideCount;
        public String name;
        public String totalCount;
        public String content;
        public String repeat;
        public String status;
    }
}
