/*
 * Binds a list of ScanCardBean records to list rows showing name, company, job, formatted time, an
 * avatar image or a first-letter placeholder, and two marker views that are hidden when their flag
 * is 0. The data field is the same list object given to the ArrayAdapter superclass, so refreshUi
 * and reIntentUi change it in place and getItem and getCount see the change. Rows are recycled
 * through a ViewHolder kept in the view tag, and getItemViewType sorts rows into six types by the
 * isUser, isFriend and isCust flags. Tapping the avatar, the placeholder or the name opens
 * ScanCardDetailActivity with the row's id.
 */
package net.norlanex.negotiation.adapter;

import android.annotation.SuppressLint;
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
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.scancard.ScanCardDetailActivity;
import net.norlanex.negotiation.scancard.bean.ScanCardBean;

public class ScanCardAdapter extends ArrayAdapter<ScanCardBean> {
	/**
	 * The empty list made here is replaced in the constructor by the caller's list, which the
	 * superclass also holds.
	 */
	private List<ScanCardBean> data = new ArrayList<ScanCardBean>();
	/**
	 * Layout resource inflated for each new row in getView.
	 */
	private int ResourceId;
	private Context mContext;
	private int passIndex;
	private static String TAG = "CustomerAdapter";
	private boolean isGo = true;

	public ScanCardAdapter(Context context, int textViewResourceId,
			List<ScanCardBean> onCustomerBeans, boolean isGo) {
		super(context, textViewResourceId, onCustomerBeans);
		this.mContext = context;
		this.ResourceId = textViewResourceId;
		this.isGo = isGo;
		// Keeps a reference to the caller's list, not a copy, so clearing or filling data also
		// changes what the ArrayAdapter superclass reads.
		this.data = onCustomerBeans;
	}

	/**
	 * When isClear is false the given list is ignored and only the notifications run, so the
	 * caller must already have changed the shared list. When isClear is true the contents are
	 * replaced; list must be a different object from data, because clear runs before addAll.
	 */
	public void refreshUi(List<ScanCardBean> list, boolean isClear) {
		if (isClear) {
			data.clear();
			data.addAll(list);
		}
		notifyDataSetChanged();
		// Sent after notifyDataSetChanged, so the list view treats the data as invalid rather than
		// only redrawing it.
		notifyDataSetInvalidated();

	}

	/**
	 * Always replaces the contents, without the isClear switch of refreshUi; intentList must be a
	 * different object from data.
	 */
	public void reIntentUi(List<ScanCardBean> intentList) {
		data.clear();
		data.addAll(intentList);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so changes made by the caller show up in the adapter on its next
	 * notify.
	 */
	public List<ScanCardBean> getdata() {
		return data;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		passIndex = position;
		View view;
		ViewHolder vh;
		final ScanCardBean customer = getItem(position);
		// A new row looks up its child views once and stores them in a ViewHolder tag; a recycled
		// row reads that holder back.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(ResourceId, null);
			vh = new ViewHolder();
			vh.customers_pic = (ImageView) view.findViewById(R.id.customer_head);
			vh.customers_pic_no = (TextView) view
					.findViewById(R.id.customer_head_no);
			vh.customers_name = (TextView) view
					.findViewById(R.id.customer_name);
			vh.custom_ly = (LinearLayout) view.findViewById(R.id.custom_ly);
			vh.add_time = (TextView) view.findViewById(R.id.record_time);
			vh.customer_company = (TextView) view
					.findViewById(R.id.customer_company);
			vh.customer_position = (TextView) view
					.findViewById(R.id.customer_position);
			vh.customer_percent_ll = (LinearLayout) view
					.findViewById(R.id.customer_percent_ll);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}

		vh.customers_name.setText(customer.getName());
		vh.customer_company.setText(customer.getCompany());
		vh.customer_position.setText(customer.getJob());
		vh.add_time.setText(customer.getFormat_time());
		// Both avatar views are reset to hidden on every bind so a recycled row shows nothing from
		// its previous item until one branch below picks what to show.
		vh.customers_pic_no.setText("无");
		vh.customers_pic_no.setVisibility(View.GONE);
		vh.customers_pic.setVisibility(View.GONE);
		// Cancels any pending load on this ImageView so that a late result for the row's previous
		// item cannot be shown on it.
		ImageLoader.getInstance().cancelDisplayTask(vh.customers_pic);
		
		Log.e("123", "cust=" + customer.getIsCust());
		Log.e("123", "fri=" + customer.getIsFriend());
		
		// These markers are only ever hidden here, never set back to visible, so a recycled row
		// relies on getItemViewType giving reuse only between rows with the same flags.
		if(customer.getIsCust() == 0 ){
			view.findViewById(R.id.iscust).setVisibility(View.GONE);
		}
		if(customer.getIsFriend() == 0){
			view.findViewById(R.id.isfriend).setVisibility(View.GONE);
		}
		
		
		// A url is used only for a user (isUser 1) whose face is non-empty and does not contain
		// noavatar. getUser_face must not be null, since isEmpty is called on it directly.
		String url = "";
		if (customer.getIsUser() == 1 && !customer.getUser_face().isEmpty()
				&& !customer.getUser_face().contains("noavatar")) {
			url = customer.getUser_face();
		}

		if (!TextUtils.isEmpty(url)) {
			vh.customers_pic.setVisibility(View.VISIBLE);
			vh.customers_pic_no.setVisibility(View.GONE);
			// A final copy of the holder so the anonymous listener can update this row's views.
			final ViewHolder holder = vh;
			ImageLoader.getInstance().displayImage(url, vh.customers_pic,
					App.avatarOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							// On a failed load, the row falls back to the first character of the
							// name. With an empty name the image view stays as the loader left it.
							if (!TextUtils.isEmpty(customer.getName())) {
								String n = customer.getName().substring(0,
										1);
								holder.customers_pic_no.setText(n);
								holder.customers_pic
										.setVisibility(View.GONE);
								holder.customers_pic_no
										.setVisibility(View.VISIBLE);
							}

						}

						@Override
						public void onLoadingComplete(String loadPath,
								View arg1, Bitmap loadedImage) {
							holder.customers_pic
									.setImageBitmap(loadedImage);
							holder.customers_pic.setVisibility(View.VISIBLE);

						}

						@Override
						public void onLoadingCancelled(String loadPath,
								View arg1) {
						}
					});
		} else if (!TextUtils.isEmpty(customer.getName())) {
			String ss = customer.getName().substring(0, 1);
			vh.customers_pic_no.setText(ss);
			vh.customers_pic.setVisibility(View.GONE);
			vh.customers_pic_no.setVisibility(View.VISIBLE);
		} else {
			// With neither url nor name, the ImageView is shown with whatever drawable it already
			// holds.
			vh.customers_pic.setVisibility(View.VISIBLE);
			vh.customers_pic_no.setVisibility(View.GONE);
		}

		// The three click handlers do the same thing: each captures position and reads getItem
		// again at click time, then passes the bean's id as the "id" extra.
		vh.customers_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ScanCardBean cb = getItem(position);
				Intent intent = new Intent(mContext,
						ScanCardDetailActivity.class);
				intent.putExtra("id", cb.getId());
				mContext.startActivity(intent);
			}
		});
		vh.customers_pic_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ScanCardBean cb = getItem(position);
				Intent intent = new Intent(mContext,
						ScanCardDetailActivity.class);
				intent.putExtra("id", cb.getId());
				mContext.startActivity(intent);
			}
		});
		vh.customers_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ScanCardBean cb = getItem(position);
				Intent intent = new Intent(mContext,
						ScanCardDetailActivity.class);
				intent.putExtra("id", cb.getId());
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Holds the child views found when the row was inflated, so a recycled row is bound without
	 * searching its views again.
	 */
	public class ViewHolder {
		ImageView customers_pic;
		TextView customers_pic_no;
		TextView customers_name;
		LinearLayout custom_ly;
		TextView add_time;
		TextView customer_addtofocus;
		TextView customer_del;
		TextView customer_company;
		TextView customer_position;
		LinearLayout customer_leftslide_hide;
		LinearLayout customer_percent_ll;

	}

	@Override
	public int getViewTypeCount() {
		// Six types, matching the values 0 to 5 that getItemViewType gives.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		// For isUser 0 the type is 3 when isCust is 1 and 2 when it is 0, and isFriend is ignored.
		// For isUser 1 the types are 0 (friend 0, cust 0), 1 (friend 0, cust 1), 4 (friend 1, cust
		// 1) and 5 (friend 1, cust 0). Any other flag value leaves -1, which AdapterView treats as
		// a type whose rows are not recycled.
		int viewType = -1;
		ScanCardBean b = data.get(position);
		Log.e("123", "isuer=" + b.getIsUser() + ",isfriend=" + b.getIsFriend()
				+ ",iscus=" + b.getIsCust());
		if (b.getIsUser() == 0 && b.getIsCust() == 1) {
			viewType = 3;
		} else if (b.getIsUser() == 0 && b.getIsCust() == 0) {
			viewType = 2;
		} else if (b.getIsUser() == 1 && b.getIsFriend() == 0
				&& b.getIsCust() == 1) {
			viewType = 1;
		} else if (b.getIsUser() == 1 && b.getIsFriend() == 0
				&& b.getIsCust() == 0) {
			viewType = 0;
		} else if (b.getIsUser() == 1 && b.getIsFriend() == 1
				&& b.getIsCust() == 1) {
			viewType = 4;
		} else if (b.getIsUser() == 1 && b.getIsFriend() == 1
				&& b.getIsCust() == 0) {
			viewType = 5;
		}

		return viewType;
	}
}
