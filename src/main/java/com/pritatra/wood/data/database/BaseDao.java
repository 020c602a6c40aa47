/*
 * Generic ORMLite data-access base: a subclass supplies getDao() for one entity class, and each
 * public method here fetches that Dao afresh and either forwards to it or builds a query, delete
 * or update on it. The constructor stores the Context and immediately obtains the shared
 * DatabaseHelper through getHelper(), which caches it in mDatabaseHelper, so a subclass's getDao()
 * can call getHelper() without a null check. The multi-column helpers take parallel column and
 * value arrays, or maps, and join their tests with AND. SQLException from the database reaches the
 * caller unchanged.
 */
package com.pritatra.wood.data.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Dao基类，封装一些简单的数据库操作
 * @param <T>
 * @param <Integer>
 */
public abstract class BaseDao<T, Integer>
{
    /**
     * Context handed to OpenHelperManager when the helper is first fetched.
     */
    protected Context mContext;
    /**
     * Set lazily by getHelper(); the constructor's call makes it non-null for the rest of the
     * object's life.
     */
    protected DatabaseHelper mDatabaseHelper;

    public BaseDao(Context context)
    {
        mContext = context;
        // Fetched here so the helper exists before any subclass getDao() runs; the return value is
        // ignored because getHelper() stores it.
        getHelper();
    }

    /**
     * 表中元素计数
     * @throws SQLException
     */
    public long countOf() throws SQLException
    {
        return getDao().countOf();
    }

    /**
     * ORMLite inserts the row when its id is not yet in the table and updates it otherwise; the
     * status reports which happened and how many rows changed.
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(T t) throws SQLException
    {
        return getDao().createOrUpdate(t);
    }

    /**
     * 删除统计对象
     * @param preparedDelete
     * @return
     * @throws SQLException
     */
    public int delete(PreparedDelete<T> preparedDelete) throws SQLException
    {
        return getDao().delete(preparedDelete);
    }

    /**
     * 删除指定对象
     * @param core
     * @return
     * @throws SQLException
     */
    public int delete(T core) throws SQLException
    {
        return getDao().delete(core);
    }

    /**
     * 删除多个对象
     * @param datas
     * @return
     * @throws SQLException
     */
    public int delete(List<T> datas) throws SQLException
    {
        return getDao().delete(datas);
    }

    /**
     * 删除满足字段条件的所有数据
     * @param colums
     * @param args
     * @return
     * @throws SQLException
     * @throws IllegalArgumentException
     */
    public int delete(String[] colums, String[] args) throws SQLException, IllegalArgumentException
    {
        // Columns and values pair by index, so a length mismatch is rejected before any SQL is
        // built; a null array fails here with a NullPointerException.
        if (colums.length != args.length)
        {
            throw new IllegalArgumentException("params size is not equal");
        }

        DeleteBuilder<T, Integer> deletBuilder = getDao().deleteBuilder();
        Where<T, Integer> del_where = deletBuilder.where();
        for (int i = 0; i < colums.length; i++)
        {
            // and() goes between clauses, never before the first, so {"name","parentAddrId"} with
            // {"A","1"} becomes name = 'A' AND parentAddrId = '1'.
            if (i > 0)
            {
                del_where.and();
            }
            del_where.eq(colums[i], args[i]);
        }

        // Returns the number of rows removed.
        return deletBuilder.delete();
    }

    /**
     * 删除大于等于字段值的所有数据
     * @param colums
     * @param args
     */
    public int deleteByGe(String[] colums, String[] args) throws SQLException, IllegalArgumentException
    {
        if (colums.length != args.length)
        {
            throw new IllegalArgumentException("params size is not equal");
        }
        DeleteBuilder<T, Integer> deletBuilder = getDao().deleteBuilder();
        Where<T, Integer> del_where = deletBuilder.where();
        for (int i = 0; i < colums.length; i++)
        {
            if (i > 0)
            {
                del_where.and();
            }
            // Same AND chaining as delete(String[], String[]), but each test is column >= value.
            del_where.ge(colums[i], args[i]);
        }

        return deletBuilder.delete();
    }

    /**
     * 根据id删除数据
     * @param id
     */
    public int deleteById(Integer id) throws SQLException
    {
        return getDao().deleteById(id);
    }

    /**
     * 删除满足字段条件的所有数据
     * @param colum
     * @param arg
     */
    public int deleteById(String colum, String arg) throws SQLException
    {
        DeleteBuilder<T, Integer> deletBuilder = getDao().deleteBuilder();
        // Despite the name, this removes every row whose column equals arg, not just one row by
        // primary key.
        deletBuilder.where().eq(colum, arg);
        return deletBuilder.delete();
    }

    /**
     * 直接执行sql
     * @param statement
     * @param arguments
     */
    public int executeRawSql(String statement, String... arguments) throws SQLException
    {
        // Arguments bind to the ? placeholders in order; the result is the affected row count
        // reported by ORMLite.
        return getDao().executeRaw(statement, arguments);
    }

    /**
     * 直接执行sql
     * @param statement
     */
    public int executeRawSqlNoArgs(String statement) throws SQLException
    {
        return getDao().executeRawNoArgs(statement);
    }

    /**
     * 这里自己建立一个返回Dao的方法
     * @return Dao
     */
    public abstract Dao<T, Integer> getDao() throws SQLException;

    /**
     * Returns the cached helper and asks OpenHelperManager for it only on first use;
     * OpenHelperManager hands out one shared DatabaseHelper instance.
     */
    public DatabaseHelper getHelper()
    {
        if (mDatabaseHelper == null)
        {
            mDatabaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        }
        return mDatabaseHelper;
    }

    /**
     * 判断表是否已存在
     * @return
     * @throws SQLException
     */
    public boolean isTableExsits() throws SQLException
    {
        return getDao().isTableExists();
    }

    /**
     * 查找统计对象
     * @param preparedQuery
     * @return
     * @throws SQLException
     */
    public List<T> query(PreparedQuery<T> preparedQuery) throws SQLException
    {
        return getDao().query(preparedQuery);
    }

    /**
     * 根据指定字段和值查询
     * @param field
     * @param value
     * @return
     * @throws SQLException
     */
    public List<T> query(String field, Object value) throws SQLException
    {
        // queryForEq matches field = value and returns every matching row, or an empty list when
        // none match.
        return getDao().queryForEq(field, value);
    }

    public List<T> query(Map<String, Object> maps) throws SQLException
    {
        QueryBuilder<T, Integer> qb = getDao().queryBuilder();
        // A null or empty map adds no where clause, so the prepared query returns every row in the
        // table.
        if (maps != null && !maps.isEmpty())
        {
            Where<T, Integer> where = qb.where();
            Set<String> keySet = maps.keySet();
            List<String> keyList = new ArrayList<String>();
            // Keys are copied into a list so the clauses can be indexed; their order, and so the
            // order of the AND clauses, follows the map's own iteration order.
            keyList.addAll(keySet);

            for (int i = 0; i < keyList.size(); i++)
            {
                // The first key opens the where with eq and each later key is prefixed with and(),
                // e.g. {a=1, b=2} gives a = 1 AND b = 2.
                if (i == 0)
                {
                    where.eq(keyList.get(i), maps.get(keyList.get(i)));
                }
                else
                {
                    where.and().eq(keyList.get(i), maps.get(keyList.get(i)));
                }
            }
        }
        return query(qb.prepare());
    }

    /**
     * 查找满足字段条件的所有数据
     * @param colums
     * @param args
     */
    public List<T> query(String[] colums, String[] args) throws SQLException, IllegalArgumentException
    {

        // Same index pairing as the delete helpers; unlike query(Map), a where is always built
        // here, so both arrays must be non-null.
        if (colums.length != args.length)
        {
            throw new IllegalArgumentException("params size is not equal");
        }
        QueryBuilder<T, Integer> qb = getDao().queryBuilder();
        Where<T, Integer> where = qb.where();

        for (int i = 0; i < colums.length; i++)
        {
            if (i > 0)
            {
                where.and();
            }
            where.eq(colums[i], args[i]);
        }
        return query(qb.prepare());
    }

    /**
     * 查找所有数据
     * @return
     * @throws SQLException
     */
    public List<T> queryAll() throws SQLException
    {
        // Loads every row into memory at once.
        return getDao().queryForAll();
    }

    /**
     * 根据id查询对象
     * @param id
     * @return
     * @throws SQLException
     */
    public T queryById(Integer id) throws SQLException
    {
        // Returns null when no row has that id.
        return getDao().queryForId(id);
    }

    /**
     * 根据指定字段和值查询一个对象
     * @param field
     * @param value
     * @return
     * @throws SQLException
     */
    public T queryById(String field, String value) throws SQLException
    {
        // The Dao is taken once so the builder and queryForFirst use the same instance; only the
        // first row matching field = value comes back, or null if none match.
        Dao<T, Integer> dao = getDao();
        QueryBuilder<T, Integer> qb = dao.queryBuilder();
        qb.where().eq(field, value);
        return dao.queryForFirst(qb.prepare());

    }

    /**
     * 直接查询结果
     * @param query
     * @param arguments
     */
    public GenericRawResults<String[]> queryRaw(String query, String... arguments) throws SQLException
    {
        // Each result row is a String array of column values; the returned results hold an open
        // cursor until the caller closes them.
        return getDao().queryRaw(query, arguments);
    }

    /**
     * 保存一个对象
     * @param core
     * @return
     * @throws SQLException
     */
    public int save(T core) throws SQLException
    {
        // Inserts one row; ORMLite writes a generated id back into the object.
        return getDao().create(core);
    }

    /**
     * 保存一个表数据
     * @param datas
     * @return
     * @throws SQLException
     */
    public int save(List<T> datas) throws SQLException
    {
        // Inserts every object in the list and returns the total number of rows created.
        return getDao().create(datas);
    }

    /**
     * 统计更新
     * @param preparedUpdate
     * @return
     * @throws SQLException
     */
    public int update(PreparedUpdate<T> preparedUpdate) throws SQLException
    {
        return getDao().update(preparedUpdate);
    }

    /**
     * 更新一条记录
     * @param core
     * @return
     * @throws SQLException
     */
    public int update(T core) throws SQLException
    {
        // Updates the row matched by the object's id with all of its field values.
        return getDao().update(core);
    }

    /**
     * 更新数据
     * @param maps
     * @param whereMaps
     * @throws SQLException
     */
    public int update(Map<String, Object> maps, Map<String, Object> whereMaps) throws SQLException
    {
        // Builds a single UPDATE: maps supplies the SET column = value pairs and whereMaps the
        // AND-joined equality filter.
        UpdateBuilder<T, Integer> ub = getDao().updateBuilder();
        Iterator<Entry<String, Object>> entrys = null;
        // maps must not be null, because isEmpty() is called on it directly.
        if (!maps.isEmpty())
        {
            entrys = maps.entrySet().iterator();
            Entry<String, Object> entry;
            while (entrys.hasNext())
            {
                entry = entrys.next();
                ub.updateColumnValue(entry.getKey(), entry.getValue());
            }
        }
        // With a null or empty whereMaps no filter is added, so the update hits every row; e.g.
        // maps {msgStatus=1} alone changes all rows.
        if (whereMaps != null && !whereMaps.isEmpty())
        {
            Where<T, Integer> where = ub.where();
            entrys = whereMaps.entrySet().iterator();
            String key = null;
            Object value = null;
            Entry<String, Object> entry;
            int i = 0;
            while (entrys.hasNext())
            {
                entry = entrys.next();
                key = entry.getKey();
                value = entry.getValue();
                // The counter i puts and() between clauses and leaves the first eq unprefixed.
                if (i > 0)
                {
                    where.and();
                }
                where.eq(key, value);
                i++;
            }
        }
        // Returns the number of rows changed.
        return ub.update();
    }

    /**
     * 根据ID更新一条记录
     * @param core
     * @return
     * @throws SQLException
     */
    public int updateId(T core, Integer id) throws SQLException
    {
        // Changes the id of the row that matches core's current id to the given id.
        return getDao().updateId(core, id);
    }

    /**
     * 直接执行更新
     * @param statement
     * @param arguments
     */
    public int updateRaw(String statement, String... arguments) throws SQLException
    {
        // Runs a raw UPDATE, INSERT or DELETE with ? arguments and returns the changed row count.
        return getDao().updateRaw(statement, arguments);
    }

}
