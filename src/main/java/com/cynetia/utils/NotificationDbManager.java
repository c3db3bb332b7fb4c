/*
 * Stores notification beans in the local "message.db" database through one shared xUtils
 * DbManager, and keeps the table at 15 rows on single saves. The holder class creates the instance
 * lazily and once, on the first getInstance call. Its constructor opens the database from
 * daoConfig, whose upgrade listener does nothing on a version change. Database errors are printed
 * and swallowed, so callers never see an exception.
 */
package com.cynetia.utils;

import com.cynetia.bean.NotificationsDatabaseBean;
import com.cynetia.constant.AppConfig;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class NotificationDbManager {



    /**
     * Holder idiom: the JVM initialises this class, and so INSTANCE, on first access, which is
     * thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final NotificationDbManager INSTANCE = new NotificationDbManager();
    }

    public static NotificationDbManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("message.db")
            .setDbVersion(AppConfig.DATABASE_VERSION)
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });

    /**
     * Stays null if opening the database throws in the constructor.
     */
    private DbManager dbManager = null;

    private NotificationDbManager(){
        try {
            dbManager = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void checkDatabase(){
        if(dbManager == null){
        }
    }

    /**
     * Returns true at the first equal element; an empty list gives false.
     */
    private boolean listContains(List<String> list, String str){
        boolean contains = false;
        for(String strFromList : list){
            contains = strFromList.equals(str);
            if(contains){
                break;
            }
        }
        return contains;
    }

    /**
     * Each bean is written separately, so a DbException stops the loop but leaves the earlier
     * beans saved.
     */
    public void saveAll(List<NotificationsDatabaseBean> list) {
        try {
            for(NotificationsDatabaseBean bean : list){
                dbManager.saveOrUpdate(bean);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void update(NotificationsDatabaseBean bean) {
        try {
            dbManager.update(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<NotificationsDatabaseBean> loadAll() {
        List<NotificationsDatabaseBean> whereBeans = null;
        try {
            whereBeans = dbManager.findAll(NotificationsDatabaseBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Returns null when the query throws.
        return whereBeans;
    }

    public void save(NotificationsDatabaseBean bean) {
        try {
            List<NotificationsDatabaseBean> messages = dbManager.findAll(NotificationsDatabaseBean.class);

            // Trims only when the count is exactly 15. Fifteen rows drop to 14 before the save,
            // and the new bean brings the table back to 15.
            if(messages != null && messages.size() == 15){

                deleteOldest();
            }
            dbManager.saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除最旧的一条消息
     */
    public void deleteOldest(){
        try {
            List<NotificationsDatabaseBean> messages = dbManager.findAll(NotificationsDatabaseBean.class);
            // Deletes whichever row findAll returns first. An empty table makes get(0) throw
            // IndexOutOfBoundsException, which this catch does not cover.
            dbManager.delete(messages.get(0));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }




}
