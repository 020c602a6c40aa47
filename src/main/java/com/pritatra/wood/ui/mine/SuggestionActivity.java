/*
 * Collects free-text feedback and submits it with the current user's id and token. onClick rejects
 * empty input with a toast; otherwise it starts SubmitTask. SubmitTask shows a progress dialog,
 * calls GeneralApi.submitSuggestion, then dismisses the dialog and reports the outcome. On success
 * the screen finishes; on a server error the user stays on the screen with the text kept.
 */
package com.pritatra.wood.ui.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.pritatra.wood.R;
import com.pritatra.wood.api.GeneralApi;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.view.TitleLayout;
import com.pritatra.wood.view.TitleLayout.OnTitleClickListener;

public class SuggestionActivity extends BaseActivity implements OnClickListener
{
    private TitleLayout titleLayout;
    private EditText suggestionInput;

    private void initViews()
    {
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        suggestionInput = (EditText) findViewById(R.id.EditText_Suggestion);
    }

    private void setupViews()
    {
        titleLayout.setOnTitleClickListener(new OnTitleClickListener()
        {

            @Override
            public void onTitleClick(int index)
            {
                if (0 == index)
                {
                    SuggestionActivity.this.finish();
                }
            }

        });
        titleLayout.setTitle(R.string.setting_suggestion);

        findViewById(R.id.Button_Suggestion_Submit).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initViews();
        setupViews();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.Button_Suggestion_Submit:
                String suggestion = suggestionInput.getText().toString();
                // Uses StringUtils.isEmpty on the raw text, so no request is sent when the field
                // is empty.
                if (StringUtils.isEmpty(suggestion))
                {
                    toastRes(R.string.setting_pls_input_suggestion);
                }
                else
                {
                    // Needs a logged-in session. The argument order (userId, token, text) must
                    // match the params[0..2] order in doInBackground.
                    UserInfo userInfo = UserSession.getInstance().getUserInfo();
                    new SubmitTask().execute(userInfo.getUserId(), userInfo.getToken(), suggestion);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inner class, so it can use the activity's dialog, toast and finish methods, and it reports
     * results back on this screen.
     */
    class SubmitTask extends AsyncTask<String, Void, BaseHttpResponse>
    {
        private Dialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Builds the dialog with no title and a "submitting" message; onPostExecute checks it
            // for null before dismissing.
            progressDialog = UiUtils.buildProgressDialog(SuggestionActivity.this, null, getString(R.string.submiting_data));
        }

        @Override
        protected BaseHttpResponse doInBackground(String... params)
        {
            // Hands the three strings to the API in the order onClick gave them.
            return GeneralApi.submitSuggestion(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(BaseHttpResponse result)
        {
            super.onPostExecute(result);
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            // A null response is treated as a network failure. A non-null response that is not
            // successful shows the server's own message, and the user stays on the screen to
            // retry.
            if (result == null)
            {
                showNetworkError();
            }
            else if (result.isSuccessful())
            {
                toastRes(R.string.data_submit_success);
                // Closes the screen only after a confirmed success, so a failed submit keeps the
                // typed text for another try.
                finish();
            }
            else
            {
                toastMessage(result.getMsg());
            }

        }

    }
}
