/*
 * Drives the screen for recommending a contact for a task, opened for task 2 with a credit of 20.
 * A full submit appends one row to StubServer's sources table, whose field names differ from the
 * form's. It then shows a dialog whose OK button finishes the screen. Local checks run in order,
 * on name, then empty phone, then phone length, each with its own toast and no request. A
 * duplicate contact is refused by the server with its own message.
 */
package com.pritatra.wood.investment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.ui.investment.InvestmentInfoSubmitActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** I4: recommending a contact for a task, with the name and phone the code requires. */
public class InvestmentSubmitTest extends InvestTestBase {

    /**
     * The credit extra is only shown in the prompt. The taskId extra is the id that ends up in the
     * stored row.
     */
    private InvestmentInfoSubmitActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestmentInfoSubmitActivity.class);
        intent.putExtra("taskId", "2");
        intent.putExtra("credit", "20");
        return AppRunner.start(intent);
    }

    private static void type(InvestmentInfoSubmitActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void storesContact() throws Exception {
        InvestmentInfoSubmitActivity a = open();
        // The prompt takes the number from the credit extra, 20 here.
        assertEquals("推荐的信息被采纳后，您可获得20积分", ((TextView) a.findViewById(R.id.TextView_prompt)).getText().toString());
        type(a, R.id.EditText_Name, "李四");
        type(a, R.id.EditText_Phone, "13912345678");
        type(a, R.id.EditText_Job, "经理");
        type(a, R.id.EditText_Company, "李氏建材");
        type(a, R.id.EditText_Info, "想做代理");
        // The table size is recorded first, so the new row is found at that index even when
        // earlier tests have added rows.
        int before = StubServer.table("sources").size();
        a.findViewById(R.id.Button_Submit_Apply).performClick();
        // The success dialog appears only after the server replies, so the test waits until it is
        // showing and carries its OK button.
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.Button_Dialog_Ok) != null, WAIT);

        List<JSONObject> sources = StubServer.table("sources");
        assertEquals(before + 1, sources.size());
        JSONObject s = sources.get(before);
        assertEquals("2", s.getString("taskId"));
        assertEquals("1", s.getString("userId"));
        assertEquals("李四", s.getString("name"));
        assertEquals("13912345678", s.getString("phone"));
        // The job field is stored as position and the company field as companyName.
        assertEquals("经理", s.getString("position"));
        assertEquals("李氏建材", s.getString("companyName"));
        assertEquals("想做代理", s.getString("info"));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.Button_Dialog_Ok).performClick();
        // The OK button of the success dialog closes the submit screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void checksNameAndPhone() throws Exception {
        InvestmentInfoSubmitActivity a = open();
        int before = StubServer.table("sources").size();
        // An empty form fails on the name first, before the phone is looked at.
        a.findViewById(R.id.Button_Submit_Apply).performClick();
        assertEquals("请输入对方姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.EditText_Name, "李四");
        a.findViewById(R.id.Button_Submit_Apply).performClick();
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        // This number has 10 digits. It passes the empty check but fails the 11-digit length rule.
        type(a, R.id.EditText_Phone, "1391234567");
        a.findViewById(R.id.Button_Submit_Apply).performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        AppRunner.waitUntil(() -> true, 0);
        // None of the three failed attempts reached the server, so the sources table is unchanged.
        assertEquals(before, StubServer.table("sources").size());
    }

    @Test
    public void refusedContactShowsServerMessage() throws Exception {
        InvestmentInfoSubmitActivity a = open();
        // This name and phone already exist as a source, so the server refuses the contact, and
        // its message is shown as a toast.
        type(a, R.id.EditText_Name, "客户3");
        type(a, R.id.EditText_Phone, "13900000003");
        a.findViewById(R.id.Button_Submit_Apply).performClick();
        waitToast("该联系人已被推荐");
    }
}
