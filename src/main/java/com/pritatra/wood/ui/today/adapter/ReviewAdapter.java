/*
 * Builds list rows for comments and replies the user has received, each with a formatted time, an
 * author-reply marker and a two-coloured message line. Type 2 items read as a reply to the user's
 * comment and quote a shortened copy of that comment. Any other type reads as a comment on the
 * user's article, named by its title. Only the row position is stored on the row layout, and the
 * click handlers look up the item in items when the click happens, so removeItem and the list
 * setters keep clicks matched to rows through a full refresh.
 */
package com.pritatra.wood.ui.today.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.today.TodayReviewNewListInfo;
import com.pritatra.wood.ui.today.listener.ItemListener;
import com.pritatra.wood.util.DateUtils;
import com.zrq.spanbuilder.Spans;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ViewHolder> {

    private Context context;
    /**
     * This field is public and is also returned by getData, so callers share this same list and
     * can change it.
     */
    public List<TodayReviewNewListInfo> items;

    private ItemListener<TodayReviewNewListInfo> itemClickListener;

    public ReviewAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public void setData(List<TodayReviewNewListInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addData(List<TodayReviewNewListInfo> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<TodayReviewNewListInfo> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.list_item_today_review;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodayReviewNewListInfo item = items.get(position);
        if (item != null) {
            holder.itemLayout.setTag(position);
            // The creation time is shown as year/month/day hour:minute.
            holder.timeView.setText(DateUtils.format(item.getCreateTime(), "yyyy/MM/dd HH:mm"));
            holder.titleView.setText(item.getTitle());
            // Only the value 1 shows the author-reply marker; any other value sets it to GONE,
            // which removes it from the layout.
            holder.authorView.setVisibility(item.getIsAuthorReply() == 1 ? View.VISIBLE : View.GONE);
            String title;
            if (item.getType() == 2) {
                // When the quoted comment is longer than nine characters, substring(0, 10) keeps
                // its first ten, so a 25-character comment shows 10 characters and a 6-character
                // comment shows in full.
                String beCommentInfo = item.getBeCommentInfo().length() > 9 ? item.getBeCommentInfo().substring(0, 10) : item.getBeCommentInfo();
                title = item.getCommenter()+" 回复了你的评论“" + beCommentInfo + "”";
            } else {
                title = item.getCommenter() + " 评论了你的文章《" + item.getTitle() + "》";
            }
            // Replaces the plain title set above with spanned text: the summary in one colour at
            // size 14, then a full-width colon and the comment body in a darker colour.
            holder.titleView.setText(Spans.builder().text(title, 14, Color.parseColor("#285c95")).
                    text("：" + item.getInfo(), 14, Color.parseColor("#1a1a1a")).build());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType, null);
        final ViewHolder holder = new ViewHolder(view, viewType);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reads the position tag when the click happens and fetches the item currently
                    // at that index.
                    itemClickListener.onItemClickListener((Integer)holder.itemLayout.getTag(), items.get((Integer)holder.itemLayout.getTag()));
                }
            }
        });

        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClickListener((Integer)holder.itemLayout.getTag(), items.get((Integer)holder.itemLayout.getTag()));
                }
                // Returns false whether or not a listener ran.
                return false;
            }
        });

        return holder;
    }

    public void setItemClickListener(ItemListener<TodayReviewNewListInfo> listener) {
        this.itemClickListener = listener;
    }

    public void removeItem(int position) {
        if (items != null) {
            // Removes the item by index, then redraws every row so the position tags are bound
            // again.
            items.remove(position);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView titleView;
        private TextView authorView;
        private RelativeLayout itemLayout;

        private ViewHolder(View itemView, int type) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            authorView = (TextView) itemView.findViewById(R.id.TextView_author);
            timeView = (TextView) itemView.findViewById(R.id.TextView_time);
            titleView = (TextView) itemView.findViewById(R.id.TextView_title);
        }
    }
}
