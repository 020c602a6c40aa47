/*
 * Lists live chat messages in a RecyclerView, choosing one of two item layouts by message type.
 * getItemViewType maps the type to a layout id, onCreateViewHolder inflates that same id, the
 * holder finds only the views that layout has, and onBindViewHolder fills them. Messages are only
 * ever appended, and every add refreshes the whole list.
 */
package com.pritatra.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.live.AppResources;
import com.pritatra.live.entity.message.BarrageMessage;
import com.pritatra.live.entity.message.BaseMessage;
import com.pritatra.live.entity.message.TextMessage2;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder>
{
    /**
     * Mixed message kinds in arrival order; an index in this list is the adapter position.
     */
    private List<BaseMessage> messages;
    private Context context;

    public ChatAdapter(Context context)
    {
        this.context = context;
        messages = new ArrayList<BaseMessage>();
    }

    public void addData(BaseMessage message)
    {
        messages.add(message);
        notifyDataSetChanged();
    }

    /**
     * Appends barrage messages after the existing ones; a null list adds nothing but still
     * refreshes.
     */
    public void addDataList(List<BarrageMessage> messages)
    {
        if(messages != null)
        {
            this.messages.addAll(messages);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return messages.size();
    }

    // The layout resource id doubles as the view type.
    @Override
    public int getItemViewType(int position)
    {
        BaseMessage message = messages.get(position);
        // Types 0, 2 and 3 map to the system layout, while 1 and any other value map to the
        // comment layout; for example, type 7 gets the layout with both name and content views.
        return message.getMsgType() == 0 ?
                AppResources.Layouts.list_item_chat_sys_msg_pritatra :
                message.getMsgType() == 1 ?
                        AppResources.Layouts.list_item_chat_comm_msg_pritatra :
                        message.getMsgType() == 2 ?
                                AppResources.Layouts.list_item_chat_sys_msg_pritatra :
                                message.getMsgType() == 3 ?
                                        AppResources.Layouts.list_item_chat_sys_msg_pritatra:
                                        AppResources.Layouts.list_item_chat_comm_msg_pritatra;
    }

    @Override
    public void onBindViewHolder(ChatAdapter.ChatViewHolder holder, int position)
    {
        BaseMessage message = messages.get(position);
        // Type 0 must be a TextMessage2 and type 1 a BarrageMessage, or the casts throw
        // ClassCastException.
        if(message.getMsgType() == 0)
        {
            TextMessage2 msg = (TextMessage2) message;

            holder.contentView.setText(msg.getContent());
        }
        else if(message.getMsgType() == 1)
        {
            BarrageMessage msg = (BarrageMessage) message;

            String name = msg.getUserName();
            // The name gets a colon and a space so it reads as a prefix to the message text.
            holder.nameView.setText(name + ": ");
            holder.contentView.setText(msg.getContent());
        }
        else if(message.getMsgType() == 2)
        {
            // Types 2 and 3 read content from the base message without a cast; any other type sets
            // no text here.
            holder.contentView.setText(message.getContent());
        }
        else if(message.getMsgType() == 3)
        {
            holder.contentView.setText(message.getContent());
        }
    }

    @Override
    public ChatAdapter.ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is the layout id returned by getItemViewType, inflated without a parent.
        View view = LayoutInflater.from(context).inflate(viewType, null);
        return new ChatViewHolder(view, viewType);
    }

    public static class ChatViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameView, contentView;
        int viewType;

        public ChatViewHolder(View itemView, int viewType)
        {
            super(itemView);
            this.viewType = viewType;

            // The comment layout has both name and content views, but the system layout has only
            // content, so nameView stays null there and is read only for type 1.
            if(viewType == com.pritatra.live.AppResources.Layouts.list_item_chat_comm_msg_pritatra)
            {
                nameView = (TextView) itemView.findViewById(AppResources.IdRes.TextView_Live_Name);
                contentView = (TextView) itemView.findViewById(AppResources.IdRes.TextView_Live_Msg);
            }
            else if(viewType == AppResources.Layouts.list_item_chat_sys_msg_pritatra)
            {
                contentView = (TextView) itemView.findViewById(AppResources.IdRes.TextView_Live_Msg);
            }

        }
    }
}
