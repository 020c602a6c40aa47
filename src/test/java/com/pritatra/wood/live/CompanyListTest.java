/*
 * Checks that the company list fragment follows the city the user picks. It fills the city table
 * from the bundled address data, stores a located province and city, and hosts the fragment for
 * the local-guide type. It then changes the province and city through the picker ListView and
 * expects that city's companies. Finally, clicking a company must start the company live screen
 * for that company.
 */
package com.pritatra.wood.live;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.AddressLoader;
import com.pritatra.wood.data.database.CityInfoDao;
import com.pritatra.wood.data.entity.address.CityInfo;
import com.pritatra.wood.data.entity.through.ThroughListInfo;
import com.pritatra.wood.data.entity.through.ThroughTypeInfo;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.ui.live.CompanyListFragment;
import com.pritatra.wood.ui.live.CompanyLiveListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanyListTest {

    /**
     * Clicks the picker row whose CityInfo name matches, scanning the adapter from the top. A name
     * that is not listed fails the test rather than clicking nothing.
     */
    static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((CityInfo) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void listsCompaniesOfThePickedCity() throws Exception {
        AppRunner.login("13800000001");
        // The picker reads its entries from this table, so the table is filled before the fragment
        // is hosted.
        new CityInfoDao(LiveTests.context()).save(AddressLoader.readAddressFromAssets(LiveTests.context()));
        CommonPrefs.setLocProvince(LiveTests.context(), "广东省");
        CommonPrefs.setLocCity(LiveTests.context(), "佛山市");
        ThroughTypeInfo type = new ThroughTypeInfo();
        type.setName("同城导购");
        type.setValue("0");
        final FragmentActivity host = AppRunner.host(CompanyListFragment.newInstance(type));
        final ListView companies = (ListView) host.findViewById(R.id.ListView_Through);
        // The located city, 佛山市, starts with four companies.
        AppRunner.waitUntil(() -> LiveTests.count(companies) == 4, 10000);
        assertTrue(AppRunner.texts(host).contains("顺德家私城"));

        host.findViewById(R.id.RelativeLayout_Province).performClick();
        ListView cities = (ListView) host.findViewById(R.id.ListView_City_List);
        pick(cities, "浙江省");
        // Picking a new province clears the shown city until a city is chosen.
        assertEquals("", ((TextView) host.findViewById(R.id.TextView_City)).getText().toString());
        host.findViewById(R.id.RelativeLayout_City).performClick();
        pick(cities, "湖州市");
        AppRunner.waitUntil(() -> LiveTests.count(companies) == 1, 10000);
        assertTrue(AppRunner.texts(host).contains("鑫源装饰纸"));

        companies.performItemClick(null, 0, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(CompanyLiveListActivity.class.getName(), open.getComponent().getClassName());
        // The single company of the new city has id 2 and is passed under the through_info extra.
        assertEquals("2", ((ThroughListInfo) open.getParcelableExtra("through_info")).getId());
    }
}
