/*
 * Collects a contact's name, job, employer, phone, address and extra notes for a task and posts
 * them to InvestmentApi.sendResource on a background SubmitTask. The static launcher puts taskId
 * and credit into the intent, initView reads them (a saved bundle wins on recreation), and
 * loadData sets up the title bar, the credit prompt and the submit button. A tap runs submit(),
 * which validates and calls loadSendResource(), which starts SubmitTask. The task's onPreExecute
 * opens a progress dialog, and onPostExecute dismisses it, then either shows a success dialog that
 * closes the screen or shows a toast.
 */
package com.pritatra.wood.ui.investment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.live.dialog.DialogUtils;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.api.InvestmentApi;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.TitleLayout;

public class InvestmentInfoSubmitActivity extends BaseActivityMvp
{
    /**
     * Holds this activity so the inner task and the anonymous listeners can build dialogs and
     * toasts with it.
     */
    private Context context;

    private TitleLayout titleLayout;
    private Button submitButton;
    private TextView promptView;

    private EditText nameEdit;          //姓名
    private EditText jobEdit;           //职业
    private EditText companyEdit;       //单位
    private EditText phoneEdit;         //联系方式
    private EditText addressEdit;       //住址
    private EditText infoEdit;          //相关信息

    private Dialog progressDialog;
    /**
     * Most recent submission; loadSendResource cancels it before replacing it, so repeated taps
     * leave one task in this field.
     */
    private SubmitTask submitTask;

    /**
     * taskId is sent as the third request parameter, while credit only fills the prompt text.
     */
    private String taskId;
    private String credit;

    /**
     * The extra keys here must match those read in initView and written in onSaveInstanceState.
     */
    public static void InvestmentInfoSubmit(Context context, String taskId, String credit) {
        Intent intent = new Intent(context, InvestmentInfoSubmitActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("credit", credit);
        context.startActivity(intent);
    }

    /***
     * 姓名，联系方式为必填项，其他信息可以为空！
     */
    private void submit() {
        // Every field is trimmed, so input of only spaces fails the required-field checks below.
        String name = nameEdit.getText().toString().trim();
        String job = jobEdit.getText().toString().trim();
        String company = companyEdit.getText().toString().trim();
        String phoneStr = phoneEdit.getText().toString().trim();
        String addressStr = addressEdit.getText().toString().trim();
        String infoStr = infoEdit.getText().toString().trim();

        if(StringUtils.isEmpty(name)){
            toastMessage("请输入对方姓名");
        } else if (StringUtils.isEmpty(phoneStr)) {
            toastMessage("请输入联系方式");
        } else if(phoneStr.length() != 11){
            toastMessage(getString(R.string.acc_pls_input_11_number));
        } else{
            Logger.e("InvestmentInfoSubmitActivity",name+"-"+phoneStr+"-"+job+"-"+company+"-"+addressStr+"-"+infoStr);
            // Job, company, address and info are optional and may be passed as empty strings.
            loadSendResource(taskId,name,phoneStr,job,company,addressStr,infoStr);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;

        taskId = getIntent().getStringExtra("taskId");
        credit = getIntent().getStringExtra("credit");
        // On recreation the saved bundle overrides the intent extras read just above.
        if(savedInstanceState != null){
            taskId = savedInstanceState.getString("taskId");
            credit = savedInstanceState.getString("credit");
        }

        titleLayout = (TitleLayout)findViewById(R.id.TitleLayout_Title);
        submitButton = (Button)findViewById(R.id.Button_Submit_Apply);
        promptView = (TextView)findViewById(R.id.TextView_prompt);
        nameEdit = (EditText)findViewById(R.id.EditText_Name);
        jobEdit = (EditText)findViewById(R.id.EditText_Job);
        companyEdit = (EditText)findViewById(R.id.EditText_Company);
        phoneEdit = (EditText)findViewById(R.id.EditText_Phone);
        addressEdit = (EditText)findViewById(R.id.EditText_Addr);
        infoEdit = (EditText)findViewById(R.id.EditText_Info);
    }

    @Override
    protected void loadData() {
        titleLayout.setTitle("信息提交");
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int position) {
                if(position == 0){
                    finish();
                }
            }
        });

        // The credit string is formatted into the submit_info_prompt resource.
        promptView.setText(getString(R.string.submit_info_prompt,credit));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_investment_info_submit;
    }

    /**
     * No presenter is used, because the request goes straight through SubmitTask.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    public void loadSendResource(String id,String c_name,String phone,String occ,String c_compn,String c_addr,String info){
        // When offline it returns before any task exists, so no progress dialog opens.
        if(!DeviceUtils.isNetworkConnected(this)){
            toastMessage(getString(R.string.network_error_hint2));
            return;
        }
        // The session's user id and token go first in the task parameters, ahead of the seven
        // values passed in.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Asks any earlier task to cancel before a new one takes the field.
        if(submitTask != null){
            submitTask.cancel(true);
        }
        submitTask = new SubmitTask();
        // The order of these nine values must match the indices read in doInBackground.
        submitTask.execute(userInfo.getUserId(),userInfo.getToken(),id,c_name,phone,occ,c_compn,c_addr,info);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("taskId",taskId);
        outState.putString("credit",credit);
    }

    class SubmitTask extends AsyncTask<String, Void, BaseHttpResponse>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the activity field so onPostExecute can dismiss it.
            progressDialog = UiUtils.buildProgressDialog(context, null, context.getString(R.string.submiting_data));
        }

        /**
         * Indices 0 to 8 are user id, token, task id, name, phone, job, company, address and info,
         * in the order loadSendResource passes them.
         */
        @Override
        protected BaseHttpResponse doInBackground(String... params) {
            //u_id,u_token,id,c_name,phone,occ,c_compn,c_addr,info
            return InvestmentApi.sendResource(params[0],params[1],params[2],params[3],params[4],params[5],params[6],params[7],params[8]);
        }

        @Override
        protected void onPostExecute(BaseHttpResponse result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A null result is shown as a network error, while a failed response shows the
            // server's own message.
            if(result != null){
                if(result.isSuccessful()){
                    // Pressing OK in the success dialog closes this screen and returns to the
                    // caller.
                    DialogUtils.showDialog(context, getString(R.string.submit_info_sub_hint_title), getString(R.string.submit_info_sub_hint_content), getString(R.string.ok_mk), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    },false);
                } else {
                    UiUtils.toast(context,false,result.getMsg());
                }
            }else{
                UiUtils.toast(context,false,R.string.network_err_info);
            }
        }
    }
}
