/*
 * Receives WeChat SDK callbacks after the app starts a WeChat login or share. onCreate and
 * onNewIntent pass the delivered intent to the SDK, which calls onResp on this activity. A
 * successful auth response starts WxLoginTask with the one-time code; it exchanges the code on the
 * server, then handleLoginUser sends the user to mobile binding or stores them and opens the main
 * screen. Other responses are treated as share results: they are toasted, reported to the static
 * listener set through getRespResult, and the activity closes.
 */
package com.pritatra.wood.wxapi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.pritatra.wood.R;
import com.pritatra.wood.api.AccountApi;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.AccountResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.ResultEvent;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.MainActivity;
import com.pritatra.wood.ui.account.BindMobileActivity;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.sql.SQLException;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    private static AuthResultListener resultCallback;

    @Override
    protected boolean needsUserInfo() {
        // Returns false because this screen is part of logging in and runs before any user is
        // known.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is created and registered before handleIntent, which reads the intent and calls
        // onReq or onResp on this activity.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest delivery when the activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Starts true, and every case except ERR_OK clears it, so only a successful share reports
        // true.
        boolean isSuccessful = true;
        //登陆
        if (resp instanceof SendAuth.Resp) {
            final SendAuth.Resp loginResp = (SendAuth.Resp) resp;
            Logger.d("WXLOGIN", "errcode : "+loginResp.errCode);
            String loginlog = loginResp.state+ ", "
                    + loginResp.country + ","+loginResp.lang + ","
                    ;

            Logger.d("WXLOGIN", loginlog);
            // Only ERR_OK continues, passing the code to WxLoginTask, which closes the activity
            // itself when it is done; any other code closes the activity at once.
            if (loginResp.errCode == BaseResp.ErrCode.ERR_OK) {
                new WxLoginTask().execute(loginResp.code);
            } else {
                finish();
            }
            return ;
        }

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                UiUtils.toast(this, true, "发送成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                UiUtils.toast(this, true, "发送取消");
                isSuccessful = false;
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                UiUtils.toast(this, true, "发送失败");
                isSuccessful = false;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                UiUtils.toast(this, true, "发送被拒绝");
                isSuccessful = false;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                UiUtils.toast(this, true, "微信客户端版本不支持");
                isSuccessful = false;
                break;
            case BaseResp.ErrCode.ERR_COMM:
                UiUtils.toast(this, true, "发送失败");
                isSuccessful = false;
                break;
            default:
                isSuccessful = false;
                break;
        }

        // The listener is a static field set through getRespResult; when none is set, the result
        // is only toasted.
        if(resultCallback != null) {
            resultCallback.isSuccessful(isSuccessful);
        }

        finish();
    }

    /**
     * Runs the server login with the WeChat code in the background while a progress dialog is
     * shown.
     */
    class WxLoginTask extends AsyncTask<String, Void, AccountResponse> {

        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = UiUtils.buildProgressDialog(WXEntryActivity.this, null, getString(R.string.acc_logging));
        }

        @Override
        protected AccountResponse doInBackground(String... params) {
            // params[0] is the auth code given to execute, and it is sent along with the device
            // MAC address.
            return AccountApi.doWxLogin(params[0], DeviceUtils.getMacAddr(getApplicationContext()));
        }

        @Override
        protected void onPostExecute(AccountResponse result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // A null response is shown as a network error, and an unsuccessful one shows the
            // server's message.
            if (result == null) {
                showNetworkError();
            } else {
                if (result.isSuccessful()) {
                    UserInfo user = result.getResult();
                    AccountPrefs.saveLoginName(getApplicationContext(), user.getLoginname());
                    toastRes(R.string.acc_login_success);
                    handleLoginUser(user);
                } else {
                    toastMessage(result.getMsg());
                }

            }
            // Reached on every path, after any screen started by handleLoginUser.
            finish();
        }
    }

    private void handleLoginUser(UserInfo user) {
        String loginName = user.getLoginname();
        // An empty login name sends the user, carried as an extra, to BindMobileActivity instead
        // of saving them.
        if (StringUtils.isEmpty(loginName)) {
            Intent intent = new Intent(WXEntryActivity.this, BindMobileActivity.class);
            intent.putExtra("user", user);
            startActivity(intent);
        } else {
            UserInfoDao dao = new UserInfoDao(getApplicationContext());
            try {
                // Clears stored users before saving, so only this user stays in the local table.
                dao.deleteAllUserInfo();
                // The session is set and MainActivity opened only when save reports a positive
                // count.
                if (dao.save(user) > 0) {
                    UserSession.getInstance().setUserInfo(user);
                    Intent intent = new Intent();
                    intent.setClass(WXEntryActivity.this, MainActivity.class);
                    WXEntryActivity.this.startActivity(intent);
                }
                // Posted whenever no SQLException was thrown, even if save returned zero.
                UserSession.getInstance().getBus().post(new ResultEvent());
            } catch (SQLException e) {
                e.printStackTrace();
                toastMessage("保存用户信息出错");
            }
        }
    }

    public interface AuthResultListener {
        void isSuccessful(boolean successful);
    }

    /**
     * Each call replaces the previous listener, and every later non-auth onResp uses it.
     */
    public static void getRespResult(AuthResultListener listener){
        resultCallback = listener;
    }
}
