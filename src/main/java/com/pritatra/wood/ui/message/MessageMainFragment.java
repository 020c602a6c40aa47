/*
 * Shows the signed-in user's message list: cached messages from a local store appear first, then a
 * network fetch adds new ones and the list redraws. The fetch resumes from a per-user timestamp
 * kept in preferences, so each request asks only for messages after the last saved cursor. The
 * fragment registers on the shared event bus for its whole lifetime. A type-1 event starts a new
 * fetch, and a message-id event updates that message's stored status and redraws the list. Tapping
 * a row opens a detail page, but only for messages flagged as having extra info.
 */
package com.pritatra.wood.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.GeneralApi;
import com.pritatra.wood.data.database.MessageListDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.MessageInfo;
import com.pritatra.wood.data.entity.general.MessageListResponse;
import com.pritatra.wood.data.entity.general.MessageListWrapper;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.MsgIdEvent;
import com.pritatra.wood.global.event.TypeEvent;
import com.pritatra.wood.ui.BaseFragment;
import com.pritatra.wood.ui.message.adapter.MessageListAdapter;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.view.TitleLayout;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageMainFragment extends BaseFragment {

	private TitleLayout titleLayout;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	
	private MessageListDao messageListDao;
	private MessageListAdapter adapter;
	
	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_message_list, null);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
		listView = (ListView) findViewById(R.id.ListView_Message_List);
	}

	@Override
	protected void initListeners() {
		titleLayout.hideLeftTitle();
		titleLayout.setTitle(R.string.message_fragment_name);
	}

	/**
	 * Runs the local load before the network request so cached rows show at once. A
	 * pull-to-refresh calls the same request again.
	 */
	@Override
	protected void loadData() {
		messageListDao = new MessageListDao(getActivity());
		adapter = new MessageListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MessageInfo message = (MessageInfo) parent.getItemAtPosition(position);
				// Rows whose hasInfo is not 1 do nothing on tap. The fetch task also gives those
				// rows status 1 when it stores them.
				if(message.getHasInfo() == 1){
					Intent showDetail = new Intent(getActivity(), MessageDetailH5Activity.class);
					showDetail.putExtra("msg_id", message.getMsgid());
					showDetail.putExtra("msg_title", message.getTitle());
					getActivity().startActivity(showDetail);
				}
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				requestMessageList();
			}
		});
		loadLocalMessages();
		requestMessageList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy so the bus stops calling this fragment once it
		// is gone.
		UserSession.getInstance().getBus().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UserSession.getInstance().getBus().unregister(this);
	}
	
	/**
	 * Reads from the local store rather than the network. Both the initial load and each
	 * successful fetch that stored rows end up here.
	 */
	private void loadLocalMessages(){
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		List<MessageInfo> messageList = messageListDao.getMsgListForUserId(userInfo.getUserId());
		// The empty-list placeholder shows for both null and empty results. The adapter still
		// receives the list, and its count treats null as zero.
		if(messageList == null || messageList.isEmpty()){
			findViewById(R.id.LinearLayout_Msg_List_Null).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.LinearLayout_Msg_List_Null).setVisibility(View.GONE);
			Collections.sort(messageList, new MessageTimeComparator());
		}
		adapter.setData(messageList);
		// Posts type 2 after every reload. refreshMsgList reacts only to type 1, so this post does
		// not trigger another fetch from this fragment.
		UserSession.getInstance().getBus().post(new TypeEvent(2));
	}
	
	private void requestMessageList(){
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		String newestTimestamp = CommonPrefs.getMsgTimestampByUserId(getActivity(), userInfo.getUserId());
		// With no saved cursor for this user, "0" is sent as the starting timestamp for the first
		// fetch.
		if(StringUtils.isEmpty(newestTimestamp)){
			newestTimestamp = "0";
		}
		// Asks the API for at most 50 messages per request.
		MessageListTask listTask = new MessageListTask(50);
		listTask.execute(userInfo.getUserId(),userInfo.getToken(),newestTimestamp);
	}
	
	@Subscribe
	public void refreshMsgList(TypeEvent event){
		if(event.getType() == 1){
			requestMessageList();
		}
	}
	
	@Subscribe
	public void updateMsgStatus(MsgIdEvent event){
		String msgId = event.getMsgId();
		int updateCount = messageListDao.updateMsgStatus(msgId);
		// Redraws only if the store reported at least one changed row, so an unknown message id
		// leaves the list as it is.
		if(updateCount > 0){
			loadLocalMessages();
		}
	}
	
	/**
	 * Fetches in the background, stores the messages under the current user id and moves the
	 * timestamp cursor. storedCount carries the number of stored rows from the background step to
	 * onPostExecute.
	 */
	class MessageListTask extends AsyncTask<String, Void, MessageListResponse>{

		int pageSize;
		private int storedCount;
		
		public MessageListTask(int pageSize) {
			this.pageSize = pageSize;
		}
		@Override
		protected MessageListResponse doInBackground(String... params) {
			String userId = params[0];
			MessageListResponse response = GeneralApi.getMessageList(params[0],params[1], params[2], pageSize);
			if(response != null){
				if(response.isSuccessful()){
					MessageListWrapper wrapper = response.getResult();
					if(wrapper != null){
						String timestamp = wrapper.getTimestamp();
						List<MessageInfo> messages = wrapper.getMsgList();
						// Tags each message with the requesting user so the per-user query in
						// loadLocalMessages finds it.
						if(messages != null && messages.size() > 0){
							for (MessageInfo messageInfo : messages) {
								messageInfo.setUserId(userId);
								if(messageInfo.getHasInfo() != 1){
									messageInfo.setMsgStatus(1);
								}
							}
						}
						storedCount = messageListDao.updateStoreList(messages);
						// The cursor moves only when at least one message came back. An empty page
						// keeps the old timestamp.
						if(messages != null && messages.size() > 0){
							CommonPrefs.setMsgTimestampByUserId(getActivity(), userId, timestamp);
						}
					}
				}
			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(MessageListResponse response) {
			super.onPostExecute(response);
			refreshLayout.setRefreshing(false);
			if(response != null){
				if(response.isSuccessful()){
					// Redraws only when the store reported stored rows. A failure response shows
					// the server message, and a null response just stops the spinner.
					if(storedCount > 0){
						loadLocalMessages();
					}
				} else {
					toastMessage(response.getMsg());
				}
			}
		}
		
	}
	
	// Orders messages by push time, newest first
	class MessageTimeComparator implements Comparator<MessageInfo>{

		@Override
		public int compare(MessageInfo msg1, MessageInfo msg2) {
			// Push times are parsed as decimal longs, and a non-numeric value makes parseLong
			// throw during Collections.sort. For example, 1700 against 1600 returns -1, so the
			// 1700 message sorts first.
			long timeMsg1 = Long.parseLong(msg1.getPushtime());
			long timeMsg2 = Long.parseLong(msg2.getPushtime());
			return timeMsg1 > timeMsg2 ? -1 : timeMsg1 == timeMsg2 ? 0 : 1;
		}
		
	}
}
