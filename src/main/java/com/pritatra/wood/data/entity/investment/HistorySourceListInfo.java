/*
 * Plain holder for one row of the user's recommendation history: four strings, each null until its
 * setter runs, read back by the getters unchanged, with no checks or conversion.
 */
package com.pritatra.wood.data.entity.investment;

/**
 * One contact the user has recommended; status is the text shown, not a code.
 */
public class HistorySourceListInfo
{
    private String taskId;
    private String name;
    private String phone;
    /**
     * Kept as given, so a null or empty status reaches the screen as it is.
     */
    private String status;

    public String getTaskId()
    {
        return taskId;
    }

    public String getName()
    {
        return name;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getStatus()
    {
        return status;
    }

    public void setTaskId(String taskId)
    {
        this.taskId = taskId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

}
