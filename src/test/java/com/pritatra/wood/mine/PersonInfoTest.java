/*
 * Robolectric tests of the profile screen PersonInfoActivity, its row editor
 * EditPersonInfoActivity and the change request screen ChangeInfoActivity, against a stub server
 * reset before each test. edit() clicks a profile row, starts the intent it launched for a result,
 * types and saves. When the editor finishes, edit() hands its result back to the profile with
 * receiveResult. Assertions compare each row's hint text, the server's users row, UserSession and
 * UserInfoDao. Account 2 is unauthenticated with editable rows; account 1 is authenticated and its
 * rows are locked.
 */
package com.pritatra.wood.mine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.photo.MediaStoreStandIn;
import com.pritatra.wood.ui.mine.ChangeInfoActivity;
import com.pritatra.wood.ui.mine.EditPersonInfoActivity;
import com.pritatra.wood.ui.mine.PersonInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C11 profile and C12 change request. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {

    @Before
    public void setUp() {
        // Clears stub tables, so edits to the users and changes tables stay within one test.
        StubServer.reset();
    }

    /**
     * Application context used for intents, string resources and UserInfoDao.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    static String hint(Activity a, int option) {
        // Option rows are compound views; the value shown for a row is the text of its
        // TextView_Option_Hint child.
        return ((TextView) a.findViewById(option).findViewById(R.id.TextView_Option_Hint)).getText().toString();
    }

    /**
     * Returns the live users row so later puts change the server's answer; unlike MineTabTest's
     * helper it returns null for an unknown id.
     */
    static JSONObject serverUser(String userId) {
        for (JSONObject u : StubServer.table("users")) {
            if (userId.equals(u.getString("userId"))) {
                return u;
            }
        }
        return null;
    }

    /** Opens the row's editor from the profile, types the text and saves; returns the editor. */
    private EditPersonInfoActivity edit(PersonInfoActivity info, int option, String text) throws Exception {
        info.findViewById(option).performClick();
        // The launch intent is kept because receiveResult needs the same intent to match the
        // request.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        EditPersonInfoActivity editor = AppRunner.start(edit);
        ((EditText) editor.findViewById(R.id.EditText_Edit_Person_Info)).setText(text);
        editor.findViewById(R.id.LinearLayout_Title_Right).performClick();
        // The editor finishes only when the save is accepted; an empty entry keeps it open, so no
        // result is delivered then.
        if (editor.isFinishing()) {
            shadowOf(info).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        }
        return editor;
    }

    @Test
    public void editsEachRowAndRefreshShowsTheServersRecord() throws Exception {
        AppRunner.login("13800000002");
        final PersonInfoActivity info = AppRunner.start(new Intent(app, PersonInfoActivity.class));
        // The profile starts with the logged-in account's name and phone number.
        assertEquals("王芳", hint(info, R.id.Option_Person_Name));
        assertEquals("13800000002", hint(info, R.id.Option_Person_Mobile));

        // Live server row, read after each save and edited later to simulate a server-side change.
        final JSONObject stored = serverUser("2");
        // Each row: option id, new text, and the users-table field the update must write.
        Object[][] rows = {{R.id.Option_Person_Name, "王小芳", "username"}, {R.id.Option_Person_Company, "森林木业", "officename"},
                {R.id.Option_Person_Department, "采购部", "deptname"}, {R.id.Option_Person_Area, "实木家具", "businessarea"}};
        for (final Object[] row : rows) {
            edit(info, (Integer) row[0], (String) row[1]);
            // The hint changes only after the update answers, so it is polled before the server
            // field is checked.
            AppRunner.waitUntil(() -> row[1].equals(hint(info, (Integer) row[0])), 5000);
            assertEquals(row[1], stored.getString((String) row[2]));
        }
        info.findViewById(R.id.Option_Person_Industry).performClick();
        // The industry row opens a choice dialog; item 1 must be saved to the server's industry
        // field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppRunner.waitUntil(() -> "木材贸易".equals(hint(info, R.id.Option_Person_Industry)), 5000);
        assertEquals("木材贸易", stored.getString("industry"));
        // The name set by the first row survives the later updates on the server and in the
        // session.
        assertEquals("王小芳", stored.getString("username"));
        assertEquals("王小芳", UserSession.getInstance().getUserInfo().getUsername());

        // the server's record changes (the company got authenticated): refresh shows it and locks the rows
        stored.put("officename", "森林木业有限公司");
        // "isauth" is stored as the string "1", the value that makes the refresh below lock the
        // rows.
        stored.put("isauth", "1");
        // The title's right-hand control reloads the profile from the server.
        info.findViewById(R.id.LinearLayout_Title_Right).performClick();
        AppRunner.waitUntil(() -> "森林木业有限公司".equals(hint(info, R.id.Option_Person_Company)), 5000);
        // After authentication the name row is disabled and the change request button is shown.
        assertFalse(info.findViewById(R.id.Option_Person_Name).isEnabled());
        assertEquals(View.VISIBLE, info.findViewById(R.id.Button_Change_Info).getVisibility());
        assertEquals("森林木业有限公司", new UserInfoDao(app).getUserInfo().getOfficename());
    }

    @Test
    public void emptyEntryIsRefused() throws Exception {
        AppRunner.login("13800000002");
        PersonInfoActivity info = AppRunner.start(new Intent(app, PersonInfoActivity.class));
        EditPersonInfoActivity editor = edit(info, R.id.Option_Person_Name, "");
        // The editor stays open on an empty entry and shows the person_contnt_not_null toast.
        assertFalse(editor.isFinishing());
        assertEquals(app.getString(R.string.person_contnt_not_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedUpdateShowsTheServersMessageAndKeepsTheProfile() throws Exception {
        AppRunner.login("13800000002");
        StubServer.login("13800000002"); // signed in elsewhere: this session's token is no longer valid
        final PersonInfoActivity info = AppRunner.start(new Intent(app, PersonInfoActivity.class));
        edit(info, R.id.Option_Person_Name, "王小芳");
        // The update is refused and its toast is the server's message.
        AppRunner.waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Nothing changed anywhere: the hint, the session and the server row all keep the old
        // name.
        assertEquals("王芳", hint(info, R.id.Option_Person_Name));
        assertEquals("王芳", UserSession.getInstance().getUserInfo().getUsername());
        assertEquals("王芳", serverUser("2").getString("username"));
    }

    @Test
    public void avatarPickedFromTheGalleryIsUploadedAndShown() throws Exception {
        AppRunner.login("13800000002");
        // Installed before the profile starts so the gallery pick can resolve the added image.
        MediaStoreStandIn.install();
        final PersonInfoActivity info = AppRunner.start(new Intent(app, PersonInfoActivity.class));
        final ImageView avatar = (ImageView) info.findViewById(R.id.CircleAvatarView_Person);
        // The default avatar's bitmap is captured so the wait below can compare by reference.
        final Bitmap noPhoto = bitmap(avatar);
        info.findViewById(R.id.RelativeLayout_Person_Avatar).performClick();
        // Item 1 of the avatar dialog is the gallery choice, since it starts an ACTION_PICK
        // intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Adds an 800 by 600 image and returns its Uri, passed back as the pick result's data.
        Uri photo = MediaStoreStandIn.addImage("Camera", "me.jpg", 800, 600, 1000);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        // Polls the session's photo until the upload has answered and set it.
        AppRunner.waitUntil(() -> !"".equals(UserSession.getInstance().getUserInfo().getPhoto()), 5000);
        // The photo URL comes from the server row, and the session and database must hold the same
        // one.
        final String url = serverUser("2").getString("photo");
        assertEquals(url, UserSession.getInstance().getUserInfo().getPhoto());
        assertEquals(url, new UserInfoDao(app).getUserInfo().getPhoto());
        // the avatar shows the uploaded picture (the square thumbnail the picker made) in place of the default
        AppRunner.waitUntil(() -> bitmap(avatar) != noPhoto, 10000);
        // The shown avatar is square although the picked image was 800 by 600.
        assertEquals(bitmap(avatar).getWidth(), bitmap(avatar).getHeight());
    }

    private static Bitmap bitmap(ImageView view) {
        // Assumes the drawable is a BitmapDrawable; any other drawable type makes the cast throw.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void authenticatedUserSendsAChangeRequest() throws Exception {
        AppRunner.login("13800000001");
        PersonInfoActivity info = AppRunner.start(new Intent(app, PersonInfoActivity.class));
        // The authenticated account's company row is disabled as soon as the profile opens.
        assertFalse(info.findViewById(R.id.Option_Person_Company).isEnabled());
        info.findViewById(R.id.Button_Change_Info).performClick();
        final ChangeInfoActivity change = AppRunner.next(info, 1000);
        // Submitting empty text shows person_contnt_not_null and sends nothing to the changes
        // table.
        change.findViewById(R.id.Button_Suggestion_Submit).performClick();
        assertEquals(app.getString(R.string.person_contnt_not_null), ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.table("changes").isEmpty());

        ((EditText) change.findViewById(R.id.EditText_Suggestion)).setText("公司更名为优木家居有限公司");
        change.findViewById(R.id.Button_Suggestion_Submit).performClick();
        // Polls isFinishing; the screen closes only after the server accepts the request.
        AppRunner.waitUntil(change::isFinishing, 5000);
        assertEquals(app.getString(R.string.data_submit_success), ShadowToast.getTextOfLatestToast());
        // The server's new change row holds the user id and the text typed.
        JSONObject row = StubServer.table("changes").get(0);
        assertEquals("1", row.getString("userId"));
        assertEquals("公司更名为优木家居有限公司", row.getString("content"));
    }
}
