/*
 * Binds customer beans to rows of a layout chosen by the caller, showing only each customer's
 * name. The list passed to the constructor is both this class's data field and ArrayAdapter's
 * backing list. So refreshUi edits it in place, and getCount and getItem follow without further
 * calls.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.bean.CustomerBean;

public class NegotiationCustomerAdapter extends ArrayAdapter<CustomerBean> {

	private Context mContext;
	private int ResourceId;
	private List<CustomerBean> data;

	public NegotiationCustomerAdapter(Context context, int ResourceID, List<CustomerBean> datas) {
		super(context, ResourceID, datas);
		this.mContext = context;
		this.ResourceId = ResourceID;
		this.data = datas;
	}

	public void refreshUi(List<CustomerBean> list) {
		// Clears the very list the caller passed in, so the caller's copy changes as well.
		data.clear();
		if (list != null && list.size() > 0) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	public class ViewHolder {
		TextView customers_name;
		ImageView customers_pic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewParent) {
		CustomerBean customerBean = getItem(position);
		View layout;
		ViewHolder vh ;
		if (convertView == null) {
			// The layout named by ResourceId must contain a TextView with id customer_name, or
			// setText below fails.
			layout = LayoutInflater.from(mContext).inflate(ResourceId, null);
			vh = new ViewHolder();
			vh.customers_name = (TextView) layout.findViewById(R.id.customer_name);
			layout.setTag(vh);
		} else {
			layout = convertView;
			vh = (ViewHolder) layout.getTag();
		}
		vh.customers_name.setText(customerBean.getName());
		return layout;
	}

}
