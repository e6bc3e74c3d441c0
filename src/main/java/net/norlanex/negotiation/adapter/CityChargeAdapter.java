/*
 * Lists cities that can be opened with coins and drives the purchase flow for a single city.
 * Tapping a row's buy button starts GetQtbBalanceTask, which fetches the user's coin balance in
 * the background and compares it with the city's cost. A balance at least equal to the cost opens
 * a confirmation dialog; a smaller balance opens a recharge dialog. Confirming runs OpenCityTask,
 * and a server result of "1" is passed on to the OpenCitySuccessListener. Both tasks take the user
 * name and hash from the UserInfo singleton.
 */
package net.norlanex.negotiation.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.QtbChargeListActivity;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.qtb.bean.CanOpenCityBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CityChargeAdapter extends BaseAdapter {
	private OpenCitySuccessListener citySuccessListener;

	/**
	 * Called only after the server answers the open-city request with a result of "1".
	 */
	public interface OpenCitySuccessListener {
		void openCitySuccess();
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CanOpenCityBean> mList;
	private Dialog buycityDialog;
	private Dialog rechargeDialog;
	private Boolean isEnough = true;

	public CityChargeAdapter(Context context, List<CanOpenCityBean> list,
			OpenCitySuccessListener citySuccessListener) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mList = list;
		this.citySuccessListener = citySuccessListener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CanOpenCityBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Null or empty input keeps the current rows; otherwise the constructor's list object is
	 * cleared and refilled.
	 */
	public void refreshUi(List<CanOpenCityBean> list) {
		if (list != null && list.size() > 0) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		if (convertView == null) {
			view = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_city_charge, null);
			view.city = (TextView) convertView.findViewById(R.id.cityname_tv);
			view.price = (TextView) convertView
					.findViewById(R.id.cityprice_tv);
			view.buycity = (TextView) convertView
					.findViewById(R.id.city_buy_tv);
			view.alreadyBuy = (TextView) convertView.findViewById(R.id.city_already_buy);
			view.xing  = (TextView) convertView.findViewById(R.id.charge_city_logo);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
			
		}
		final CanOpenCityBean bean = getItem(position);
		// A my value of "1" marks a city as already bought, so the bought label replaces the buy
		// button; any other value shows the buy button.
		if (bean.getMy().equals("1")) {
			view.alreadyBuy.setVisibility(View.VISIBLE);
			view.buycity.setVisibility(View.GONE);
		} else {
			view.buycity.setVisibility(View.VISIBLE);
			view.alreadyBuy.setVisibility(View.GONE);
		}
		
		view.city.setText(bean.getName());
		// The logo shows the first character of the city name; an empty name would make substring
		// throw.
		view.xing.setText(bean.getName().substring(0, 1));
		view.price.setText(bean.getQtb_cost());
		
		view.buycity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a fresh balance check for the bean bound at that moment; which
				// dialog appears depends on the server reply.
				new GetQtbBalanceTask(bean).execute();
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView city,price,buycity,alreadyBuy,xing;
	}

	/**
	 * Holds the tapped city so that onPostExecute can compare its cost with the fetched balance
	 * and pass its id to the buy dialog.
	 */
	private class GetQtbBalanceTask extends AsyncTask<String, String, String> {
		private CanOpenCityBean canOpenCityBean;

		public GetQtbBalanceTask(CanOpenCityBean bean) {
			this.canOpenCityBean = bean;
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpData.getQtbBalanceInfo("qtb", "qtb", "1.4", "2",
					UserInfo.getInstance().getName(), UserInfo.getInstance()
							.getMd5());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response ends the flow with no dialog shown.
			if (result == null || result.isEmpty()) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The default of "0" treats a missing result field as a failure.
				if (JSONUtils.getString(jsonObject, "result", "0").equals("1")) {
					JSONObject data = JSONUtils
							.getJSONObject(jsonObject, "data");
					String all = JSONUtils.getString(data, "qtb", "");
					// Balance and cost are both parsed as integers. For example, a balance of 120
					// against a cost of 100 opens the confirmation dialog, while a balance of 80
					// opens the recharge dialog showing the cost of 100.
					if(Integer.valueOf(all) >= Integer.valueOf(canOpenCityBean.getQtb_cost())){
						showBuyDialog(canOpenCityBean.getId(), canOpenCityBean.getQtb_cost(), all);
					} else{
						showRechargeDialog(canOpenCityBean.getQtb_cost());
					}
				} 	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a confirmation dialog showing the cost and the current balance; the dialog is kept in
	 * a field so that its button listeners can dismiss it.
	 */
	void showBuyDialog(final String cityId, final String cost, String all) {
		buycityDialog = new Dialog(mContext,R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(
				R.layout.dialog_city_charge,
				null);
		TextView costTextView = (TextView) view.findViewById(R.id.cost);
		TextView allTextView = (TextView) view.findViewById(R.id.all);
		costTextView.setText(cost);
		allTextView.setText(all);
		view.findViewById(R.id.sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) 
					{
					  // The arguments follow the order in which OpenCityTask reads them: city id,
					  // cost, then an empty note.
					  new OpenCityTask().execute(cityId, cost,"");
						buycityDialog.dismiss();
					}
				});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buycityDialog.dismiss();
			}
		});
		
		buycityDialog.setCanceledOnTouchOutside(true);
		buycityDialog.setContentView(view);
		Window win = buycityDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = win.getAttributes();
		// MATCH_PARENT in both directions makes the dialog's window fill the screen instead of
		// wrapping its content.
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		buycityDialog.show();
	}

	void showRechargeDialog(String cost) {
		rechargeDialog = new Dialog(mContext,R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(
				R.layout.dialog_city_charge_nomoney,
				null);
		TextView costTextView = (TextView) view.findViewById(R.id.charge_cost);
		costTextView.setText(cost);
		
		view.findViewById(R.id.sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the coin recharge list screen.
						mContext.startActivity(new Intent(mContext, QtbChargeListActivity.class));
					}
				});
		
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rechargeDialog.dismiss();
			}
		});
		
		rechargeDialog.setCanceledOnTouchOutside(true);
		rechargeDialog.setContentView(view);
		Window win = rechargeDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		rechargeDialog.show();
	}
	
	private class OpenCityTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Reads the three arguments in the order showBuyDialog supplies them.
			String id = params[0];
			String num = params[1];
			String note = params[2];
			return HttpData.openCityByQtb("qtb", "pay_city", "1.4", "2",UserInfo.getInstance().getName(),UserInfo.getInstance().getMd5(),id, num, note);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null || result.isEmpty()) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Only a result of "1" notifies the listener; a failed result or a JSON parse
				// error gives no feedback other than the printed stack trace.
				if (JSONUtils.getString(jsonObject, "result", "0").equals("1")) {
					 if(citySuccessListener != null){
						 citySuccessListener.openCitySuccess();
					 }
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
