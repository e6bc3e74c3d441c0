/*
 * Binds a list of VipCustomerBean records to customer_item rows, reusing each inflated row through
 * a ViewHolder kept in the row's tag. Callers feed data through refresUi, which appends or
 * replaces, or refresInUi, which always replaces; both call notifyDataSetChanged so the list asks
 * getCount and getView again. Each row shows the name, the last talk content or a placeholder, the
 * add time, and either a remote avatar loaded by Universal Image Loader or the name's first
 * character in a text badge. Tapping the avatar, the badge or the name opens CustomerInfoActivity
 * with the row's customer fields as extras.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.VipCustomerBean;
import net.norlanex.negotiation.customer.CustomerInfoActivity;

public class Iadapter extends ArrayAdapter<VipCustomerBean> {

	private Context mContext;

	/**
	 * The adapter's own backing list; getCount and getItem read only this list, so items added
	 * through ArrayAdapter's own add methods are not shown.
	 */
	private ArrayList<VipCustomerBean> mList = new ArrayList<VipCustomerBean>();

	/**
	 * Holds the position most recently passed to getView.
	 */
	private int passIndex;

	private LayoutInflater inflater;
	
	/**
	 * Starts true; getView installs the click listeners only while it is true.
	 */
	private boolean isGo=true;

	public Iadapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mList.size();
	}

	public VipCustomerBean getItem(int position) {
		return mList.get(position);
	}


	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * With isClear the rows are replaced, otherwise the new rows are appended after the current
	 * ones; list must not be null, because addAll reads it.
	 */
	public void refresUi(ArrayList<VipCustomerBean> list, boolean isClear) {
		if (isClear) {
			mList.clear();
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * Always clears first, so a null or empty list leaves the adapter with no rows, e.g.
	 * refresInUi(null) makes getCount return 0.
	 */
	public void refresInUi(ArrayList<VipCustomerBean> list){
		mList.clear();
		if(list!=null&&list.size()>0){
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}
	/**
	 * Returns the live backing list, not a copy; changes made through it appear only after
	 * notifyDataSetChanged.
	 */
	public ArrayList<VipCustomerBean> getData() {
		return mList;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		passIndex = position;
		final VipCustomerBean customer = mList.get(position);
		ViewHolder holder;
		// Rows are inflated only when there is no recycled view; the views found here are cached
		// in the tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.customer_item, null);
			holder = new ViewHolder();
			holder.customers_pic = (ImageView) convertView
					.findViewById(R.id.customer_head);
			holder.customers_pic_no = (TextView) convertView
					.findViewById(R.id.customer_head_no);
			holder.customers_name = (TextView) convertView
					.findViewById(R.id.customer_name);
			holder.custom_ly = (LinearLayout) convertView
					.findViewById(R.id.custom_ly);
			holder.record_detailTextView = (TextView) convertView
					.findViewById(R.id.record_detail);
			holder.add_time = (TextView) convertView.findViewById(R.id.record_time);
			holder.customer_percent_ll = (LinearLayout) convertView.findViewById(R.id.customer_percent_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.customers_name.setText(customer.getName());
		String percentString=customer.getPercent();
		if (TextUtils.isEmpty(percentString)) {
			// INVISIBLE rather than GONE keeps the percent area's space, so rows with and without
			// a percent keep the same layout.
			holder.customer_percent_ll.setVisibility(View.INVISIBLE);
		} else {
			holder.customer_percent_ll.setVisibility(View.VISIBLE);
		}
		
		String s = customer.getTalk_content();
		// An empty talk content shows a fixed placeholder instead of a blank line.
		if (TextUtils.isEmpty(customer.getTalk_content())) {
			s = "暂无";
		}

		holder.record_detailTextView.setText(s);
		holder.add_time.setText(customer.getAddtime());
		if (passIndex == position) {
			String url = customer.getImg_url();
			// The remote image is used only for type "1" with a url that has no "noavatar" marker;
			// url must be non-null here because contains is called on it.
			if (!TextUtils.isEmpty(customer.getType())
					&& customer.getType().equals("1")
					&& !url.contains("noavatar")) {
				Log.e("my", "url:" + url);
				final ViewHolder viewHolder = holder;
				ImageLoader.getInstance().displayImage(url,
						holder.customers_pic, App.options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								// On a failed load the row falls back to the first character of
								// the name; with an empty name the views are left as they were.
								if (!TextUtils.isEmpty(customer.getName())) {
									String n = customer.getName().substring(0, 1);
									viewHolder.customers_pic_no.setText(n);
									viewHolder.customers_pic.setVisibility(View.GONE);
									viewHolder.customers_pic_no.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								 viewHolder.customers_pic.setImageBitmap(loadedImage); 
								 viewHolder.customers_pic.setVisibility(View.VISIBLE);
								
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
				// Shown at once so a recycled row that was showing a letter badge switches to the
				// image view while the load runs.
				holder.customers_pic.setVisibility(View.VISIBLE);
				holder.customers_pic_no.setVisibility(View.GONE);

			} else {
				// No usable avatar: the badge shows the name's first character, e.g. a name
				// starting "Li" shows "L", or a fixed placeholder when the name is empty.
				if (!TextUtils.isEmpty(customer.getName())) {
					String ss = customer.getName().substring(0, 1);
					holder.customers_pic_no.setText(ss);
					holder.customers_pic.setVisibility(View.GONE);
					holder.customers_pic_no.setVisibility(View.VISIBLE);
				} else {
					holder.customers_pic_no.setText("无");
					holder.customers_pic.setVisibility(View.GONE);
					holder.customers_pic_no.setVisibility(View.VISIBLE);
				}
			}
			
			if(isGo){
				// The listeners are set again on every bind so a recycled row opens the customer
				// at its current position, read through getItem when the click happens; all three
				// open the same screen with the same extras.
				holder.customers_pic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VipCustomerBean customerBean = getItem(position);
						Intent intent = new Intent(mContext, CustomerInfoActivity.class);
						Log.e("test", "id3=" + customerBean.getId());
						intent.putExtra("id", customerBean.getId());
						intent.putExtra("tel", customerBean.getTel());
						intent.putExtra("home_name", customerBean.getName());
						// The customer id is sent under both "id" and "home_id".
						intent.putExtra("home_id", customerBean.getId());
						intent.putExtra("type", customerBean.getType());
						intent.putExtra("brand_id", customerBean.getBrand_id());
						mContext.startActivity(intent);
					}
				});
				holder.customers_pic_no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VipCustomerBean customerBean = getItem(position);
						Intent intent = new Intent(mContext, CustomerInfoActivity.class);
						Log.e("test", "id3=" + customerBean.getId());
						intent.putExtra("id", customerBean.getId());
						intent.putExtra("tel", customerBean.getTel());
						intent.putExtra("home_name", customerBean.getName());
						intent.putExtra("home_id", customerBean.getId());
						intent.putExtra("type", customerBean.getType());
						intent.putExtra("brand_id", customerBean.getBrand_id());
						mContext.startActivity(intent);
					}
				});
				holder.customers_name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VipCustomerBean customerBean = getItem(position);
						Intent intent = new Intent(mContext, CustomerInfoActivity.class);
						Log.e("test", "id3=" + customerBean.getId());
						intent.putExtra("id", customerBean.getId());
						intent.putExtra("tel", customerBean.getTel());
						intent.putExtra("home_name", customerBean.getName());
						intent.putExtra("home_id", customerBean.getId());
						intent.putExtra("type", customerBean.getType());
						intent.putExtra("brand_id", customerBean.getBrand_id());
						mContext.startActivity(intent);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * One row type means any recycled convertView is a customer_item row, so the ViewHolder cast
	 * in getView holds.
	 */
	public int getViewTypeCount() {
		return 1;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public class ViewHolder {
		TextView customers_name;

		ImageView customers_pic;

		TextView add_time;
		
		LinearLayout custom_ly;

		LinearLayout customer_leftslide_hide;

		TextView customers_pic_no;

		TextView record_detailTextView;
		TextView customer_addtofocus;
		TextView customer_del;
		LinearLayout customer_percent_ll;
	}
}
