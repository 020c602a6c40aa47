/*
 * Serves as both the shape of a message in server replies and a row of the ORMLite "Msg" table.
 * Every field is a column named after the field, except id, which maps to "_id". The class
 * declares no constructor, so it has the implicit no-argument one that ORMLite needs. Read state
 * lives in msgStatus, so marking a message read means changing that column on its row.
 */
package com.pritatra.wood.data.entity.general;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One pushed message, as the server lists it and as it is stored in table Msg. msgStatus is 0 while
 * unread and 1 once read; hasInfo 1 means the message has a detail page.
 */
@DatabaseTable(tableName = "Msg")
public class MessageInfo {

    /**
     * Generated by the database when a row is created. On an object built from a server reply it
     * stays 0 until it is stored.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public int id;

    /**
     * Stored as its own column, so queries on the table can filter rows by user.
     */
    @DatabaseField
    private String userId;
    @DatabaseField
    private String msgid;
    @DatabaseField
    private String title;
    @DatabaseField
    private String content;
    /**
     * Kept as text as received. Any ordering by this column compares strings, not times.
     */
    @DatabaseField
    private String pushtime;
    @DatabaseField
    private String opertype;
    /**
     * An int that defaults to 0, so a new object counts as having no detail page until it is set
     * to 1.
     */
    @DatabaseField
    private int hasInfo;
    /**
     * Also defaults to 0, so a newly built message counts as unread until it is set to 1.
     */
    @DatabaseField
    private int msgStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPushtime() {
        return pushtime;
    }

    public void setPushtime(String pushtime) {
        this.pushtime = pushtime;
    }

    public String getOpertype() {
        return opertype;
    }

    public void setOpertype(String opertype) {
        this.opertype = opertype;
    }

    public int getHasInfo() {
        return hasInfo;
    }

    public void setHasInfo(int hasInfo) {
        this.hasInfo = hasInfo;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }
}
