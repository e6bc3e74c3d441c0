/*
 * Lists the cities the user can open for a fee in a sticky-header grid, each row showing the name,
 * its first character as a badge, the cost, and either a buy button or an already-bought label.
 * Tapping buy starts GetQtbBalanceTask, which fetches the balance in the background. When the
 * reply's result is "1", it compares the balance with the city's cost and opens either the buy
 * dialog or the recharge dialog. Confirming the buy dialog runs OpenCityTask with the city id,
 * cost and an empty note. A successful reply is reported to the OpenCitySuccessListener given to
 * the constructor.
 */
package net.norlanex.negotiation.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.qtb.bean.CanOpenCityBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class CityChargeNewAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {
	/**
	 * Kept by reference, not copied, so refreshUi clears and refills the caller's own list.
	 */
	private List<CanOpenCityBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Reassigned each time showBuyDialog runs; the dialog's click handlers read this field, so
	 * they act on the most recently built dialog.
	 */
	private Dialog buycityDialog;
	private Dialog rechargeDialog;
	private Boolean isEnough = true;
	/**
	 * May be null; OpenCityTask checks it before calling.
	 */
	private OpenCitySuccessListener citySuccessListener;

	/**
	 * Called on the UI thread after the server accepts an open-city request with result "1". The
	 * adapter does not refresh its own rows, so the receiver has to reload the data.
	 */
	public interface OpenCitySuccessListener {
		public void openCitySuccess();
	}

	public CityChargeNewAdapter(Context context, List<CanOpenCityBean> list,
			OpenCitySuccessListener openCitySuccessListener) {
		mContext = context;
		mList = list;
		citySuccessListener = openCitySuccessListener;
		mInflater = LayoutInflater.from(mContext);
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
	 * A null or empty list is ignored, so rows can never be cleared through this method. Otherwise
	 * the held list's contents are replaced in place and the grid redraws.
	 */
	public void refreshUi(List<CanOpenCityBean> list) {
		if (list != null && list.size() > 0) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Every position returns 0, so all rows share a single header id.
	 */
	@Override
	public long getHeaderId(int position) {
		return 0;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * Uses the view-holder pattern. A new row inflates item_city_charge and stores its TextViews
	 * in the tag, and a recycled row reuses them. Because a reused row still shows the previous
	 * bean, every field below must be set again.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view = null;
		if (convertView == null) {
			view = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_city_charge, null);

			view.city = (TextView) convertView.findViewById(R.id.cityname_tv);
			view.price = (TextView) convertView
					.findViewById(R.id.cityprice_tv);
			view.buycity = (TextView) convertView
					.findViewById(R.id.city_buy_tv);
			view.alreadyBuy = (TextView) convertView
					.findViewById(R.id.city_already_buy);
			view.xing = (TextView) convertView
					.findViewById(R.id.charge_city_logo);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		final CanOpenCityBean bean = getItem(position);

		// getMy equal to "1" shows the already-bought label and hides buy; any other value does
		// the reverse. Both branches set both views because the row may be recycled.
		if (bean.getMy().equals("1")) {
			view.alreadyBuy.setVisibility(View.VISIBLE);
			view.buycity.setVisibility(View.GONE);
		} else {
			view.buycity.setVisibility(View.VISIBLE);
			view.alreadyBuy.setVisibility(View.GONE);
		}

		view.city.setText(bean.getName());
		// The badge is the name's first character, e.g. "Paris" shows "P".
		view.xing.setText(bean.getName().substring(0, 1));
		// Prefixes "(" to the cost, so a cost of "100" shows "(100".
		view.price.setText("("+bean.getQtb_cost());

		// The listener is replaced on every bind, so a recycled row's button acts on the bean now
		// at this position.
		view.buycity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetQtbBalanceTask(bean).execute();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView city, price, buycity, alreadyBuy, xing;
	}

	/**
	 * Fetches the balance off the UI thread, then picks a dialog in onPostExecute on the UI
	 * thread.
	 */
	private class GetQtbBalanceTask extends AsyncTask<String, String, String> {

		private CanOpenCityBean canOpenCityBean;

		public GetQtbBalanceTask(CanOpenCityBean canOpenCityBean) {
			this.canOpenCityBean = canOpenCityBean;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Sends the current user's name and md5 from the UserInfo singleton along with fixed
			// request values.
			String data = HttpData.getQtbBalanceInfo("qtb", "qtb", "1.4", "2",
					UserInfo.getInstance().getName(), UserInfo.getInstance()
							.getMd5());

			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply shows nothing.
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing "result" defaults to "0", which counts as failure, so no dialog is
					// shown.
					String resultCode = JSONUtils.getString(jsonObject,
							"result", "0");
					if (resultCode.equals("1")) {
						JSONObject dataObject = JSONUtils.getJSONObject(
								jsonObject, "data");
						String allNum = JSONUtils
								.getString(dataObject, "qtb", "");
						// Balance and cost are compared as integers, and an equal amount counts as
						// enough. For example, a balance of 100 against a cost of 100 opens the
						// buy dialog, while 99 opens the recharge dialog.
						int number = Integer.valueOf(allNum);
						int cost = Integer.valueOf(canOpenCityBean
								.getQtb_cost());
						if (number >= cost) {
							showBuyDialog(canOpenCityBean.getId(),
									canOpenCityBean.getQtb_cost(), allNum);
						} else {
							showRechargeDialog(canOpenCityBean.getQtb_cost());
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds a full-screen dialog showing the cost and the current balance. Sure starts
	 * OpenCityTask and dismisses at once, without waiting for the server's reply.
	 */
	void showBuyDialog(final String openCityId, final String openCityCost,
			String openCityAll) {

		buycityDialog = new Dialog(mContext, R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_city_charge, null);
		TextView cost = (TextView) view.findViewById(R.id.cost);
		TextView all = (TextView) view.findViewById(R.id.all);
		cost.setText(openCityCost);
		all.setText(openCityAll);
		view.findViewById(R.id.sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new OpenCityTask().execute(openCityId, openCityCost,
								"");
						buycityDialog.dismiss();
					}
				});
		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						buycityDialog.dismiss();
					}
				});
		// Touching outside the content also dismisses the dialog.
		buycityDialog.setCanceledOnTouchOutside(true);
		buycityDialog.setContentView(view);
		// The window attributes are changed after setContentView and before show, so the dialog
		// fills the screen when it first appears.
		Window dialogWindow = buycityDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.FILL_PARENT; // 高度
		dialogWindow.setAttributes(lp);
		buycityDialog.show();
	}

	/**
	 * Shows a full-screen dialog with the city's cost; cancel or a touch outside closes it.
	 */
	void showRechargeDialog(String CityCost) {
		rechargeDialog = new Dialog(mContext, R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_city_charge_nomoney, null);
		TextView costTv = (TextView) view.findViewById(R.id.charge_cost);
		costTv.setText(CityCost);
		view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rechargeDialog.dismiss();
					}
				});
		rechargeDialog.setCanceledOnTouchOutside(true);
		rechargeDialog.setContentView(view);
		Window dialogWindow = rechargeDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.FILL_PARENT; // 高度
		dialogWindow.setAttributes(lp);
		rechargeDialog.show();
	}

	/** 开通城市 */
	private class OpenCityTask extends AsyncTask<String, String, String> {

		/**
		 * The params must arrive in the order showBuyDialog passes them: id, cost, note. Fewer
		 * than three throws ArrayIndexOutOfBoundsException.
		 */
		@Override
		protected String doInBackground(String... params) {
			String openCityId = params[0];
			String openCityCost = params[1];
			String openCityNote = params[2];
			String data = HttpData.openCityByQtb("qtb", "pay_city", "1.4", "2",
					UserInfo.getInstance().getName(), UserInfo.getInstance()
							.getMd5(), openCityId, openCityCost, openCityNote);

			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only result "1" reaches the listener; an empty reply, another code or a parse error
			// passes silently.
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = JSONUtils.getString(jsonObject,
							"result", "0");
					if (resultCode.equals("1")) {
						if (citySuccessListener != null) {
							citySuccessListener.openCitySuccess();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
