/*
 * Backs an expandable contact card: each group is one string array from the row list, titled by
 * the same index in a parallel title list, and each string becomes one child row. Rows in the
 * address group offer a chooser of installed map apps, and rows in the mobile and landline groups
 * offer message and call buttons. When the card is free those buttons open the SMS app or dialer
 * straight away. Otherwise three chained background tasks run in turn: fetch the call price, fetch
 * the user's coin balance, then, after the user confirms, charge the coins and open the SMS app or
 * dialer. The chain passes its values through the fields dialCost, qtb, phoneString and isMsg,
 * which the click handler sets before the first task starts.
 */
package net.norlanex.negotiation.customer.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.QtbChargeListActivity;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.AlertDialog.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CusCardExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Child strings per group; index i here lines up with index i of mGrounpLsits, whose title
	 * decides how that group's rows behave.
	 */
	private List<String[]> mLsits;
	private List<String[]> mPhoneLsits;
	private List<String> mGrounpLsits;
	private Context mContext;
	/**
	 * When true, the buttons act on the row text at once; when false, every tap goes through the
	 * priced, coin-charged task chain.
	 */
	private boolean mIsFree;

	/**
	 * Numbers used only by the charged chain, indexed by child position: mPhones1 for the mobile
	 * group and mPhones2 for the landline group.
	 */
	private String[] mPhones1;
	private String[] mPhones2;
	/**
	 * Shared by the task chain: dialCost and qtb hold the price and balance as strings.
	 * phoneString and isMsg come from the most recent button tap and are read only when the last
	 * task succeeds.
	 */
	private String dialCost;
	private String qtb;
	private String phoneString;
	private boolean isMsg;

	/**
	 * Address of the last tapped address row, read later by the map-chooser item handler.
	 */
	private String addressString;

	private Dialog dialog;

	public CusCardExpandableAdapter(List<String[]> lsits,
			List<String[]> phoneLsits, List<String> grounpLsits,
			boolean isFree, String[] phones1, String[] phones2, Context context) {
		mLsits = lsits;
		mPhoneLsits = phoneLsits;
		mGrounpLsits = grounpLsits;
		mContext = context;
		mIsFree = isFree;
		mPhones1 = phones1;
		mPhones2 = phones2;
	}

	/**
	 * Replaces the row data and both number arrays together, so child positions keep matching the
	 * phone arrays, then redraws; the group titles are left as they were.
	 */
	public void replaceList(String[] phones1, String[] phones2,
			List<String[]> lsits) {
		mLsits = lsits;
		mPhones1 = phones1;
		mPhones2 = phones2;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mLsits.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each array's length is that group's child count, so an empty array gives a group with no
		// children.
		return mLsits.get(groupPosition).length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mLsits.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mLsits.get(groupPosition)[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Reuses the recycled view when there is one and only resets the title from the parallel title
	 * list.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_card_group, null);
		}
		TextView title = null;
		title = (TextView) convertView.findViewById(R.id.item_card_group_tv);
		title.setText(mGrounpLsits.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition,final  int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Log.e("lxy", "123");
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_card_child, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView
					.findViewById(R.id.item_card_child_tv);
			holder.iv1 = (ImageView) convertView
					.findViewById(R.id.item_card_child_iv1);
			holder.iv2 = (ImageView) convertView
					.findViewById(R.id.item_card_child_iv2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String contentString = mLsits.get(groupPosition)[childPosition];
		Log.e("debuginfo", "mjm getChildViewexlvList:" + contentString);
		holder.content.setText(contentString);
		// Every branch sets the visibility of both icons because a recycled row may have been
		// drawn for a different group.
		if (mGrounpLsits.get(groupPosition).equals("公司地址")) {
			holder.iv1.setVisibility(View.GONE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv2.setImageResource(R.drawable.addresscard);

			holder.iv2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					addressString = contentString;
					List<String> mapStrings = new ArrayList<String>();
					// Lists only map apps whose data directory exists; with none found, a toast
					// asks the user to install one instead of opening an empty dialog.
					if (isInstallByread("com.autonavi.minimap")) {
						mapStrings.add("高德地图");
					}
					if (isInstallByread("com.baidu.BaiduMap")) {
						mapStrings.add("百度地图");
					}
					if (mapStrings.size() == 0) {
						Toast.makeText(mContext, "请先安装高德或百度地图", Toast.LENGTH_SHORT).show();
					} else {
						showDialog(mapStrings);
					}
				}
			});
		} else if (mGrounpLsits.get(groupPosition).equals("手机")) {
			holder.iv1.setImageResource(R.drawable.messagecard);
			holder.iv2.setImageResource(R.drawable.call_graycard);

			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The charged path uses the mPhones1 entry at this child position, while the
					// free path uses the displayed row text.
					phoneString = mPhones1[childPosition];
					isMsg = true;
					if (mIsFree) {
						Uri smsToUri = Uri.parse("smsto:" + contentString);
						Intent mIntent = new Intent(Intent.ACTION_SENDTO,
								smsToUri);
						mContext.startActivity(mIntent);
					} else {
						// Starts the chain; isMsg set to true makes the final task open SMS
						// instead of the dialer.
						new GetDialPriceTask().execute();
					}
				}
			});
			holder.iv2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					phoneString = mPhones1[childPosition];
					isMsg = false;
					if (mIsFree) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + contentString));
						mContext.startActivity(intent);
					} else {
						new GetDialPriceTask().execute();
					}
				}

			});

		} else if (mGrounpLsits.get(groupPosition).equals("固话")) {
			holder.iv1.setVisibility(View.GONE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv2.setImageResource(R.drawable.call_graycard);

			holder.iv2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The landline group takes its charged number from mPhones2 at the same child
					// position.
					phoneString = mPhones2[childPosition];
					isMsg = false;
					if (mIsFree) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + contentString));
						mContext.startActivity(intent);
					} else {
						new GetDialPriceTask().execute();
					}
				}

			});
		} else {
			holder.iv1.setVisibility(View.GONE);
			holder.iv2.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder {
		TextView content;
		ImageView iv1;
		ImageView iv2;
	}

	// 判断app是否安装
	public static boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	/**
	 * Shows a list of the given map names that closes on an outside touch; choosing an entry
	 * closes the dialog and opens that app with addressString URL-encoded into the query.
	 */
	void showDialog(final List<String> mapStrings) {
		dialog = null;
		dialog = new Dialog(mContext, R.style.dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_map,
				null);
		ListView dialogLV = (ListView) view.findViewById(R.id.dialog_map_lv);
		CusMapAdapter adapter = new CusMapAdapter(mapStrings, mContext);
		dialogLV.setAdapter(adapter);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialogLV.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				dialog.dismiss();

				// Entries are matched by their text: a name containing the first app's name uses
				// its own URI scheme, and any other entry gets the second app's intent URI.
				if (mapStrings.get(position).contains("高德")) {
					try {
						Intent intent = Intent
								.getIntent("androidamap://viewGeo?sourceApplication=softname&addr="
										+ Uri.encode(addressString));
						mContext.startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}

				} else {
					try {
						Intent intent = Intent
								.getIntent("intent://map/geocoder?address="
										+ Uri.encode(addressString)
										+ "&src=thirdapp.geo.yourCompanyName.yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						mContext.startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}

				return;
			}
		});

		dialog.show();
	}

	/**
	 * First step of the chain: when the reply's result is "1", it stores data.price in dialCost
	 * and starts the balance check. An empty reply, any other result or bad JSON ends the chain
	 * with no message.
	 */
	private class GetDialPriceTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// 获取拨打电话价格
			return HttpData.getDialPrice();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String string = JSONUtils.getString(jsonObject, "result",
							"");
					if (string.equals("1")) {
						JSONObject dataJsonObject = JSONUtils.getJSONObject(
								jsonObject, "data");
						dialCost = JSONUtils.getString(dataJsonObject, "price",
								"");
						new GetQtbBalanceTask().execute();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Second step: fetches the current user's balance, then compares price and balance as
	 * integers. For example, a price of 5 with a balance of 3 offers the recharge screen, while a
	 * balance of 5 or more asks the user to confirm the charge.
	 */
	private class GetQtbBalanceTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpData.getQtbBalanceInfo("qtb", "qtb", "1.4", "2",
					UserInfo.getInstance().getName(), UserInfo.getInstance()
							.getMd5());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String string = JSONUtils
							.getString(jsonObject, "result", "0");
					if (string.equals("1")) {
						JSONObject dataObject = JSONUtils.getJSONObject(
								jsonObject, "data");
						qtb = JSONUtils.getString(dataObject, "qtb", "");
						if (Integer.valueOf(dialCost) > Integer.valueOf(qtb)) {
							new AlertDialog(mContext)
									.builder()
									.setMsg("洽谈币余额不足，是否充值?")
									.setPositiveButton("确定",
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													mContext.startActivity(new Intent(
															mContext,
															QtbChargeListActivity.class));
												}
											}).setNegativeButton("取消", new OnClickListener() {
												
												@Override
												public void onClick(View v) {
												}
											}).show();

						} else {
							new AlertDialog(mContext)
									.builder()
									.setMsg("拨打电话需要支付" + dialCost + "个洽谈币，是否呼叫?")
									.setPositiveButton("确定",
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													// Passes the number and the price as the first two
													// task parameters, with an empty note as the third.
													CostQtbTask costQtbTask = new CostQtbTask();
													costQtbTask
															.execute(
																	phoneString,
																	dialCost, "");
												}
											}).setNegativeButton("取消", new OnClickListener() {
												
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
	}

	/**
	 * Final step: sends the charge request and, on result "1", opens the SMS app or the dialer for
	 * phoneString according to isMsg; any other reply does nothing.
	 */
	private class CostQtbTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String number = params[0];
			String cost = params[1];
			String note = params[2];
			return HttpData.dialPhoneByQtb(number, cost, note);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String string = JSONUtils.getString(jsonObject, "result",
							"");
					if (string.equals("1")) {
						if (isMsg) {
							Uri smsToUri = Uri.parse("smsto:" + phoneString);
							Intent mIntent = new Intent(Intent.ACTION_SENDTO,
									smsToUri);
							mContext.startActivity(mIntent);
						} else {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + phoneString));
							mContext.startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
