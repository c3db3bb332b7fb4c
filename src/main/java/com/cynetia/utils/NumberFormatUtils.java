/*
 * Formats numbers as text with one or two decimals, either by DecimalFormat's default rounding or
 * by rounding up with BigDecimal.
 */
package com.cynetia.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 *
 * 格式化数据
 */
public class NumberFormatUtils
{

    /**
     * 保留2位小数
     *
     * @param f
     * @return
     */
    public static String formatTwoDecimals(double f)
    {
        // Always prints two decimals and at least one integer digit, so 1.5 gives "1.50". Rounding
        // is half-even, so 0.125 gives "0.12", and the decimal separator follows the default
        // locale.
        DecimalFormat df = new DecimalFormat("#0.00");

        return df.format(f);
    }


    /**
     * 保留1位小数
     *
     * @param f
     * @return
     */
    public static String formatOneDecimal(double f)
    {
        DecimalFormat df = new DecimalFormat("#0.0");

        return df.format(f);
    }

    /**
     * 对数字进位保留两位小数
     * @param numberStr 字符串
     * @return
     */
    public static String toRoundedTwoDecimalString(String numberStr)
    {
    	if(StringUtils.isEmpty3(numberStr)) {
    		numberStr = "0";
    	}
        BigDecimal bigDecimal = new BigDecimal(numberStr);

        // UP rounds away from zero: "1.231" gives "1.24" and "-1.231" gives "-1.24". Empty input
        // gives "0.00", and text that is not a number throws NumberFormatException.
        return bigDecimal.setScale(2, RoundingMode.UP) + "";
    }

    /**
     * 对数字进位保留一位小数
     * @param numberStr 字符串
     * @return
     */
    public static String toRoundedOneDecimalString(String numberStr)
    {
        // With no empty check here, an empty string throws NumberFormatException; "2.01" gives
        // "2.1".
        BigDecimal bigDecimal = new BigDecimal(numberStr);

        return bigDecimal.setScale(1, RoundingMode.UP) + "";
    }


}
