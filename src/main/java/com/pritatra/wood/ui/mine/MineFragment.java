/*
 * Shows the signed-in user's profile card, with credit, name, company, verification badge, avatar
 * and live-streaming controls, and routes taps on its options and buttons to other screens. Every
 * view update reads the shared UserSession user, so the same method serves three paths: the
 * initial fill in initListeners, the refresh after FetchUserInfoTask returns, and each SyncEvent
 * received over the session bus. The fetched user is written to the local database and to the
 * session before the views are redrawn. The fragment registers on the bus in onCreate and
 * unregisters in onDestroy.
 */
package com.pritatra.wood.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.AccountApi;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.AccountResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.SyncEvent;
import com.pritatra.wood.ui.BaseFragment;
import com.pritatra.wood.ui.investment.InvestmentRegardActivity;
import com.pritatra.wood.ui.live.CompanyHistoryLiveActivity;
import com.pritatra.wood.ui.live.StartLiveActivity;
import com.pritatra.wood.ui.woodstore.WoodStoreListActivity;
import com.pritatra.wood.view.CircleAvatarView;
import com.pritatra.wood.view.OptionItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

public class MineFragment extends BaseFragment implements View.OnClickListener, OptionItemView.OnOptionClickListener {
    private TextView regardText;
    private CircleAvatarView avatarView;
    private ImageView authImage;
    private TextView nameText;
    private TextView companyText;
    private OptionItemView personInfoItem;
    private OptionItemView shareItem;
    private OptionItemView woodStoreItem;
    private OptionItemView liveManageItem;
    private Button openLiveButton;

    /**
     * Reads fields that initView assigns, so it must not run before initView. It also relies on
     * the session user being non-null.
     */
    private void updateUserInfoViews() {
        UserInfo user = UserSession.getInstance().getUserInfo();
        // The credit is turned into a string and appended to the fixed label, so a credit of 120
        // shows the label followed by "120".
        regardText.setText(String.format("积分：%s",String.valueOf(user.getCredit())));
        nameText.setText(user.getUsername());
        companyText.setText(user.getOfficename());
        // Comparing the constant against the value keeps a null flag from throwing; null or any
        // value other than "1" hides both the badge and the wood-store row.
        if ("1".equals(user.getIsauth())) {
            authImage.setVisibility(View.VISIBLE);
            findViewById(R.id.LinearLayout_Wood_Store).setVisibility(View.VISIBLE);
        } else {
            authImage.setVisibility(View.GONE);
            findViewById(R.id.LinearLayout_Wood_Store).setVisibility(View.GONE);
        }
        // INVISIBLE, unlike the GONE used for the badge above, keeps the space these two views
        // take, so the layout does not shift when the permission is missing.
        if(1 == user.getHasLivePerm()){
        	liveManageItem.setVisibility(View.VISIBLE);
        	openLiveButton.setVisibility(View.VISIBLE);
        } else {
        	liveManageItem.setVisibility(View.INVISIBLE);
        	openLiveButton.setVisibility(View.INVISIBLE);
        }
        
        // The default head image covers an empty URL, a failed load and the time spent loading.
        // Memory and disk caching let later refreshes reuse the downloaded photo.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.head_default)
        .showImageOnFail(R.drawable.head_default)
        .showImageOnLoading(R.drawable.head_default)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
        ImageLoader.getInstance().displayImage(user.getPhoto(), avatarView, options);
    }

    /**
     * Fetches the latest account data for the id and token passed to execute, then stores it and
     * redraws the profile views.
     */
    class FetchUserInfoTask extends AsyncTask<String, Void, AccountResponse> {

        @Override
        protected AccountResponse doInBackground(String... params) {
            return AccountApi.getUserInfo(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(AccountResponse response) {
            super.onPostExecute(response);
            // A null or unsuccessful response changes nothing, so the views keep showing the user
            // already in the session.
            if (response != null && response.isSuccessful()) {
                UserInfoDao userInfoDao = new UserInfoDao(getActivity());
                // The debug log records the value returned by the database update.
                Log.d("More", "update = " + userInfoDao.updateUserInfoByUserId(response.getResult()));
                // The session must be updated before the redraw, because updateUserInfoViews reads
                // the user from the session and not from the response.
                UserSession.getInstance().setUserInfo(response.getResult());
                updateUserInfoViews();
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // The layout is inflated without a parent, so layout parameters from a container are not
        // applied here.
        return inflater.inflate(R.layout.fragment_more, null);
    }

    @Override
    protected void initView() {
        regardText = (TextView) findViewById(R.id.TextView_Regard);
        avatarView = (CircleAvatarView) findViewById(R.id.CircleAvatarView_More);
        authImage = (ImageView) findViewById(R.id.ImageView_Isauth);
        nameText = (TextView) findViewById(R.id.TextView_More_Name);
        companyText = (TextView) findViewById(R.id.TextView_More_Company);
        personInfoItem = (OptionItemView) findViewById(R.id.Option_More_PersonInfo);
        shareItem = (OptionItemView) findViewById(R.id.Option_Share);
        woodStoreItem = (OptionItemView) findViewById(R.id.Option_More_Wood_Store);
        liveManageItem = (OptionItemView) findViewById(R.id.Option_Live_Manage);
        openLiveButton = (Button) findViewById(R.id.Button_Open_Live);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.TextView_Setting).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
            }
        });
        // Fills the views from the session right away, so the card is not blank while loadData's
        // request is still running.
        updateUserInfoViews();
        
        personInfoItem.initType(OptionItemView.OptionStyle.ARROW, getString(R.string.mine_person_info));
        shareItem.initType(OptionItemView.OptionStyle.ARROW, getString(R.string.setting_share));
        woodStoreItem.initType(OptionItemView.OptionStyle.ARROW, getString(R.string.mine_wood_store));
        liveManageItem.initType(OptionItemView.OptionStyle.ARROW, getString(R.string.mine_live_manage));
        // Zero margins are set on all four option rows so their titles and arrows line up the same
        // way.
        personInfoItem.resetTitleAndArrowMargin(0, 0);
        shareItem.resetTitleAndArrowMargin(0, 0);
        woodStoreItem.resetTitleAndArrowMargin(0, 0);
        liveManageItem.resetTitleAndArrowMargin(0, 0);

        // All four rows report to onOptionClick, which tells them apart by the view id it
        // receives.
        personInfoItem.setOnOptionClickListener(this);
        shareItem.setOnOptionClickListener(this);
        woodStoreItem.setOnOptionClickListener(this);
        liveManageItem.setOnOptionClickListener(this);
        
        regardText.setOnClickListener(this);
        openLiveButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Sends a request built from the cached session user. Its result later replaces that user.
        UserInfo user = UserSession.getInstance().getUserInfo();
        FetchUserInfoTask fetchTask = new FetchUserInfoTask();
        // Argument order is user id, then token; doInBackground reads them as params[0] and
        // params[1].
        fetchTask.execute(user.getUserId(), user.getToken());
    }

    @Override
    public void onOptionClick(int id) {
        // Ids that match none of these four options are ignored.
        if (id == R.id.Option_More_PersonInfo) {
            Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
            startActivity(intent);
        } else if (id == R.id.Option_More_Wood_Store) {
            Intent intent = new Intent(getActivity(), WoodStoreListActivity.class);
            startActivity(intent);
        } else if(id == R.id.Option_Share){
            Intent intent = new Intent();
            intent.setClass(getActivity(), SharedFriendActivity.class);
            startActivity(intent);
        } else if(id == R.id.Option_Live_Manage){
            Intent intent = new Intent(getActivity(), CompanyHistoryLiveActivity.class);
            startActivity(intent);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Registering in onCreate and unregistering in onDestroy pairs the two calls over the
    	// fragment's whole lifetime. The bus then delivers SyncEvents to refreshUserInfo while the
    	// fragment exists.
    	UserSession.getInstance().getBus().register(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	// Only delegates to the base class, which builds the view.
    	View view = super.onCreateView(inflater, container, savedInstanceState);
    	return view;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	UserSession.getInstance().getBus().unregister(this);
    }
    
    /**
     * Called by the Otto bus for each SyncEvent posted, and redraws the card from whatever user
     * the session holds at that time.
     */
    @Subscribe public void refreshUserInfo(SyncEvent event) {
    	updateUserInfoViews();
    }

	@Override
	public void onClick(View v) {
		// Handles only the open-live button and the credit text; clicks from other views are
		// ignored.
		switch (v.getId()) {
		case R.id.Button_Open_Live:
			startActivity(new Intent(getActivity(), StartLiveActivity.class));
			break;
		case R.id.TextView_Regard:
			startActivity(new Intent(getActivity(), InvestmentRegardActivity.class));
			break;
		}
	}
}
