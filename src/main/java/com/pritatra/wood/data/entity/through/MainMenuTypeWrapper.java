/*
 * Carries two lists of MainMenuTypeInfo, indexMenus and moreMenus, and makes the pair Parcelable
 * so it can move between Android components. writeToParcel writes indexMenus first and moreMenus
 * second. The Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * two methods must therefore change together.
 */
package com.pritatra.wood.data.entity.through;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MainMenuTypeWrapper implements Parcelable {
    private List<MainMenuTypeInfo> indexMenus;
    private List<MainMenuTypeInfo> moreMenus;

    /**
     * Leaves both lists null for setters or a deserializer to fill.
     */
    public MainMenuTypeWrapper(){

    }
    /**
     * Reads in the order writeToParcel wrote; swapping these two lines would silently swap the
     * lists on the receiving side.
     */
    protected MainMenuTypeWrapper(Parcel in) {
        indexMenus = in.createTypedArrayList(MainMenuTypeInfo.CREATOR);
        moreMenus = in.createTypedArrayList(MainMenuTypeInfo.CREATOR);
    }

    public static final Creator<MainMenuTypeWrapper> CREATOR = new Creator<MainMenuTypeWrapper>() {
        @Override
        public MainMenuTypeWrapper createFromParcel(Parcel in) {
            return new MainMenuTypeWrapper(in);
        }

        @Override
        public MainMenuTypeWrapper[] newArray(int size) {
            return new MainMenuTypeWrapper[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public List<MainMenuTypeInfo> getIndexMenus() {
        return indexMenus;
    }

    public List<MainMenuTypeInfo> getMoreMenus() {
        return moreMenus;
    }

    public void setIndexMenus(List<MainMenuTypeInfo> indexMenus) {
        this.indexMenus = indexMenus;
    }

    public void setMoreMenus(List<MainMenuTypeInfo> moreMenus) {
        this.moreMenus = moreMenus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order fixes the read order in the Parcel constructor.
        dest.writeTypedList(indexMenus);
        dest.writeTypedList(moreMenus);
    }
}
