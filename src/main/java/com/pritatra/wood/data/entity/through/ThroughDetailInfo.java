/*
 * Plain holder for one company's detail page, filled and read through accessors with no
 * conversion. type and isattented are strings, so callers compare them as text, for example
 * "88".equals(getType()), rather than as numbers. A null in either field simply fails such a
 * comparison.
 */
package com.pritatra.wood.data.entity.through;

/**
 * The company page of directinfo. type "88" marks the user's own company, isattented "1" a
 * followed one.
 */
public class ThroughDetailInfo {
    private String id;
    private String name;
    private String industry;
    private String description;
    private String address;
    private String phone;
    /**
     * A string, not an int: "88" and "088" are different values here.
     */
    private String type;
    private String isattented;
    /**
     * Stored as given; nothing here turns it into a full URL.
     */
    private String photo;

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getIndustry() {
        return industry;
    }

    public String getIsattented() {
        return isattented;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setIsattented(String isattented) {
        this.isattented = isattented;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setType(String type) {
        this.type = type;
    }
}
