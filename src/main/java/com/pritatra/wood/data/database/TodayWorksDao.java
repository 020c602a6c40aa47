/*
 * Reads, updates and deletes TodayWorks rows by their integer id through the ORMLite helpers
 * inherited from BaseDao. Database errors are printed and turned into null or 0 for the caller.
 */
package com.pritatra.wood.data.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.data.content.TodayWorks;

import java.sql.SQLException;
import java.util.List;

public class TodayWorksDao extends BaseDao<TodayWorks, Integer> {

    public TodayWorksDao(Context context) {
        super(context);
    }

    @Override
    public Dao<TodayWorks, Integer> getDao() throws SQLException {
        return getHelper().getDao(TodayWorks.class);
    }

    /**
     * 根据id获取作品信息
     */
    public TodayWorks getTodayWorks(int todayWorksId) {
        try {
           return queryById(todayWorksId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取所有作品
     */
    public List<TodayWorks> getTodayWorksAll() {
        try {
            List<TodayWorks> listWorks=getDao().queryForAll();
            Logger.e("setmRecyclerView",  listWorks.size() + "---");
            // An empty table yields null, just like a failed query, so callers see null rather
            // than an empty list.
            if (listWorks != null && !listWorks.isEmpty()) {
                return listWorks;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * 根据id更新作品信息
     */
    public int updateTodayWorksById(TodayWorks todayWorks){
        try {
            TodayWorks temp = queryById(todayWorks.getId());
            // Only an existing row is updated; an unknown id returns 0 and nothing is inserted.
            if(temp!= null) {
                todayWorks.setId(temp.getId());
                return update(todayWorks);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int deleteById(TodayWorks todayWorks){
        try {
            // Same name as the inherited deleteById(Integer), but this overload takes the entity
            // and boxes its id to call that one.
            return deleteById(Integer.valueOf(todayWorks.getId())); }catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
