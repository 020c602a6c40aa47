/*
 * Shows one detail page as a single RecyclerView list: position 0 is a header built from headInfo,
 * the next details.size() positions are content items drawn as text paragraphs or images, and
 * every later position is a review. getItemViewType returns a layout resource id, which
 * onCreateViewHolder inflates and passes to DetailViewHolder to decide which views to look up.
 * onBindViewHolder converts the adapter position to an index into details or reviews and stores it
 * as the row's tag. The click listeners, attached once per holder, read that tag back. For
 * example, with 3 details and 2 reviews there are 6 rows, and position 4 is review 0.
 */
package com.pritatra.wood.ui.today.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.content.ContentItem;
import com.pritatra.wood.data.entity.today.TodayInfo;
import com.pritatra.wood.data.entity.today.TodayReviewListInfo;
import com.pritatra.wood.ui.today.listener.ItemListener;
import com.pritatra.wood.util.DateUtils;
import com.pritatra.wood.util.DensityUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.ScreenUtil;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zrq.spanbuilder.Spans;

import java.util.ArrayList;
import java.util.List;

public class TodayDetailAdapter extends RecyclerView.Adapter<TodayDetailAdapter.DetailViewHolder> {
    private Context context;
    private TodayInfo headInfo;
    /**
     * Content items shown after the header; setData replaces this list without notifying the
     * adapter.
     */
    public List<ContentItem> details;
    /**
     * Reviews shown after all content items; addData appends to it and deleteReview removes by
     * index from it.
     */
    private List<TodayReviewListInfo> reviews;
    private DisplayImageOptions detailImageOptions;
    private DisplayImageOptions headImageOptions;
    private ItemListener<ContentItem> itemClickListener;
    private TodayDetailAdapter.ReviewClickListener reviewClickListener;

    private final String TAG = "TodayDetailAdapter";

    /**
     * Holds the views of all three row layouts; only the fields found in the layout given as type
     * are set and the rest stay null, so binding code must touch only the fields of the row kind
     * it handles.
     */
    static class DetailViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private ImageView image;
        private TextView contentText;
        private CircleAvatarView avatar;
        private TextView authorText;
        private TextView numText;
        private TextView timeText;
        private TextView titleText;
        private TextView headText;
        private ProgressBar progress;

        private DetailViewHolder(View itemView, int type) {
            super(itemView);
            if (type == R.layout.list_item_today_detail) {
                rootLayout = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
                image = (ImageView) itemView.findViewById(R.id.ImageView_img);
                contentText = (TextView) itemView.findViewById(R.id.TextView_p);
                progress = (ProgressBar) itemView.findViewById(R.id.ProgressBar_Loading);
            } else if (type == R.layout.today_detail_head) {
                avatar = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_More);
                authorText = (TextView) itemView.findViewById(R.id.TextView_author);
                numText = (TextView) itemView.findViewById(R.id.TextView_num);
                timeText = (TextView) itemView.findViewById(R.id.TextView_time);
                titleText = (TextView) itemView.findViewById(R.id.TextView_title);
            } else if (type == R.layout.list_item_today_detail_review) {
                rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
                contentText = (TextView) itemView.findViewById(R.id.TextView_content);
                titleText = (TextView) itemView.findViewById(R.id.TextView_title);
                authorText = (TextView) itemView.findViewById(R.id.TextView_author);
                headText = (TextView) itemView.findViewById(R.id.TextView_head);
            }
        }
    }

    /**
     * Content images decode as RGB_565 and use one large placeholder for the empty, failed and
     * loading states, while header avatars use a default head drawable; both option sets cache in
     * memory and on disk.
     */
    public TodayDetailAdapter(Context context) {
        this.context = context;
        detailImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.detail_max_image_default)
                .showImageOnFail(R.drawable.detail_max_image_default)
                .showImageOnLoading(R.drawable.detail_max_image_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        headImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .showImageOnLoading(R.drawable.head_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void setItemClickListener(ItemListener<ContentItem> listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置图片控件的大小
     */
    private void setImageSize(ImageView view) {
        // The width is fixed at the screen width minus 30, and the height follows the picture up
        // to three times that width; for a 1080-wide screen that is 1050 wide and at most 3150
        // tall.
        int width = ScreenUtil.getScreenWidth(context) - 30;
        // The cast requires the image's parent in list_item_today_detail to be a RelativeLayout.
        RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        flp.width = width;
        flp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(flp);
        view.setPadding(0, 0, 0, DensityUtils.dip2px(context, 5.0F));
        view.setMaxHeight(width * 3);
        view.setMaxWidth(width);
    }

    /**
     * Replaces the content list without calling notifyDataSetChanged, so the list shows it only
     * after a later notify such as setHeadData or setDataReview.
     */
    public void setData(List<ContentItem> data) {
        details = data;
    }

    public void setDataReview(List<TodayReviewListInfo> data) {
        reviews = data;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of reviews and creates the list on first use; a null page still triggers a
     * full refresh.
     */
    public void addData(List<TodayReviewListInfo> data) {
        if (reviews == null) {
            reviews = new ArrayList<>();
        }
        if (data != null) {
            reviews.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties only the content items, while the header row and any reviews stay, so getItemCount
     * drops to 1 plus the review count.
     */
    public void clear() {
        if (details != null) {
            details.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Starts at 1 because the header row is always counted, even before setHeadData supplies
        // data.
        int i=1;
        if(details!=null)i+=details.size();
        if(reviews!=null)i+=reviews.size();
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        Logger.e(TAG, "getItemViewType-position:"+position+"&count:"+getItemCount());
        // The review layout is the default, so any position past the header and the content items
        // becomes a review row.
        int layout = R.layout.list_item_today_detail_review;
        if (position == 0) {
            layout = R.layout.today_detail_head;
        } else if (details != null &&  position <= details.size()) {
            layout = R.layout.list_item_today_detail;
        }
        return layout;
    }

    @Override
    public void onBindViewHolder(final DetailViewHolder holder, int position) {
        Logger.e(TAG, "onBindViewHolder-position:"+position+"&count:"+getItemCount());
        if (position == 0) {
            // With no header data yet, the header views keep whatever the layout or a previous
            // bind put there.
            if (headInfo != null) {
                ImageLoader.getInstance().displayImage(headInfo.getUserPhoto(), holder.avatar, headImageOptions);
                holder.authorText.setText(headInfo.getUserName());
                holder.timeText.setText(DateUtils.format(headInfo.getCreateDate(), "yyyy/MM/dd HH:mm"));
                holder.numText.setText(context.getString(R.string.today_read_num, headInfo.getViews(), headInfo.getComments()));
                holder.titleText.setText(headInfo.getTitle());
            }
        } else if (details == null || position > details.size()) {
            if (reviews == null) {
                return;
            }
            // Subtracts the header and all content rows to get the review index; with 3 details,
            // position 5 becomes review 1.
            position = position - 1 - (details==null?0:details.size());
            // The tag is the review index, not the adapter position, because the review click
            // listener and deleteReview both index reviews directly.
            holder.rootLayout.setTag(position);
            TodayReviewListInfo info = reviews.get(position);
            // Only the first review row shows its title view; every other review row hides it,
            // which also resets recycled holders.
            holder.titleText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            if (info != null) {
                holder.contentText.setText(info.getInfo());
                // The author marker shows only when isAuthorReply is 1.
                holder.authorText.setVisibility(info.getIsAuthorReply() == 1 ? View.VISIBLE : View.GONE);
                Logger.d("mReviewListInfo", "##mReviewListInfo.getIsAuthorReply():" + info.getIsAuthorReply());
                // Three leading spaces separate the date from the name that comes before it in the
                // header line.
                String str = "   " + DateUtils.format(info.getCreateTime(), "yyyy/MM/dd HH:mm");
                // Type 2 reviews render as the commenter, a reply word, then the person replied
                // to, each name in its own clickable span; other types show only the commenter
                // before the date.
                if (info.getType() == 2) {
                    holder.headText.setText(Spans.builder()
                            .text(info.getCommenter())
                            .click(holder.headText, new NameClickSpan(info.getCommenter()))
                            .text(" 回复 ", 14, Color.parseColor("#b3b3b3"))
                            .text(info.getBeCommenter())
                            .click(holder.headText, new NameClickSpan(info.getBeCommenter()))
                            .text(str, 14, Color.parseColor("#666666"))
                            .build());
                } else {
                    holder.headText.setText(Spans.builder()
                            .text(info.getCommenter())
                            .click(holder.headText, new NameClickSpan(info.getCommenter()))
                            .text(str, 14, Color.parseColor("#666666"))
                            .build());
                }
            }
        } else {
            // Subtracts the header row, so position 1 maps to details index 0.
            position = position - 1;
            ContentItem info = details.get(position);
            if (info != null) {
                holder.rootLayout.setTag(position);
                Logger.e(TAG,"info.getType()="+info.getType()+"info.getContent()="+info.getContent()+"posi="+position);
                // The progress bar starts hidden, and ImageLoadListener shows it only while a load
                // is running.
                holder.progress.setVisibility(View.GONE);
                // For an IMG item the content is the image URI; any other type is shown as text.
                if (info.getType().equals("IMG")) {
                    holder.contentText.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);
                    setImageSize(holder.image);
                        Logger.e(TAG,"holder.mImgContent.getTag()"+holder.image.getTag()+"info.getContent()"+info.getContent());
                    if(holder.image.getTag()!=info.getContent().trim()){
                        ImageLoader.getInstance().displayImage(info.getContent().trim(), holder.image, detailImageOptions, new ImageLoadListener(holder.progress));
                        // Records the trimmed URI on the view so the next bind of this holder can
                        // compare against the image it last requested.
                        holder.image.setTag(info.getContent().trim());
                    }
                } else {
                    holder.image.setVisibility(View.GONE);
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.contentText.setText(info.getContent());
                }
            }
        }
    }

    /**
     * Ties one row's progress bar to an image load: the bar is shown on start and hidden on
     * completion. On failure with a non-empty URI, a toast names the kind of failure before the
     * bar is hidden.
     */
    private class ImageLoadListener extends SimpleImageLoadingListener {

        private ProgressBar progressBar;

        public ImageLoadListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (!StringUtils.isEmpty(imageUri)) {
                String message = null;
                // Maps the failure type to the message shown in the toast.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }
                UiUtils.toast(context, false, message);
                progressBar.setVisibility(View.GONE);
            }

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflating with a null parent means the root layout parameters declared in the layout
        // file are not applied.
        View view = LayoutInflater.from(context).inflate(type, null);
        final DetailViewHolder holder = new DetailViewHolder(view, type);
        // The header layout has no root view field, so header rows get no listeners.
        if (type != R.layout.today_detail_head) {
            final View root = holder.rootLayout;
            // Listeners are attached once per holder and read the current index from the root's
            // tag at click time, so they stay correct as the holder is rebound.
            if (type == R.layout.list_item_today_detail) {
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContentItem info = details.get((int) root.getTag());
                        // A tap is forwarded only for IMG items; taps on text paragraphs are
                        // ignored.
                        if (itemClickListener != null && info.getType().equals("IMG")) {
                            itemClickListener.onItemClickListener((int) root.getTag(), info);
                        }
                    }
                });
                root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemLongClickListener((int) root.getTag(), details.get((int) root.getTag()));
                        }
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            } else if (type == R.layout.list_item_today_detail_review) {
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the review index set during binding.
                        TodayReviewListInfo info = reviews.get((int) root.getTag());
                        if (reviewClickListener != null && info != null) {
                            reviewClickListener.onReviewItemClick((int) root.getTag(), info);
                        }
                    }
                });
            }
        }
        return holder;
    }

    /**
     * Styles commenter names in the review header with a fixed colour and no underline.
     */
    private class NameClickSpan extends ClickableSpan {
        String name;

        NameClickSpan(String name) {
            this.name = name;
        }

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#285c95"));
            ds.setUnderlineText(false);
        }
    }

    public void setReviewItemOnclick(TodayDetailAdapter.ReviewClickListener listener) {
        this.reviewClickListener = listener;
    }

    /**
     * Takes an index into reviews, such as the listPosition passed to ReviewClickListener, not an
     * adapter position.
     */
    public void deleteReview(int posi) {
        reviews.remove(posi);
        notifyDataSetChanged();
    }

    /**
     * Receives the review index and the review item when a review row is tapped.
     */
    public interface ReviewClickListener {
        void onReviewItemClick(int listPosition, TodayReviewListInfo info);
    }

    /**
     * Sets the header data and refreshes the whole list, which also shows any details set earlier
     * through setData.
     */
    public void setHeadData(TodayInfo data) {
        headInfo = data;
        Logger.e(TAG,data+"---"+headInfo);
        notifyDataSetChanged();
    }
}
