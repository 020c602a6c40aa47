/*
 * Loads a user's credit details and paged credit entries in background tasks, using the session's
 * user id and token, and forwards results to the attached view. Each load cancels the previous
 * task of the same kind before starting a new one. The list task walks through pages of ten by
 * advancing pageNo after each success. The detail task shows a progress dialog held in a field and
 * reports failures as toasts.
 */
package com.pritatra.wood.ui.investment;

import android.app.Dialog;
import android.content.Context;

import com.pritatra.wood.R;
import com.pritatra.wood.api.AccountApi;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.data.entity.account.CreditDetailResponse;
import com.pritatra.wood.data.entity.account.CreditListResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;

public class CreditPresenter implements CreditContract.Presenter {

	/**
	 * Next page to request; starts at 1 and changes only through a successful list load or
	 * setPageNo.
	 */
	private int pageNo = 1;
	private int type = 0;

	private CreditContract.View2 view;
	private Dialog progressDialog;
	private Context context;

	public CreditPresenter(Context context) {
		this.context = context;
	}

	@Override
	public void attachView(CreditContract.View2 view) {
		this.view = view;
	}

	@Override
	public void detachView() {
		this.view = null;
	}

	@Override
	public int getPageNo() {
		return pageNo;
	}

	@Override
	public void loadCreditInfo() {
		UserInfo userInfo = UserSession.getInstance().getUserInfo();

		// A replaced detail task also has its dialog closed here, since the new task builds its
		// own and overwrites the field.
		if (creditInfoTask != null) {
			creditInfoTask.cancel(true);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		creditInfoTask = new CreditInfoTask();
		creditInfoTask.execute(userInfo.getUserId(), userInfo.getToken());
	}

	@Override
	public void loadCreditList() {
		if (view != null) {
			UserInfo userInfo = UserSession.getInstance().getUserInfo();

			if (creditListTask != null) {
				creditListTask.cancel(true);
			}
			// Page size is fixed at 10; pageNo and type are copied now, so later setPageNo or
			// setType calls affect only the next request.
			creditListTask = new CreditListTask(pageNo, 10, type);
			creditListTask.execute(userInfo.getUserId(), userInfo.getToken());
		}
	}

	@Override
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	private CreditListTask creditListTask;
	private CreditInfoTask creditInfoTask;

	class CreditListTask extends AsyncTask<String, Void, CreditListResponse> {

		int pageNo = 0;
		int pageSize = 0;
		int type = 0;

		public CreditListTask(int pageNo, int pageSize, int type) {
			super();
			this.pageNo = pageNo;
			this.pageSize = pageSize;
			this.type = type;
		}

		@Override
		protected CreditListResponse doInBackground(String... params) {
			String userId = params[0];
			String token = params[1];
			return AccountApi.getCreditList(userId, token, pageNo, pageSize, type);
		}

		@Override
		protected void onPostExecute(CreditListResponse result) {
			super.onPostExecute(result);
			if (view == null) {
				return;
			}
			// LoadComplete comes first on every outcome, so the view can end its loading state
			// before success or failure handling.
			view.LoadComplete();
			if (result == null) {
				view.LoadFail("", 1);
			} else {
				if (result.isSuccessful()) {
					view.LoadSuccess(result.getResult());
					// Example: a successful load of page 1 sets pageNo to 2, so the next call asks
					// for page 2.
					CreditPresenter.this.pageNo++;
				} else {
					view.LoadFail(result.getMsg(), 2);
				}
			}
		}
	}

	class CreditInfoTask extends AsyncTask<String, Void, CreditDetailResponse> {

		@Override
		protected CreditDetailResponse doInBackground(String... params) {
			return AccountApi.getCreditInfo(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = UiUtils.buildProgressDialog(context, null, context.getString(R.string.getting_data));
		}

		@Override
		protected void onPostExecute(CreditDetailResponse result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Only a successful result reaches the view; a missing response or a server error
			// becomes a toast through the stored context, with or without an attached view.
			if (result != null) {
				if (result.isSuccessful()) {

					if (view != null) {
						view.LoadSuccess(result.getResult());
					}
				} else {
					UiUtils.toast(context, false, result.getMsg());
				}
			} else {
				UiUtils.toast(context, false, R.string.data_empty);
			}
		}
	}
}
