/*
 * Lists free cities in a sticky-header grid grouped by each bean's section, with a letter header
 * per group. Each row's rounded background and divider depend on its position within the group,
 * and it shows either a buy button or an already-bought label. Tapping buy fetches the balance;
 * when the reply's result is "1", the confirmation dialog opens with the fetched balance.
 * Confirming runs OpenCityTask, and a successful reply calls the FreeOpenCitySuccessListener.
 * refreshUi refills the caller's list in place, so getView, getHeaderId and getHeaderView all read
 * the same shared list.
 */
package net.norlanex.negotiation.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.qtb.bean.FreeCityBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class CityFreeAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {
	private List<FreeCityBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Reassigned by each showBuyDialog call; its click handlers dismiss whichever dialog this
	 * field holds.
	 */
	private Dialog buycityDialog;
	private FreeOpenCitySuccessListener citySuccessListener;

	public CityFreeAdapter(Context context, List<FreeCityBean> list,
			FreeOpenCitySuccessListener openCitySuccessListener) {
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
	public FreeCityBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null or empty list is ignored. Otherwise the shared list is replaced in place and the grid
	 * redraws.
	 */
	public void refreshUi(List<FreeCityBean> list) {
		if (list != null && list.size() > 0) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder cityViewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_city_free, null);
			cityViewHolder = new CityViewHolder();
			cityViewHolder.name = (TextView) convertView
					.findViewById(R.id.item_free_cityname_tv);
			cityViewHolder.buy = (TextView) convertView
					.findViewById(R.id.item_cityfree_buy_tv);
			cityViewHolder.relativeLayout = (LinearLayout) convertView
					.findViewById(R.id.city_free_lv);
			cityViewHolder.line = convertView.findViewById(R.id.city_free_line);
			cityViewHolder.alreadyBuy = (TextView) convertView
					.findViewById(R.id.city_already_buy);
			cityViewHolder.xing = (TextView) convertView
					.findViewById(R.id.free_city_logo);
			convertView.setTag(cityViewHolder);
		} else {
			cityViewHolder = (CityViewHolder) convertView.getTag();
		}

		final FreeCityBean bean = getItem(position);

		// getMy equal to "1" shows the already-bought label; any other value shows the buy button.
		if (bean.getMy().equals("1")) {
			cityViewHolder.alreadyBuy.setVisibility(View.VISIBLE);
			cityViewHolder.buy.setVisibility(View.GONE);
		} else {
			cityViewHolder.buy.setVisibility(View.VISIBLE);
			cityViewHolder.alreadyBuy.setVisibility(View.GONE);
		}

		// The three flags are checked in order, so a later match overrides an earlier one. A bean
		// that is both first and only-one ends with the fully rounded background and no line. One
		// that is first and end, but not only-one, gets the bottom corners and no line.
		if (bean.isFirst()) {
			cityViewHolder.relativeLayout
					.setBackgroundResource(R.drawable.bg_white_top_corner);
			cityViewHolder.line.setVisibility(View.VISIBLE);
		}
		if (bean.isEnd()) {
			cityViewHolder.relativeLayout
					.setBackgroundResource(R.drawable.bg_white_bottom_corner1);
			cityViewHolder.line.setVisibility(View.GONE);
		}
		if (bean.isOnlyOne()) {
			cityViewHolder.line.setVisibility(View.GONE);
			cityViewHolder.relativeLayout
					.setBackgroundResource(R.drawable.bg_white_conner);
		}
		// Beans with no flag set get the plain background. This branch matters because a recycled
		// row would otherwise keep the previous bean's corners.
		if (!bean.isFirst() && !bean.isEnd() && !bean.isOnlyOne()) {
			cityViewHolder.line.setVisibility(View.VISIBLE);
			cityViewHolder.relativeLayout
					.setBackgroundResource(R.drawable.bg_white_normal);
		}

		cityViewHolder.name.setText(bean.getName());
		// The badge is the name's first character, e.g. "Oslo" shows "O".
		cityViewHolder.xing.setText(bean.getName().substring(0, 1));

		// The listener is replaced on every bind so the button acts on the bean now at this
		// position.
		cityViewHolder.buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetQtbBalanceTask(bean).execute();
			}
		});
		return convertView;
	}

	private class CityViewHolder {
		TextView name, buy, alreadyBuy, xing;
		View line;
		LinearLayout relativeLayout;
	}

	/**
	 * Holds the header's letter TextView, built and reused in getHeaderView.
	 */
	private class LetterViewHolder {
		TextView letter;
	}

	private class GetQtbBalanceTask extends AsyncTask<String, String, String> {

		private FreeCityBean freeCityBean;

		public GetQtbBalanceTask(FreeCityBean freeCityBean) {
			this.freeCityBean = freeCityBean;
		}

		@Override
		protected String doInBackground(String... arg0) {
			String data = HttpData.getQtbBalanceInfo("qtb", "qtb", "1.4", "2",
					UserInfo.getInstance().getName(), UserInfo.getInstance()
							.getMd5());

			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = JSONUtils.getString(jsonObject,
							"result", "0");
					// Whenever result is "1", the buy dialog opens with the fetched balance.
					// Unlike CityChargeNewAdapter, there is no recharge branch here.
					if (resultCode.equals("1")) {

						JSONObject dataObject = JSONUtils.getJSONObject(
								jsonObject, "data");
						String allNum = JSONUtils
								.getString(dataObject, "qtb", "");
						int number = Integer.valueOf(allNum);
						int cost = Integer.valueOf(freeCityBean.getQtb_cost());
						showBuyDialog(freeCityBean.getId(),
								freeCityBean.getQtb_cost(), allNum);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The same full-screen confirmation as the paid list, using the dialog_city_charge layout.
	 * Sure starts OpenCityTask and dismisses without waiting for the reply.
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
		buycityDialog.setCanceledOnTouchOutside(true);
		buycityDialog.setContentView(view);
		Window dialogWindow = buycityDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.FILL_PARENT; // 高度
		dialogWindow.setAttributes(lp);
		// dialog was assigned a new Dialog above, so this check always passes.
		if (buycityDialog != null) {
			buycityDialog.show();
		}
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the bean's section, so rows with equal sections fall under one header;
		// an empty list gives 0.
		return mList.size() == 0 ? 0 : mList.get(position).getSection();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		LetterViewHolder headViewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_city_free_letter,
					null);
			headViewHolder = new LetterViewHolder();
			headViewHolder.letter = (TextView) convertView
					.findViewById(R.id.item_free_city_letter);
			convertView.setTag(headViewHolder);
		} else {
			headViewHolder = (LetterViewHolder) convertView.getTag();
		}
		Log.e("123", "mList.get(position).getLetter()=="
				+ mList.get(position).getLetter());
		headViewHolder.letter.setText(mList.get(position).getLetter());
		return convertView;
	}

	/** 开通城市 */
	private class OpenCityTask extends AsyncTask<String, String, String> {

		/**
		 * The params must come in the order id, cost, note, as showBuyDialog passes them.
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
			// Only result "1" calls the listener; an empty reply, another code or a parse error is
			// ignored apart from the stack trace.
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = JSONUtils.getString(jsonObject,
							"result", "0");
					if (resultCode.equals("1")) {
						if (citySuccessListener != null) {
							citySuccessListener.openFreeCitySuccess();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Called on the UI thread once the server confirms the free city is open. The adapter does not
	 * reload its own rows.
	 */
	public interface FreeOpenCitySuccessListener {
		public void openFreeCitySuccess();
	}

}
