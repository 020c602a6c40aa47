/*
 * Plain holder for one history task: its id and title, the directId, directName and directPhoto
 * strings, two int counters, a double dealCredit and a list of SourcesBean entries. Unlike
 * TaskInfo it does not implement Parcelable, so it cannot be written into a Parcel as it stands.
 */
package com.pritatra.wood.data.entity.investment;

import java.util.List;

public class HistoryTaskInfo
{

    /**
     * Held as a double, while TaskInfo keeps dealCredit as an int, so a value such as 12.5
     * survives here but would not fit there.
     */
    private double dealCredit;
    private String directId;
    private String directName;
    private String directPhoto;
    private String id;
    private int signNum;
    private String taskTitle;
    private int totalNum;
    private List<SourcesBean> sources;

    public double getDealCredit()
    {
        return dealCredit;
    }

    public String getDirectId()
    {
        return directId;
    }

    public String getDirectName()
    {
        return directName;
    }

    public String getDirectPhoto()
    {
        return directPhoto;
    }

    public String getId()
    {
        return id;
    }

    public int getSignNum()
    {
        return signNum;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object; it is null
     * if setSources was never called.
     */
    public List<SourcesBean> getSources()
    {
        return sources;
    }

    public String getTaskTitle()
    {
        return taskTitle;
    }

    public int getTotalNum()
    {
        return totalNum;
    }

    public void setDealCredit(double dealCredit)
    {
        this.dealCredit = dealCredit;
    }

    public void setDirectId(String directId)
    {
        this.directId = directId;
    }

    public void setDirectName(String directName)
    {
        this.directName = directName;
    }

    public void setDirectPhoto(String directPhoto)
    {
        this.directPhoto = directPhoto;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setSignNum(int signNum)
    {
        this.signNum = signNum;
    }

    public void setSources(List<SourcesBean> sources)
    {
        this.sources = sources;
    }

    public void setTaskTitle(String taskTitle)
    {
        this.taskTitle = taskTitle;
    }

    public void setTotalNum(int totalNum)
    {
        this.totalNum = totalNum;
    }

}
