package com.cynetia.constant;

/**
 * 主界面(MainActivity)在显示时检查的标志
 */
public class AppFlags {
    /**
     * 回到主界面时切换到我的理财
     */
    public static boolean showMyMoneyOnResume = false;
    /**
     * 回到主界面时重建并显示产品列表
     */
    public static boolean refreshProductList = false;
    /**
     * 切换页面时重建产品列表
     */
    public static boolean reloadProductList = false;
    /**
     * 切换页面时重建首页、我的理财和更多页面(如退出登录后)
     */
    public static boolean refreshAllPages = false;
    /**
     * 下次显示时重建我的理财
     */
    public static boolean refreshMyMoney = false;
}
