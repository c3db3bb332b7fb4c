/*
 * Public-field holder for success text and Rows that each carry one picPath string.
 */
package com.cynetia.bean;

import java.util.List;

public class StartPictureBean {

    public String success;
    public List<Rows> Rows;

    public static class Rows {

        public String picPath;
    }
}
