/*
 * Backs a four-column photo picker grid: an optional leading take-photo cell followed by images,
 * each with a check toggle and a selection mask. Selection is a list of image ids; tapping a check
 * view adds or removes its id. Adding is capped at 1 in single mode and at
 * SelectPictureActivity.maxSelectCount otherwise, counting ids chosen elsewhere through
 * setHasSelectedImageCount. Selection changes go to observers registered with registerObserver on
 * a separate DataSetObservable, apart from the adapter's own data observers. In mode 2,
 * showAllPhoto never shows the take-photo cell, and a hint dialog may appear as the selection
 * grows.
 */
package com.pritatra.wood.ui.photo.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritatra.live.dialog.DialogUtils;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.ui.photo.SelectPictureActivity;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

    private View.OnClickListener takePhotoListener;

    /**
     * The tapped check view carries its ImageMediaInfo as the default tag and its holder under the
     * R.string.app_name key; getView sets both on each bind.
     */
    private View.OnClickListener itemCheckListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ImageMediaInfo imageInfo = (ImageMediaInfo) v.getTag();
            if (imageInfo != null) {
                GridViewHolder holder = (GridViewHolder) v.getTag(R.string.app_name);
                // Deselecting is always allowed and ignores the limit.
                if (selectedImageIds.contains(imageInfo.getId())) {
                    selectedImageIds.remove(imageInfo.getId());
                    ((ImageView) v).setImageResource(R.drawable.unchecked);
                    holder.mask.setVisibility(View.INVISIBLE);
                }
                else {
                    int maxSelectCount = 1;

                    if (!singleMode) {
                        maxSelectCount = SelectPictureActivity.maxSelectCount;
                    }
                    int selectedCount = getSelectedCount();
                    // The limit counts this adapter's picks plus hasSelectedImageCount; with a
                    // limit of 9, 3 chosen elsewhere and 6 here, the next tap only shows a toast
                    // and changes nothing.
                    if ((selectedCount + hasSelectedImageCount) >= maxSelectCount) {
                        UiUtils.toast(context, false, "最多只能选" + maxSelectCount + "张");
                        return;
                    } else {
                        // When uploadedCount plus the current selection equals 99 before this add,
                        // a hint dialog is shown, but the image is still added; with 95 uploaded
                        // and 4 selected, the dialog appears and the selection becomes 5.
                        if (mode == 2 && (uploadedCount + getSelectedCount()) == 99) {
                            DialogUtils.showDialog(context, 0, R.string.hint_today, R.string.ok_mk, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }
                        selectedImageIds.add(imageInfo.getId());
                        ((ImageView) v).setImageResource(R.drawable.checked);
                        holder.mask.setVisibility(View.VISIBLE);
                    }
                }
                // Notifies only the selection observers; the cell's own views were already updated
                // directly above.
                dataSetObservable.notifyChanged();
            }
        }

    };

    private Context context;

    private DataSetObservable dataSetObservable;

    private boolean singleMode;

    private List<ImageMediaInfo> dataList;
    private List<String> selectedImageIds;
    /**
     * When true, position 0 is the take-photo cell and image i sits at position i + 1.
     */
    private boolean showAll = true;

    private DisplayImageOptions displayOptions;

    /**
     * Number of images selected outside this adapter that count toward the selection limit.
     */
    private int hasSelectedImageCount;
    /**
     * Mode 2 hides the take-photo cell and enables the 99 hint dialog.
     */
    private int mode;
    private int uploadedCount;

    public PhotoGridAdapter(Context context, boolean singleMode, int mode, int uploadedCount) {
        super();
        this.context = context;
        this.singleMode = singleMode;
        this.mode = mode;
        this.uploadedCount = uploadedCount;

        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new FadeInBitmapDisplayer(500, true, true, true))
                .showImageForEmptyUri(R.drawable.photo_bg)
                .showImageOnFail(R.drawable.photo_bg)
                .showImageOnLoading(R.drawable.photo_bg)
                .considerExifParams(true)
                .build();
        selectedImageIds = new ArrayList<String>();
        dataSetObservable = new DataSetObservable();
        dataSetObservable.notifyChanged();
    }

    @Override
    public int getCount() {
        // One extra cell when the take-photo cell is shown; a null list gives 0 or 1.
        return (dataList != null ? dataList.size() : 0) + (showAll ? 1 : 0);
    }

    public List<ImageMediaInfo> getDataList() {
        return dataList;
    }

    @Override
    public Object getItem(int position) {
        // when showAll is set, position 0 is the take-photo cell
        return showAll ? (position == 0 ? null : dataList.get(position - 1)) : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the take-photo cell and type 1 an image; with getViewTypeCount at 2, a
        // recycled view is handed back only for the same type.
        return showAll && position == 0 ? 0 : 1;
    }

    public int getSelectedCount() {
        return selectedImageIds != null ? selectedImageIds.size() : 0;
    }

    public List<String> getSelectedImageIdList() {
        // Returns the adapter's own list, so changes by the caller change the selection directly.
        return selectedImageIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        int type = getItemViewType(position);
        if (convertView == null) {
            // Cell width is the screen width minus 20 dp, split four ways; at 1080 px and density
            // 3 that is (1080 - 60) / 4 = 255 px.
            int itemWidth = (AppConfig.displayWidth - (int) (20 * AppConfig.density)) / 4;
            if (type == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.grid_item_imge, null);
                GridViewHolder holder = new GridViewHolder();
                holder.thumb = (ImageView) (view.findViewById(R.id.ImageView_Photo_Thumb));
                holder.checkState = (ImageView) view.findViewById(R.id.ImageView_Photo_CheckState);
                holder.mask = (ImageView) view.findViewById(R.id.ImageView_Photo_Mask);
                // The listener is attached once per inflated cell; the data for each bind reaches
                // it through the tags.
                holder.checkState.setOnClickListener(itemCheckListener);
                holder.thumb.setMaxWidth(itemWidth);
                holder.thumb.setMaxHeight(itemWidth);

                view.setTag(holder);
            }
            else {
                view = LayoutInflater.from(context).inflate(R.layout.grid_item_take_photo, null);

                // Inflating without a parent leaves the root without layout params, so a square
                // itemWidth cell is created in that case.
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
                if (lp == null) {
                    lp = new AbsListView.LayoutParams(itemWidth, itemWidth);
                }

                view.setLayoutParams(lp);
                // Reads takePhotoListener at click time, so a listener set after the cell was
                // created still fires.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (takePhotoListener != null) {
                            takePhotoListener.onClick(v);
                        }
                    }
                });
            }
        }

        // Take-photo cells need no binding per position.
        if (type == 1) {
            ImageMediaInfo imageInfo = (ImageMediaInfo) getItem(position);

            if (imageInfo != null) {
                GridViewHolder holder = (GridViewHolder) view.getTag();
                String file = imageInfo.getFile();

                ImageViewAware imageViewAware = new ImageViewAware(holder.thumb, true);

                ImageLoader.getInstance()
                        .displayImage((!StringUtils.isEmpty(file) ? "file://" + file : null),
                                imageViewAware, displayOptions);

                Log.d("Decode", "rotation : " + imageInfo.getOrientation());

                // Selection state is applied on every bind so a recycled cell matches its new
                // image.
                if (selectedImageIds.contains(imageInfo.getId())) {
                    holder.checkState.setImageResource(R.drawable.checked);
                    holder.mask.setVisibility(View.VISIBLE);
                }
                else {
                    holder.checkState.setImageResource(R.drawable.unchecked);
                    holder.mask.setVisibility(View.INVISIBLE);
                }

                // the holder is kept under a second tag key so the check listener can reach the mask
                holder.checkState.setTag(imageInfo);
                holder.checkState.setTag(R.string.app_name, holder);
            }
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void registerObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    public void setData(List<ImageMediaInfo> data) {
        // Replaces the images without touching selectedImageIds, so the selection carries over
        // when another set of images is shown.
        this.dataList = data;

        notifyDataSetChanged();
    }

    public void setHasSelectedImageCount(int count) {
        // Does not notify; it only affects the limit check on the next tap.
        this.hasSelectedImageCount = count;
    }

    public void setOnTakePhotoClickListener(View.OnClickListener listener) {
        this.takePhotoListener = listener;
    }

    public void setSelectedImageIds(String[] ids) {
        // A null or empty array leaves the current selection as is; otherwise the selection is
        // replaced. Only the grid is redrawn, and selection observers are not told.
        if (ids != null && ids.length > 0) {
            selectedImageIds.clear();
            Collections.addAll(selectedImageIds, ids);
        }
        notifyDataSetChanged();
    }

    public void showAllPhoto(boolean show) {
        // Mode 2 forces the take-photo cell off whatever the argument is.
        this.showAll = mode == 2 ? false : show;

        notifyDataSetChanged();
    }

    public void unregisterObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    /**
     * Caches an image cell's child views so each bind avoids findViewById.
     */
    static class GridViewHolder {
        ImageView thumb;
        ImageView checkState;
        ImageView mask;
    }
}
