/*
 * Offers one static method that takes its arguments and does nothing with them.
 */
package com.cynetia.utils;

import android.content.Context;

/**
 *
 * 无操作的空指令集
 *
 */

public class NoOpUtils {
    
    public static void doNothing(Context mContext, String s, String url, String unWebType, String ditch, String identityCard){
    
    }
    
}
