/*
 * Lets the user rate and comment on a merchant matched to an order, or view an earlier rating
 * read-only. onCreate takes the merchant and a "comment" flag from the intent or saved state and
 * closes if there is no merchant. initViews must run before bindViews because bindViews uses the
 * fields it fills. In the read-only case LoadCommentTask fetches the stored score and text into
 * the disabled widgets. Otherwise the submit button runs SubmitCommentTask, which on success posts
 * a BidIdEvent on the session bus and closes; both tasks send the session user's id and token.
 */
package com.pritatra.wood.ui.searchwood;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.OrderApi;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.order.MatchedMerchantInfo;
import com.pritatra.wood.data.entity.order.OrderCommentInfo;
import com.pritatra.wood.data.entity.order.OrderCommentResponse;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.BidIdEvent;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.CircleAvatarView;
import com.pritatra.wood.view.TitleLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EvaluateSearchWoodActivity extends BaseActivity {

    private TitleLayout titleLayout;
    private CircleAvatarView avatarView;
    private TextView nameView;
    private TextView companyView;
    private RatingBar ratingBar;
    private EditText commentEdit;
    private Button submitButton;

    private MatchedMerchantInfo merchant;
    /**
     * True when the merchant was already rated; it selects the read-only branch in bindViews.
     */
    private boolean hasCommented = false;

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        avatarView = (CircleAvatarView) findViewById(R.id.CircleAvatarView_Evaluate);
        nameView = (TextView) findViewById(R.id.TextView_Evaluate_Name);
        companyView = (TextView) findViewById(R.id.TextView_Evaluate_Company);
        ratingBar = (RatingBar) findViewById(R.id.RatingBar_Evaluate);
        commentEdit = (EditText) findViewById(R.id.EditText_Evaluate);
        submitButton = (Button) findViewById(R.id.Button_Evaluate_Submit);
    }

    private void bindViews() {
        titleLayout.setTitle(R.string.order_evaluate_title);
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {

            @Override
            public void onTitleClick(int index) {
                // Index 0 of the title bar closes the screen; other indexes are ignored.
                if (index == 0) {
                    finish();
                }
            }
        });

        nameView.setText(merchant.getUsername());

        companyView.setText(merchant.getCompanyname());

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .showImageOnLoading(R.drawable.head_default)
                .build();

        // A null avatar URL shows head_default.
        ImageLoader.getInstance().displayImage(merchant.getSellerphoto(), avatarView, options);

        if (hasCommented) {
            // already evaluated: show the existing comment read-only
            submitButton.setEnabled(false);
            // An indicator rating bar cannot be changed by touch, but setRating in LoadCommentTask
            // still updates it.
            ratingBar.setIsIndicator(true);

            commentEdit.setEnabled(false);
            commentEdit.setFocusable(false);

            loadComment();

            submitButton.setText(R.string.order_has_evaluate);
        }
        else {
            // The submit listener is attached only when no comment exists, so the disabled
            // read-only button has no action.
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitEvaluation();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_order);

        Intent intent = getIntent();
        merchant = intent.getParcelableExtra("merchant");
        hasCommented = intent.getBooleanExtra("comment", false);

        // Saved state overrides the intent extras after recreation.
        if (savedInstanceState != null) {
            merchant = savedInstanceState.getParcelable("merchant");
            hasCommented = savedInstanceState.getBoolean("comment");
        }

        if (merchant == null) {
            // Without a merchant the views are never bound, since bindViews reads merchant fields.
            finish();
        }
        else {
            initViews();

            bindViews();
        }
    }

    private void submitEvaluation() {
        float rating = ratingBar.getRating();
        String comment = commentEdit.getText().toString();

        // Ratings below half a star are refused; 0 shows a toast, while 0.5 is submitted.
        if (rating < 0.5) {
            toastRes(R.string.order_pls_input_score);
        }
        else {
            UserInfo user = UserSession.getInstance().getUserInfo();
            // Argument order must match the indexes read in SubmitCommentTask.doInBackground: user
            // id, token, order id, bid id, seller id, comment.
            new SubmitCommentTask(rating).execute(user.getUserId(), user.getToken(), merchant.getOrderId(), merchant.getBidid(), merchant.getSellerid(), comment);
        }
    }

    private void loadComment() {
        UserInfo user = UserSession.getInstance().getUserInfo();
        // Arguments are user id, token, order id and bid id, in the order getOrderComment receives
        // them.
        new LoadCommentTask().execute(user.getUserId(), user.getToken(), merchant.getOrderId(), merchant.getBidid());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("merchant", merchant);
        outState.putBoolean("comment", hasCommented);
    }

    class LoadCommentTask extends AsyncTask<String, Void, OrderCommentResponse> {
        Dialog progressDialog;

        @Override
        protected OrderCommentResponse doInBackground(String... params) {
            return OrderApi.getOrderComment(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept so onPostExecute can dismiss it whatever the outcome.
            progressDialog = UiUtils.buildProgressDialog(EvaluateSearchWoodActivity.this, null, getString(R.string.getting_data));
        }

        @Override
        protected void onPostExecute(OrderCommentResponse response) {
            super.onPostExecute(response);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A null response is treated as a network failure; a non-success response shows the
            // server message.
            if (response == null) {
                showNetworkError();
            }
            else if (response.isSuccessful()) {
                OrderCommentInfo result = response.getResult();
                // Fills the read-only widgets with the stored score and text.
                ratingBar.setRating(result.getScore());
                commentEdit.setText(result.getContent());
            }
            else {
                toastMessage(response.getMsg());
            }
        }
    }

    class SubmitCommentTask extends AsyncTask<String, Void, BaseHttpResponse> {

        Dialog progressDialog;

        float rating;

        /**
         * The rating travels through the constructor because the task's execute parameters are all
         * strings.
         */
        public SubmitCommentTask(float rating) {
            super();

            this.rating = rating;
        }

        @Override
        protected BaseHttpResponse doInBackground(String... params) {
            String userId = params[0];
            String token = params[1];
            String orderId = params[2];
            String bidId = params[3];
            String sellerId = params[4];
            String content = params[5];

            return OrderApi.commentOrder(userId, token, orderId, bidId, sellerId, rating, content);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = UiUtils.buildProgressDialog(EvaluateSearchWoodActivity.this, null, getString(R.string.submiting_data));
        }

        @Override
        protected void onPostExecute(BaseHttpResponse response) {
            super.onPostExecute(response);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (response == null) {
                showNetworkError();
            }
            else if (response.isSuccessful()) {
                toastRes(R.string.order_comment_success);

                // Tells bus subscribers which bid was rated before the screen closes.
                UserSession.getInstance().getBus().post(new BidIdEvent(merchant.getBidid()));

                finish();
            }
            else {
                toastMessage(response.getMsg());
            }
        }
    }
}
