/*
 * Feeds a RecyclerView with one text row per ThroughTypeInfo, showing its name. setData replaces
 * the list and refreshes it. Callers can register one OnItemClickListener to hear taps and long
 * presses on each row. The listener is attached during binding, so it reaches only the rows bound
 * after it is set.
 */
package com.pritatra.wood.ui.through.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.through.ThroughTypeInfo;

import java.util.List;

public class ThroughTypeAdapter extends RecyclerView.Adapter<ThroughTypeAdapter.TypeViewHolder> {
    
    private LayoutInflater inflater;
    private List<ThroughTypeInfo> items;
    private OnItemClickListener listener;

    public ThroughTypeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Lets a click callback turn its position back into the ThroughTypeInfo it belongs to.
     */
    public ThroughTypeInfo getItemAtPosition(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final TypeViewHolder holder, int position) {
        ThroughTypeInfo info = items.get(position);
        holder.typeName.setText(info.getName());
        // The listener is read at bind time, so setOnItemClickListener should run before rows are
        // bound; a row bound while no listener was set gets no handlers.
        if(listener != null) {
        	holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder when the click happens, not captured at
                    // bind time, so a row that has moved reports where it is now.
                    int pos = holder.getPosition();
                    listener.onItemClick(holder.itemView, pos);
                }
            });
        	
        	holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					int pos = holder.getPosition();
					listener.onItemLongClick(holder.itemView, pos);
					// Returning false reports the long press as not consumed by this handler.
					return false;
				}
			});
        }
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.list_item_through_type, parent, false);
        return new TypeViewHolder(itemView);
    }

    public void setData(List<ThroughTypeInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
        public void onItemLongClick(View view, int position);
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    class TypeViewHolder extends RecyclerView.ViewHolder {
        TextView typeName;
        
        public TypeViewHolder(View view) {
            super(view);
            typeName = (TextView) view.findViewById(R.id.TextView_Through_Type);
        }
    }
}
