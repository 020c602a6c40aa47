/*
 * List adapter that draws each message as an icon, a title and a formatted push time. Row views
 * are reused through a ViewHolder kept in the view tag. setData swaps in a new list and triggers a
 * redraw.
 */
package com.pritatra.wood.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.general.MessageInfo;
import com.pritatra.wood.util.DateUtils;

import java.util.List;

public class MessageListAdapter extends BaseAdapter{

	private Context context;
	private List<MessageInfo> messages;

	
	public MessageListAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// Until setData is called the list is null, so the count is zero and no rows are
		// requested.
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up only when a row is first inflated. Recycled rows get their
		// holder back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_message, null);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.ImageView_Email);
			holder.titleText = (TextView) convertView.findViewById(R.id.TextView_Message_Title);
			holder.timeText = (TextView) convertView.findViewById(R.id.TextView_Message_Time);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		MessageInfo msgInfo = (MessageInfo)getItem(position);
		holder.titleText.setText(msgInfo.getTitle());
		holder.timeText.setText(DateUtils.parseTimeStamp(msgInfo.getPushtime()));
		// Status 0 draws the closed-envelope icon with a darker title. Any other status, such as
		// the 1 set by the fetch task, draws the folded icon with a lighter title.
		if(((MessageInfo)getItem(position)).getMsgStatus() == 0){
			holder.icon.setImageResource(R.drawable.email);
			holder.titleText.setTextColor(0xFF5A3308);
		} else {
			holder.icon.setImageResource(R.drawable.email_fold);
			holder.titleText.setTextColor(0xFF816953);
		}
		return convertView;
	}

	public void setData(List<MessageInfo> messages){
		this.messages = messages;
		notifyDataSetChanged();
	}
	
	static class ViewHolder{
		ImageView icon;
		TextView titleText;
		TextView timeText;
	}
}
