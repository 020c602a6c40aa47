/*
 * Plain holder for one recommended contact, filled through its setters and read through its
 * getters with no checks. The numeric status and its text statusName are stored apart, so nothing
 * here keeps the two in step.
 */
package com.pritatra.wood.data.entity.investment;

/**
 * One contact recommended to a task. status is a code (8 = adopted); statusName is its text.
 */
public class SourcesBean
{
    private String name;
    private String phone;
    /**
     * Primitive fields start at 0, so an unset status or createTime cannot be told apart from a
     * value of zero.
     */
    private int status;
    private String statusName;
    private long createTime;

    public String getName()
    {
        return name;
    }

    public String getPhone()
    {
        return phone;
    }

    public int getStatus()
    {
        return status;
    }

    public String getStatusName()
    {
        return statusName;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setStatusName(String statusName)
    {
        this.statusName = statusName;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

}
