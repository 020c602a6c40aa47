/*
 * Defines the view and presenter pair for credit screens: the presenter fetches credit details or
 * pages of credit entries and answers through the view's callbacks.
 */
package com.pritatra.wood.ui.investment;

import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;
import com.pritatra.wood.data.entity.account.CreditDetailResponse;
import com.pritatra.wood.data.entity.account.CreditListResponse;

import java.util.List;

public interface CreditContract {

	interface View2 extends BaseView {

		void LoadSuccess(List<CreditListResponse.CreditListInfo> data);

		void LoadSuccess(CreditDetailResponse.CreditDetialInfo data);

		/**
		 * Presenters pass 1 when no response arrived, and 2 with the server message.
		 */
		void LoadFail(String msg, int type);

		void LoadComplete();
	}

	interface Presenter extends BasePresenter<View2> {

		void loadCreditInfo();

		void loadCreditList();

		int getPageNo();

		void setPageNo(int pageNo);

		void setType(int type);

	}

}
