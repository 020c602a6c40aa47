/*
 * Holds one task with its id, the directId, directName and directPhoto strings, info and rules
 * text, and several int credit and count values, and implements Android Parcelable. writeToParcel
 * writes four strings, two ints, two strings and then four ints, and the Parcel constructor reads
 * that same sequence back. Only the order of the write and read calls matters; the order of the
 * field declarations plays no part.
 */
package com.pritatra.wood.data.entity.investment;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskInfo implements Parcelable
{
    /**
     * Static factory required by the Parcelable contract; createFromParcel delegates to the
     * protected Parcel constructor, and newArray only allocates an array of nulls of the requested
     * size.
     */
    public static final Creator<TaskInfo> CREATOR = new Creator<TaskInfo>()
    {
        @Override
        public TaskInfo createFromParcel(Parcel in)
        {
            return new TaskInfo(in);
        }

        @Override
        public TaskInfo[] newArray(int size)
        {
            return new TaskInfo[size];
        }
    };
    /**
     * Declared first but written and read last in the Parcel; what has to match is its position in
     * the parcel sequence, not its position here.
     */
    private int isShare;
    private String id;
    private String directId;
    private String directName;
    private String directPhoto;
    private int affordCredit;
    private int dealCredit;
    private String info;
    private String rules;
    private int totalNum;
    private int signNum;
    private int shareCredit;

    public TaskInfo()
    {
    }

    /**
     * Reads id, directId, directName, directPhoto, affordCredit, dealCredit, info, rules,
     * totalNum, signNum, shareCredit and isShare, in that order. Swapping two reads of the same
     * type would not fail, but it would silently put values into the wrong fields. Reading the
     * wrong type would misread everything after it.
     */
    protected TaskInfo(Parcel in)
    {
        id = in.readString();
        directId = in.readString();
        directName = in.readString();
        directPhoto = in.readString();
        affordCredit = in.readInt();
        dealCredit = in.readInt();
        info = in.readString();
        rules = in.readString();
        totalNum = in.readInt();
        signNum = in.readInt();
        shareCredit = in.readInt();
        isShare = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(directId);
        dest.writeString(directName);
        dest.writeString(directPhoto);
        dest.writeInt(affordCredit);
        dest.writeInt(dealCredit);
        dest.writeString(info);
        dest.writeString(rules);
        dest.writeInt(totalNum);
        dest.writeInt(signNum);
        dest.writeInt(shareCredit);
        dest.writeInt(isShare);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public int getAffordCredit()
    {
        return affordCredit;
    }

    public int getDealCredit()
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

    public String getInfo()
    {
        return info;
    }

    public String getRules()
    {
        return rules;
    }

    public int getShareCredit()
    {
        return shareCredit;
    }

    public int getSignNum()
    {
        return signNum;
    }

    public int getTotalNum()
    {
        return totalNum;
    }

    public void setAffordCredit(int affordCredit)
    {
        this.affordCredit = affordCredit;
    }

    public void setDealCredit(int dealCredit)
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

    public void setInfo(String info)
    {
        this.info = info;
    }

    public void setRules(String rules)
    {
        this.rules = rules;
    }

    public void setShareCredit(int shareCredit)
    {
        this.shareCredit = shareCredit;
    }

    public void setSignNum(int signNum)
    {
        this.signNum = signNum;
    }

    public void setTotalNum(int totalNum)
    {
        this.totalNum = totalNum;
    }

    /**
     * Kept as an int rather than a boolean, so callers test it numerically.
     */
    public int getIsShare()
    {
        return isShare;
    }

    public void setIsShare(int isShare)
    {
        this.isShare = isShare;
    }
}
