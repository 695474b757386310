/*
 * Keeps the locally stored linked social accounts, reading and writing them through a DAO that the
 * constructor takes from the database session. The constructor opens the database and fetches the
 * DAO; if that throws, the DAO stays null. Before any work, each public method checks that the
 * SNS_ACCOUNT table exists. When the table is missing, saving returns 0, deleting and updating do
 * nothing, and loading returns null. All four methods lock the instance, so the table check and
 * the DAO call run as one step. The load path also drops rows that the filter rejects.
 */
package com.cmcm.user.account.social.model.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.user.account.social.presenter.util.SocialConst;
import com.torrovex.db.DBBase;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <br>Description: 本地关联账号表
 */
public class DBSnsAcManager extends DBBase {
    /**
     * Stays null when opening the database fails; isTableExist treats null as no table, so every
     * method then does nothing.
     */
    private DBSnsAcDao dao = null;

    public DBSnsAcManager(Context context) {
        super(context);
        try {
            openDatabase("forbidDB");
            dao = this.daoSession.snsAcDao;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存账户.
     */
    public final synchronized long saveAccount(DBSnsAcPo po) {
        // Returns 0 without writing when the table is absent; otherwise it returns whatever
        // insertOrReplace reports.
        if(!isTableExist()){
            return 0;
        }
        return dao.insertOrReplace(po);
    }

    /**
     * 删除账户.
     */
    public final synchronized void removeAccount(DBSnsAcPo po) {
        if(!isTableExist()){
            return ;
        }
        dao.delete(po);

    }

    /**
     * 更新账户.
     */
    public final synchronized void updateAccount(DBSnsAcPo po) {
        if(!isTableExist()){
            return;
        }
        dao.update(po);
    }

    /**
     * 加载账户列表.
     */
    public final ArrayList<DBSnsAcPo> loadAccounts() {
        synchronized (this) {
            if(!isTableExist()){
                return null;
            }
            ArrayList<DBSnsAcPo> list = (ArrayList<DBSnsAcPo>) dao.loadAll();
            // Removes rows through the iterator so the list can change while it is walked; calling
            // list.remove inside a for-each loop would throw ConcurrentModificationException.
            Iterator<DBSnsAcPo> iterator = list.iterator();
            while (iterator.hasNext()) {
                DBSnsAcPo po = iterator.next();
                if (filter(po)) {
                    iterator.remove();
                }
            }
            return list;
        }
    }


    /**
     * YouTube rows are always dropped. Twitter and Instagram rows are dropped only when
     * CommonsSDK.isFrillProduct() is true. For example, a "Twitter" row with isFrillProduct()
     * false is kept, and any other name is kept.
     */
    private static boolean filter(DBSnsAcPo po) {
        if (TextUtils.equals(po.getSnsName(), SocialConst.SnsName.YouTube.name()) ||
                (TextUtils.equals(po.getSnsName(), SocialConst.SnsName.Twitter.name()) && CommonsSDK.isFrillProduct())
                || (TextUtils.equals(po.getSnsName(), SocialConst.SnsName.Instagram.name()) && CommonsSDK.isFrillProduct())) {
            return true;
        }
        return false;
    }

    /**
     * Counts sqlite_master entries of type table named SNS_ACCOUNT; a count above zero means the
     * table exists. Any query exception is printed and gives false, and the finally block closes
     * the cursor on every path.
     */
    private boolean isTableExist(){
        boolean isexist =false;
        if(dao==null){
            return false;
        }
        SQLiteDatabase db = dao.getDatabase();
        String c = "select count(*) as c from sqlite_master where type ='table' and name ='"
                + "SNS_ACCOUNT".trim() + "' ";
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(c, null);
            if (cursor.moveToNext()) {
                long r = cursor.getInt(0);
                if(r > 0)
                    isexist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(cursor != null) {
                cursor.close();
            }
        }
        return isexist;
    }
}
