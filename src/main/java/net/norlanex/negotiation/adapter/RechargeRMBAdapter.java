/*
 * Lists cash orders for coins from the caller's list, which refreshUi clears or extends in place.
 * Each row shows the payment, the amount in 元, and the date and time as split by
 * RechargeAdapter.dateAndTime. Tapping a row opens RMBDealDetailActivity with the order's fields
 * as extras. An order with status "1" shows a pay button that runs PayOrderTask off the main
 * thread; when QtbChargeListActivity.isPaid accepts the result, the listener's chargeQtbOk is
 * called.
 */
package net.norlanex.negotiation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.QtbChargeListActivity;
import net.norlanex.negotiation.activity.RMBDealDetailActivity;
import net.norlanex.negotiation.qtb.bean.RMBDealDetailBean;

/**
 * Cash orders for coins: payment, amount and time. A row opens the order's details; an unpaid order
 * (status "1") offers "待付款", which pays it and tells the listener once it is paid.
 */
public class RechargeRMBAdapter extends BaseAdapter {
	/**
	 * The caller's list, changed in place by refreshUi.
	 */
	private List<RMBDealDetailBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * May be null; PayOrderTask checks it before calling.
	 */
	private ChargeQtbSuccessedListener listener;

	public interface ChargeQtbSuccessedListener {
		void chargeQtbOk();
	}

	public RechargeRMBAdapter(Context context, List<RMBDealDetailBean> list,
			ChargeQtbSuccessedListener listener) {
		this.mContext = context;
		this.mList = list;
		this.listener = listener;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * isClear: a first page replaces the rows, a further page is appended.
	 */
	public void refreshUi(List<RMBDealDetailBean> list, boolean isClear) {
		// The page is copied before the clear, so passing mList itself still leaves its rows. A
		// null list throws NullPointerException from this copy before anything changes.
		List<RMBDealDetailBean> page = new ArrayList<RMBDealDetailBean>(list);
		if (isClear) {
			mList.clear();
		}
		mList.addAll(page);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public RMBDealDetailBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_myrecord, null);
		}
		final RMBDealDetailBean bean = getItem(position);
		String[] when = RechargeAdapter.dateAndTime(bean.getTime_order());
		((TextView) convertView.findViewById(R.id.record_type_tv)).setText(bean.getPayment());
		((TextView) convertView.findViewById(R.id.record_num_tv)).setText(bean.getMoney() + "元");
		((TextView) convertView.findViewById(R.id.record_date_tv)).setText(when[0]);
		((TextView) convertView.findViewById(R.id.record_time_tv)).setText(when[1]);
		View pay = convertView.findViewById(R.id.record_dai_fukuan);
		// Both listeners are set on every bind because rows are recycled. Each click handler
		// captures this row's bean, so a reused view pays for or opens the order it shows now.
		if ("1".equals(bean.getStatus())) {
			pay.setVisibility(View.VISIBLE);
			pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new PayOrderTask().execute(bean.getOrder_id());
				}
			});
		} else {
			// Hiding the button for any other status keeps a recycled row from offering payment on
			// an order whose status isn't "1".
			pay.setVisibility(View.GONE);
		}
		convertView.findViewById(R.id.record_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order id, payment (as "type"), money, status and order time travel as string
				// extras under these keys.
				Intent intent = new Intent(mContext, RMBDealDetailActivity.class);
				intent.putExtra("id", bean.getOrder_id());
				intent.putExtra("type", bean.getPayment());
				intent.putExtra("money", bean.getMoney());
				intent.putExtra("status", bean.getStatus());
				intent.putExtra("time", bean.getTime_order());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Pays an unpaid order through the payment service.
	 */
	private class PayOrderTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// The blocking payment call runs in doInBackground. The cast means the adapter must be
			// built with an Activity context.
			return new PayTask((Activity) mContext).pay(params[0], true);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so the toast and the listener callback run
			// there. Any result isPaid rejects shows 支付未完成.
			if (QtbChargeListActivity.isPaid(result)) {
				Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
				if (listener != null) {
					listener.chargeQtbOk();
				}
			} else {
				Toast.makeText(mContext, "支付未完成", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
