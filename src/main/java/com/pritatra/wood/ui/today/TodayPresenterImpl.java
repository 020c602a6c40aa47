/*
 * Backs the editor for a today work, which is a list of RichItem text and image entries. Picked
 * images are compressed before being handed back to the view, and single images can be uploaded in
 * the background as they are added, each recording local path to uploaded id in uploadInfoMap. A
 * local save writes the entries through TodayWorksDao and tags each image with its id if one is
 * known. Sending to the server runs UploadImagesTask, which uploads any image still lacking an id,
 * and then SaveTodayTask, which sends the items with uploadKey to TodayApi. Starting either kind
 * of save cancels the pending single uploads.
 */
package com.pritatra.wood.ui.today;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pritatra.wood.R;
import com.pritatra.wood.api.FileApi;
import com.pritatra.wood.api.TodayApi;
import com.pritatra.wood.data.content.ContentItem;
import com.pritatra.wood.data.content.TodayWorks;
import com.pritatra.wood.data.database.TodayWorksDao;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.util.DateUtils;
import com.pritatra.wood.util.FileUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.brinoria.xrichtext.RichItem;
import com.brinoria.xrichtext.compress.OnCompressListener;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import image.compress.luban.Luban;

public class TodayPresenterImpl implements TodayContract.TodayPresenter {
    private final String TAG = "EditWorksPresenter";
    private Context context;
    private TodayContract.TodayView view;
    /**
     * Created in UploadImagesTask.onPreExecute and dismissed by closeDialog when the upload fails
     * or when the server save returns.
     */
    private Dialog progressDialog;
    private TodayWorksDao todayWorksDao;
    private SaveTodayTask saveTask;
    private UploadImagesTask uploadImagesTask;
    private UploadImageTask uploadImageTask;
    private SaveEditTask saveEditTask;
    /**
     * Maps each local image path to its uploaded id. A path mapped to itself marks an image that
     * UploadImagesTask has seen but not yet uploaded. The map is shared by the upload tasks, the
     * local save and the getter and setter.
     */
    private Map<String, String> uploadInfoMap;
    /**
     * Holds the single-image uploads still running; each one removes itself in onPostExecute, and
     * cancelUploadTasks cancels all of them.
     */
    private Set<UploadImageTask> uploadTasks;
    /**
     * Belongs to this presenter instance rather than to the TodayWorks passed in, so a new
     * presenter inserts again for saveType -1.
     */
    private boolean firstSave = true;
    /**
     * Holds the cover value set by uploadImgTask, which SaveTodayTask reads later when sending to
     * the server.
     */
    private String uploadKey;

    TodayPresenterImpl(Context context) {
        this.context = context;
        todayWorksDao = new TodayWorksDao(context);
        uploadInfoMap = new HashMap<>();
        uploadTasks = new HashSet<>();
    }

    /**
     * Runs on the SaveEditTask background thread. Any non-null inputStr, even an empty one,
     * becomes a P item. Otherwise a non-empty image path becomes an item whose content is the
     * local path and whose type carries the uploaded id: /a.jpg mapped to k1 gives IMG_k1, and an
     * unmapped image gives IMG_not. Entries with neither are dropped.
     */
    private String saveEditData(List<RichItem> imageList, Map<String, String> uploadInfo, TodayWorks editData, int saveType) {
        List<ContentItem> contents = new ArrayList<>();
        for (RichItem richItem : imageList) {
            ContentItem item = new ContentItem();
            String imagePath = richItem.getImagePath();
            String inputStr = richItem.getInputStr();
            if (inputStr != null) {
                item.setContent(inputStr);
                item.setType("P");
                contents.add(item);
            } else if (!StringUtils.isEmpty(imagePath)) {
                String newImagePath = uploadInfo.get(imagePath);
                Logger.e(TAG, "getEditData+key+" + imagePath + "-value+" + uploadInfo.get(imagePath));
                Logger.e(TAG, "getEditData--" + richItem.getImagePath() + "-imagePath-\n" +
                        "todaypath" + "\n" +
                        "-newimgPath-" + imagePath + "-- FileUtil.getFileDirSize(path);" + FileUtils.getFileDirSize(imagePath));
                item.setContent(imagePath);
                item.setType("IMG_" + (StringUtils.isEmpty(newImagePath) ? "not" : newImagePath));
                contents.add(item);
            }
        }
        String saveResult;
        // When no item is kept, a failure message is returned and the database is not touched.
        if (contents.size() == 0) {
            saveResult = "保存失败，内容不能为空";
        } else {
            editData.setWorksType(0);
            editData.setContents(JSON.toJSONString(contents));
            // Stamps the current time, formatted as year/month/day hours:minutes.
            editData.setTime(DateUtils.format(new java.util.Date(), "yyyy/MM/dd HH:mm"));
            // Stays -1 if the DAO throws SQLException, which yields the failure message; any
            // positive row count counts as saved.
            int result = -1;
            try {
                // A new work is inserted only once; later saves update it
                if (saveType == -1 && firstSave) {
                    result = todayWorksDao.save(editData);
                    firstSave = false;
                } else {
                    result = todayWorksDao.updateTodayWorksById(editData);
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
            Logger.e(TAG, "getEditDataAndSave----result-$" + result);
            saveResult = result > 0 ? "保存成功" : "保存失败";
        }
        return saveResult;
    }

    @Override
    public void addImage(String path, final boolean isEdit) {
        if (!StringUtils.isEmpty(path)) {
            long length = FileUtils.getFileDirSize(path);
            // The cast binds before the division, so a length of 3000 gives a limit of 1000, which
            // is a third of the original size.
            int limitSize = (int) (length) / 3;
            Log.i(TAG, limitSize + ":size--addImageAtIndex-file:" + length);
            // Files over 1536 get gear 4 with that size cap, and smaller files use gear 3 with no
            // cap.
            if (length > 1536) {
                Luban.compress(context, new File(path)).setMaxSize(limitSize).putGear(4).launch(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        Log.i(TAG, file.getAbsolutePath() + ":size--大于时-file:" + FileUtils.getFileDirSize(file.getAbsolutePath()));
                        // The view may have detached during compression, so it is rechecked in
                        // each callback.
                        if (view != null) view.setImage(file.getAbsolutePath(), isEdit);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) view.setImage(path, isEdit);
                    }
                });
            } else {
                Luban.compress(context, new File(path)).putGear(3).launch(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        Log.i(TAG, file.getAbsolutePath() + ":size--小于时-file:" + FileUtils.getFileDirSize(file.getAbsolutePath()));
                        if (view != null) view.setImage(file.getAbsolutePath(), isEdit);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) view.setImage(path, isEdit);
                    }
                });
            }
        } else {
            UiUtils.toast(context, false, "添加失败，请重新选择");
        }
    }

    @Override
    public void attachView(TodayContract.TodayView view) {
        this.view = view;
    }

    @Override
    public void closeDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public int deleteToday(TodayWorks todayWorks) {
        return todayWorksDao.deleteById(todayWorks);
    }

    @Override
    public void detachView() {
        this.view = null;
        System.gc();
    }

    @Override
    public int getImageNum(List<RichItem> imageList) {
        int imageNum = 0;
        for (RichItem richItem : imageList) {
            String imgPath = richItem.getImagePath();
            if (!StringUtils.isEmpty(imgPath)) {
                imageNum++;
            }
        }
        return imageNum;
    }

    @Override
    public TodayWorks getTodayWorks(int id) {
        return todayWorksDao.getTodayWorks(id);
    }

    @Override
    public Map<String, String> getUploadInfoMap() {
        // Returns the field itself, so callers see ids that uploads add later.
        return uploadInfoMap;
    }

    @Override
    public void loadSaveTask(List<RichItem> imageList, TodayWorks editData, int saveType) {
        if (view != null) {
            if (saveEditTask != null) {
                saveEditTask.cancel(true);
            }
            cancelUploadTasks();
            saveEditTask = new SaveEditTask(imageList, uploadInfoMap, editData, saveType);
            UiUtils.toast(context, false, context.getString(R.string.saving_data));
            saveEditTask.execute();
        }
    }

    @Override
    public void setUploadInfoMap(Map<String, String> uploadInfoMap) {
        // Replaces the reference. A SaveEditTask keeps the map it was built with, while the upload
        // tasks read this field when they run.
        this.uploadInfoMap = uploadInfoMap;
    }

    @Override
    public void uploadImgTask(String cover, List<RichItem> imageList) {
        if (view != null) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null) {
                if (uploadImagesTask != null) {
                    uploadImagesTask.cancel(true);
                }
                cancelUploadTasks();
                uploadKey = cover;
                uploadImagesTask = new UploadImagesTask(imageList);
                uploadImagesTask.execute(userInfo.getUserId(), userInfo.getToken());
            }
        }
    }

    @Override
    public void uploadOneImgTask(String path) {
        if (view != null) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null) {
                uploadImageTask = new UploadImageTask();
                uploadTasks.add(uploadImageTask);
                uploadImageTask.execute(userInfo.getUserId(), userInfo.getToken(), path);
            }
        }
    }

    /**
     * Calls cancel(false) on each pending single upload; the set itself is not cleared here.
     */
    private void cancelUploadTasks() {
        if (uploadTasks != null) {
            Logger.e(TAG, "taskCollection" + uploadTasks.size());
            for (UploadImageTask task : uploadTasks) {
                task.cancel(false);
            }
        }
    }

    /**
     * Second step of a server save, called with the uploaded items; it needs an attached view and
     * a session user, and it replaces any earlier server save task.
     */
    private void startSaveTask(List<ContentItem> contentItems) {
        if (view != null) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null) {
                if (saveTask != null) {
                    saveTask.cancel(true);
                }
                saveTask = new SaveTodayTask(contentItems);
                saveTask.execute(userInfo.getUserId(), userInfo.getToken());
            }
        }
    }

    private class SaveTodayTask extends AsyncTask<String, Void, BaseHttpResponse> {
        private List<ContentItem> pendingList;

        private SaveTodayTask(List<ContentItem> pendingList) {
            this.pendingList = pendingList;
        }

        @Override
        protected BaseHttpResponse doInBackground(String... params) {
            // uploadKey is read when the request runs, so it is the cover from the latest
            // uploadImgTask.
            return TodayApi.saveToday(params[0], params[1], uploadKey, pendingList);
        }

        @Override
        protected void onPostExecute(BaseHttpResponse result) {
            super.onPostExecute(result);
            // Closes the dialog opened by UploadImagesTask, whatever the outcome.
            closeDialog();
            if (result != null) {
                if (result.isSuccessful()) {
                    if (view != null) view.loadSuccess();
                } else {
                    // A server error shows its own message, or a default one when that message is
                    // empty; a missing response shows the network error text.
                    UiUtils.toast(context, false, StringUtils.isEmpty(result.getMsg()) ? "发布失败" : result.getMsg());
                }
            } else {
                UiUtils.toast(context, false, R.string.network_err_info);
            }

        }
    }

    private class UploadImagesTask extends AsyncTask<String, String, List<ContentItem>> {
        List<RichItem> uploadList;

        private UploadImagesTask(List<RichItem> uploadList) {
            this.uploadList = uploadList;
        }

        @Override
        protected List<ContentItem> doInBackground(String... params) {
            List<ContentItem> mMixItemList;
            String userId = params[0];
            String token = params[1];
            mMixItemList = new ArrayList<>();
            for (RichItem richItem : uploadList) {
                ContentItem item = new ContentItem();
                String imagePath = richItem.getImagePath();
                String inputStr = richItem.getInputStr();
                if (inputStr != null) {
                    item.setContent(inputStr);
                    item.setType("P");
                    mMixItemList.add(item);
                } else if (!StringUtils.isEmpty(imagePath)) {
                    if (!uploadInfoMap.containsKey(richItem.getImagePath())) {
                        uploadInfoMap.put(richItem.getImagePath(), richItem.getImagePath());
                    }
                    item.setContent(richItem.getImagePath());
                    item.setType("IMG");
                    mMixItemList.add(item);
                }
            }
            // successNum starts at 1, so each progress message counts the current image. errorNum
            // counts every item visited, text included, and so equals the current item's index: in
            // [text, image] the image is at index 1 and its message reports 1 image.
            int successNum = 1;
            int errorNum = 0;
            Iterator<ContentItem> iterator = mMixItemList.iterator();
            while (iterator.hasNext()) {
                ContentItem item = iterator.next();
                String attachId = "";
                if (item.getType().equals("IMG")) {
                    // Images that already have an uploaded id are not uploaded again
                    if (!uploadInfoMap.containsValue(item.getContent()) && uploadInfoMap.containsKey(item.getContent())) {
                        // A pending image maps to itself, so its path shows up as a value and it
                        // falls through to the upload; only a path mapped to a different value is
                        // swapped for that value here.
                        item.setContent(uploadInfoMap.get(item.getContent()));
                        mMixItemList.set(errorNum,item);
                        publishProgress("成功上传" + successNum + "张图片");
                        successNum++;
                        errorNum++;
                        continue;
                    }
                    String imgPath = item.getContent();
                    attachId = FileApi.uploadFileQN(userId, token, 1, new File(imgPath), true);
                    Logger.e("RichTextEditor", "第4：" + item.getContent() + "-datapath-" + FileUtils.getFileDirSize(item.getContent()) + "--size--" +
                            imgPath + "--imagepath" + FileUtils.getFileDirSize(imgPath) + "--size");
                    // An empty id aborts the whole save: the list becomes null, which
                    // onPostExecute reports as an upload error. Ids already stored for earlier
                    // images stay in the map, so a retry skips those images.
                    if (StringUtils.isEmpty(attachId)) {
                        mMixItemList = null;
                        break;
                    }
                    publishProgress("成功上传" + successNum + "张图片");
                    // Recorded before the content is replaced, so the key stays the local path.
                    uploadInfoMap.put(item.getContent(), attachId);
                    item.setContent(attachId);
                    mMixItemList.set(errorNum,item);
                    successNum++;
                }
                Logger.e("onSuccess", "-mAttachMap-" + item.getContent() + "\n" + "attachId--" + attachId);
                errorNum++;
            }
            return mMixItemList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background work starts, and closed by closeDialog either on failure
            // here or after the server save.
            progressDialog = UiUtils.buildProgressDialog(context, null, context.getString(R.string.order_submiting_order));
        }

        @Override
        protected void onPostExecute(List<ContentItem> result) {
            super.onPostExecute(result);
            if (result == null) {
                closeDialog();
                UiUtils.toast(context, false, R.string.order_image_submit_err);
            } else {
                // Every image has an id at this point, so the items go on to SaveTodayTask.
                startSaveTask(result);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Each progress string becomes a toast.
            UiUtils.toast(context, false, values[0]);
        }
    }

    private class UploadImageTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            String userId = params[0];
            String token = params[1];
            String imgPath = params[2];
            String attachId = FileApi.uploadFileQN(userId, token, 1, new File(imgPath), true);
            // Only a real id is stored; a failed upload leaves the image to be uploaded on publish.
            if (!StringUtils.isEmpty(attachId)) {
                uploadInfoMap.put(imgPath, attachId);
            }
            Logger.d("RichTextEditor", "第3：" + imgPath + "-datapath-" + FileUtils.getFileDirSize(imgPath) / 1024 + "--size--" +
                    imgPath + "--imagepath" + FileUtils.getFileDirSize(imgPath) / 1024 + "--size");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Removes itself so that cancelUploadTasks skips uploads that have finished.
            uploadTasks.remove(this);
        }
    }

    private class SaveEditTask extends AsyncTask<Void, Void, String> {
        List<RichItem> imageList;
        Map<String, String> uploadInfo;
        TodayWorks editData;
        int saveType;

        public SaveEditTask(List<RichItem> imageList, Map<String, String> uploadInfo, TodayWorks editData, int saveType) {
            this.imageList = imageList;
            // Keeps the map reference taken when the task was built.
            this.uploadInfo = uploadInfo;
            this.editData = editData;
            this.saveType = saveType;
        }

        @Override
        protected String doInBackground(Void... params) {
            return saveEditData(imageList, uploadInfo, editData, saveType);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The result message reaches the view only while it is attached; the row is written
            // either way.
            if (view != null) {
                view.saveComplete(result);
            }
        }
    }
}
