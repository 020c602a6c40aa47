/*
 * Lets the user write or edit a titled rich-text work with images, keep it as a draft and publish
 * it through the TodayContract presenter. loadData reads the "flag" extra. A value of -1 starts a
 * blank TodayWorks; any other value loads one from the presenter and replays its JSON contents
 * into the editor. Images come from the camera through PhotoPicker or from SelectPictureActivity,
 * and each is handed to the presenter for upload, with results tracked in the presenter's upload
 * map. Drafts are saved in onPause while autoSave is on and from the exit dialog. The presenter
 * answers through saveComplete and loadSuccess, which post bus events before finishing.
 */
package com.pritatra.wood.ui.today;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.pritatra.live.dialog.DialogUtils;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.data.content.ContentItem;
import com.pritatra.wood.data.content.TodayWorks;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.DefaultTypeEvent;
import com.pritatra.wood.global.event.MutableTypeEvent;
import com.pritatra.wood.photo.PhotoPicker;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.ui.photo.SelectPictureActivity;
import com.pritatra.wood.util.FileUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.TitleLayout;
import com.brinoria.xrichtext.RichTextEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditWorksActivity extends BaseActivityMvp implements OnClickListener,TodayContract.TodayView {

	private TitleLayout titleLayout;
	private ImageButton takePhotoButton;
	private ImageButton galleryButton;
	private ImageButton keyboardButton;
	private EditText titleEdit;
	private RichTextEditor contentEditor;
	private LinearLayout bottomLayout;
	private PhotoPicker photoPicker;
	private TodayContract.TodayPresenter presenter;
	/**
	 * -1 means a new work; any other value is passed to presenter.getTodayWorks and to
	 * loadSaveTask as the draft to load and overwrite.
	 */
	private int editFlag;
	private Context context;
	private TodayWorks todayWorks;
	/**
	 * Set only by the exit dialog's save option, so saveComplete finishes the screen for that save
	 * and not for autosaves from onPause.
	 */
	private boolean exitAfterSave = false;
	/**
	 * True after a successful save in this session, and reset to false whenever draft contents are
	 * replayed; handleExit uses it to decide whether an emptied editor leaves a draft behind to
	 * delete.
	 */
	private boolean draftSaved = false;
	private final String tag = "EditWorksActivity";
	/**
	 * Becomes true 30 seconds after a publish starts; while true, the back key closes the
	 * presenter's dialog instead of opening the exit flow.
	 */
	private boolean submitting = false;
	/**
	 * Turned off while picking images, exiting or after publishing, so onPause does not save. Any
	 * picker result or cancelling the exit dialog turns it back on.
	 */
	private boolean autoSave = true;//自动保存
	private int imageSource = 0;//图片来源 0-拍照,1-相册
	final Handler handler = new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_works;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		titleLayout = (TitleLayout)findViewById(R.id.TitleLayout_Title);
		takePhotoButton = (ImageButton) findViewById(R.id.ImageButton_takephoto);
		galleryButton = (ImageButton) findViewById(R.id.ImageButton_gallery);
		keyboardButton = (ImageButton) findViewById(R.id.ImageButton_keyboard);
		titleEdit = (EditText)findViewById(R.id.et_new_title);
		contentEditor = (RichTextEditor)findViewById(R.id.et_new_content);
		bottomLayout = (LinearLayout)findViewById(R.id.ll_bottom);
	}

	@Override
	protected void loadData() {
		context = this;
		editFlag = getIntent().getIntExtra("flag",-1);
		titleLayout.setBgColor(Color.WHITE );
		titleLayout.setTitleAndImage(R.drawable.td_save, "保存成功");
		titleLayout.setTitleSize(11);
		titleLayout.sethideOrshowTitle(false);
		titleLayout.setRightLabelColor("#808080");
		titleLayout.setLeftTitleIcon(R.drawable.td_close_ic);
		titleLayout.setRightLabel("发布");
		// Position 0 is the left close icon and position 1 is the right "发布" label.
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {

			@Override
			public void onTitleClick(int position) {
				if (position == 0) {
					handleExit();
				} else if (position == 1) {
					submitWorks();
				}
			}
		});

		takePhotoButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);

		photoPicker = new PhotoPicker(this, null, 0 , 0);
		photoPicker.setOnImageSelectedListener(new PhotoPicker.OnImageSelectedListener() {

			@Override
			public void onImageSelected(Intent data, File imageFile) {
				// A camera result re-enables autosave, which onClick turned off before opening the
				// picker.
				autoSave = true;
				String realImageUrl = imageFile.getAbsolutePath();
				presenter.addImage(realImageUrl, false);
			}
		});
		
		if(editFlag == -1){//新建
			todayWorks = new TodayWorks();			
		}else{//编辑
			// A missing work for this flag falls back to a blank one, so the later calls on
			// todayWorks do not see null.
			todayWorks = presenter.getTodayWorks(editFlag);
			if(null == todayWorks){
				todayWorks = new TodayWorks();		
			}
		
			Logger.e(tag, "initview+"+todayWorks+"-mTodayWorks-"+editFlag+"-getImgDir-"+todayWorks.getImgDir());
			if(todayWorks!= null && !StringUtils.isEmpty(todayWorks.getTitle())){
				titleEdit.setText(todayWorks.getTitle());
				titleEdit.setSelection(titleEdit.length());
			}
			Logger.e(tag, "initview+"+titleEdit.getSelectionEnd()+"-mTodayWorks-"+titleEdit.length());
			if(todayWorks != null){
				// Queues the replay on the editor's message queue so it runs after loadData has
				// returned.
				contentEditor.post(new Runnable() {
					@Override
					public void run() {
						showEditData(todayWorks);
					}
				});
			}
			
		}
		// The bottom photo and keyboard bar is shown only while the rich-text editor has focus.
		contentEditor.setonHasFocusListener(new RichTextEditor.HasFocusListener() {

			@Override
			public void onHasFocus(boolean b) {
				if (b) {
					bottomLayout.setVisibility(View.VISIBLE);
				} else {
					bottomLayout.setVisibility(View.GONE);
				}
			}
		});
		titleEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires when an insertion leaves the title at 50 characters or more.
				if (s.length() >= 50 && count > 0) {
					toastMessage("标题最多50个字");
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	
	private void loadImagesFromIntent(Intent data) {
		ArrayList<String> imgList = data.getStringArrayListExtra("image_list");
		// Each path is added as a new image that is not from the database, so it is uploaded and
		// inserted like a camera photo.
		for (String path : imgList) {
			setImage(path,false);
		}
	}
	
	private void openImageSource(int type) {
		// The current image count comes from the editor's data. When it equals 99 and the camera
		// was chosen, a dialog is shown first, and its OK button still opens the camera.
		int hasNum = presenter.getImageNum(contentEditor.getEditDatas());
		if (hasNum == 99 && type == 0) {
			DialogUtils.showDialog(context, 0, R.string.hint_today, R.string.ok_mk,new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						photoPicker.takePhoto();
					}
				});
		}else{
			if (type == 1) {
				Intent intent = new Intent();
				intent.setClass(context, SelectPictureActivity.class);
				intent.putExtra("from", 2);
				// The gallery gets the current count under "IMG_MAX_NUM_EXTRA" and reports back
				// under request code 88, which onActivityResult matches.
				intent.putExtra("IMG_MAX_NUM_EXTRA", hasNum);
				startActivityForResult(intent, 88);
			} else {
				photoPicker.takePhoto();
			}
		}
	
	}
	private void submitWorks() {
		String title = titleEdit.getText().toString();
		if (StringUtils.isEmpty(title)) {
			toastMessage("标题不能为空");
		} else if (contentEditor.valueIsEmpty()) {
			toastMessage("内容不能为空");
		} else {
			// The delayed flag only changes how the back key behaves; the upload itself starts
			// right away on the next line.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					submitting = true;
				}
			}, 30000);
			presenter.uploadImgTask(title,contentEditor.getEditDatas());
		}
	}

	/**
	 * Autosave is switched off first so the onPause that follows finish does not write the draft
	 * again. An empty editor exits at once, deleting the draft only if this session saved one;
	 * otherwise a bottom dialog offers save, discard or cancel.
	 */
	private void handleExit() {
		autoSave = false;
		if (contentEditor.valueIsEmpty()) {
			if (draftSaved) {
				deleteDraft();
			}
			finish();
		} else {
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_today_exit, null);
			final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
			android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			// Stretches the dialog to the full display width; this has to follow show, since the
			// attributes are read from the shown window.
			lp.width = (int) d.getWidth(); // 宽度设置为屏幕
			dialog.getWindow().setAttributes(lp);
			view.findViewById(R.id.TextView_save).setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					dialog.dismiss();
					exitAfterSave = true;
					saveDraft();
				}
			});
			view.findViewById(R.id.TextView_not_save).setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					dialog.dismiss();						
					// A work with stored contents came from an existing draft, so discarding
					// removes it before MutableTypeEvent(3) is posted and the screen closes.
					if(null != todayWorks && null != todayWorks.getContents()){
						deleteDraft();
					}
					UserSession.getInstance().getBus().post(new MutableTypeEvent(3));
					finish();
				}
			});
			view.findViewById(R.id.TextView_cancle).setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					// Cancelling keeps the user editing, so autosave on pause is turned back on.
					autoSave = true;
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Only the title is copied into todayWorks here; the editor data goes to the presenter, which
	 * reports back through saveComplete.
	 */
	private void saveDraft() {
		String title = titleEdit.getText().toString();//标题
		todayWorks.setTitle(title);
		presenter.loadSaveTask(contentEditor.getEditDatas(),todayWorks,editFlag);
	}

	private void deleteDraft() {
		try {
			// A negative result from deleteToday counts as failure and shows a toast; exceptions
			// are only printed.
			if(presenter.deleteToday(todayWorks)<0){
				toastMessage("删除失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected BasePresenter createPresenter() {
		presenter = new TodayPresenterImpl (this);
		return     presenter;
	}
	@Override
	public void saveComplete(String s) {
		// Failure is detected by the message containing "失败". A failure cancels any pending exit
		// and shows the message; a success shows the title banner for 5 seconds.
		boolean isFailed =false;
		
		if(s.contains("失败")){
			isFailed = true;
			exitAfterSave = false;
			toastMessage(s);
		}else{
			titleLayout.sethideOrshowTitle(true);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					titleLayout.sethideOrshowTitle(false);
				}
			}, 5000);
		}
		Logger.e("onSuccess", exitAfterSave+"-isExit----isFailed---"+isFailed);
		draftSaved = isFailed ? false : true;
		// Only a successful save started from the exit dialog closes the screen; a failed one
		// leaves the user in the editor.
		if (exitAfterSave && !isFailed ){
			UserSession.getInstance().getBus().post(new MutableTypeEvent(3));
			finish();
		}
	}

	@Override
	public void loadSuccess( ) {
		// Autosave is turned off so that finishing does not re-save the draft that was just
		// deleted for the published work.
		autoSave = false;
		deleteDraft();
		toastMessage("发布成功");
		UserSession.getInstance().getBus().post(new MutableTypeEvent(1));
		UserSession.getInstance().getBus().post(new MutableTypeEvent(3));
		UserSession.getInstance().getBus().post(new DefaultTypeEvent());
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, even a cancel, turns autosave back on. Request 88 with RESULT_OK is the
		// gallery list, and every other result goes to photoPicker, whose listener adds camera
		// images.
		autoSave = true;
		if (requestCode == 88 && resultCode == RESULT_OK) {
			loadImagesFromIntent(data);
		} else if (photoPicker.onActivityResult(requestCode, resultCode, data)) {
		}
	}
	@Override
	public void setImage(String path,boolean isFromDB) {
		// An upload starts unless the path is already a key in the upload map and also appears
		// among its values.
		if(!presenter.getUploadInfoMap().containsKey(path) || (presenter.getUploadInfoMap().containsKey(path) && !presenter.getUploadInfoMap().containsValue(path))){
			presenter.uploadOneImgTask(path );
		}
		// Images replayed from a draft are appended after the last block; new ones go through
		// insertImage with the current imageSource.
		if(isFromDB){
			contentEditor.addImageAtIndex(contentEditor.getLastIndex(), path,0);
		}else{
			contentEditor.insertImage(path,imageSource);
		}
	}
	@Override
	public void onBackPressed() {//重写回退
		if(submitting){
			submitting = false;
			presenter.closeDialog();
		}else{
			handleExit();
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ImageButton_gallery:
			autoSave = false;
			imageSource = 1;
			openImageSource(imageSource);
			break;
		case R.id.ImageButton_takephoto:
			autoSave = false;
			imageSource = 0;
			openImageSource(imageSource);
			break;
		case R.id.ImageButton_keyboard:
			UiUtils.hideSoftKeyboardForActivity(this);
			break;
		}
	}
    @Override
	protected  void onPause() {
		super.onPause();
		// Skipped while a picker is open, during exit and after publishing, because each of those
		// turns autoSave off.
		if (autoSave) {
			saveDraft();
		}
	}
	
	/**
	 * Rebuilds the editor from the stored JSON: "P" items become text blocks and all other items
	 * are images. A null parse result becomes an empty list. Existing image files are re-added,
	 * with their upload values restored into the presenter's map, while missing files become a
	 * "[图片不存在]" text block.
	 */
	protected void showEditData(TodayWorks todayWorks) {
		draftSaved = false;
		contentEditor.clearAllLayout();
		List<ContentItem> dataList = JSON.parseArray(todayWorks	.getContents(), ContentItem.class);
		if (dataList == null) {
			dataList = new ArrayList<ContentItem>();
		}
		Logger.e(tag, "showEditData+TodayWorks+"+todayWorks.getContents());
		Map<String,String> map = presenter.getUploadInfoMap();//已经上传
		//以表格推断dataList,如果实际不存在,增加图片提示
		int i = 0;
		for (ContentItem itemData :dataList) {
			if (itemData.getType().equals("P")) {
				contentEditor.addEditAtIndex(contentEditor.getLastIndex(),itemData.getContent());
			} else {
				if(FileUtils.fileExists(itemData.getContent())){//加载的图片存在
					// A type longer than 4 characters, without "null" in it and other than "IMG_not",
					// carries the stored upload value after its first 4 characters. For example,
					// "ABCDxyz" stores "xyz".
					if(itemData.getType().length()>4 &&!itemData.getType().contains("null") && !itemData.getType().equals("IMG_not")){
						map.put(itemData.getContent(), itemData.getType().substring(4));
					}
					Logger.e(tag, "showEditData+key+"+itemData.getContent()+"-value+"+map.get(itemData.getContent()));
					setImage(itemData.getContent(),true); 
				}else{
					contentEditor.addEditAtIndex(contentEditor.getLastIndex(), "[图片不存在]");
				}
				// Only checked for image items. For example, in [P, IMG] the image is item 2 of 2,
				// so a trailing text field is added after it for further typing.
				if (i + 1 == dataList.size()) {
					contentEditor.addLastEdittextView();
				}
			}
			i++;
		}
		// Writes the map back, including the upload values restored from item types above.
		presenter.setUploadInfoMap(map);
	}
}
