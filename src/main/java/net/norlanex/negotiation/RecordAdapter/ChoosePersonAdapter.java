/*
 * Backs a list of chosen friends, drawing one row per FriendBean with a name label and a cancel
 * icon. The constructor keeps the caller's list itself rather than a copy, so the cancel icon,
 * which removes the tapped entry and redraws, changes that same list. refreshUi swaps in a new
 * list only when it is non-empty, while refreshUiEdit toggles whether the cancel icons are shown
 * on every row.
 */
package net.norlanex.negotiation.RecordAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.bean.FriendBean;

public class ChoosePersonAdapter extends BaseAdapter{
	
	private List<FriendBean> mList;
	private Context mContext;
	private boolean mIsEdit;
	
	public ChoosePersonAdapter(List<FriendBean> list, Context context,boolean isEdit){
		if(list != null)
			mList = list;
		else 
			mList = new ArrayList<FriendBean>();
		mContext = context;
		mIsEdit = isEdit;
	}
	
	/**
	 * A null or empty list is ignored and the current list stays, so this cannot clear the rows;
	 * it still triggers a redraw.
	 */
	public void refreshUi(List<FriendBean> list){
		if(list!=null && list.size() >0)
			mList = list;
		notifyDataSetChanged();
	}
	
	public void refreshUiEdit(boolean isEdit){
		mIsEdit = isEdit;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public FriendBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: a fresh layout is inflated only when no old row is offered, and its
		// views are cached in a ViewHolder tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_chooseperson_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView.findViewById(R.id.adapter_chooserperson_item_tv);
			viewHolder.ib = (ImageView) convertView.findViewById(R.id.adapter_chooserperson_item_cancel);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final FriendBean friendBean = mList.get(position);
		viewHolder.ib.setVisibility(mIsEdit?View.VISIBLE:View.GONE);
		Log.e("mjm", "getReal_name:"+friendBean.getReal_name());
		Log.e("mjm", "getMobile:"+friendBean.getMobile());
		// The label prefers a non-blank remark name, then a non-blank real name, then the mobile
		// number; the real name is trimmed unchecked, so it must be non-null.
		if(friendBean.getRemarkName()!=null&&!friendBean.getRemarkName().trim().isEmpty()){
			viewHolder.tv.setText(friendBean.getRemarkName());
		}else{
			if(!friendBean.getReal_name().trim().isEmpty()){
				viewHolder.tv.setText(friendBean.getReal_name());
			}else{
				viewHolder.tv.setText(friendBean.getMobile());
			}
		}
		// The listener captures the position at bind time; the redraw after removal rebinds every
		// row, so positions stay in step with the list.
		viewHolder.ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 mList.remove(position);
				 notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	class ViewHolder{

		TextView tv;
		ImageView ib;
	}
}
