package com.pritatra.wood.ui.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.image.ImageBucketInfo;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class BucketAdapter extends BaseAdapter {

    /**
     * Adapter position of the checked row; 0 is the "all" row, so bucket i of the list sits at
     * position i + 1.
     */
    private int currPosition = 0;
    private Context context;
    /**
     * Image whose file path gives the "all" row its thumbnail; while null, that row shows the
     * empty-URI placeholder.
     */
    private ImageMediaInfo firstImageMediaInfo;

    private List<ImageBucketInfo> buckets;

    private DisplayImageOptions displayOptions;

    public BucketAdapter(Context context, List<ImageBucketInfo> buckets) {
        this.context = context;
        this.buckets = buckets;

        // Shared load options: cached in memory and on disk, downsampled by powers of two, faded
        // in over 300 ms, rotated per EXIF, with photo_bg shown while loading, on failure and for
        // a null URI.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                .showImageForEmptyUri(R.drawable.photo_bg)
                .showImageOnFail(R.drawable.photo_bg)
                .showImageOnLoading(R.drawable.photo_bg)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        // The extra 1 is the leading "all" row, so a null or empty bucket list still yields a
        // count of 1.
        return (buckets == null ? 0 : buckets.size()) + 1;
    }

    @Override
    public Object getItem(int position) {
        // position 0 is the "all" entry
        return position == 0 ? null : buckets.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        if (convertView == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.list_item_imge_bucket, null);

            BucketViewHolder holder = new BucketViewHolder();
            holder.thumb = (ImageView) view.findViewById(R.id.ImageView_Bucket_Thumb);
            holder.nameView = (TextView) view.findViewById(R.id.TextView_Bucket_Name);
            holder.countView = (TextView) view.findViewById(R.id.TextView_Bucket_Count);
            holder.checkView = (ImageView) view.findViewById(R.id.ImageView_Bucket_Check);

            // Caps the thumbnail at 60 dp; at density 2.0 that is 120 px.
            int thumbSize = (int) (60 * AppConfig.density);
            holder.thumb.setMaxWidth(thumbSize);
            holder.thumb.setMaxHeight(thumbSize);

            view.setTag(holder);
        }
        else {
            view = convertView;
        }

        Object item = getItem(position);
        BucketViewHolder holder = (BucketViewHolder) view.getTag();
        if (item == null) {
            holder.nameView.setText(R.string.all);
            holder.countView.setVisibility(View.GONE);

            ImageViewAware imageViewAware = new ImageViewAware(holder.thumb, true);

            // A null or empty path passes a null URI, which the options turn into the photo_bg
            // placeholder.
            ImageLoader.getInstance()
                    .displayImage(
                            (!StringUtils.isEmpty((firstImageMediaInfo != null ? firstImageMediaInfo.getFile() : null)) ? "file://"
                                    + (firstImageMediaInfo != null ? firstImageMediaInfo.getFile() : null) : null),
                            imageViewAware, displayOptions);
        }
        else {
            ImageBucketInfo bucketInfo = (ImageBucketInfo) item;
            holder.nameView.setText(bucketInfo.getBuckedDisplayName());

            holder.countView.setVisibility(View.VISIBLE);
            // The count is shown with a literal suffix appended, for example 12 becomes "12张".
            holder.countView.setText(bucketInfo.getCount() + "张");

            ImageViewAware imageViewAware = new ImageViewAware(holder.thumb, true);

            ImageMediaInfo firstImageInfo = bucketInfo.getFirstImageInfo();
            ImageLoader.getInstance()
                    .displayImage(
                            (firstImageInfo != null && !StringUtils.isEmpty(firstImageInfo.getFile()) ? "file://"
                                    + firstImageInfo.getFile() : null), imageViewAware, displayOptions);
        }

        // Set on every bind, recycled rows included, so a reused view never keeps a stale mark.
        holder.checkView.setImageResource(currPosition == position ? R.drawable.checked : R.drawable.unchecked);

        return view;
    }

    public void setCurrPosition(int currPosition) {
        this.currPosition = currPosition;
        // Redraws all rows, so both the previously checked row and the new one update.
        notifyDataSetChanged();
    }

    public void setFirstImageMediaInfo(ImageMediaInfo imageInfo) {
        // Does not notify; the new thumbnail appears on the next redraw, such as after
        // setCurrPosition.
        this.firstImageMediaInfo = imageInfo;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is inflated.
     */
    static class BucketViewHolder {
        ImageView thumb;
        TextView nameView;
        TextView countView;
        ImageView checkView;
    }
}
