/*
 * Checks the industry live screen, which lists one industry's lives and, behind a radio button,
 * its companies. The industry helper puts a ThroughTypeInfo with a name and value into the intent.
 * Value 0 is the local guide, which uses the located province and city from CommonPrefs. Without a
 * located city the screen shows the locate-fail toast and lists nothing.
 */
package com.pritatra.wood.live;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.through.ThroughTypeInfo;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.ui.live.LiveIndustryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveIndustryTest {

    static Intent industry(String name, String value) {
        ThroughTypeInfo type = new ThroughTypeInfo();
        type.setName(name);
        type.setValue(value);
        return new Intent(LiveTests.context(), LiveIndustryActivity.class).putExtra("industry", type);
    }

    /**
     * Waits up to 10000 ms until the company ListView shows exactly n rows, header and footer not
     * counted.
     */
    static void companies(final LiveIndustryActivity activity, final int n) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LiveTests.count((ListView) activity.findViewById(R.id.ListView_Through)) == n;
            }
        }, 10000);
    }

    @Test
    public void listsIndustryLivesAndCompanies() throws Exception {
        AppRunner.login("13800000001");
        LiveIndustryActivity activity = AppRunner.start(industry("板材", "3"));
        LiveTests.rows((RecyclerView) activity.findViewById(R.id.RecyclerView), 1);
        companies(activity, 2);
        String texts = AppRunner.texts(activity);
        // The screen's text begins with the industry name, and a live of another industry must not
        // appear.
        assertTrue(texts, texts.contains("森达板材开箱") && texts.startsWith("板材"));
        assertFalse(texts, texts.contains("金叶贴面新品直播"));
        activity.findViewById(R.id.RadioButton_Company).performClick();
        texts = AppRunner.texts(activity);
        assertTrue(texts, texts.contains("森达木业") && texts.contains("大自然板材"));
    }

    @Test
    public void localGuideListsLivesOfTheLocatedCity() throws Exception {
        AppRunner.login("13800000001");
        CommonPrefs.setLocProvince(LiveTests.context(), "广东省");
        CommonPrefs.setLocCity(LiveTests.context(), "佛山市");
        LiveIndustryActivity activity = AppRunner.start(industry("同城导购", "0"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        LiveTests.rows(list, 1);
        // The description view becomes visible once the located city is known, and its text then
        // names 佛山市.
        AppRunner.waitUntil(() -> activity.findViewById(R.id.TextView_Desc).getVisibility() == View.VISIBLE, 5000);
        String texts = AppRunner.texts(activity);
        assertTrue(texts, texts.contains("金叶贴面新品直播") && texts.contains("系统定位到您在佛山市"));
        // One live in the city: the adapter count minus the footer.
        assertEquals(1, list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void localGuideWithoutCityIsRefused() throws Exception {
        AppRunner.login("13800000001");
        LiveIndustryActivity activity = AppRunner.start(industry("同城导购", "0"));
        LiveTests.toast(activity.getString(R.string.locate_fail));
        // Only the footer remains in the live list, and no company rows are shown.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.RecyclerView)).getAdapter().getItemCount());
        assertEquals(0, LiveTests.count((ListView) activity.findViewById(R.id.ListView_Through)));
    }
}
