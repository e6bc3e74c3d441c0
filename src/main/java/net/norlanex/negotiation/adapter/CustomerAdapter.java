package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.CustomerBean;

/**
 * Customer rows (customer_item) of the customer list, the customer search and the record's
 * customer picker. NegotiationCustomerAdapter binds the name; this adds the avatar or the name's
 * first character, the last talk, the add time and the progress percent, as Iadapter does for key
 * customers. With isVipType the key customers (vip "1") are view type 1 and the others type 0, so
 * a swipe menu creator can offer "cancel key" or "add to key" per row.
 */
public class CustomerAdapter extends NegotiationCustomerAdapter {

	private boolean isVipType;

	public CustomerAdapter(Context context, int resourceId, List<CustomerBean> datas, boolean isVipType) {
		super(context, resourceId, datas);
		this.isVipType = isVipType;
	}

	/**
	 * Replaces the rows with the given list. The list is copied first, so passing the adapter's own
	 * list keeps its rows.
	 */
	public void reIntentUi(List<CustomerBean> list) {
		refreshUi(list == null ? null : new ArrayList<CustomerBean>(list));
	}

	/**
	 * Replaces the rows when isClear is true, else appends the list to them.
	 */
	public void refreshUi(List<CustomerBean> list, boolean isClear) {
		if (isClear) {
			reIntentUi(list);
		} else if (list != null) {
			addAll(new ArrayList<CustomerBean>(list));
		}
	}

	@Override
	public int getViewTypeCount() {
		return isVipType ? 2 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		return isVipType && "1".equals(getItem(position).getVip()) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewParent) {
		View layout = super.getView(position, convertView, viewParent);
		CustomerBean customer = getItem(position);
		final ImageView head = (ImageView) layout.findViewById(R.id.customer_head);
		final TextView headNo = (TextView) layout.findViewById(R.id.customer_head_no);
		TextView detail = (TextView) layout.findViewById(R.id.record_detail);
		TextView time = (TextView) layout.findViewById(R.id.record_time);
		View percentLayout = layout.findViewById(R.id.customer_percent_ll);
		TextView percent = (TextView) layout.findViewById(R.id.customer_percent);

		detail.setText(TextUtils.isEmpty(customer.getContent()) ? "暂无" : customer.getContent());
		time.setText(customer.getAddtime());
		if (TextUtils.isEmpty(customer.getPercent())) {
			percentLayout.setVisibility(View.INVISIBLE);
		} else {
			percentLayout.setVisibility(View.VISIBLE);
			percent.setText(customer.getPercent() + "%");
		}

		// As in Iadapter: only type "1" customers with a real picture load it; the others, and a
		// failed load, show the name's first character.
		final String initial = TextUtils.isEmpty(customer.getName()) ? "无" : customer.getName().substring(0, 1);
		String url = customer.getPic_url();
		if ("1".equals(customer.getType()) && !TextUtils.isEmpty(url) && !url.contains("noavatar")) {
			head.setVisibility(View.VISIBLE);
			headNo.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(url, head, App.options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					headNo.setText(initial);
					head.setVisibility(View.GONE);
					headNo.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					head.setImageBitmap(loadedImage);
				}
			});
		} else {
			headNo.setText(initial);
			head.setVisibility(View.GONE);
			headNo.setVisibility(View.VISIBLE);
		}
		return layout;
	}
}
