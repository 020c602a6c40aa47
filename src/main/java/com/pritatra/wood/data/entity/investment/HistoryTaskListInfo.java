package com.pritatra.wood.data.entity.investment;

/**
 * One task the user has recommended to; status is the text shown, not a code.
 */
public class HistoryTaskListInfo
{
    private String id;
    private String title;
    private String status;

    public String getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getStatus()
    {
        return status;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

}
