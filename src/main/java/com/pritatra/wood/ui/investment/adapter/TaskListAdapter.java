/*
 * Shows task records as cards with a cover image, title, description and credit value, and opens
 * the detail screen of a tapped task. setData swaps the list reference, addData appends to it
 * (creating it first), clear empties it, and each change triggers a full refresh. Each bound card
 * keeps its TaskListInfo as the root view's tag, and onClick reads it back to pass the id and
 * title to InvestmentInfoDetailActivity. Cover images load through Universal Image Loader with one
 * option set shared by all rows.
 */
package com.pritatra.wood.ui.investment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.investment.TaskListInfo;
import com.pritatra.wood.ui.investment.InvestmentInfoDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.ViewHolder> implements View.OnClickListener{
    private Context context;
    private List<TaskListInfo> tasks;
    private DisplayImageOptions options;

    public TaskListAdapter(Context context) {
        this.context = context;
        // Built once and reused for every row: the placeholder shows for an empty URI, on failure
        // and while loading, and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.photo_bg).showImageOnFail(R.drawable.photo_bg)
                .showImageOnLoading(R.drawable.photo_bg).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public void setData(List<TaskListInfo> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    /**
     * A null argument still ensures the list exists and refreshes the view.
     */
    public void addData(List<TaskListInfo> tasks) {
        if (this.tasks == null)
            this.tasks = new ArrayList<>();
        if (tasks != null)
            this.tasks.addAll(tasks);
        notifyDataSetChanged();
    }

    /**
     * Because setData keeps the caller's list without copying, clearing here empties that same
     * list object.
     */
    public void clear() {
        if (tasks != null)
            tasks.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout, whose resource id also serves as the view type passed to
        // onCreateViewHolder.
        return R.layout.list_item_investment;
    }

    @Override
    public int getItemCount() {
        return tasks != null ? tasks.size() : 0;
    }

    @Override
    public TaskListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType, null);
        ViewHolder holder = new ViewHolder(view, viewType);
        holder.rootView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(TaskListAdapter.ViewHolder holder, int position) {
        TaskListInfo info = tasks.get(position);
        // A null entry is skipped, so its holder keeps the views and tag from whatever position it
        // showed before.
        if (info != null) {
            holder.rootView.setTag(info);
            ImageLoader.getInstance().displayImage(info.getPhoto(),holder.coverImage,options);
            holder.contentText.setText(info.getDescription());
            holder.titleText.setText(info.getTitle());
            // The credit value is turned into text with String.valueOf before display.
            holder.regardText.setText(String.valueOf(info.getDealCredit()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayout_Root_View:
                // The tag is the TaskListInfo stored by onBindViewHolder; it is null only when the
                // holder has not yet been bound to a non-null entry.
                TaskListInfo info = (TaskListInfo) v.getTag();
                if (info != null) {
                    InvestmentInfoDetailActivity.InvestmentInfoDetail(context,info.getId(),info.getTitle());
                }
                break;
            default:
                break;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootView;
        private ImageView coverImage;
        private TextView titleText;
        private TextView contentText;
        private TextView regardText;
        int viewType;

        /**
         * All five views are looked up unconditionally because the single layout contains each of
         * them.
         */
        public ViewHolder(View v, int viewType) {
            super(v);
            this.viewType = viewType;
            rootView = (RelativeLayout) v.findViewById(R.id.RelativeLayout_Root_View);
            coverImage = (ImageView) v.findViewById(R.id.ImageView_Cover);
            titleText = (TextView) v.findViewById(R.id.TextView_Title);
            contentText = (TextView) v.findViewById(R.id.TextView_Content);
            regardText = (TextView) v.findViewById(R.id.TextView_Regard);
        }
    }
}
