/*
 * Shows a list of users as avatar images in a RecyclerView, one item per user. It keeps its own
 * list, which callers extend with addData and empty with clear, and each change refreshes the
 * whole list.
 */
package com.pritatra.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pritatra.live.AppResources;
import com.pritatra.live.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder>
{
    /**
     * Owned by the adapter; addData adds the caller's entries into this list rather than keeping
     * the caller's list itself.
     */
    private List<UserInfo> users = new ArrayList<UserInfo>();
    private Context context;

    public AvatarAdapter(Context context)
    {
        super();
        this.context = context;
    }

    /**
     * Appends the given users after the current ones; a null list adds nothing, but the view is
     * still refreshed.
     */
    public void addData(List<UserInfo> us)
    {
        if(us != null)
        {
            users.addAll(us);
        }

        notifyDataSetChanged();
    }

    public void clear()
    {
        users.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return users.size();
    }

    @Override
    public void onBindViewHolder(AvatarAdapter.AvatarViewHolder holder, int position)
    {
        UserInfo info = null;
        // Guards against a position beyond the list, in which case the holder is left untouched.
        if(users != null && position < users.size())
        {
            info = users.get(position);
        }

        if(info != null)
        {
            // An empty or null avatar clears the view's current image.
            if(!TextUtils.isEmpty(info.getAvatar()))
            {
                holder.avatarView.setImageURI(info.getAvatar());
            }
            else
            {
                holder.avatarView.setImageURI((String) null);
            }
        }
    }

    @Override
    public AvatarAdapter.AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated without a parent, so the RecyclerView does not supply layout params for the
        // item root.
        View view = LayoutInflater.from(context).inflate(AppResources.Layouts.list_item_circle_avatar_pritatra, null);
        return new AvatarViewHolder(view);
    }

    public static class AvatarViewHolder extends RecyclerView.ViewHolder
    {
        SimpleDraweeView avatarView;

        public AvatarViewHolder(View itemView)
        {
            super(itemView);
            // Looked up once per holder and reused on every bind.
            avatarView = (SimpleDraweeView) itemView.findViewById(AppResources.IdRes.SimpleDraweeView_Avatar);
        }
    }


}
