/*
 * Shows saved drafts as list rows, each with its last edit time and its title, using 无标题 when the
 * title is empty. The list is held by reference, so setData, addData and clear all act on the list
 * the caller passed in, and each change triggers a full notifyDataSetChanged. Each row uses one
 * layout. Tags on the row views carry the position and the item from binding to the click
 * handlers, which are created once per holder and forward both to the registered ItemListener.
 */
package com.pritatra.wood.ui.today.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.content.TodayWorks;
import com.pritatra.wood.ui.today.listener.ItemListener;
import com.pritatra.wood.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.ViewHolder> {

    private Context context;
    private List<TodayWorks> items;
    private ItemListener<TodayWorks> listener;

    public DraftAdapter(Context context) {
        this.context = context;
    }

    public void setOnClickListener(ItemListener<TodayWorks> listener) {
        this.listener = listener;
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public void setData(List<TodayWorks> items) {
        // Keeps the caller's list rather than a copy, so a later clear() empties that same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addData(List<TodayWorks> items) {
        // If addData runs before any setData, it starts a fresh list so there is something to
        // append to; a null batch only refreshes.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource ID also serves as the view type, and onCreateViewHolder inflates it
        // directly.
        return R.layout.list_item_today_draft;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodayWorks item = items.get(position);
        if (item != null) {
            holder.timeView.setText(String.format("最后编辑时间：%1$s",item.getTime()));
            holder.authorView.setText(" ");
            String title = StringUtils.isEmpty(item.getTitle()) ? "无标题":item.getTitle();
            holder.titleView.setText(title);

            // The position is stored on authorView and the draft on itemLayout; the click handlers
            // read both tags back, so every bind must set them.
            holder.authorView.setTag(position);
            holder.itemLayout.setTag(item);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType, null);
        final ViewHolder holder = new ViewHolder(view, viewType);
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true only when a listener handles the long press, which marks the event
                // as consumed.
                if (listener != null) {
                    listener.onItemLongClickListener((int) holder.authorView.getTag(), (TodayWorks) holder.itemLayout.getTag());
                    return true;
                }
                return false;
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClickListener((int) holder.authorView.getTag(), (TodayWorks) holder.itemLayout.getTag());
                }
            }
        });
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView titleView;
        private TextView authorView;
        private RelativeLayout itemLayout;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.TextView_time);
            authorView = (TextView) itemView.findViewById(R.id.TextView_author);
            titleView = (TextView) itemView.findViewById(R.id.TextView_title);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }

}
