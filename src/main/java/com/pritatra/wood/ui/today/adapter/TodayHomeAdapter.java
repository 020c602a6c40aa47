/*
 * Shows a feed of TodayListInfo entries in a RecyclerView and picks each row's layout from the
 * entry's type: 1 for image plus text, 3 for text only, and anything else for an image grid.
 * getItemViewType returns the layout id, and onCreateViewHolder inflates it and attaches click
 * handlers that read the row's position from the root view's tag. onBindViewHolder fills the row
 * and sets that tag. The mode set through setType changes binding: in mode 2 a status-2 entry
 * shows only a report overlay sized to the row, and in mode 1 a closed entry gets the same overlay
 * on top of its filled row.
 */
package com.pritatra.wood.ui.today.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.today.TodayListInfo;
import com.pritatra.wood.ui.today.listener.ItemListener;
import com.pritatra.wood.util.DateUtils;
import com.pritatra.wood.util.DensityUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.ScreenUtil;
import com.pritatra.wood.view.CircleAvatarView;
import com.pritatra.wood.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TodayHomeAdapter extends RecyclerView.Adapter<TodayHomeAdapter.HomeViewHolder>{
    private Context context;
    private DisplayImageOptions imageOptions;
    public List<TodayListInfo> items;
    private ItemListener<TodayListInfo> itemClickListener;
    /**
     * Display mode from setType; the default -1 matches neither overlay branch in
     * onBindViewHolder.
     */
    private int viewType = -1;

    /**
     * Views shared by every layout are looked up unconditionally, while the image, content and
     * grid views are set only for the layouts that contain them and stay null otherwise.
     */
    static class HomeViewHolder extends RecyclerView.ViewHolder {
        private CircleAvatarView avatar;
        private TextView authorText;
        private TextView numText;
        private TextView timeText;
        private TextView titleText;
        private RelativeLayout reportLayout;
        private RoundImageView image, imageTwo, imageThree;
        private FrameLayout imageThreeFrame;
        private TextView imageCountText;
        private TextView contentText;
        private RelativeLayout rootLayout;
        int layoutRes;

        private HomeViewHolder(View itemView, int type) {
            super(itemView);
            layoutRes = type;
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            avatar = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_More);
            authorText = (TextView) itemView.findViewById(R.id.TextView_author);
            numText = (TextView) itemView.findViewById(R.id.TextView_num);
            timeText = (TextView) itemView.findViewById(R.id.TextView_time);
            titleText = (TextView) itemView.findViewById(R.id.TextView_title);
            reportLayout = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_report);
            if (type == R.layout.list_item_today_home || type == R.layout.list_item_today_home_notext) {
                image = (RoundImageView) itemView.findViewById(R.id.RoundImageView);
            }
            if (type == R.layout.list_item_today_home_noimg || type == R.layout.list_item_today_home) {
                contentText = (TextView) itemView.findViewById(R.id.TextView_content);
            }
            if (type == R.layout.list_item_today_home_notext) {
                imageTwo = (RoundImageView) itemView.findViewById(R.id.RoundImageView_two);
                imageThree = (RoundImageView) itemView.findViewById(R.id.RoundImageView_three);
                imageCountText = (TextView) itemView.findViewById(R.id.TextView_img_num);
                imageThreeFrame= (FrameLayout) itemView.findViewById(R.id.img_three);
            }
        }
    }

    public TodayHomeAdapter(Context context) {
        this.context = context;
        // One placeholder covers the empty, failed and loading states of both avatars and post
        // images, cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.photo_bg)
                .showImageOnFail(R.drawable.photo_bg)
                .showImageOnLoading(R.drawable.photo_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void setItemClickListener(ItemListener<TodayListInfo> listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置View的高度
     */
    private void setImageHeight(View view, int dp) {
        // The cast requires the view's parent to be a LinearLayout; the dp value is converted to
        // pixels with DensityUtils.dip2px before it is applied.
        LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) view.getLayoutParams();
        Logger.e("setImgHeight", "setImgHeight" + flp.height);
        flp.height = DensityUtils.dip2px(context, dp);
        view.setLayoutParams(flp);
        Logger.e("setImgHeight", "setImgHeight" + flp.height);
    }

    /**
     * Keeps the given list itself rather than a copy of it, and refreshes the whole list.
     */
    public void setData(List<TodayListInfo> data) {
        items = data;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of entries and creates the list on first use; a null page still triggers a
     * refresh.
     */
    public void addData(List<TodayListInfo> data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, so a list passed earlier to setData is emptied as well.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The default type 3 selects the text-only layout.
        int type=3;
        if (items != null) {
            TodayListInfo info = items.get(position);
            type = info.getType();
        }

        int layout;
        // Any type other than 1 or 3, including 2, selects the no-text layout; only type 2 gets
        // its images bound in onBindViewHolder.
        if(type==1){
            layout =R.layout.list_item_today_home;
        }else  if(type==3){
            layout = R.layout.list_item_today_home_noimg;
        }else {
            layout = R.layout.list_item_today_home_notext;
        }
        return layout;
    }

    /**
     * Returns the mode last set by setType.
     */
    public int getType() {
        return viewType;
    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, int position) {
        TodayListInfo info = items.get(position);
        if(info != null){
            // The tag is the list index that the click handlers from onCreateViewHolder read back.
            holder.rootLayout.setTag(position);

            // In mode 2 a status-2 entry shows only the overlay, and its text and images are not
            // bound here.
            if(viewType==2&&info.getStatus()==2){
                holder.reportLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams rendParam = (RelativeLayout.LayoutParams) holder.reportLayout.getLayoutParams();
                // An EXACTLY width of the screen with an UNSPECIFIED height lets the row report its
                // natural height before layout has run, so the overlay covers the whole row at full screen width.
                int w = View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(context),View.MeasureSpec.EXACTLY);
                int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
                holder.rootLayout.measure(w,h);
                rendParam.width = ScreenUtil.getScreenWidth(context);
                // The overlay takes the measured row height, so it covers the row from top to
                // bottom.
                rendParam.height = holder.rootLayout.getMeasuredHeight();
                holder.reportLayout.setLayoutParams(rendParam);
            }else{
                holder.authorText.setText(info.getUserName());
                holder.numText.setText(context.getString(R.string.today_read_num, info.getViews(),info.getComments()));
                holder.timeText.setText(DateUtils.format(info.getCreateDate(), "yyyy/MM/dd HH:mm"));
                holder.titleText.setText(info.getTitle());
                // A null user photo is passed as null, so the empty-uri image is shown.
                ImageLoader.getInstance().displayImage(info.getUserPhoto() == null ? null : info.getUserPhoto().trim(), holder.avatar, imageOptions);
                // In mode 1, closed entries get the same overlay after the fields are filled, so
                // the measured height includes the new text.
                if (viewType == 1 && info.getIsClosed() ==1) {
                    holder.reportLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams rendParam = (RelativeLayout.LayoutParams) holder.reportLayout.getLayoutParams();
                    int w = View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(context),View.MeasureSpec.EXACTLY);
                    int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
                    holder.rootLayout.measure(w,h);
                    rendParam.width = ScreenUtil.getScreenWidth(context);
                    rendParam.height = holder.rootLayout.getMeasuredHeight();
                    holder.reportLayout.setLayoutParams(rendParam);
                }else{
                    // Otherwise the overlay is hidden, which clears one left by a recycled holder.
                    holder.reportLayout.setVisibility(View.GONE);
                }
                int type = info.getType();
                Logger.e("onBindViewHolder",(info.getImgs()!=null?info.getImgs().size():0)+ "--" +info.getImgNumb()+"---"+(info.getPs()!=null &&info.getPs().size()>0));
                if(type==1) {
                    // Type 1 shows only the first image, and only when imgNumb reports at least
                    // one.
                    if(info.getImgNumb()>=1)ImageLoader.getInstance().displayImage(info.getImgs().get(0).trim(), holder.image, imageOptions);
                }else if(type==3){
                    String content = "";
                    // Uses the first paragraph and falls back to an empty string, so a recycled
                    // row does not keep its old text.
                    if(info.getPs()!=null &&info.getPs().size()>0)content = info.getPs().get(0);
                    holder.contentText.setText(content);
                }else if(type==2)  {
                    // The grid depends on imgNumb: one or two images are 145dp tall, and three or
                    // more are 95dp tall.
                    int num = info.getImgNumb();
                    if (num == 1) {
                        setImageHeight(holder.image, 145);
                        ImageLoader.getInstance().displayImage(info.getImgs().get(0).trim(), holder.image, imageOptions);
                        // Hiding the second image and the third frame undoes an earlier
                        // multi-image bind on a recycled holder.
                        holder.imageTwo.setVisibility(View.GONE);
                        holder.imageThreeFrame.setVisibility(View.GONE);
                    } else if (num == 2) {
                        // Made visible again because a one-image bind may have hidden it.
                        holder.imageTwo.setVisibility(View.VISIBLE);
                        setImageHeight(holder.image, 145);
                        setImageHeight(holder.imageTwo, 145);
                        ImageLoader.getInstance().displayImage(info.getImgs().get(0).trim(), holder.image, imageOptions);
                        ImageLoader.getInstance().displayImage(info.getImgs().get(1).trim(), holder.imageTwo, imageOptions);
                        holder.imageThreeFrame.setVisibility(View.GONE);
                    } else if (num >= 3) {
                        holder.imageTwo.setVisibility(View.VISIBLE);
                        holder.imageThreeFrame.setVisibility(View.VISIBLE);
                        // Set visible first, then hidden again just below when there are exactly
                        // three images.
                        holder.imageCountText.setVisibility(View.VISIBLE);
                        setImageHeight(holder.image, 95);
                        setImageHeight(holder.imageTwo, 95);
                        setImageHeight(holder.imageThreeFrame, 95);
                        ImageLoader.getInstance().displayImage(info.getImgs().get(0).trim(), holder.image, imageOptions);
                        ImageLoader.getInstance().displayImage(info.getImgs().get(1).trim(), holder.imageTwo, imageOptions);
                        ImageLoader.getInstance().displayImage(info.getImgs().get(2).trim(), holder.imageThree, imageOptions);
                        if (num == 3) {
                            holder.imageCountText.setVisibility(View.GONE);
                        } else {
                            // Counts the images beyond the three shown; 5 images give +2.
                            holder.imageCountText.setText("+" + (num - 3));
                        }
                    }
                }
            }
        }
    }
    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context).inflate(type, null);
        final HomeViewHolder holder = new HomeViewHolder(view, type);
        // Click handlers are attached once per holder and look up the entry from the root tag at
        // click time.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClickListener((int) holder.rootLayout.getTag(), items.get((int) holder.rootLayout.getTag()));
                }
            }
        });
        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClickListener((int) holder.rootLayout.getTag(), items.get((int) holder.rootLayout.getTag()));
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return holder;
    }

    /**
     * Sets the display mode without refreshing, so only rows bound afterwards use it.
     */
    public void setType(int viewType) {
        this.viewType = viewType;
    }
}
