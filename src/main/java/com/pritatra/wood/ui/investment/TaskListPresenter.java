/*
 * Loads the task list and a banner for the investment search screen and passes results to the
 * attached search view. Both list loads share one pageNo and one task field, so starting either
 * cancels the other's pending request. Page size is fixed at 10, and pageNo advances after each
 * successful page. The banner load fetches adverts for a fixed placement code and updates the
 * banner only on success.
 */
package com.pritatra.wood.ui.investment;

import android.content.Context;

import com.pritatra.wood.api.GeneralApi;
import com.pritatra.wood.api.InvestmentApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.AdvertisementInfo;
import com.pritatra.wood.data.entity.general.AdvertisementResponse;
import com.pritatra.wood.data.entity.investment.TaskListResp;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;

import java.util.List;

public class TaskListPresenter implements InvestmentSearchContract.SearchPresenter{

	private int pageNo = 1;
	
	private InvestmentSearchContract.SearchView view;
	private Context context;
	
	public TaskListPresenter(Context context) {
		this.context = context;
	}
	
	@Override
	public void attachView(InvestmentSearchContract.SearchView view) {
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
	public void loadGetAdvertTask() {
		if(view!=null){
			UserInfo userInfo = UserSession.getInstance().getUserInfo();
			
			if(advertTask!=null){
				advertTask.cancel(true);
			}
			advertTask=new AdvertLoader();
			advertTask.execute(userInfo.getUserId(), userInfo.getToken());
		}
		
	}

	@Override
	public void loadListTask(int categoryId, int sortOrder, String keyword) {
		if(view!=null){
			UserInfo userInfo = UserSession.getInstance().getUserInfo();
			
			if(taskListTask!=null){
				taskListTask.cancel(true);
			}
			// Filtered load: category, sort order and keyword go into the loader's fields, and the
			// third execute parameter is left empty.
			taskListTask=new TaskListLoader(pageNo, 10, categoryId, sortOrder, keyword);
			taskListTask.execute(userInfo.getUserId(), userInfo.getToken(), "");
		}
		
	}

	@Override
	public void loadListTask(String keyword) {
		if(view!=null){
			UserInfo userInfo = UserSession.getInstance().getUserInfo();
			
			if(taskListTask!=null){
				taskListTask.cancel(true);
			}
			// Keyword search: category and sort are 0 and the stored keyword is empty; the search
			// text is sent as the third execute parameter instead.
			taskListTask=new TaskListLoader(pageNo, 10,0, 0, "");
			taskListTask.execute(userInfo.getUserId(), userInfo.getToken(), keyword);
		}
		
	}

	@Override
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	private TaskListLoader taskListTask;
	class TaskListLoader extends AsyncTask<String, Void, TaskListResp>{

		int pageNo = 0;
		int pageSize= 0;
		
		int categoryId = 0;
		int sortOrder = 0;
		String keyword = "";
		
		public TaskListLoader(int pageNo, int pageSize, int categoryId,int sortOrder,String keyword) {
			super();
			this.pageNo = pageNo;
			this.pageSize = pageSize;
			this.categoryId = categoryId;
			this.sortOrder = sortOrder;
			this.keyword = keyword;
		}

		@Override
		protected TaskListResp doInBackground(String... params) {
			String userId = params[0];
			String token = params[1];
			// This local keyword, from params[2], shadows the field; the call below passes the
			// field as this.keyword and the local one as its last argument, so the two loads fill
			// different slots.
			String keyword = params[2];
			return InvestmentApi.getTaskList(userId, token,pageNo,pageSize,this.keyword,categoryId,sortOrder,keyword);
		}
		
		@Override
		protected void onPostExecute(TaskListResp result) {
			super.onPostExecute(result);
			if (view == null) {
				return;
			}
			view.LoadComplete();
			if(result ==null){
				view.LoadFail("", 1);
			}else{
				if(result.isSuccessful()){
					view.LoadSuccess(result.getResult());
					// Example: after page 3 loads, pageNo becomes 4 for the next call;
					// setPageNo(1) restarts from the first page.
					TaskListPresenter.this.pageNo++;
				}else{
					view.LoadFail(result.getMsg(), 2);
				}
			}
		}
	}

	AdvertLoader advertTask;
	class AdvertLoader extends AsyncTask<String, Void, AdvertisementResponse>{

		@Override
		protected AdvertisementResponse doInBackground(String... params) {
			String userId = params[0];
			String token = params[1];
			return GeneralApi.getAdvertList(userId, token, "BUSINESS_ADVERT_001");
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(AdvertisementResponse result) {
			super.onPostExecute(result);
			// A null or failed advert response leaves the banner as it was, with no failure
			// callback to the view.
			if (view != null && result != null && result.isSuccessful()) {
				List<AdvertisementInfo> advertisements = result.getResult();
				view.updateBanner(advertisements);
			}
		}
	}
}
