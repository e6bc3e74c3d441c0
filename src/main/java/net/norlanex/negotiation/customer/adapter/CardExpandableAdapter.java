/*
 * Backs an expandable list on a card detail screen. Each group title in mGrounpLsits heads the
 * string array at the same index in mLsits, and each string in that array is one child row. Each
 * child row's action icons depend on its group title: address rows open a picker of installed map
 * apps, mobile rows offer SMS and dial, landline rows offer dial, and other rows show no icons.
 * The address click handler stores the tapped text in addressString before calling showDialog,
 * whose item listener reads it later.
 */
package net.norlanex.negotiation.customer.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**
 * 
 * 命片详情的外部链接listview adapter
 */
public class CardExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Child strings per group, which must stay index-aligned with the group titles; the group
	 * count comes from the titles, not from this list.
	 */
	private List<String[]> mLsits;
	private Context mContext;
	private List<String> mGrounpLsits;

	public CardExpandableAdapter(List<String[]> lsits,List<String> grounpLsits, Context context) {
		mLsits = lsits;
		mGrounpLsits=grounpLsits;
		mContext = context;
	}

	/**
	 * Logs every string, swaps in the new arrays and notifies the list to redraw; the titles are
	 * kept, so the new list needs at least as many groups as there are titles.
	 */
	public void replaceList(List<String[]> lsits) {
		for (int i = 0; i < lsits.size(); i++){
			for (int j= 0; j < lsits.get(i).length; j ++){
				Log.d("my", "lsits:" + lsits.get(i)[j]);
			}
		}
		mLsits = lsits;
		for (int i = 0; i < lsits.size(); i++){
			for (int j= 0; j < lsits.get(i).length; j ++){
				Log.d("my", "mLsits:" + lsits.get(i)[j]);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mGrounpLsits.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has one child per string in its array, so an empty array gives a group with
		// no rows.
		return mLsits.get(groupPosition).length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the child array for the group, not its title.
		return mLsits.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mLsits.get(groupPosition)[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves.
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

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A recycled header view is reused, and only its text is set again.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_card_group, null);
		TextView title = (TextView) convertView.findViewById(R.id.item_card_group_tv);
		Log.d("my", "groupPosition:" + groupPosition + "   mGrounpLsits:" + mGrounpLsits.size());
		title.setText(mGrounpLsits.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Log.e("devtag", "123");
		ViewHolder holder;
		// The holder keeps the looked-up views on the row's tag, so a recycled row skips
		// findViewById.
		if (convertView == null) {		
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_card_child, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.item_card_child_tv);
			holder.iv1=(ImageView) convertView.findViewById(R.id.item_card_child_iv1);
			holder.iv2=(ImageView) convertView.findViewById(R.id.item_card_child_iv2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners below can capture the row's text.
		final String contentString=mLsits.get(groupPosition)[childPosition];
		Log.e("debuginfo", "dev getChildViewexlvList:"+contentString);
		holder.content.setText(contentString);
		// The branch is chosen by exact title text, and each branch sets both icons' visibility
		// because a recycled row may carry icons from another group type.
		if(mGrounpLsits.get(groupPosition).equals("公司地址")){
			holder.iv1.setVisibility(View.GONE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv2.setImageResource(R.drawable.addresscard);
			holder.iv2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stored in a field because the dialog's item listener reads it after this
					// handler returns.
					addressString=contentString;
					List<String> mapStrings = new ArrayList<String>();
					// Only map apps found by isInstallByread are offered; if neither is found, a
					// toast appears and no dialog opens.
					if(isInstallByread("com.autonavi.minimap"))
						mapStrings.add("高德地图");
					if(isInstallByread("com.baidu.BaiduMap"))
						mapStrings.add("百度地图");
					if(mapStrings.size()==0)
						Toast.makeText(mContext, "请先安装高德或百度地图", Toast.LENGTH_SHORT).show();
					else
						showDialog(mapStrings);
				}
			});
		}
		else if (mGrounpLsits.get(groupPosition).equals("手机")) {
			holder.iv1.setImageResource(R.drawable.messagecard);
			holder.iv2.setImageResource(R.drawable.call_graycard);
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// SENDTO with an smsto URI opens a message composer addressed to the number,
					// and DIAL below fills in the dialer without placing the call.
					Uri smsToUri = Uri.parse("smsto:"+contentString);
					Intent mIntent = new Intent( "android.intent.action.SENDTO", smsToUri );
					mContext.startActivity(mIntent);
				}
			});
			holder.iv2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent= new Intent("android.intent.action.DIAL", Uri.parse("tel:" + contentString));
					mContext.startActivity(intent);
				}
			});
		}
		else if (mGrounpLsits.get(groupPosition).equals("固话")) {
			holder.iv1.setVisibility(View.GONE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv2.setImageResource(R.drawable.call_graycard);
			holder.iv2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent= new Intent("android.intent.action.DIAL", Uri.parse("tel:" + contentString));
					mContext.startActivity(intent);
				}
			});
		}else {
			holder.iv1.setVisibility(View.GONE);
			holder.iv2.setVisibility(View.GONE);
			
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Reports an app as installed when the directory /data/data/ followed by the package name
	 * exists.
	 */
	public static boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}
	private Dialog dialog;
	private String addressString;
	void showDialog(final List<String> mapStrings){
		// A new dialog is built on each call, and the field keeps the latest one so the item
		// listener can dismiss it.
		dialog = null;
		dialog = new Dialog(mContext, R.style.dialog);
		View view=LayoutInflater.from(mContext).inflate(R.layout.dialog_map, null);
		ListView dialogLV=(ListView) view.findViewById(R.id.dialog_map_lv);
		CusMapAdapter adapter=new CusMapAdapter(mapStrings, mContext);
		dialogLV.setAdapter(adapter);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialogLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				// Any label containing "高德" opens that app; every other choice takes the Baidu
				// branch.
				if(mapStrings.get(position).contains("高德")) {
					Intent intent;
					try {
						// Intent.getIntent parses the URI string with the address URI-encoded; if
						// parsing fails, the error is only logged and nothing opens.
						intent = Intent.getIntent("androidamap://viewGeo?sourceApplication=softname" +"&addr="+Uri.encode(addressString));
						mContext.startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}else {
					// 打开地图导航
					Intent intent;
					try {
						intent = Intent.getIntent("intent://map/geocoder?address="+Uri.encode(addressString)+"&src=thirdapp.geo.yourCompanyName.yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						mContext.startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Caches the text view and two icons of a child row between bindings.
	 */
	class ViewHolder {
		TextView content;
		ImageView iv1;
		ImageView iv2;
	}

}
