/*
 * Groups store records into sections by wood type and lays each section out as rows of four photo
 * tiles for a pinned-header list. setData replaces the list and rebuilds the section map and
 * titles, getCountForSection turns store counts into row counts, and getSectionItemView fills the
 * four slots of a row. Each tile carries tags that the click listeners read: a photo tap opens a
 * detail pager over all stores in that section, and in selectable mode a check tap toggles the
 * single checked store the activity reads through getCheckStoreInfo.
 */
package com.pritatra.wood.ui.woodstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjy.pinnedheaderlistview.SectionedBaseAdapter;
import com.pritatra.wood.R;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.data.entity.store.StoreListInfo;
import com.pritatra.wood.ui.woodstore.StoreDetailPagerActivity;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends SectionedBaseAdapter {

    private Context context;
    private List<StoreListInfo> stores;
    /**
     * Keyed by the hashCode of each store's wood type; SparseArrayCompat keeps keys sorted, so
     * section order follows those hash values, not input order.
     */
    private SparseArrayCompat<List<StoreListInfo>> sectionMap;
    /**
     * Parallel to sectionMap's index order: title i belongs to the list at keyAt(i).
     */
    private String[] sectionTitles;

    /**
     * Size query appended to every small-image URL; built once in the constructor from screen
     * density.
     */
    private String imageSuffix;

    private boolean selectable = false;
    /**
     * At most one store is checked; a match is decided by decorative id, and setData does not
     * clear it.
     */
    private StoreListInfo checkedStore;

    /**
     * One placeholder serves for empty URLs, failures and loading; images are cached in memory and
     * on disk.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.detail_img_min_default)
            .showImageOnFail(R.drawable.detail_img_min_default)
            .showImageOnLoading(R.drawable.detail_img_min_default)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();

    /**
     * Reads three tags set in getSectionItemView (store, section index, position in section) and
     * opens the pager over the whole section at that position, for example the 6th of 6 stores
     * opens at index 5.
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StoreListInfo info = (StoreListInfo) v.getTag(R.string.app_name);
            Integer sectionId = (Integer) v.getTag(R.string.ok);
            Integer position = (Integer) v.getTag(R.string.cancel);

            // Checks that the section index still exists in the current map before rebuilding the
            // image list.
            if (info != null && sectionId != null && position != null && sectionMap != null &&
                    sectionId < sectionMap.size()) {

                List<StoreListInfo> storeList = sectionMap.get(sectionMap.keyAt(sectionId));
                int size = storeList != null ? storeList.size() : 0;
                ImageMediaInfo[] imageList = new ImageMediaInfo[size];

                for (int i = 0; i < imageList.length; i++) {
                    String file = storeList.get(i).getBigimage();
                    ImageMediaInfo imageMediaInfo = new ImageMediaInfo();
                    imageMediaInfo.setFile(file);
                    imageMediaInfo.setStoreListInfo(storeList.get(i));
                    imageList[i] = imageMediaInfo;
                }

                Intent intent = new Intent(context, StoreDetailPagerActivity.class);
                intent.putExtra("image_index", position);
                intent.putExtra("image_media_list", imageList);
                intent.putExtra("saveable", true);
                context.startActivity(intent);
            }
        }
    };

    /**
     * Tapping the checked store unchecks it, and tapping any other store replaces it;
     * notifyDataSetChanged redraws every check icon.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StoreListInfo storeListInfo = (StoreListInfo) v.getTag(R.string.app_name);
            if (storeListInfo != null) {
                if (checkedStore != null && storeListInfo.getDecorativeid().equals(checkedStore.getDecorativeid())) {
                    checkedStore = null; //取消选择
                } else {
                    checkedStore = storeListInfo;
                }
                notifyDataSetChanged();
            }
        }
    };

    public StoreListAdapter(Context context, List<StoreListInfo> stores) {
        this.context = context;
        this.stores = stores;

        // Converts 77×105 dp to pixels; at density 2.0 this gives 154×210 and the suffix
        // "?imageView2/0/w/154/h/210".
        int width = (int) (77 * AppConfig.density);
        int height = (int) (105 * AppConfig.density);
        imageSuffix = String.format("?imageView2/0/w/%1$d/h/%2$d", width, height);

        // Builds sections immediately, so a null list gives an empty map and zero sections.
        buildSections();
    }

    private void buildSections() {
        sectionMap = new SparseArrayCompat<>();
        if (stores != null && !stores.isEmpty()) {
            for (StoreListInfo storeListInfo : stores) {
                // Stores with the same wood type get the same key and so share one list.
                int key = storeListInfo.getWoodtype().hashCode();
                List<StoreListInfo> storeList = sectionMap.get(key);
                if (storeList == null) {
                    storeList = new ArrayList<>();
                    sectionMap.put(key, storeList);
                }
                storeList.add(storeListInfo);
            }
        }
        // Each title is the wood type name of the first store in that section.
        sectionTitles = new String[sectionMap.size()];
        for (int i = 0; i < sectionTitles.length; i++) {
            List<StoreListInfo> storeList = sectionMap.get(sectionMap.keyAt(i));
            if (storeList != null && !storeList.isEmpty()) {
                sectionTitles[i] = storeList.get(0).getWoodtypename();
            } else {
                sectionTitles[i] = "";
            }
        }
    }

    public StoreListInfo getCheckStoreInfo() {
        return checkedStore;
    }

    @Override
    public int getSectionCount() {
        return sectionMap != null ? sectionMap.size() : 0;
    }

    @Override
    public View getSectionHeaderView(int sectionId, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_store_list_header, parent, false);
        }

        TextView titleView = (TextView) convertView.findViewById(R.id.TextView_Store_Title);

        if (sectionTitles != null && sectionId < sectionTitles.length) {
            titleView.setText(sectionTitles[sectionId]);
        }

        return convertView;
    }

    @Override
    public int getCountForSection(int sectionId) {
        int count = 0;
        if (sectionMap != null && sectionId < sectionMap.size()) {
            List<StoreListInfo> storeList = sectionMap.get(sectionMap.keyAt(sectionId));
            count = storeList != null ? storeList.size() : 0;
            // Rounds up to whole rows of four: 9 stores gives 9/4 = 2 with remainder 1, so 3 rows.
            int c = count / 4;
            count = count % 4 > 0 ? c + 1 : c;
        }
        return count;
    }

    @Override
    public View getSectionItemView(int section, int row, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Views and listeners are attached once per inflated row; only the tags and contents
        // change when the row is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_store_list_item, parent, false);
            holder.photo1 = (ImageView) convertView.findViewById(R.id.ImageView_Store_Photo1);
            holder.no1 = (TextView) convertView.findViewById(R.id.TextView_Store_No1);
            holder.photo2 = (ImageView) convertView.findViewById(R.id.ImageView_Store_Photo2);
            holder.no2 = (TextView) convertView.findViewById(R.id.TextView_Store_No2);
            holder.photo3 = (ImageView) convertView.findViewById(R.id.ImageView_Store_Photo3);
            holder.no3 = (TextView) convertView.findViewById(R.id.TextView_Store_No3);
            holder.photo4 = (ImageView) convertView.findViewById(R.id.ImageView_Store_Photo4);
            holder.no4 = (TextView) convertView.findViewById(R.id.TextView_Store_No4);

            holder.photo1.setOnClickListener(photoClickListener);
            holder.photo2.setOnClickListener(photoClickListener);
            holder.photo3.setOnClickListener(photoClickListener);
            holder.photo4.setOnClickListener(photoClickListener);

            holder.photos = new ImageView[4];
            holder.photos[0] = holder.photo1;
            holder.photos[1] = holder.photo2;
            holder.photos[2] = holder.photo3;
            holder.photos[3] = holder.photo4;

            holder.numbers = new TextView[4];
            holder.numbers[0] = holder.no1;
            holder.numbers[1] = holder.no2;
            holder.numbers[2] = holder.no3;
            holder.numbers[3] = holder.no4;

            holder.checks = new ImageView[4];
            holder.checks[0] = (ImageView) convertView.findViewById(R.id.ImageView_Store_Check1);
            holder.checks[1] = (ImageView) convertView.findViewById(R.id.ImageView_Store_Check2);
            holder.checks[2] = (ImageView) convertView.findViewById(R.id.ImageView_Store_Check3);
            holder.checks[3] = (ImageView) convertView.findViewById(R.id.ImageView_Store_Check4);
            holder.checks[0].setOnClickListener(checkClickListener);
            holder.checks[1].setOnClickListener(checkClickListener);
            holder.checks[2].setOnClickListener(checkClickListener);
            holder.checks[3].setOnClickListener(checkClickListener);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (sectionMap != null && section < sectionMap.size()) {
            List<StoreListInfo> storeList = sectionMap.get(sectionMap.keyAt(section));
            if (storeList != null) {
                StoreListInfo storeInfo;
                for (int i = 0; i < 4; i++) {
                    // Index of the slot within the section: row 2, slot 3 is store 11.
                    int position = row * 4 + i;
                    if (position < storeList.size()) {
                        holder.photos[i].setVisibility(View.VISIBLE);
                        holder.numbers[i].setVisibility(View.VISIBLE);
                        storeInfo = storeList.get(position);
                        holder.numbers[i].setText(storeInfo.getDecorativecode());
                        if (StringUtils.isEmpty(storeInfo.getSmallimage())) {
                            holder.photos[i].setImageResource(R.drawable.detail_img_min_default);
                        } else {
                            String smallUrl = storeInfo.getSmallimage();
                            // Drops any existing query string so that imageSuffix is the only
                            // query on the URL.
                            String[] splits = smallUrl.split("\\?");
                            smallUrl = splits[0];
                            Logger.d("StoreListAdapter", "smallUrl = " + smallUrl);
                            ImageLoader.getInstance().displayImage(smallUrl + imageSuffix,
                                    holder.photos[i], imageOptions);
                        }
                        // String resource ids serve as distinct tag keys; photoClickListener reads
                        // all three.
                        holder.photos[i].setTag(R.string.app_name, storeInfo);
                        holder.photos[i].setTag(R.string.ok, section);
                        holder.photos[i].setTag(R.string.cancel, position);

                        //设置选中状态
                        holder.checks[i].setVisibility(selectable ? View.VISIBLE : View.GONE);
                        if (selectable) {
                            if (checkedStore != null && storeInfo.getDecorativeid().equals(checkedStore.getDecorativeid())) {
                                holder.checks[i].setImageResource(R.drawable.checked);
                            } else {
                                holder.checks[i].setImageResource(R.drawable.unchecked);
                            }
                            // The check's store tag is set only in selectable mode, which is when
                            // the check is visible.
                            holder.checks[i].setTag(R.string.app_name, storeInfo);
                        }

                    } else {
                        holder.photos[i].setVisibility(View.INVISIBLE);
                        holder.numbers[i].setVisibility(View.INVISIBLE);
                        // Cleared tags make photoClickListener and checkClickListener ignore taps
                        // on empty slots, since both require a non-null store.
                        holder.photos[i].setTag(R.string.app_name, null);

                        //隐藏选择框
                        holder.checks[i].setVisibility(View.INVISIBLE);
                        holder.checks[i].setTag(R.string.app_name, null);

                    }
                }
            }
        }

        return convertView;

    }

    /**
     * Rebuilds sections before notifying so the list never reads the old map against the new data.
     */
    public void setData(List<StoreListInfo> storeInfos) {
        this.stores = storeInfos;
        buildSections();
        notifyDataSetChanged();
    }

    /**
     * Redraws so the check views appear or disappear on visible rows.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    /**
     * Keeps each view both as a named field and in slot-indexed arrays, which the binding loop
     * uses.
     */
    static class ViewHolder {
        ImageView photo1;
        TextView no1;
        ImageView photo2;
        TextView no2;
        ImageView photo3;
        TextView no3;
        ImageView photo4;
        TextView no4;
        ImageView[] photos;
        TextView[] numbers;
        ImageView[] checks;
    }

}
