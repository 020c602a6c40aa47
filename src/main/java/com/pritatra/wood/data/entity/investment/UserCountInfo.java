/*
 * Holds three int counters, beadoptNum, bereportNum and recommendNum, with plain getters and
 * setters. Unset counters read as 0 because they are primitives, and no range checks are applied,
 * so negative values pass through.
 */
package com.pritatra.wood.data.entity.investment;

public class UserCountInfo
{
    private int beadoptNum;
    private int bereportNum;
    private int recommendNum;

    public int getBeadoptNum()
    {
        return beadoptNum;
    }

    public int getBereportNum()
    {
        return bereportNum;
    }

    public int getRecommendNum()
    {
        return recommendNum;
    }

    public void setBeadoptNum(int beadoptNum)
    {
        this.beadoptNum = beadoptNum;
    }

    public void setBereportNum(int bereportNum)
    {
        this.bereportNum = bereportNum;
    }

    public void setRecommendNum(int recommendNum)
    {
        this.recommendNum = recommendNum;
    }
}
