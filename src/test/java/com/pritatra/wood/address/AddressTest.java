/*
 * Tests the region picker, the company address editor and the personal-info completion screen
 * while logged in as 13800000002; the tests read that user's server row as table("users").get(1).
 * setUp also fills the local city table from assets when it is empty. pickRegion walks the nested
 * CityListActivity screens recursively: each level picks one name, and its result is delivered
 * back to the screen that opened it. Each test then saves through the title bar's right button and
 * checks either the users row, the result intent, a toast, or whether the screen finished.
 */
package com.pritatra.wood.address;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.AddressLoader;
import com.pritatra.wood.data.database.CityInfoDao;
import com.pritatra.wood.data.entity.address.CityInfo;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.account.CompletePersonInfoActivity;
import com.pritatra.wood.ui.address.CityListActivity;
import com.pritatra.wood.ui.address.EditCompanyAddressActivity;
import com.pritatra.wood.ui.mine.PersonInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C17 city picker, C18 company address editor, C19 completing the personal info. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        AppRunner.login("13800000002");
        CityInfoDao dao = new CityInfoDao(app);
        // The table is filled only when empty, so a table already loaded is not saved again.
        if (dao.countOf() == 0) {
            dao.save(AddressLoader.readAddressFromAssets(app)); // as the splash screen loads the table
        }
    }

    /** Walks the picker the activity just opened through the named rows, handing each choice back. */
    static void pickRegion(Activity from, String... names) throws Exception {
        // The caller must have just clicked whatever starts the picker for a result; this reads
        // that most recent started intent.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        CityListActivity list = AppRunner.start(started.intent);
        ListView rows = (ListView) list.findViewById(R.id.ListView_City_List);
        int at = 0;
        // Scans the rows from 0 until the name matches names[0], so the name must be among the
        // rows.
        while (!names[0].equals(((CityInfo) rows.getAdapter().getItem(at)).getName())) {
            at++;
        }
        rows.performItemClick(null, at, 0);
        // For ("广东省", "佛山市", "顺德区"), picking the province opens the city level, which recurses
        // with the last two names; the district level has one name and stops, so the innermost
        // result is delivered first.
        if (names.length > 1) {
            pickRegion(list, java.util.Arrays.copyOfRange(names, 1, names.length));
        }
        // The level finishes once its choice, and every deeper choice, has been made.
        assertTrue(list.isFinishing());
        // by request code: the levels' intents differ only in extras, which receiveResult does not tell apart
        shadowOf(from).callOnActivityResult(started.requestCode, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** The editor's intent as the profile builds it for a user with no address yet. */
    private Intent editAddress() {
        // All four extras are empty strings, so the editor starts with no region and no detail.
        return new Intent(app, EditCompanyAddressActivity.class).putExtra("province", "").putExtra("city", "")
                .putExtra("district", "").putExtra("addr_detail", "");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void save(Activity a) {
        a.findViewById(R.id.LinearLayout_Title_Right).performClick();
    }

    @Test
    public void regionFromTheCityPickerBecomesTheCompanyAddress() throws Exception {
        final PersonInfoActivity info = AppRunner.start(new Intent(app, PersonInfoActivity.class));
        info.findViewById(R.id.Option_Person_CompanyAddr).performClick();
        // The editor is started from the intent the profile built, and that same intent is later
        // used to route the result back.
        Intent editIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        EditCompanyAddressActivity edit = AppRunner.start(editIntent);
        edit.findViewById(R.id.LinearLayout_Address_District).performClick();
        pickRegion(edit, "广东省", "佛山市", "顺德区");
        assertEquals("广东省 佛山市 顺德区", text(edit, R.id.TextView_Address_District));
        ((EditText) edit.findViewById(R.id.EditText_Address_Detail)).setText("乐从镇家具大道8号");
        save(edit);
        assertTrue(edit.isFinishing());
        shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        // The server update is asynchronous, so the test waits for county before reading the other
        // fields.
        final JSONObject stored = StubServer.table("users").get(1);
        AppRunner.waitUntil(() -> "顺德区".equals(stored.getString("county")), 5000);
        assertEquals("广东省", stored.getString("province"));
        assertEquals("佛山市", stored.getString("city"));
        assertEquals("乐从镇家具大道8号", stored.getString("address"));
        // The profile's hint shows only the province and the city, not the district or the detail.
        AppRunner.waitUntil(() -> "广东省 佛山市".equals(
                ((TextView) info.findViewById(R.id.Option_Person_CompanyAddr).findViewById(R.id.TextView_Option_Hint)).getText().toString()), 5000);
    }

    @Test
    public void locationFixFillsTheAddress() throws Exception {
        EditCompanyAddressActivity edit = AppRunner.start(editAddress());
        edit.findViewById(R.id.ImageView_Address_Location).performClick();
        AppRunner.waitUntil(() -> text(edit, R.id.TextView_Address_District).length() > 0, 5000);
        // The location fix fills both the region line and the detail field, and save passes them
        // back as the result intent's extras.
        assertEquals("北京市 北京市 东城区", text(edit, R.id.TextView_Address_District));
        assertEquals("东长安街1号", text(edit, R.id.EditText_Address_Detail));
        save(edit);
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals("北京市", result.getStringExtra("province"));
        assertEquals("东城区", result.getStringExtra("district"));
        assertEquals("东长安街1号", result.getStringExtra("addr_detail"));
    }

    @Test
    public void noFixWithinAMinuteIsReported() throws Exception {
        // The property switches location off for this test, and finally clears it so later tests
        // get fixes again.
        System.setProperty("baidu.location.enabled", "false");
        try {
            EditCompanyAddressActivity edit = AppRunner.start(editAddress());
            edit.findViewById(R.id.ImageView_Address_Location).performClick();
            // At 59 seconds no toast has appeared; two more seconds (61 in all) bring locate_fail,
            // so the timeout falls between the two.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(app.getString(R.string.locate_fail), ShadowToast.getTextOfLatestToast());
            assertEquals("", text(edit, R.id.TextView_Address_District));
        } finally {
            System.clearProperty("baidu.location.enabled");
        }
    }

    @Test
    public void saveNeedsTheRegionAndTheDetail() throws Exception {
        EditCompanyAddressActivity edit = AppRunner.start(editAddress());
        ((EditText) edit.findViewById(R.id.EditText_Address_Detail)).setText("乐从镇家具大道8号");
        // With a detail but no region, the region message comes first.
        save(edit);
        assertEquals(app.getString(R.string.addr_pls_input_province), ShadowToast.getTextOfLatestToast());
        Intent withRegion = editAddress().putExtra("province", "广东省")
                .putExtra("city", "佛山市").putExtra("district", "顺德区");
        // A new editor with the region but an empty detail is refused for the detail and stays
        // open.
        edit = AppRunner.start(withRegion);
        save(edit);
        assertEquals(app.getString(R.string.addr_pls_input_addr_detail), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void completingTheInfoSavesNameCompanyAndArea() throws Exception {
        CompletePersonInfoActivity complete = AppRunner.start(new Intent(app, CompletePersonInfoActivity.class));
        // The name field is prefilled from the logged-in user.
        assertEquals("王芳", text(complete, R.id.EditText_Person_Name));
        // The checks run in order: company first, then area; each save shows only the first
        // missing item.
        save(complete);
        assertEquals(app.getString(R.string.person_pls_input_company), ShadowToast.getTextOfLatestToast());
        ((EditText) complete.findViewById(R.id.EditText_Person_Company)).setText("森林木业");
        save(complete);
        assertEquals(app.getString(R.string.person_pls_complete_area), ShadowToast.getTextOfLatestToast());

        complete.findViewById(R.id.LinearLayout_Address_District).performClick();
        pickRegion(complete, "浙江省", "湖州市", "南浔区");
        ((EditText) complete.findViewById(R.id.EditText_Person_Name)).setText("王小芳");
        save(complete);
        // Saving waits for the server, so the test polls until the screen finishes and then checks
        // its result.
        AppRunner.waitUntil(complete::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        JSONObject stored = StubServer.table("users").get(1);
        assertEquals("王小芳", stored.getString("username"));
        assertEquals("森林木业", stored.getString("officename"));
        assertEquals("浙江省 湖州市 南浔区", stored.getString("province") + " " + stored.getString("city") + " " + stored.getString("county"));
        // The logged-in session's user is updated too, not only the server row.
        assertEquals("森林木业", UserSession.getInstance().getUserInfo().getOfficename());
    }
}
