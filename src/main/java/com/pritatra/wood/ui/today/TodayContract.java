package com.pritatra.wood.ui.today;

import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;
import com.pritatra.wood.data.content.TodayWorks;
import com.brinoria.xrichtext.RichItem;

import java.util.List;
import java.util.Map;

/**
 * Contract between the work editor and its presenter: images, drafts and publishing.
 */
public interface TodayContract {

    interface TodayPresenter extends BasePresenter<TodayView> {

        /**
         * Compresses the picked image, then hands it to the view's setImage.
         */
        void addImage(String path, boolean isEdit);

        void closeDialog();

        int deleteToday(TodayWorks todayWorks);

        int getImageNum(List<RichItem> imageList);

        TodayWorks getTodayWorks(int id);

        /**
         * Local image path to uploaded key.
         */
        Map<String, String> getUploadInfoMap();

        void loadSaveTask(List<RichItem> imageList, TodayWorks editData, int saveType);

        void setUploadInfoMap(Map<String, String> uploadInfoMap);

        void uploadImgTask(String title, List<RichItem> imageList);

        void uploadOneImgTask(String path);
    }

    interface TodayView extends BaseView {

        void setImage(String path, boolean isFromDB);

        void loadSuccess();

        /**
         * msg contains "失败" when the save failed.
         */
        void saveComplete(String msg);
    }
}
