/*
 * Lets the signed-in user ask to withdraw credit points to a payout account, validating the form
 * before sending a single request. loadData reads the user from UserSession and enables the submit
 * button only when credit is at least 100. attemptWithdraw checks the network, the required
 * fields, the contact number length and the amount, then starts SubmitWithdrawTask. On success, a
 * dialog's button closes the screen.
 */
package com.pritatra.wood.ui.investment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pritatra.live.dialog.DialogUtils;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.api.AccountApi;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.TitleLayout;

public class InvestmentRegardWithdrawActivity extends BaseActivityMvp {

    /**
     * Set to the activity in initView; the task uses it for its progress dialog and toasts.
     */
    private Context context;
    private Dialog progressDialog;

    private SubmitWithdrawTask submitTask;

    private TitleLayout titleLayout;
    private EditText alipayNoEdit;
    private EditText contactNoEdit;
    private EditText regardEdit;
    private Button submitButton;

    private UserInfo userInfo;
    /**
     * Credit balance read once in loadData; it is not refreshed while the screen stays open.
     */
    private int credit;

    @Override
    protected void initView(Bundle savedInstanceState){
        this.context = this;
        titleLayout = (TitleLayout)findViewById(R.id.TitleLayout_Title);
        submitButton = (Button)findViewById(R.id.Button_Submit_Apply);
        alipayNoEdit = (EditText)findViewById(R.id.EditText_Alipay_No);
        regardEdit = (EditText)findViewById(R.id.EditText_Regard_Withdraw);
        contactNoEdit = (EditText)findViewById(R.id.EditText_Conttact_No);
    }


    @Override
    protected void loadData(){
        titleLayout.setTitle("积分提现");
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int region) {
                // region 0 is the back button on the left
                if (region == 0) {
                    finish();
                }
            }
        });

        userInfo = UserSession.getInstance().getUserInfo();
        credit = userInfo.getCredit();

        // The hint in the amount field shows the current balance, formatted as an integer.
        regardEdit.setHint(String.format("当前积分%d",credit));
        // Exactly 100 is enough: 100 enables the button and 99 disables it.
        submitButton.setEnabled(credit>=100);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptWithdraw();
            }
        });
    }

    @Override
    protected int getLayoutId(){
        return R.layout.activity_investment_regard_withdraw;
    }

    @Override
    protected BasePresenter createPresenter(){
        // No presenter: the activity runs its own request task.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void attemptWithdraw() {
        if (!DeviceUtils.isNetworkConnected(this)) {
            toastMessage(getString(R.string.network_error_hint2));
            return;
        }

        String alipayNo = alipayNoEdit.getText().toString().trim();
        String contactNo = contactNoEdit.getText().toString().trim();
        String regard = regardEdit.getText().toString().trim();

        if(StringUtils.isEmpty(alipayNo) || StringUtils.isEmpty(contactNo)|| StringUtils.isEmpty(regard)){
            toastMessage("请将信息补充完整");
            return;
        }

        // The length is checked after trimming, so surrounding spaces do not count.
        if(contactNo.length()!=11){
            toastMessage(getString(R.string.acc_pls_input_11_number));
            return;
        }

        // Later checks overwrite hint, so the last failing check's message is shown. Example:
        // credit 80 and amount 50 first set the low-balance message, then the under-100 amount
        // message replaces it; credit 150 and amount 200 end with the over-balance message.
        String hint ="";
        int regardInt = Integer.parseInt(regard);

        if(credit<100){
            hint ="当前积分大于100才能提现哦";
        }

        // An amount of zero or below skips the other amount checks; any amount from 100 up to the
        // balance passes.
        if (regardInt <= 0) {
            hint = "请输入正确的积分";
        }else{
            if(regardInt>credit){
                hint = "提现积分不能大于当前总积分";
            }
            if(regardInt<100){
                hint = "提现积分必须大于100才能提现哦";
            }
        }

        if(!StringUtils.isEmpty(hint)){
            toastMessage(hint);
            return;
        }

        // Any earlier submission still running is cancelled before the new one starts.
        if(submitTask!=null){
            submitTask.cancel(true);
        }
        submitTask = new SubmitWithdrawTask(regardInt);
        // The amount travels in the constructor, and the strings travel as params in the order
        // doInBackground reads them.
        submitTask.execute(userInfo.getUserId(),userInfo.getToken(),alipayNo,contactNo);
    }



    class SubmitWithdrawTask extends AsyncTask<String, Void, BaseHttpResponse> {

        /**
         * The requested amount, widened from int; it shadows the activity's credit balance inside
         * this task.
         */
        double credit;

        public SubmitWithdrawTask(double credit) {
            this.credit = credit;
        }

        @Override
        protected BaseHttpResponse doInBackground(String... params) {
            String userId = params[0];
            String token = params[1];
            String alipayNo = params[2];
            String contactNo = params[3];
            return AccountApi.getCreditTake(userId, token,  this.credit,alipayNo,contactNo);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = UiUtils.buildProgressDialog(context, null, context.getString(R.string.submiting_data));
        }

        @Override
        protected void onPostExecute(BaseHttpResponse response) {
            super.onPostExecute(response);
            // The progress dialog from onPreExecute is closed before any outcome is shown.
            progressDialog.dismiss();
            if (response != null) {
                if (response.isSuccessful()) {
                    DialogUtils.showDialog(context, getString(R.string.regard_withdraw_hint_title), getString(R.string.regard_withdraw_hint_content), getString(R.string.ok_mk), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }, false);
                } else {
                    UiUtils.toast(context, false, response.getMsg());
                }
            } else {
                // A missing response shows the empty-data message rather than a network error.
                UiUtils.toast(context, false, R.string.data_empty);
            }
        }
    }
}
