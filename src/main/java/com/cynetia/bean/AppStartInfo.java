/*
 * Holds start-up values in private fields behind setters and getters, with a nested list of
 * picture paths. Nothing is computed, so every getter returns exactly what was last set.
 */
package com.cynetia.bean;

import java.util.List;

public class AppStartInfo {

    private String description;
    private boolean isMust;
    private String newVersion;
    private String appAdd;
    private boolean payValue;
    private boolean pic;
    private boolean version;
    /**
     * Named with a capital R; getRows returns this list as stored, which is null until setRows is
     * called.
     */
    private List<RowsEntity> Rows;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsMust(boolean isMust) {
        this.isMust = isMust;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    /**
     * Accessor names use a lowercase "a" (setappAdd, getappAdd), so callers and any name-based
     * mapping must use this spelling.
     */
    public void setappAdd(String appAdd) {
        this.appAdd = appAdd;
    }

    public void setPayValue(boolean payValue) {
        this.payValue = payValue;
    }

    public void setPic(boolean pic) {
        this.pic = pic;
    }

    public void setVersion(boolean version) {
        this.version = version;
    }

    public void setRows(List<RowsEntity> Rows) {
        this.Rows = Rows;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The boolean isMust gets the getter isIsMust, because the is-prefix is applied to the whole
     * field name.
     */
    public boolean isIsMust() {
        return isMust;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getappAdd() {
        return appAdd;
    }

    public boolean isPayValue() {
        return payValue;
    }

    public boolean isPic() {
        return pic;
    }

    public boolean isVersion() {
        return version;
    }

    public List<RowsEntity> getRows() {
        return Rows;
    }

    /**
     * Each row carries only a picture path.
     */
    public static class RowsEntity {

        private String picPath;

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public String getPicPath() {
            return picPath;
        }
    }
}
