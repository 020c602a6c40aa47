/*
 * Drives the user's record screen and the record detail screen it opens. The list screen shows
 * three counts, the credit and four tabs sharing one RecyclerView: tasks, recommended, complaints
 * and adopted. The recommended tab pages 10 then 12 rows. A row from the tasks or adopted tab
 * opens InvestmentListDetailRecordActivity, which lists only the sources that fit that tab. A
 * complaint row opens a screen with the complaint's reason and state.
 */
package com.pritatra.wood.investment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.ui.investment.InvestmentInfoListActivity;
import com.pritatra.wood.ui.investment.InvestmentListDetailRecordActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** I5: the user's record counts and four tabs; I6: a record's detail and its sources. */
public class InvestmentRecordsTest extends InvestTestBase {

    /**
     * Opening waits for the 6 rows of the first tab, so every test starts from a loaded list.
     */
    private InvestmentInfoListActivity open() throws Exception {
        InvestmentInfoListActivity a = start(InvestmentInfoListActivity.class);
        waitRows((RecyclerView) a.findViewById(R.id.RecyclerView), 6);
        return a;
    }

    @Test
    public void showsCountsAndFourPagedTabs() throws Exception {
        InvestmentInfoListActivity a = open();
        RecyclerView list = a.findViewById(R.id.RecyclerView);
        // The counts come from a separate request, so the test waits on their text rather than
        // reading it at once. The 12 recommended matches the 12 rows the recommended tab pages
        // through below.
        AppRunner.waitUntil(() -> "已推荐12条 被采纳4条 被投诉1条".equals(text(a, R.id.TextView_Recommend)), WAIT);
        assertEquals("260", text(a, R.id.TextView_Regard));
        assertEquals("优木家具厂招募区域代理", text(row(list, 0), R.id.TextView_Company));
        assertEquals("已采纳1人", text(row(list, 0), R.id.TextView_State));

        a.findViewById(R.id.RadioButton_Record_Recommended).performClick();
        waitRows(list, 10);
        assertEquals("客户1", text(row(list, 0), R.id.TextView_Name));
        scrollToEnd(list);
        waitRows(list, 12);
        assertEquals("13900000012", text(row(list, 11), R.id.TextView_Phone));
        assertEquals("未采纳", text(row(list, 11), R.id.TextView_State));

        a.findViewById(R.id.RadioButton_Record_Complaints).performClick();
        waitRows(list, 2);
        assertEquals("华美饰面招募装修公司合作", text(row(list, 0), R.id.TextView_Company));
        assertEquals("处理中", text(row(list, 0), R.id.TextView_State));

        a.findViewById(R.id.RadioButton_Record_Adopt).performClick();
        waitRows(list, 4);
        assertEquals("华美饰面招募装修公司合作", text(row(list, 1), R.id.TextView_Company));

        // Coming back to the recommended tab is expected to show the first page of 10 rows again.
        a.findViewById(R.id.RadioButton_Record_Recommended).performClick();
        waitRows(list, 10);
    }

    @Test
    public void taskRecordShowsItsSources() throws Exception {
        InvestmentInfoListActivity a = open();
        RecyclerView list = a.findViewById(R.id.RecyclerView);
        row(list, 0).performClick();
        InvestmentListDetailRecordActivity d = AppRunner.next(a, WAIT);
        RecyclerView sources = d.findViewById(R.id.RecyclerView);
        // From the tasks tab, the detail lists both sources of the task, one under review and one
        // adopted.
        waitRows(sources, 2);
        assertEquals("优木家具厂", text(d, R.id.TextView_Company_Name));
        assertEquals("优木家具厂招募区域代理", text(d, R.id.TextView_TaskHeader));
        // The summary here has single spaces around the bar, unlike the detail screen of
        // InvestmentDetailTest, which has two on each side.
        assertEquals("共发布5条 | 成功签约2家", text(d, R.id.TextView_Info));
        assertEquals("客户1", text(row(sources, 0), R.id.TextView_Name));
        assertEquals("审核中", text(row(sources, 0), R.id.TextView_State));
        assertEquals("已采纳", text(row(sources, 1), R.id.TextView_State));

        // The list activity stays alive under the detail, so its tabs can still be clicked. Opened
        // from the adopted tab, the same kind of detail lists only the adopted source.
        a.findViewById(R.id.RadioButton_Record_Adopt).performClick();
        waitRows(list, 4);
        row(list, 0).performClick();
        InvestmentListDetailRecordActivity adopted = AppRunner.next(a, WAIT);
        RecyclerView only = adopted.findViewById(R.id.RecyclerView);
        waitRows(only, 1);
        assertEquals("客户2", text(row(only, 0), R.id.TextView_Name));
    }

    @Test
    public void complaintRecordShowsReport() throws Exception {
        InvestmentInfoListActivity a = open();
        RecyclerView list = a.findViewById(R.id.RecyclerView);
        a.findViewById(R.id.RadioButton_Record_Complaints).performClick();
        waitRows(list, 2);
        row(list, 0).performClick();
        final Activity d = AppRunner.next(a, WAIT);
        // Waiting on the summary text makes sure the complaint's task has loaded before its other
        // fields are read.
        AppRunner.waitUntil(() -> "共发布2条 | 成功签约1家".equals(text(d, R.id.TextView_Info)), WAIT);
        assertEquals("华美饰面", text(d, R.id.TextView_Company_Name));
        assertEquals("投诉商家理由：", text(d, R.id.TextView_prompt));
        assertEquals("商家未按规则发放积分", text(d, R.id.TextView_content));
        assertEquals("当前状态：处理中", text(d, R.id.TextView_state));
    }
}
