/*
 * Holds one report entry and implements Android Parcelable, so it can travel through a Parcel, for
 * example inside an Intent or Bundle. writeToParcel flattens the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The two
 * sequences must stay in step whenever a field is added, removed or moved.
 */
package com.pritatra.wood.data.entity.investment;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportListInfo implements Parcelable
{
    /**
     * The Parcelable contract looks up this factory by name to rebuild instances, so it must stay
     * public, static, final and named CREATOR.
     */
    public static final Creator<ReportListInfo> CREATOR = new Creator<ReportListInfo>()
    {
        @Override
        public ReportListInfo createFromParcel(Parcel in)
        {
            return new ReportListInfo(in);
        }

        @Override
        public ReportListInfo[] newArray(int size)
        {
            return new ReportListInfo[size];
        }
    };
    private String directId;
    private String directName;
    private String id;
    private String info;
    private String status;
    private String taskTitle;
    private int type;

    /**
     * Leaves every field null or 0, for callers that fill the object through setters.
     */
    public ReportListInfo()
    {
    }

    /**
     * Reads id, taskTitle, directId, directName, status, type (the only int) and info, an order
     * that differs from the field declarations; it must mirror writeToParcel call for call.
     */
    protected ReportListInfo(Parcel in)
    {
        id = in.readString();
        taskTitle = in.readString();
        directId = in.readString();
        directName = in.readString();
        status = in.readString();
        type = in.readInt();
        info = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(taskTitle);
        dest.writeString(directId);
        dest.writeString(directName);
        dest.writeString(status);
        dest.writeInt(type);
        dest.writeString(info);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getDirectId()
    {
        return directId;
    }

    public String getDirectName()
    {
        return directName;
    }

    public String getId()
    {
        return id;
    }

    public String getInfo()
    {
        return info;
    }

    public String getStatus()
    {
        return status;
    }

    public String getTaskTitle()
    {
        return taskTitle;
    }

    public int getType()
    {
        return type;
    }

    public void setDirectId(String directId)
    {
        this.directId = directId;
    }

    public void setDirectName(String directName)
    {
        this.directName = directName;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setTaskTitle(String taskTitle)
    {
        this.taskTitle = taskTitle;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
