package com.pritatra.wood.data.entity.general;

/**
 * The advert under a message page: its image, and what a tap opens (adOpenType 0 nothing, 1 the
 * adUrl page, 2 the product page of adTagid).
 */
public class MsgAdInfo {
    private String coverImg;
    private int adOpenType;
    private String adUrl;
    private String adTagid;

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public int getAdOpenType() {
        return adOpenType;
    }

    public void setAdOpenType(int adOpenType) {
        this.adOpenType = adOpenType;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdTagid() {
        return adTagid;
    }

    public void setAdTagid(String adTagid) {
        this.adTagid = adTagid;
    }
}
