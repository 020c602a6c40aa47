/*
 * Drives the task search screen, which starts with an unfiltered first page of 10 tasks. An IME
 * search action on the name field then reloads the list with tasks whose names match. A query with
 * no match leaves the list empty and shows the screen's empty-result message.
 */
package com.pritatra.wood.investment;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.ui.investment.InvestmentSearchActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** I2: searching tasks by name. */
public class InvestmentSearchTest extends InvestTestBase {

    @Test
    public void findsTasksByName() throws Exception {
        InvestmentSearchActivity a = start(InvestmentSearchActivity.class);
        RecyclerView list = a.findViewById(R.id.RecyclerView);
        waitRows(list, 10);
        EditText edit = a.findViewById(R.id.EditText_Through_Name);

        // Searching is triggered by the editor's search action, not by typing, so setText alone
        // changes nothing.
        edit.setText("森达");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitRows(list, 2);
        assertEquals("森达木业招募设计师合作", ((TextView) row(list, 0).findViewById(R.id.TextView_Title)).getText().toString());
        // The row's credit text comes from the matched task, here 100.
        assertEquals("100", ((TextView) row(list, 0).findViewById(R.id.TextView_Regard)).getText().toString());

        edit.setText("没有这个");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty result gives zero rows and a separate message text, and both are checked.
        waitRows(list, 0);
        AppRunner.waitUntil(() -> AppRunner.texts(a).contains("没有搜索到对应任务"), WAIT);
    }
}
