/*
 * Keeps one shared in-memory instance holding a Diya row, a car list bean, a Diya record and a tab
 * key, so one screen can pass them to another. getInstance creates the instance on first use and
 * returns the same object after that. There is no clear method, so each value stays until a setter
 * replaces it.
 */
package com.cynetia.data;

import com.cynetia.bean.ProductListCarBean;
import com.cynetia.bean.ProductListDiyaBean;
import com.cynetia.bean.ProductListDiyaRecordBean;

/**
 * In-memory singleton holding the selected product data.
 */
public class ProductSelectionStore {
    private static ProductSelectionStore instance = null;

    public static ProductSelectionStore getInstance() {
        if (instance == null) {
            instance = new ProductSelectionStore();
        }
        return instance;
    }

    private ProductListDiyaBean.RowsBean diyaRow;
    private ProductListCarBean carBean;
    private ProductListDiyaRecordBean diyaRecord;
    /**
     * Holds the tab key text exactly as the caller passes it, and is null until it is set.
     */
    private String tabKey;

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

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String key) {
        this.tabKey = key;
    }
}
