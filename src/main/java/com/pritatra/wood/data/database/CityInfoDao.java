/*
 * Looks up region rows in the CityInfo table by name, walking from province to city to area
 * through each row's parent address id. SQL errors are printed and turned into a null result.
 */
package com.pritatra.wood.data.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pritatra.wood.data.entity.address.CityInfo;

import java.sql.SQLException;
import java.util.List;

public class CityInfoDao extends BaseDao<CityInfo, java.lang.Integer>
{

    public CityInfoDao(Context context)
    {
        super(context);
    }

    @Override
    public Dao<CityInfo, java.lang.Integer> getDao() throws SQLException
    {
        // Dao for the CityInfo table, taken from the shared helper.
        return getHelper().getDao(CityInfo.class);
    }

    /**
     * 根据地区名称获取地区ID
     * @param cityName  
     */
    public String queryAddrId(String cityName)
    {
        try
        {
            // Matches the name column exactly and takes the first row; a miss or an SQL error
            // yields null.
            CityInfo city = queryById("name", cityName);
            if (city != null)
            {
                return city.getAddrId();
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过地区名查询邮政编码
     * @param province 
     * @param city  
     * @param area  
     */
    public String queryPostCode(String province, String city, String area)
    {
        try
        {
            CityInfo provinceInfo = queryById("name", province);
            if (provinceInfo != null)
            {
                // Each lower level matches both its name and its parent's addrId; e.g. province P
                // with addrId 10, then city C with parentAddrId 10, then area A whose parentAddrId
                // is C's addrId.
                String[] colums = new String[]{"name", "parentAddrId"};
                String[] params = new String[]{city, provinceInfo.getAddrId()};
                List<CityInfo> cityList = query(colums, params);
                if (cityList != null && cityList.size() > 0)
                {
                    // Reuses the same two columns, now filtering areas by the first matching
                    // city's addrId.
                    params = new String[]{area, cityList.get(0).getAddrId()};
                    List<CityInfo> areaList = query(colums, params);
                    if (area != null && areaList.size() > 0)
                    {
                        return areaList.get(0).getPostCode();
                    }
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
