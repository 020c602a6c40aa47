/*
 * Describes one signed-in user, with identity, token, organisation, location, permission flags and
 * credit counters. The same object serves three roles: ORMLite persists it as the "UserInfo"
 * table, AccountResponse carries it from the server, and Parcelable lets it be passed between
 * Android components. The Parcel constructor and writeToParcel must handle the same fields in the
 * same order; UserInfoDao matches rows on userId and copies the generated id back before each
 * update.
 */
package com.pritatra.wood.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UserInfo")
public class UserInfo implements Parcelable {
    /**
     * Generated primary key stored in column "_id"; UserInfoDao copies it onto incoming objects so
     * updates hit the existing row and clears the table with _id >= 0.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public int id;
    /**
     * Business key that UserInfoDao.updateUserInfoByUserId looks rows up by, separate from the
     * generated id.
     */
    @DatabaseField
    private String userId;
    @DatabaseField
    private String token;
    @DatabaseField
    private String loginname;
    @DatabaseField
    private String username;
    @DatabaseField
    private String deptname;
    @DatabaseField
    private String photo;
    @DatabaseField
    private String industry;
    @DatabaseField
    private String officeid;
    @DatabaseField
    private String officename;
    @DatabaseField
    private String province;
    @DatabaseField
    private String city;
    @DatabaseField
    private String county;
    @DatabaseField
    private String address;
    @DatabaseField
    private String isauth;
    @DatabaseField
    private String businessarea;
    /**
     * Stored as an int rather than a boolean, and written to the Parcel with writeInt.
     */
    @DatabaseField
    private int hasDirectNunber;
    @DatabaseField
    private String directNunberId;
    @DatabaseField
    private String directNunberName;
    @DatabaseField
    private int hasLivePerm;
    @DatabaseField
    private String liveAccessToken;
    @DatabaseField
    private int credit;
    @DatabaseField
    private int creditTake;

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * ORMLite builds rows through this no-argument constructor before filling the fields.
     */
    public UserInfo(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, fifteen strings,
     * hasDirectNunber, two strings, hasLivePerm, liveAccessToken, credit, creditTake. A new field
     * must go in the same place in both methods, or every later value is read into the wrong
     * field.
     */
    protected UserInfo(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readString();
        this.token = in.readString();
        this.loginname = in.readString();
        this.username = in.readString();
        this.deptname = in.readString();
        this.photo = in.readString();
        this.industry = in.readString();
        this.officeid = in.readString();
        this.officename = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.address = in.readString();
        this.isauth = in.readString();
        this.businessarea = in.readString();
        this.hasDirectNunber = in.readInt();
        this.directNunberId = in.readString();
        this.directNunberName = in.readString();
        this.hasLivePerm = in.readInt();
        this.liveAccessToken = in.readString();
        this.credit = in.readInt();
        this.creditTake = in.readInt();
    }

    public String getAddress() {
        return address;
    }

    public String getBusinessarea() {
        return businessarea;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public int getCredit() {
        return credit;
    }

    public int getCreditTake() {
        return creditTake;
    }

    public String getDeptname() {
        return deptname;
    }

    public String getDirectNunberId() {
        return directNunberId;
    }

    public String getDirectNunberName() {
        return directNunberName;
    }

    public int getHasDirectNunber() {
        return hasDirectNunber;
    }

    public int getHasLivePerm() {
        return hasLivePerm;
    }

    public int getId() {
        return id;
    }

    public String getIndustry() {
        return industry;
    }

    public String getIsauth() {
        return isauth;
    }

    public String getLiveAccessToken() {
        return liveAccessToken;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getOfficeid() {
        return officeid;
    }

    public String getOfficename() {
        return officename;
    }

    public String getPhoto() {
        return photo;
    }

    public String getProvince() {
        return province;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBusinessarea(String businessarea) {
        this.businessarea = businessarea;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setCreditTake(int creditTake) {
        this.creditTake = creditTake;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public void setDirectNunberId(String directNunberId) {
        this.directNunberId = directNunberId;
    }

    public void setDirectNunberName(String directNunberName) {
        this.directNunberName = directNunberName;
    }

    public void setHasDirectNunber(int hasDirectNunber) {
        this.hasDirectNunber = hasDirectNunber;
    }

    public void setHasLivePerm(int hasLivePerm) {
        this.hasLivePerm = hasLivePerm;
    }

    /**
     * UserInfoDao uses this to point an incoming object at the stored row's generated key before
     * calling update.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setIsauth(String isauth) {
        this.isauth = isauth;
    }

    public void setLiveAccessToken(String liveAccessToken) {
        this.liveAccessToken = liveAccessToken;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public void setOfficeid(String officeid) {
        this.officeid = officeid;
    }

    public void setOfficename(String officename) {
        this.officename = officename;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The flags argument is ignored; the write order here fixes the read order in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.token);
        dest.writeString(this.loginname);
        dest.writeString(this.username);
        dest.writeString(this.deptname);
        dest.writeString(this.photo);
        dest.writeString(this.industry);
        dest.writeString(this.officeid);
        dest.writeString(this.officename);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.address);
        dest.writeString(this.isauth);
        dest.writeString(this.businessarea);
        dest.writeInt(this.hasDirectNunber);
        dest.writeString(this.directNunberId);
        dest.writeString(this.directNunberName);
        dest.writeInt(this.hasLivePerm);
        dest.writeString(this.liveAccessToken);
        dest.writeInt(this.credit);
        dest.writeInt(this.creditTake);
    }

    /**
     * Android finds this field by the name CREATOR to rebuild UserInfo objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
