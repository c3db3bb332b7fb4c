/*
 * Keeps one shared in-memory instance whose fields carry product, investment record, red packet,
 * bank card, home title and user data between screens. One screen sets a value, and a later screen
 * reads it back through getInstance. Nothing is persisted, so values last only as long as the
 * process holds the instance. Fields start as null, and each setter stores the reference it is
 * given. The clear helpers reset chosen groups of fields to null and leave all other fields in
 * place.
 */
package com.cynetia.data;

import com.cynetia.bean.BandWithCardBean;
import com.cynetia.bean.HomePageActivityTitleBean;
import com.cynetia.bean.MyMoneyRedPacketListBean;
import com.cynetia.bean.MyMoneyUserDataBean;
import com.cynetia.bean.ProductListCarBean;
import com.cynetia.bean.ProductListCarFinancialInvestRecorBean;
import com.cynetia.bean.ProductListCarFinancialSinglenessBean;
import com.cynetia.bean.ProductListDiyaBean;
import com.cynetia.bean.ProductListDiyaRecordBean;
import com.cynetia.bean.ProductListEveryDayBean;
import com.cynetia.bean.ProductListEveryDayDetailBean;
import com.cynetia.bean.ProductListEveryDayInvestRecordBean;
import com.cynetia.bean.ProductListMarkDetailBean;
import com.cynetia.bean.ProductListMarkInvestRecordBean;

/**
 * In-memory singleton holding product, user and bank card data
 * shared across screens.
 */
public class AppDataStore {
    /**
     * Created by the first getInstance call; every later call returns this same object.
     */
    private static AppDataStore instance = null;

    /**
     * The first caller builds the instance, and every caller after that shares it.
     */
    public static AppDataStore getInstance() {
        if (instance == null) {
            instance = new AppDataStore();
        }
        return instance;
    }

    /**
     * These three fields have the same types as those in ProductSelectionStore but are separate
     * storage, so writing one store does not change the other.
     */
    private ProductListDiyaBean.RowsBean diyaRow;
    private ProductListCarBean carBean;
    private ProductListDiyaRecordBean diyaRecord;
    private String pendingText;

    public ProductListDiyaBean.RowsBean getDiyaRow() {
        return diyaRow;
    }

    public void setDiyaRow(ProductListDiyaBean.RowsBean diyaRow) {
        this.diyaRow = diyaRow;
    }

    public ProductListCarBean getCarBean() {
        return carBean;
    }

    public void setCarBean(ProductListCarBean carBean) {
        this.carBean = carBean;
    }

    public ProductListDiyaRecordBean getDiyaRecord() {
        return diyaRecord;
    }

    public void setDiyaRecord(ProductListDiyaRecordBean diyaRecord) {
        this.diyaRecord = diyaRecord;
    }

    public String getPendingText() {
        return pendingText;
    }

    public void setPendingText(String pendingText) {
        this.pendingText = pendingText;
    }

    private MyMoneyRedPacketListBean.RowsBean redPacket;
    private Double amountValue;

    public MyMoneyRedPacketListBean.RowsBean getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(MyMoneyRedPacketListBean.RowsBean redPacket) {
        this.redPacket = redPacket;
    }

    /**
     * This is the only field that clearBankCard resets.
     */
    private BandWithCardBean bankCard;
    private String listKey;
    private String productCode;
    private String pageKey;
    private String extraText;

    public BandWithCardBean getBankCard() {
        return bankCard;
    }

    public void setBankCard(BandWithCardBean bankCard) {
        this.bankCard = bankCard;
    }

    public String getListKey() {
        return listKey;
    }

    public void setListKey(String listKey) {
        this.listKey = listKey;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    /**
     * Each of these two fields has its own clear helper.
     */
    private HomePageActivityTitleBean homePageTitle;
    private MyMoneyUserDataBean userData;

    public HomePageActivityTitleBean getHomePageTitle() {
        return homePageTitle;
    }

    public void setHomePageTitle(HomePageActivityTitleBean bean) {
        this.homePageTitle = bean;
    }

    public MyMoneyUserDataBean getUserData() {
        return userData;
    }

    public void setUserData(MyMoneyUserDataBean bean) {
        this.userData = bean;
    }

    /**
     * No clear helper resets this field; it keeps its value until setEveryDayRow replaces it.
     */
    private ProductListEveryDayBean.Rows everyDayRow;

    public ProductListEveryDayBean.Rows getEveryDayRow() {
        return everyDayRow;
    }

    public void setEveryDayRow(ProductListEveryDayBean.Rows bean) {
        this.everyDayRow = bean;
    }

    private ProductListCarFinancialSinglenessBean carFinancialSingleness;

    public ProductListCarFinancialSinglenessBean getCarFinancialSingleness() {
        return carFinancialSingleness;
    }

    public void setCarFinancialSingleness(ProductListCarFinancialSinglenessBean bean) {
        this.carFinancialSingleness = bean;
    }

    private ProductListMarkInvestRecordBean markInvestRecord;
    private ProductListMarkDetailBean markDetail;
    private ProductListEveryDayDetailBean everyDayDetail;
    private ProductListCarFinancialInvestRecorBean carFinancialInvestRecord;
    private ProductListEveryDayInvestRecordBean everyDayInvestRecord;

    public ProductListEveryDayDetailBean getEveryDayDetail() {
        return everyDayDetail;
    }

    public void setEveryDayDetail(ProductListEveryDayDetailBean bean) {
        this.everyDayDetail = bean;
    }

    public ProductListMarkDetailBean getMarkDetail() {
        return markDetail;
    }

    public void setMarkDetail(ProductListMarkDetailBean bean) {
        this.markDetail = bean;
    }

    public ProductListMarkInvestRecordBean getMarkInvestRecord() {
        return markInvestRecord;
    }

    public void setMarkInvestRecord(ProductListMarkInvestRecordBean bean) {
        this.markInvestRecord = bean;
    }

    public ProductListCarFinancialInvestRecorBean getCarFinancialInvestRecord() {
        return carFinancialInvestRecord;
    }

    public void setCarFinancialInvestRecord(ProductListCarFinancialInvestRecorBean bean) {
        this.carFinancialInvestRecord = bean;
    }

    public ProductListEveryDayInvestRecordBean getEveryDayInvestRecord() {
        return everyDayInvestRecord;
    }

    public void setEveryDayInvestRecord(ProductListEveryDayInvestRecordBean bean) {
        this.everyDayInvestRecord = bean;
    }

    // ---- Clear helpers ----
    public void clearProductCache() {
        // Resets the seven product detail and record fields, including productCode. The Diya and
        // car fields, everyDayRow, the four text fields, the red packet, bank card, home title and
        // user data are left as they are, so a full reset also needs the other helpers or setters.
        carFinancialSingleness = null;
        everyDayDetail = null;
        markDetail = null;
        markInvestRecord = null;
        productCode = null;
        carFinancialInvestRecord = null;
        everyDayInvestRecord = null;
    }

    public void clearHomePageTitle() {
        // Cleared apart from the product cache, so the home title survives clearProductCache.
        homePageTitle = null;
    }

    public void clearBankCard() {
        bankCard = null;
    }

    public void clearUserData() {
        // Only userData is reset; the bank card and home title need their own calls.
        userData = null;
    }
}
