/*
 * Stores and reads StoreListInfo rows through the ORMLite helpers inherited from BaseDao, keyed in
 * practice by the "decorativeid" column rather than the generated id. updateStoreList applies a
 * batch of incoming records: a record whose opertype is "1" deletes its rows, and any other record
 * is inserted or overwritten. The query methods filter by "officeid", optionally narrowed by code
 * or wood type. Every method catches SQLException, prints it, and reports failure as 0 or null
 * instead of throwing.
 */
package com.pritatra.wood.data.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.pritatra.wood.data.entity.store.StoreListInfo;

import java.sql.SQLException;
import java.util.List;

public class StoreListDao extends BaseDao<StoreListInfo, Integer> {

    /**
     * Static, so one lock is shared by every StoreListDao instance; only updateStoreList takes it,
     * so other methods can still run during a batch.
     */
    private static Object LOCK = new Object();
    public StoreListDao(Context context) {
        super(context);
    }

    @Override
    public Dao<StoreListInfo, Integer> getDao() throws SQLException {
        return getHelper().getDao(StoreListInfo.class);
    }

    public int createOrUpdateStoreInfo(StoreListInfo info){
        try {
            // Looks up an existing row by decorativeid and copies its generated id onto the
            // incoming object, so update overwrites that row instead of adding a second row with
            // the same decorativeid.
            StoreListInfo temp = queryById("decorativeid", info.getDecorativeid());
            if(temp != null) {
                info.setId(temp.getId());
                return update(info);
            }else {
                // A new row reports 1 whatever createOrUpdate returns.
                createOrUpdate(info);
                return 1;
            } }catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after an SQLException, so 0 means either failure or nothing updated.
        return 0;
    }

    /**
     * 根据decorativeid删除木材
     */
    public int deleteByDecorativeId(String decorativeId){
        try {
            return deleteById("decorativeid", decorativeId); }catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int updateStoreList(List<StoreListInfo> list){
        synchronized (LOCK) {
            // A null or empty list returns 0 without touching the database or doing any work.
            if (list != null && !list.isEmpty()) {
                int num = 0;
                for(StoreListInfo storeListInfo : list){
                    // Calling equals on the literal means a null opertype falls through to the
                    // insert-or-update branch.
                    if("1".equals(storeListInfo.getOpertype())){
                        num = num + deleteByDecorativeId(storeListInfo.getDecorativeid());
                    }else {
                        num = num + createOrUpdateStoreInfo(storeListInfo);
                    }
                }
                // The sum of the counts each call returned; for example, one delete that removes 2
                // rows plus one new record gives 2 + 1 = 3.
                return num;
            }
            return 0;
        }
    }

    public List<StoreListInfo> getStoreListForCompanyId(String companyId){
        try {
            return query("officeid", companyId); }catch (SQLException e) {
            e.printStackTrace();
        }
        // Null here means a database error, as distinct from a company with no rows, which comes
        // back as an empty list.
        return null;
    }

    public int deleteAllStoreList(){
        try {
            DeleteBuilder<StoreListInfo, Integer> deleteBuilder = getDao().deleteBuilder();
            Where<StoreListInfo, Integer> where = deleteBuilder.where();
            where.ge("_id", 0);
            return delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public List<StoreListInfo> getAllStoreList(){
        try {
            return queryAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    public List<StoreListInfo> getWoodCodeStoreList(String decorativecode, String officeid){
        try {
            List<StoreListInfo> list = getDao().queryBuilder().where().eq("officeid", officeid)
                    .and().like("decorativecode", "%"+decorativecode+"%").query();
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<StoreListInfo> getWoodTypeStoreList(String woodtypename, String officeid){
        try {
            List<StoreListInfo> list = getDao().queryBuilder().where().eq("officeid", officeid)
                    .and().eq("woodtypename", woodtypename).query();
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
