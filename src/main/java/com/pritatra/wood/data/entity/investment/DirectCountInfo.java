/*
 * Plain holder for one record keyed by directId, with a name, a photo string and two counters,
 * totalNum and signNum. It has only getters and setters, with no logic or checks.
 */
package com.pritatra.wood.data.entity.investment;

public class DirectCountInfo
{
    private String directId;
    private String name;
    private String photo;
    /**
     * Both counters are primitive ints, so an instance whose setters were never called reports 0,
     * not null.
     */
    private int totalNum;
    private int signNum;

    public String getDirectId()
    {
        return directId;
    }

    public String getName()
    {
        return name;
    }

    public String getPhoto()
    {
        return photo;
    }

    public int getSignNum()
    {
        return signNum;
    }

    public int getTotalNum()
    {
        return totalNum;
    }

    public void setDirectId(String directId)
    {
        this.directId = directId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPhoto(String photo)
    {
        this.photo = photo;
    }

    public void setSignNum(int signNum)
    {
        this.signNum = signNum;
    }

    public void setTotalNum(int totalNum)
    {
        this.totalNum = totalNum;
    }
}
