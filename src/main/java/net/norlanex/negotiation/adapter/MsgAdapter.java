/*
 * Binds MsgBean notices into the row layout given to the constructor. getView looks up msg_title,
 * msg_time and msg_content in that layout. The rows live in ArrayAdapter's own storage, which
 * refreshUi clears and refills.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.bean.MsgBean;

/**
 * System notices: title, time and content, in the row layout the caller passes.
 */
public class MsgAdapter extends ArrayAdapter<MsgBean> {
	private int resourceId;

	public MsgAdapter(Context context, int resource, List<MsgBean> objects) {
		super(context, resource, objects);
		resourceId = resource;
	}

	/**
	 * Shows the given notices instead of the current ones.
	 */
	public void refreshUi(List<MsgBean> list) {
		// Notify-on-change is turned off so that clear and addAll don't each trigger a redraw. The
		// single notifyDataSetChanged then redraws once and, per ArrayAdapter's contract, turns
		// notify-on-change back on.
		setNotifyOnChange(false);
		clear();
		addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
		}
		MsgBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.msg_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.msg_time)).setText(bean.getTime());
		((TextView) convertView.findViewById(R.id.msg_content)).setText(bean.getContent());
		return convertView;
	}
}
