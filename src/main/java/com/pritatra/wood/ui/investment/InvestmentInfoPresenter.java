/*
 * Loads two kinds of data for an investment task, named by the taskId string, and hands them to
 * the attached stat view. Both loads need an attached view, take the user id and token from the
 * session, and first cancel the previous task of the same kind. The history load reports through
 * LoadComplete and then LoadSuccess or LoadFail. The direct-count load shows a progress dialog and
 * reports failures as toasts.
 */
package com.pritatra.wood.ui.investment;

import android.app.Dialog;
import android.content.Context;

import com.pritatra.wood.R;
import com.pritatra.wood.api.InvestmentApi;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.investment.DirectCountResp;
import com.pritatra.wood.data.entity.investment.HistoryTaskInfoResp;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;

public class InvestmentInfoPresenter implements InvestmentStatContract.StatPresenter{

	private int pageNo = 1;

	private InvestmentStatContract.StatView view;
	private Dialog progressDialog;
	private Context context;

	public InvestmentInfoPresenter(Context context) {
		this.context = context;
	}

	@Override
	public void attachView(InvestmentStatContract.StatView view) {
		this.view = view;
	}

	@Override
	public void detachView() {
		this.view = null;
		
	}

	@Override
	public void loadDirectCount(String taskId) {
		if (view != null) {
			UserInfo userInfo = UserSession.getInstance().getUserInfo();

			if (directCountTask != null) {
				directCountTask.cancel(true);
			}
			directCountTask = new DirectCountTask();
			// taskId travels as the third execute parameter and becomes params[2] in the
			// background call.
			directCountTask.execute(userInfo.getUserId(), userInfo.getToken(), taskId);
		}
	}

	@Override
	public void loadHistoryInfo(String taskId) {
		if (view != null) {
			UserInfo userInfo = UserSession.getInstance().getUserInfo();

			if (historyInfoTask != null) {
				historyInfoTask.cancel(true);
			}
			historyInfoTask = new HistoryInfoTask();
			historyInfoTask.execute(userInfo.getUserId(), userInfo.getToken(), taskId);
		}
	}
	
	private DirectCountTask directCountTask;
	private HistoryInfoTask historyInfoTask;
	
	private class HistoryInfoTask extends AsyncTask<String, Void, HistoryTaskInfoResp> {

		@Override
		protected HistoryTaskInfoResp doInBackground(String... params) {
			return InvestmentApi.getHistoryTaskInfo(params[0],params[1],params[2]);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(HistoryTaskInfoResp result) {
			super.onPostExecute(result);
			if (view == null) {
				return;
			}
			// LoadComplete precedes the outcome; LoadFail type 1 means no response, and type 2
			// carries the server message.
			view.LoadComplete();
			if(result!=null){
				if(result.isSuccessful()){
					view.LoadSuccess(result.getResult());
				}else{
					view.LoadFail(result.getMsg(), 2);
				}
			}else{
				view.LoadFail("", 1);
			}
		}
	}
	
	private class DirectCountTask extends AsyncTask<String, Void, DirectCountResp> {

		@Override
		protected DirectCountResp doInBackground(String... params) {
			return InvestmentApi.getDirectCount(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog goes into the shared field, so a newer task replaces the reference to an
			// older one's dialog.
			progressDialog = UiUtils.buildProgressDialog(context, null, context.getString(R.string.getting_data));
		}

		@Override
		protected void onPostExecute(DirectCountResp result) {
			super.onPostExecute(result);
			// Dismissed before the view check, so the dialog closes even after detachView.
			progressDialog.dismiss();
			if (view == null) {
				return;
			}
			if (result != null) {
				if (result.isSuccessful()) {
					view.LoadSuccess(result.getResult());
				} else {
					UiUtils.toast(context, false, result.getMsg());
				}
			} else {
				// A null response is reported as a network error toast.
				UiUtils.toast(context, false, R.string.network_err_info);
			}
		}
	}
	
}
