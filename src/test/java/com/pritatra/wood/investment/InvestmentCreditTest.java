/*
 * Robolectric tests of the credit screen and the withdrawal form, using InvestTestBase's login and
 * helpers. The credit screen's totals and list come from StubServer. Its filter popup is read from
 * the activity's "filterPopup" field, opened through its check box, and a row is picked with pick.
 * type() fills the three form fields and submits in one step, so each call in withdrawalChecksForm
 * yields one toast. After a withdrawal the test hands a result back to the credit screen. It then
 * checks that the totals, session user, stored user and list all show the lowered credit.
 */
package com.pritatra.wood.investment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.ui.investment.InvestmentRegardActivity;
import com.pritatra.wood.ui.investment.InvestmentRegardWithdrawActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** I7: the credit and its history; I8: withdrawing credit, with the form's checks. */
public class InvestmentCreditTest extends InvestTestBase {

    /**
     * Fills the account, phone and amount fields, then presses submit; an empty string leaves its
     * field blank.
     */
    private static void type(Activity a, String account, String phone, String amount) {
        ((EditText) a.findViewById(R.id.EditText_Alipay_No)).setText(account);
        ((EditText) a.findViewById(R.id.EditText_Conttact_No)).setText(phone);
        ((EditText) a.findViewById(R.id.EditText_Regard_Withdraw)).setText(amount);
        a.findViewById(R.id.Button_Submit_Apply).performClick();
    }

    @Test
    public void showsCreditAndFilteredHistory() throws Exception {
        InvestmentRegardActivity a = start(InvestmentRegardActivity.class);
        RecyclerView list = a.findViewById(R.id.RecyclerView);
        waitRows(list, 5);
        // Starting values from the server data: 260 total credit and 100 already withdrawn.
        assertEquals("260", text(a, R.id.TextView_Total_Integral));
        assertEquals("100", text(a, R.id.TextView_Withdraw_Execute));
        assertEquals("分享任务：金叶贴面招募区域代理", text(row(list, 0), R.id.TextView_Title));
        assertEquals("+5", text(row(list, 0), R.id.TextView_Regard));

        Object popup = field(a, "filterPopup");
        a.findViewById(R.id.CheckBox_Fileter).performClick();
        // Filter row 1 leaves only the single withdrawal row, and row 2 leaves four rows. Each
        // pick first waits for at least three filter options.
        pick(popup, 1, 3);
        waitRows(list, 1);
        assertEquals("提现", text(row(list, 0), R.id.TextView_Type));
        assertEquals("-100", text(row(list, 0), R.id.TextView_Regard));
        a.findViewById(R.id.CheckBox_Fileter).performClick();
        pick(popup, 2, 3);
        waitRows(list, 4);
    }

    @Test
    public void withdrawalLowersCredit() throws Exception {
        InvestmentRegardActivity a = start(InvestmentRegardActivity.class);
        RecyclerView list = a.findViewById(R.id.RecyclerView);
        waitRows(list, 5);
        // the withdraw button stands at the title's right end (its neighbour there is hidden), clear of the back button
        View withdraw = a.findViewById(R.id.LinearLayout_Title_Right2);
        // The button's right edge equals its parent's width, so it sits at the far right of the
        // title bar.
        assertEquals(((View) withdraw.getParent()).getWidth(), withdraw.getRight());
        withdraw.performClick();
        InvestmentRegardWithdrawActivity w = AppRunner.next(a, WAIT);
        type(w, "zhang@alipay.example", "13800000001", "150");
        // Waits for the success dialog. By then the server has applied the withdrawal: 260 - 150 =
        // 110.
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.Button_Dialog_Ok) != null, WAIT);
        assertEquals(110, serverUser().getIntValue("credit"));
        List<JSONObject> takes = StubServer.table("takes");
        assertEquals("zhang@alipay.example", takes.get(0).getString("takeAccount"));
        assertEquals(150, takes.get(0).getIntValue("amount"));
        ShadowDialog.getLatestDialog().findViewById(R.id.Button_Dialog_Ok).performClick();
        assertTrue(w.isFinishing());

        // Hands a cancelled result for the withdraw screen's intent to the credit screen, which
        // still reloads: total 110 and withdrawn 100 + 150 = 250.
        shadowOf(a).receiveResult(w.getIntent(), Activity.RESULT_CANCELED, null);
        AppRunner.waitUntil(() -> "110".equals(text(a, R.id.TextView_Total_Integral)), WAIT);
        assertEquals("250", text(a, R.id.TextView_Withdraw_Execute));
        assertEquals(110, user().getCredit());
        // The user row in the local database is updated as well as the session user.
        assertEquals(110, new UserInfoDao(a).getUserInfo().getCredit());
        // The withdrawal adds a sixth row, listed first with -150.
        waitRows(list, 6);
        assertEquals("-150", text(row(list, 0), R.id.TextView_Regard));
    }

    @Test
    public void withdrawalChecksForm() throws Exception {
        InvestmentRegardWithdrawActivity w = start(InvestmentRegardWithdrawActivity.class);
        // Each case is rejected with a toast: a blank phone, a 10-digit phone, amount 0, amount 99
        // (below the 100 minimum) and amount 261 (above the 260 total).
        type(w, "zhang@alipay.example", "", "150");
        assertEquals("请将信息补充完整", ShadowToast.getTextOfLatestToast());
        type(w, "zhang@alipay.example", "1380000000", "150");
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        type(w, "zhang@alipay.example", "13800000001", "0");
        assertEquals("请输入正确的积分", ShadowToast.getTextOfLatestToast());
        type(w, "zhang@alipay.example", "13800000001", "99");
        assertEquals("提现积分必须大于100才能提现哦", ShadowToast.getTextOfLatestToast());
        type(w, "zhang@alipay.example", "13800000001", "261");
        assertEquals("提现积分不能大于当前总积分", ShadowToast.getTextOfLatestToast());
        // Runs pending work once, so that any request sent by the form would reach the server
        // before the checks below.
        AppRunner.waitUntil(() -> true, 0);
        assertEquals(260, serverUser().getIntValue("credit"));
        assertTrue(StubServer.table("takes").isEmpty());
    }

    @Test
    public void withdrawalNeedsHundredCredit() throws Exception {
        // With session credit 99, below the 100 minimum, the submit button starts out disabled.
        user().setCredit(99);
        InvestmentRegardWithdrawActivity w = start(InvestmentRegardWithdrawActivity.class);
        assertFalse(w.findViewById(R.id.Button_Submit_Apply).isEnabled());
    }

    @Test
    public void refusedWithdrawalShowsServerMessage() throws Exception {
        InvestmentRegardWithdrawActivity w = start(InvestmentRegardWithdrawActivity.class);
        // The server's credit is lowered to 120 after the form opens. The form still accepts 200
        // against the session's total, and the server refuses it.
        serverUser().put("credit", 120);
        type(w, "zhang@alipay.example", "13800000001", "200");
        waitToast("积分不足");
        // The refused request leaves the server's credit unchanged at 120.
        assertEquals(120, serverUser().getIntValue("credit"));
    }
}
