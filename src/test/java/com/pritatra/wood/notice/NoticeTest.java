/*
 * Shows the notice main fragment in a host activity for a user who logs in before each test. It
 * checks the banner pager, the paged notice list, the empty view and the refusal message. show()
 * hosts the fragment and stores the host and the list in fields, so it must run before notices()
 * or any view lookup. Loads finish later, so each check polls with AppRunner.waitUntil for up to
 * 10000 ms.
 */
package com.pritatra.wood.notice;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.h5.ShareH5Activity;
import com.pritatra.wood.ui.notice.NoticeMainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    private FragmentActivity host;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The refusal test later replaces the token of the session opened here.
        AppRunner.login("13800000001");
    }

    private void show() {
        host = AppRunner.host(new NoticeMainFragment());
        list = (ListView) host.findViewById(R.id.ListView_Notice);
    }

    private int notices() {
        // The list carries header or footer views, so its adapter is a HeaderViewListAdapter;
        // counting the wrapped adapter leaves those views out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** C9: banner ads show; notices page 10 at a time and stop on a short page; a notice opens its page. */
    @Test
    public void bannersPagingAndNoticePage() throws Exception {
        show();
        final ViewPager banner = (ViewPager) host.findViewById(R.id.ViewPager_Advertisement);
        // The first page of 10 and the banner adapter load separately, so the test waits for both
        // together.
        AppRunner.waitUntil(() -> notices() == 10 && banner.getAdapter() != null, 10000);
        assertEquals(3, banner.getAdapter().getCount());
        // The second line of the host's visible texts must be this notice title.
        assertEquals("木业博览会下月开幕", AppRunner.texts(host).split("\n")[1]);

        // Selecting the second-to-last position scrolls to the end, which asks for the next page;
        // reaching 15 means that page held 5, fewer than 10.
        list.setSelection(list.getCount() - 2);
        AppRunner.waitUntil(() -> notices() == 15, 10000);
        // The last adapter position is the footer; after a short page its loading layout must be
        // GONE, meaning paging has stopped.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals(View.GONE, footer.findViewById(R.id.RelativeLayout_Loading).getVisibility());

        // Position 15 of the full adapter, headers included, is clicked; the started intent
        // carries the notice's share info.
        list.performItemClick(list.getAdapter().getView(15, null, list), 15, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        CommShareInfo info = open.getParcelableExtra("shared_info");
        assertEquals("优秀商家评选结果", info.getTitle());
        // Starting that intent for real checks that it opens ShareH5Activity and loads the notice
        // URL with the same id.
        Activity page = AppRunner.start(open);
        assertEquals(ShareH5Activity.class, page.getClass());
        assertEquals("https://api.example/f/information/info?id=15",
                shadowOf((WebView) page.findViewById(R.id.WebView_H5)).getLastLoadedUrl());
        assertTrue(AppRunner.texts(page).startsWith(page.getString(R.string.notice_detail)));

        // Tapping the first banner page's image opens its notice; the shared URL must carry id 4.
        banner.getChildAt(0).findViewById(R.id.ImageView_Advertisement_Banner).performClick();
        info = shadowOf(host).getNextStartedActivity().getParcelableExtra("shared_info");
        assertEquals("https://api.example/f/information/info?id=4", info.getUrl());
    }

    /** No notices at all: the empty view with its text, not an empty list. */
    @Test
    public void emptyFirstPageShowsEmptyView() throws Exception {
        // Emptying the stub notices table before show() makes the first page empty, which must
        // show the empty text.
        StubServer.table("notices").clear();
        show();
        AppRunner.waitUntil(() -> AppRunner.texts(host).contains(host.getString(R.string.notice_empty)), 10000);
    }

    /** A refused page shows the server's message in the list footer. */
    @Test
    public void refusedPageShowsServerMessage() throws Exception {
        // With an invalid token on the logged-in session, the list request is refused and the
        // server's message must appear.
        UserSession.getInstance().getUserInfo().setToken("expired");
        show();
        AppRunner.waitUntil(() -> AppRunner.texts(host).contains("登录已失效，请重新登录"), 10000);
    }
}
