/*
 * Binds brand contact rows with masked phone numbers, a call button and an add-as-customer button,
 * and runs the paid-call flow behind the call button. A click stores the chosen number in
 * phoneNumber. Free numbers open the dialer directly. Others start a chain: GetDialPriceTask
 * fetches the price into dialCost, GetQtbBalanceTask fetches the balance and asks the user, and
 * CostQtbTask charges the call and then opens the dialer. Each task starts the next from its
 * onPostExecute, so the steps run in order and stop silently on an empty reply or a result other
 * than "1". AddNewCustomerTask sends a row's contact and, on success, marks that row's state "1".
 */
package net.norlanex.negotiation.brand.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.QtbChargeListActivity;
import net.norlanex.negotiation.brand.bean.BrandContactsBean;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.AlertDialog.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandContactsAdapter extends BaseAdapter {

	/**
	 * This is the list object the caller passed in, not a copy, and refreshUi changes it in place.
	 */
	private List<BrandContactsBean> mList;
	private Context mContext;
	private LayoutInflater inflater;
	private String brandId;
	private String type;
	/**
	 * Holds the number picked by the latest call click or chooser row. GetDialPriceTask copies it
	 * when it is constructed.
	 */
	private String phoneNumber;
	private int index = -1;
	/**
	 * These are scratch values for masking the displayed tel string in getView.
	 */
	private String phone;
	/**
	 * Holds the per-call price from the last successful GetDialPriceTask. GetQtbBalanceTask and
	 * its confirm dialog read it, so they must run after that task.
	 */
	private String dialCost;
	/**
	 * Holds the balance string from the last GetQtbBalanceTask reply.
	 */
	private String qtb;
	private String phoneString;

	public BrandContactsAdapter(List<BrandContactsBean> list, Context context,String type,String brandId) {
		this.mList = list;
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.brandId = brandId;
		this.type = type;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public BrandContactsBean getItem(int posision) {
		return mList.get(posision);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the rows in place and redraws, so a null or empty list leaves the adapter empty.
	 * Passing the adapter's own list also empties it, because the list is cleared before copying.
	 */
	public void refreshUi(List<BrandContactsBean> list) {
		mList.clear();
		if(list != null && list.size() > 0){
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		index = position;
		View storeView = view;
		final BrandContactsViewHolder holder;
		final BrandContactsBean bean = mList.get(position);
		// A row is inflated and its views cached in a holder only when no recycled view is given.
		// Recycled rows reuse the holder stored as their tag.
		if (view == null) {
			holder = new BrandContactsViewHolder();
			storeView = inflater.inflate(R.layout.listview_brand_contacts_item,null);
			holder.name = (TextView) storeView.findViewById(R.id.brand_contacts_item_name);
			holder.agentName = (TextView) storeView.findViewById(R.id.brand_contacts_item_agent_name);
			holder.job = (TextView) storeView.findViewById(R.id.brand_contacts_item_job);
			holder.email = (TextView) storeView.findViewById(R.id.brand_contacts_item_email);
			holder.tel = (TextView) storeView.findViewById(R.id.brand_contacts_item_tel);
			holder.addCustomer = (ImageView) storeView.findViewById(R.id.add_customer);
			holder.call = (ImageView) storeView.findViewById(R.id.call);
			holder.hasCustomer = (TextView) storeView.findViewById(R.id.has_customer);
			holder.area = (TextView) storeView.findViewById(R.id.brand_contacts_item_area);
			storeView.setTag(holder);
		} else {
			holder = (BrandContactsViewHolder) storeView.getTag();
		}

		holder.name.setText(bean.getName());
		holder.agentName.setText(bean.getAgentName());
		holder.job.setText(bean.getJob());
		holder.email.setText(bean.getEmail());
		holder.area.setText(bean.getArea());
		// Mask four digits in each of up to three numbers
		phoneString = bean.getTel();
		phone = phoneString;
		// Example: "13812345678,13987654321" (23 chars) becomes "138****5678,13987654321" here,
		// and the next step masks offsets 15 to 18 to give "138****5678,139****4321". The offsets
		// 3, 15 and 27 fit 11-digit numbers joined by single commas.
		if (phoneString.length()>8) {
			phone = phoneString.substring(0, 3) + "****" + phoneString.substring(7);
			phoneString = phone;
		}
		if (phoneString.length()>19) {
			phone = phoneString.substring(0, 15) + "****" + phoneString.substring(19);
			phoneString = phone;
		}
		// phoneString is left as is here because nothing reads it after this step.
		if (phoneString.length()>31) {
			phone = phoneString.substring(0, 27) + "****" + phoneString.substring(31);
		}
		holder.tel.setText(phone);
		// The listener is set on every bind, so it captures this row's bean even when the view is
		// recycled.
		holder.call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// GetDialPriceTask copies this field when it is created, so it must hold the number
				// to call before the task is made. A later click replaces it.
				phoneNumber = bean.getTel();
				// Comma-separated numbers go to the chooser dialog. A single number is dialled
				// directly when the bean's free_call is neither null nor "0", and otherwise goes
				// through the paid chain. A value containing the 暂无信息 marker does nothing.
				if (!TextUtils.isEmpty(phoneNumber)) {
					if (phoneNumber.contains(",")) {
						ArrayList<String> list = new ArrayList<String>();  
						StringTokenizer st = new StringTokenizer(phoneNumber,",");  
						while(st.hasMoreTokens()){  
						    list.add(st.nextToken());  
						}  
						showChoosePhoneDialog(list);
					} else {
						if (!phoneNumber.contains("暂无信息")) {
							if (phoneNumber.length() > 0&& (bean.getFree_call()==null||bean.getFree_call().equals("0"))) {
								new GetDialPriceTask().execute();
							} else {
								mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
							}
						}
					}
				}
			}
		});
		
		if (index == position) {
			// State "1" means the contact is already a customer: the add button is hidden and made
			// unclickable, and the label is shown. Any other state shows the button, whose click
			// passes this row's fields to AddNewCustomerTask in the order its doInBackground reads
			// them.
			if ("1".equals(bean.getState())) {
				Log.e("ysz", position+"");
				holder.addCustomer.setVisibility(View.GONE);
				holder.hasCustomer.setVisibility(View.VISIBLE);
				Drawable minusDrawable = mContext.getResources().getDrawable(R.drawable.minus_sign);
				minusDrawable.setBounds(0, 0, minusDrawable.getMinimumWidth(), minusDrawable.getMinimumHeight());
				holder.addCustomer.setClickable(false);
			} else {
				holder.addCustomer.setVisibility(View.VISIBLE);
				holder.hasCustomer.setVisibility(View.GONE);
				Drawable plusDrawable = mContext.getResources().getDrawable(R.drawable.add_brand_customer);
				plusDrawable.setBounds(0, 0, plusDrawable.getMinimumWidth(), plusDrawable.getMinimumHeight());
				holder.addCustomer.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						new AddNewCustomerTask(position).execute(bean.getName(),bean.getAgentName(), 
																	bean.getTel(), bean.getId(),
																		bean.getJob(),bean.getEmail());
					}
				});
			}
		}
		
		return storeView;
	}


	/**
	 * Shows a full-screen dialog with the first two numbers, masked like the row text when longer
	 * than 8 characters. numbers needs at least two entries, and entries past the second are not
	 * shown. Picking a row stores it in phoneNumber and closes the dialog. A number starting with
	 * "1" then goes through the paid chain, and any other opens the dialer directly; free_call is
	 * not checked here.
	 */
	private void showChoosePhoneDialog(final ArrayList<String> numbers) {
		final Dialog startDialog = new Dialog(mContext, R.style.dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_call, null);
		startDialog.setCanceledOnTouchOutside(true);
		startDialog.setContentView(view);
		Window window = startDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
		TextView number1 = (TextView) view.findViewById(R.id.number1);
		TextView number2 = (TextView) view.findViewById(R.id.number2);
		String num1 = null;
		String nu1 = numbers.get(0);
		// A number of 8 characters or fewer leaves num1 null, so that row shows it unmasked.
		if (nu1.length()>8) {
			num1 = nu1.substring(0, 3) + "****" + nu1.substring(7);
		}
		String num2 = null;
		String nu2 = numbers.get(1);
		if (nu2.length()>8) {
			num2 = nu2.substring(0, 3) + "****" + nu2.substring(7);
		}
		number1.setText(num1 != null ? num1 : nu1);
		number2.setText(num2 != null ? num2 : nu2);
		number1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				phoneNumber = numbers.get(0);
				startDialog.dismiss();
				if(phoneNumber.length()>0&&phoneNumber.startsWith("1")){
					new GetDialPriceTask().execute();
				} else {
					mContext.startActivity(new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phoneNumber)));
				}
			}
		});
		number2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				startDialog.dismiss();
				phoneNumber = numbers.get(1);
				if(phoneNumber.length()>0&&phoneNumber.startsWith("1")){
					new GetDialPriceTask().execute();
				} else {
					mContext.startActivity(new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phoneNumber)));
				}
			}
		});

		// The sure and cancel buttons both only close the dialog.
		view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startDialog.dismiss();
			}
		});

		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startDialog.dismiss();
			}
		});

		startDialog.show();
	}
	
	private class GetDialPriceTask extends AsyncTask<String, String, String> {
		/**
		 * Copied from the outer field at construction, so a later click that changes phoneNumber
		 * does not change which number this chain charges and dials.
		 */
		private final String number = phoneNumber;

		@Override
		protected String doInBackground(String... params) {

			// The price request takes no params.
			String result = HttpData.getDialPrice();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			if (result == null || result.isEmpty()) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Only result "1" continues. The price must be in the shared dialCost before the
				// balance task starts, because that task reads it.
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					JSONObject data = JSONUtils.getJSONObject(jsonObject, "data");
					dialCost = JSONUtils.getString(data, "price", "");
					new GetQtbBalanceTask(number).execute();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private class GetQtbBalanceTask extends AsyncTask<String, String, String> {
		private final String number;

		/**
		 * The number is passed on from GetDialPriceTask, so the number charged and dialled is the
		 * one that was clicked.
		 */
		GetQtbBalanceTask(String number) {
			this.number = number;
		}

		@Override
		protected String doInBackground(String... params) {

			// Uses the login name and md5 held by the UserInfo singleton.
			String result = HttpData.getQtbBalanceInfo("qtb", "qtb", "1.4", "2", UserInfo.getInstance().getName(), UserInfo.getInstance().getMd5());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			if (result == null || result.isEmpty()) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (JSONUtils.getString(jsonObject, "result", "0").equals("1")) {
					JSONObject data = JSONUtils.getJSONObject(jsonObject, "data");
					qtb = JSONUtils.getString(data, "qtb", "");
					// Example: price "2" against balance "1" gives 2 > 1 and the recharge prompt,
					// whose positive button opens QtbChargeListActivity. Balance "5", or an empty
					// balance, gives the confirm dialog. mContext must be an Activity, because the
					// dialog is built with it cast to one.
					if (!TextUtils.isEmpty(qtb) && Integer.valueOf(dialCost) > Integer.valueOf(qtb)) {
						new AlertDialog((Activity) mContext).builder().setMsg("洽谈币余额不足，是否充值?")
								.setPositiveButton("确定", new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										mContext.startActivity(new Intent(mContext, QtbChargeListActivity.class));
									}
								})
								.setNegativeButton("取消", new OnClickListener() {
									
									@Override
									public void onClick(View v) {
									}
								}).show();
					} else {
						new AlertDialog((Activity) mContext)
								.builder()
								.setMsg("拨打电话需要支付" + dialCost + "个洽谈币，是否呼叫?")
								.setPositiveButton("确定", new OnClickListener() {

									@Override
									public void onClick(View v) {

										// Passes the number, the price and an empty note, in the
										// order CostQtbTask reads its params.
										new CostQtbTask().execute(number, dialCost,"");
									}
								})
								.setNegativeButton("取消", new OnClickListener() {

									@Override
									public void onClick(View v) {

									}
								}).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private class CostQtbTask extends AsyncTask<String, String, String> {
		private String number;

		@Override
		protected String doInBackground(String... params) {

			// The number is kept in the field so onPostExecute can dial it after the charge
			// succeeds.
			number = params[0];
			String amount = params[1];
			String note = params[2];

			String result = HttpData.dialPhoneByQtb(number, amount, note);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			if (result == null || result.isEmpty()) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					// Dials the number that was charged, kept from params[0].
					mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * position is the row index at click time. On success, that bean's state becomes "1", and
	 * notifyDataSetChanged makes getView show the row as added.
	 */
	class AddNewCustomerTask extends AsyncTask<String, String, String> {
		private int position;
		
		public AddNewCustomerTask(int position) {
			super();
			this.position = position;
		}


		@Override
		protected String doInBackground(String... params) {
			String name = params[0];
			String company = params[1];
			String tel = params[2];
			String contact_id = params[3];
			String job = params[4];
			String email = params[5];
			// Each text field is split on ";" into a list, so "a;b" gives two entries. type and
			// brandId come from the constructor.
			String result = HttpData.addNewCustomer(type, brandId, name, Arrays.asList(job.split(";")), Arrays.asList(company.split(";")),
					Arrays.asList(tel.split(";")), null, null, contact_id, 	Arrays.asList(email.split(";")),null,null);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					Toast.makeText(mContext, "添加成功",Toast.LENGTH_SHORT).show();
					mList.get(position).setState("1");
					notifyDataSetChanged();
				} else {
					// Any other result shows the server's msg text in a toast.
					String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Holds one row's views, found once at inflation and kept as the row's tag.
	 */
	class BrandContactsViewHolder {
		TextView name;			//姓名
		TextView job;			//职位
		TextView agentName;		//公司
		TextView tel;			//电话
		TextView email;			//邮箱
		ImageView addCustomer;	//添加为新客户
		ImageView call;			//电话
		TextView hasCustomer;	//已添加为客户
		TextView area;			//地区
	}
}
