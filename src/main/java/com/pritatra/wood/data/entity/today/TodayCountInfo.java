/*
 * Plain holder of two int counts, collectNumb and createNumb, with no checks; each reads 0 until
 * it is set.
 */
package com.pritatra.wood.data.entity.today;

public class TodayCountInfo {

    private int collectNumb;
    private int createNumb;

    public int getCollectNumb() {
        return collectNumb;
    }

    public int getCreateNumb() {
        return createNumb;
    }

    public void setCollectNumb(int collectNumb) {
        this.collectNumb = collectNumb;
    }

    public void setCreateNumb(int createNumb) {
        this.createNumb = createNumb;
    }
}
