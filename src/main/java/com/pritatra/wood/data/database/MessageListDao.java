/*
 * Data access for MessageInfo rows: it wraps BaseDao calls so SQL errors are printed and turned
 * into 0 or null instead of being thrown, and it marks messages read with raw updates on the Msg
 * table. updateStoreList saves a server batch row by row under a class-wide lock.
 */
package com.pritatra.wood.data.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.pritatra.wood.data.entity.general.MessageInfo;

import java.sql.SQLException;
import java.util.List;

public class MessageListDao extends BaseDao<MessageInfo, java.lang.Integer> {
	/**
	 * Static, so every instance shares the lock and batches saved through different DAO objects do
	 * not interleave.
	 */
	private static Object LOCK = new Object();

	public MessageListDao(Context context) {
		super(context);
	}

    /**
     * 向数据库中单个新增消息
     *
     * @param info
     * @return
     */
    public int createMsgInfo(MessageInfo info)
    {
        try
        {
            return save(info);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        // 0 signals failure, the same as no row created.
        return 0;
    }

    /**
     * 删除所有消息列表数据
     *
     *
     * @return
     */
    public int deleteAllMsgList()
    {
        try
        {
            DeleteBuilder<MessageInfo, Integer> deletBuilder = getDao().deleteBuilder();
            Where<MessageInfo, Integer> del_where = deletBuilder.where();
            // _id >= 0 matches every row with a non-negative id, so the delete carries an explicit
            // where; the count removed is returned.
            del_where.ge("_id", 0);
            return delete(deletBuilder.prepare());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取所有数据库的消息列表对象
     *
     * @return
     */
    public List<MessageInfo> getAllMsgList()
    {
        try
        {
            return queryAll();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        // Unlike an empty list, null means the query failed.
        return null;
    }

    @Override
	public Dao<MessageInfo, java.lang.Integer> getDao() throws SQLException {
		return getHelper().getDao(MessageInfo.class);
	}

	/**
	 * 根据用户userId获取该用户的消息列表
	 * 
	 * @param userId
	 * @return
	 */
	public List<MessageInfo> getMsgListForUserId(String userId) {
		try {
			return query("userId", userId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * 将所有消息设置成已读状态
     *
     * @return
     */
    public int updateMsgStatus()
    {
        try
        {
            // Sets msgStatus to "1" on every Msg row; returns the rows changed, or 0 on error.
            return updateRaw("update Msg set msgStatus = ?", "1");
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

	/**
	 * 根据消息id，将该条消息设置成已读状态
	 * 
	 * @param msgid
	 */
	public int updateMsgStatus(String msgid) {
		try {
			return updateRaw("update Msg set msgStatus = ? where msgid = ?", "1", msgid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

    /**
     * 将从服务端最新获取的消息列表逐条存入数据库
     *
     * @param list
     * @return
     */
    public int updateStoreList(List<MessageInfo> list)
    {
        // Each message is saved on its own, so an error drops only that message; e.g. three
        // messages with one failing return 2.
        synchronized (LOCK)
        {
            int count = 0;
            if (list != null && !list.isEmpty())
            {
                for (MessageInfo sl : list)
                {
                    count += createMsgInfo(sl);
                }
            }
            return count;
        }
    }
}
