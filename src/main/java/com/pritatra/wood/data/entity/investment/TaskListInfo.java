/*
 * Plain holder for one task row, set and read through accessors that pass each value through
 * unchanged.
 */
package com.pritatra.wood.data.entity.investment;

/**
 * One row of the task list; strings stay null and dealCredit stays 0 until set.
 */
public class TaskListInfo
{
    private String id;
    private String title;
    private String description;
    /**
     * Stored as given; nothing here checks that it is a URL or that it is non-empty.
     */
    private String photo;
    /**
     * An int, so a dealCredit that was never set reads as 0, the same as a credit of zero.
     */
    private int dealCredit;

    public String getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public String getPhoto()
    {
        return photo;
    }

    public int getDealCredit()
    {
        return dealCredit;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setPhoto(String photo)
    {
        this.photo = photo;
    }

    public void setDealCredit(int dealCredit)
    {
        this.dealCredit = dealCredit;
    }

}
