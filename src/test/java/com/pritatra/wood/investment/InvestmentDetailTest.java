/*
 * Drives the task detail screen against StubServer data, covering its fields, its report dialog,
 * its plain share and its share-for-credit dialog. Each test opens InvestmentInfoDetailActivity
 * through open, which waits until the content layout turns visible before any view is read. For
 * the credit share, the request the screen hands to WXApiStandIn is captured first. Its
 * transaction is then fed back through WXEntryActivity as WeChat's reply. The credit total is then
 * checked on the server, in the session user and in UserInfoDao, which must all agree.
 */
package com.pritatra.wood.investment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.ui.h5.ShareActivity;
import com.pritatra.wood.ui.investment.InvestmentInfoDetailActivity;
import com.pritatra.wood.ui.investment.InvestmentInfoSubmitActivity;
import com.pritatra.wood.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** I3: a task's detail, its report, its share and the share for credit through WeChat's reply. */
public class InvestmentDetailTest extends InvestTestBase {

    /**
     * Starts the detail screen for a task id and returns only once LinearLayout_Content is
     * visible, so callers can read loaded fields without waiting again.
     */
    private InvestmentInfoDetailActivity open(String taskId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestmentInfoDetailActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("title", "任务");
        InvestmentInfoDetailActivity a = AppRunner.start(intent);
        AppRunner.waitUntil(() -> a.findViewById(R.id.LinearLayout_Content).getVisibility() == View.VISIBLE, WAIT);
        return a;
    }

    @Test
    public void showsTaskInfoAndRules() throws Exception {
        // Task 1 carries an afford credit of 50 and a deal credit of 500. The 50 is the value
        // later passed on to the submit screen.
        InvestmentInfoDetailActivity a = open("1");
        assertEquals("优木家具厂", text(a, R.id.TextView_Company_Name));
        assertEquals("共发布5条  |  成功签约2家", text(a, R.id.TextView_Info));
        assertEquals("50", text(a, R.id.TextView_AffordCredit));
        assertEquals("500", text(a, R.id.TextView_DealCredit));
        // A WebView shows nothing readable in a Robolectric view tree, so the HTML is taken from
        // the shadow's last loadDataWithBaseURL call.
        assertEquals("<p>要求有稳定客户资源。</p>", shadowOf((android.webkit.WebView) a.findViewById(R.id.WebView_Info)).getLastLoadDataWithBaseURL().data);
        assertEquals("<p>推荐信息真实有效，采纳后发放积分。</p>",
                shadowOf((android.webkit.WebView) a.findViewById(R.id.WebView_Rules)).getLastLoadDataWithBaseURL().data);
        // The rules tab swaps the two WebViews: rules become visible and the info view goes GONE.
        a.findViewById(R.id.RadioButton_Recommended_Information).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.WebView_Rules).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.WebView_Info).getVisibility());

        // getNextStartedActivity only reads the Intent that was fired. The submit screen is not
        // started, but the credit extra must match the afford credit shown above.
        a.findViewById(R.id.Button_Reasources).performClick();
        Intent submit = shadowOf(a).getNextStartedActivity();
        assertEquals(InvestmentInfoSubmitActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals("50", submit.getStringExtra("credit"));
    }

    @Test
    public void unknownTaskShowsServerMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestmentInfoDetailActivity.class);
        intent.putExtra("taskId", "999");
        InvestmentInfoDetailActivity a = AppRunner.start(intent);
        AppRunner.waitUntil(() -> AppRunner.texts(a).contains("任务不存在"), WAIT);
    }

    @Test
    public void reportsTask() throws Exception {
        InvestmentInfoDetailActivity a = open("2");
        // The title bar's right item opens a dialog whose text becomes the report body. The row is
        // looked up as the last one in the reports table, since earlier tests may have appended
        // rows before it.
        a.findViewById(R.id.LinearLayout_Title_Right).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.EditText_Dialog_Message)).setText("虚假任务");
        d.findViewById(R.id.Button_Dialog_Ok).performClick();
        waitToast("举报信息提交成功");
        JSONObject last = StubServer.table("reports").get(StubServer.table("reports").size() - 1);
        assertEquals("2", last.getString("taskId"));
        assertEquals("虚假任务", last.getString("info"));
    }

    @Test
    public void sharesTask() throws Exception {
        InvestmentInfoDetailActivity a = open("1");
        a.findViewById(R.id.TextView_Share).performClick();
        ShareActivity share = AppRunner.next(a, WAIT);
        CommShareInfo info = share.getIntent().getParcelableExtra("shared_info");
        // Only the URL's ending is checked, so the test does not depend on the server host in
        // AppConfig. The share title is the company name with a suffix.
        assertTrue(info.getUrl().endsWith("/f/business/taskInfo?taskId=1"));
        assertEquals("优木家具厂招商政策", info.getTitle());
    }

    @Test
    public void shareForCreditAddsCredit() throws Exception {
        InvestmentInfoDetailActivity a = open("1");
        View button = a.findViewById(R.id.Button_Share);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("分享到微信朋友圈即可获得5积分", ((TextView) d.findViewById(R.id.TextView_Share_Hint)).getText().toString());
        // Clearing the captured requests makes index 0 the one this send produced.
        WXApiStandIn.SENT_REQUESTS.clear();
        d.findViewById(R.id.Button_Send).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiStandIn.SENT_REQUESTS.get(0);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("taskId=1"));

        // Starting WXEntryActivity with the captured transaction plays WeChat's success reply for
        // exactly this request. Without the matching transaction the reply could not be tied to
        // the share.
        AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXApiStandIn.EXTRA_RESP_TYPE, "message").putExtra(WXApiStandIn.EXTRA_TRANSACTION, req.transaction));
        AppRunner.waitUntil(() -> user().getCredit() == 265, WAIT);
        assertEquals(265, serverUser().getIntValue("credit"));
        assertEquals(265, new UserInfoDao(a).getUserInfo().getCredit());
        // The credit ledger gets a new last row of "+5" for this share.
        List<JSONObject> credits = StubServer.table("credits");
        assertEquals("+5", credits.get(credits.size() - 1).getString("credit"));
        // The dialog stays open after the reply. Only its close button hides the share button.
        assertTrue(d.isShowing());
        d.findViewById(R.id.Button_Close).performClick();
        assertEquals(View.GONE, button.getVisibility());
        // A freshly opened detail for task 1 also hides the button. The state therefore comes from
        // loaded data and not from the closed dialog alone.
        assertEquals(View.GONE, open("1").findViewById(R.id.Button_Share).getVisibility());
    }

    @Test
    public void cancelledShareGivesNoCredit() throws Exception {
        InvestmentInfoDetailActivity a = open("1");
        a.findViewById(R.id.Button_Share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Button_Send).performClick();
        // The reply carries error code -2 and no transaction, which the screen reports as a
        // cancelled send.
        AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXApiStandIn.EXTRA_RESP_TYPE, "message").putExtra(WXApiStandIn.EXTRA_ERR_CODE, -2));
        waitToast("发送取消");
        AppRunner.waitUntil(() -> true, 0);
        // Both totals stay at 260 and the share button stays visible, so a cancelled send grants
        // nothing and can be retried.
        assertEquals(260, serverUser().getIntValue("credit"));
        assertEquals(260, user().getCredit());
        assertEquals(View.VISIBLE, a.findViewById(R.id.Button_Share).getVisibility());
    }
}
