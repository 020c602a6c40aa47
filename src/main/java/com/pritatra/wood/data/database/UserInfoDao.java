/*
 * Keeps the locally stored UserInfo record. The table is read as holding the current user:
 * getUserInfo returns its first row. Updates are matched on the "userId" column and never insert a
 * new row. deleteAllUserInfo clears the table by generated id.
 */
package com.pritatra.wood.data.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pritatra.wood.data.entity.account.UserInfo;

import java.sql.SQLException;
import java.util.List;

public class UserInfoDao extends BaseDao<UserInfo, Integer> {

    public UserInfoDao(Context context) {
        super(context);
    }

    @Override
    public Dao<UserInfo, Integer> getDao() throws SQLException {
        return getHelper().getDao(UserInfo.class);
    }

    public int updateUserInfoByUserId(UserInfo userInfo){
        try {
            // Copies the stored row's generated _id onto the incoming object so update writes over
            // that row; when no row has this userId, 0 is returned and nothing is stored.
            UserInfo temp = queryById("userId", userInfo.getUserId());
            if(temp != null) {
                userInfo.setId(temp.getId());
                return update(userInfo); }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public UserInfo getUserInfo(){
        try {
            List<UserInfo> list = getDao().queryForAll();

            if(list != null && !list.isEmpty()){
                // With more than one row, the first in queryForAll order wins.
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int deleteAllUserInfo(){
        try {
            // Column names and values are paired by index: "_id" >= "0", which covers every
            // generated id.
            return deleteByGe(new String[]{"_id"}, new String[]{"0"});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
