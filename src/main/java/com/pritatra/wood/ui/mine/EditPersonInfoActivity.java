/*
 * Single-field editor that returns its text to the caller. Title and starting text come from the
 * intent, and only the title is kept across recreation. Save returns the text as the "content"
 * extra with RESULT_OK. Empty text is refused with a toast, and the left title slot closes the
 * screen without a result.
 */
package com.pritatra.wood.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import com.pritatra.wood.R;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.TitleLayout;

public class EditPersonInfoActivity extends BaseActivity {
	
	private String title;
	
	private TitleLayout titleLayout;
	private EditText editText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_person_info);
		title = getIntent().getStringExtra("title");
		if(savedInstanceState != null){
			title = savedInstanceState.getString("title");
		}
		bindViews();
		initViews();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
	}
	
	private void bindViews(){
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		editText = (EditText) findViewById(R.id.EditText_Edit_Person_Info);
	}
	
	private void initViews(){
		titleLayout.setTitle(title);
		titleLayout.setRightLabel(R.string.save);
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
			@Override
			public void onTitleClick(int location) {
				if(location == 0){
					finish();
				} else if(location == 1){
					String content = editText.getText().toString();
					if(StringUtils.isEmpty(content)){
						UiUtils.toast(EditPersonInfoActivity.this, false, R.string.person_contnt_not_null);
					} else {
						Intent data = new Intent();
						data.putExtra("content", content);
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				}
			}
		});
		String content = getIntent().getStringExtra("content");
		editText.setText(content);
		// Places the cursor after the prefilled text. A null extra puts it at position 0.
		editText.setSelection(content != null ? content.length() : 0);
		// The 20-character limit is set after setText, so it limits later edits but does not
		// shorten a longer prefilled value.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
	}
}
