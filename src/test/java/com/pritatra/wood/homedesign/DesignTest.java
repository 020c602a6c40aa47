/*
 * Robolectric tests of the design list and a design's detail screen, run against StubServer data
 * after logging in. setUp starts DesignActivity with a ThroughTypeInfo menu as the "design" extra.
 * It then waits until the first page has loaded, so every test begins with ten designs listed. The
 * tests click rows or views inside rows and read the intents those clicks start. They also take
 * the next activity through AppRunner.next and check its views: the picture pager, the VR page,
 * the dial intent and the share payload.
 */
package com.pritatra.wood.homedesign;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.data.entity.homedesign.HomeDesignListInfo;
import com.pritatra.wood.data.entity.through.ThroughListInfo;
import com.pritatra.wood.data.entity.through.ThroughTypeInfo;
import com.pritatra.wood.ui.h5.ShareActivity;
import com.pritatra.wood.ui.homedesign.DesignActivity;
import com.pritatra.wood.ui.homedesign.DesignDetailH5Activity;
import com.pritatra.wood.ui.homedesign.DesignInfoActivity;
import com.pritatra.wood.ui.live.CompanyLiveListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The designs, paged, opened and their company page; a design's pictures, VR page, dial and share. */
@RunWith(RobolectricTestRunner.class)
public class DesignTest {

    private DesignActivity list;
    /**
     * The design list. Its adapter count includes one header row and one loading footer; with this
     * data the design at position n has id n.
     */
    private ListView listView;

    @Before
    public void setUp() throws Exception {
        AppRunner.login("13800000001");
        ThroughTypeInfo menu = new ThroughTypeInfo();
        menu.setName("哈蜜设计");
        // The name and value of the menu entry the list opens with. The name is shown as the
        // list's title.
        menu.setValue("1");
        list = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), DesignActivity.class).putExtra("design", menu));
        listView = (ListView) list.findViewById(R.id.ListView_Design);
        // header + 10 designs + the loading footer
        AppRunner.waitUntil(() -> listView.getAdapter().getCount() == 12, 10000);
    }

    @Test
    public void designsPageOpenOneAndItsCompany() throws Exception {
        assertTrue(AppRunner.texts(list).contains("哈蜜设计"));
        // Selecting the second-to-last position, which is the last design, asks for page two. A
        // count of 14 (header + 12 designs + footer) means two more designs arrived.
        listView.setSelection(listView.getAdapter().getCount() - 2);
        AppRunner.waitUntil(() -> listView.getAdapter().getCount() == 14, 10000);
        assertEquals("12", ((HomeDesignListInfo) listView.getItemAtPosition(12)).getId());

        // Builds row 2 straight from the adapter, with no recycled view, so its logo can be
        // clicked without a laid-out list.
        View row = listView.getAdapter().getView(2, null, listView);
        row.findViewById(R.id.ImageView_Design_Logo).performClick();
        Intent company = shadowOf(list).getNextStartedActivity();
        assertEquals(CompanyLiveListActivity.class.getName(), company.getComponent().getClassName());
        ThroughListInfo through = company.getParcelableExtra("through_info");
        // Row 2's design belongs to company "2". The click passes that company's id and name in
        // the "through_info" extra.
        assertEquals("2", through.getId());
        assertEquals("鑫源装饰纸", through.getName());

        // Position 1 is the first design after the header; a null view is accepted here.
        listView.performItemClick(null, 1, 0);
        DesignInfoActivity info = AppRunner.next(list, 10000);
        // "1/3" shows that the first of the design's three pictures is on screen.
        assertEquals("1/3", ((TextView) info.findViewById(R.id.TextView_Indexes)).getText().toString());
        assertEquals("优木家具厂", ((TextView) info.findViewById(R.id.TextView_directName)).getText().toString());
    }

    @Test
    public void aDesignGoneFromTheServerShowsItsMessage() throws Exception {
        // Removing the first stored design makes the detail request for position 1 fail, so the
        // only result is the message.
        StubServer.table("designs").remove(0);
        listView.performItemClick(null, 1, 0);
        AppRunner.waitUntil(() -> "设计不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
        // A null intent means the failed click started no screen.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void picturesWithTextBlurredBackgroundVrDialAndShare() throws Exception {
        listView.performItemClick(null, 1, 0);
        final DesignInfoActivity a = AppRunner.next(list, 10000);
        final View photo = a.findViewById(R.id.ImageView_Photo_Info);
        assertTrue(AppRunner.texts(a).contains("原木配色，现代简约。"));
        // The VR button is shown for the first picture; the second picture's VR button is checked
        // below to be GONE.
        assertTrue(a.findViewById(R.id.ImageView_Design_url).isShown());
        // the loaded picture's blurred copy goes behind it
        AppRunner.waitUntil(() -> photo.getBackground() instanceof BitmapDrawable, 10000);

        a.findViewById(R.id.ImageView_Design_url).performClick();
        Intent vr = shadowOf(a).getNextStartedActivity();
        assertEquals(DesignDetailH5Activity.class.getName(), vr.getComponent().getClassName());
        // Starts the VR intent to check the URL its web view loads.
        WebView vrPage = (WebView) AppRunner.start(vr).findViewById(R.id.WebView_H5);
        assertEquals("https://api.example/static/vr.html", shadowOf(vrPage).getLastLoadedUrl());

        View second = null;
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // Paging to the second picture changes the index text to "2/3".
        pager.setCurrentItem(1);
        AppRunner.waitUntil(() -> AppRunner.texts(a).contains("2/3"), 5000);
        // the second picture has no VR page
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The ViewPager keeps neighbouring pages as children, so the second picture's page is
            // found by its text, not by child index.
            View page = pager.getChildAt(i);
            if ("胡桃配色，现代简约。".equals(((TextView) page.findViewById(R.id.TextView_Design_Content)).getText().toString())) {
                assertEquals(View.GONE, page.findViewById(R.id.ImageView_Design_url).getVisibility());
                second = page;
            }
        }
        // Fails if no child page showed the second picture's text.
        assertTrue(second != null);

        a.findViewById(R.id.TextView_directPhone).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the company phone as a tel: URI, for the user to confirm the
        // call.
        assertEquals("tel:0757-88880001", dial.getDataString());

        a.findViewById(R.id.ImageView_directName).performClick();
        // The company name's logo opens the company page with company id "1".
        assertEquals("1", ((ThroughListInfo) shadowOf(a).getNextStartedActivity().getParcelableExtra("through_info")).getId());

        a.findViewById(R.id.ImageView_Share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        CommShareInfo info = share.getParcelableExtra("shared_info");
        // The share title joins the menu name and the company name with a dash.
        assertEquals("哈蜜设计—优木家具厂", info.getTitle());
        assertEquals("https://api.example/f/share/designInfo?designId=1", info.getUrl());
        assertEquals("https://upload.qiniu.com/design1_1.png", info.getImgUrl());
    }
}
