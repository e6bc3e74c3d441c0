/*
 * Shows a contact card as rows, one per HashMap in mList, where the key is the field label and the
 * value its text. On every call getView flattens mList into parallel key and value lists, titles
 * the rows so that repeated labels are numbered, and wires a button that adds a row for a label or
 * removes a repeated one. Typing writes straight back into mList, and refreshUiEdit switches the
 * rows between read-only and editable. mList is the caller's own list, not a copy, so these
 * changes show through getlist and to whoever passed it in.
 */
package net.norlanex.negotiation.customer.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.norlanex.negotiation.R;

public class EditCustomerCradAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each map should hold one entry, because a row's position indexes the flattened key and value
	 * lists directly.
	 */
	private List<HashMap<String, String>> mList;
	private List<String> allKeyList; // 所有的Key
	private List<String> allValueList; // 所有的Value
	/**
	 * Set when a touch is released and read on the next redraw to give that row focus again.
	 */
	private int index = -1; // 需要获得焦点的EditText所在行，-1表示无
	private boolean mIsEdit = false;
	
	/**
	 * A null list is ignored and the current rows are kept.
	 */
	public void refreshUI(List<HashMap<String, String>> list)
	{
		if (list != null) {
			mList = list;
			this.notifyDataSetChanged();
		}
	}
	public void refreshUiEdit(boolean isEdit)
	{
		mIsEdit = isEdit;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds both lists from mList, reusing them once created. Entries follow each map's
	 * iteration order, so with one entry per map, entry i of each list belongs to row i.
	 */
	public void getKeyAndValueList() {
		if (allKeyList == null) {
			allKeyList = new ArrayList<String>();
		} else {
			allKeyList.clear();
		}

		if (allValueList == null) {
			allValueList = new ArrayList<String>();
		} else {
			allValueList.clear();
		}

		for (HashMap<String, String> map : mList) {
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				Object val = map.get(key);

				allKeyList.add((String) key);
				allValueList.add((String) val);

			}
		}
	}

	public EditCustomerCradAdapter(Context context,
			List<HashMap<String, String>> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<HashMap<String, String>> getlist() {
		return mList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no listener or
		// state carries over from a recycled view.
		Holder holder = new Holder();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_editmycard, null);
		holder.ib = (ImageButton) view.findViewById(R.id.item_editmycard_ib);
		holder.content = (EditText) view
				.findViewById(R.id.item_editmycard_value_et);
		holder.title = (TextView) view.findViewById(R.id.item_editmycard_title_tv);

		if (mIsEdit == false) {
			holder.ib.setVisibility(View.INVISIBLE);
			holder.content.setEnabled(false);	
			Log.e("my", "false");
		} else {
			Log.e("my", "VISIBLE");
			holder.ib.setVisibility(View.VISIBLE);
			holder.content.setEnabled(true);
		}

		// Recomputed on each call because typing and the add or remove button change mList between
		// redraws.
		getKeyAndValueList();

		final String keyString = allKeyList.get(position);

		// 不是第0行的时候
		if (position > 0) {
			String keyLastString = "";

			// 获得上一行的key
			keyLastString = allKeyList.get(position - 1);
			Log.e("debuginfo", "keyLastString:" + keyLastString);
			Log.e("debuginfo", "keyString:" + keyString);
			// The first row of a run keeps the plain label and an add icon. Later rows get a
			// remove icon and a number equal to one plus the earlier rows with that key anywhere
			// above. Example: keys [A, B, B, B] give titles B, B2, B3 at positions 1 to 3.
			if (keyLastString.equals(keyString)) {
				holder.ib.setImageResource(R.drawable.cardreduce);
				int keyNum = 1;
				for (int i = 0; i < allKeyList.size(); i++) {
					String mKeyString = allKeyList.get(i);
					if (i == position) {
						break;
					}
					// 统计相同key的个数
					if (mKeyString.equals(keyString) && i != position) {
						keyNum += 1;
					}
				}
				holder.title.setText(keyString + keyNum);
			}
			// 上一个key和当前的key不同
			else {
				// 显示添加的样式
				holder.ib.setImageResource(R.drawable.cardplus);
				holder.title.setText(keyString);
			}
		} else {
			holder.title.setText(keyString);
			// The first row never shows a button, so the click handler, which reads position - 1,
			// cannot run for it.
			holder.ib.setVisibility(View.INVISIBLE);
		}


		// 设置EditText的触摸监听
		holder.content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Remembers the row last tapped; returning false lets the EditText still handle
				// the touch itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					index = position;
				}

				return false;
			}
		});

		// The watcher is attached before the text is filled in, so the initial setText also fires
		// it and rewrites this row's map with the value it already had.
		holder.content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Swaps in a new one-entry map with the row's label and current text, so mList
				// tracks typing without a redraw.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(allKeyList.get(position), s.toString());
				mList.set(position, map);
				Log.e("debuginfo", position + "====" + s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 给EditText赋值
		holder.content.setText(allValueList.get(position));
		Log.e("debuginfo", position +"==111==" + allValueList.get(position));

		// Rows are rebuilt on every redraw, so focus is cleared and given back only to the row
		// last touched.
		holder.content.clearFocus();
		if (index != -1 && index == position) {
			holder.content.requestFocus();
		}

		// 当前的key与上一个key不相同时添加一行，相同时删除当前行
		holder.ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyLastString = allKeyList.get(position - 1);
				String mkeyString = "";
				String mvalueString = "";

				List<String> jobArr = new ArrayList<String>();
				List<String> mobileArr = new ArrayList<String>();
				List<String> workmobileArr = new ArrayList<String>();
				List<String> faxmobileArr = new ArrayList<String>();
				List<String> emailArr = new ArrayList<String>();
				List<String> companyArr = new ArrayList<String>();
				List<String> wechatArr = new ArrayList<String>();
				List<String> addressArr = new ArrayList<String>();

				// Groups the current values under the eight known labels; below, only each list's
				// size is used, as the number of rows with that label.
				for (int i = 0; i < allKeyList.size(); i++) {
					mkeyString = allKeyList.get(i);
					mvalueString = allValueList.get(i);
					if (mkeyString.equals("职      位")) {
						jobArr.add(mvalueString);
					} else if (mkeyString.equals("手  机  号")) {
						mobileArr.add(mvalueString);
					} else if (mkeyString.equals("固      话")) {
						workmobileArr.add(mvalueString);
					} else if (mkeyString.equals("传      真")) {
						faxmobileArr.add(mvalueString);
					} else if (mkeyString.equals("所      属")) {
						companyArr.add(mvalueString);
					} else if (mkeyString.equals("所属地址")) {
						addressArr.add(mvalueString);
					} else if (mkeyString.equals("工作邮箱")) {
						emailArr.add(mvalueString);
					} else if (mkeyString.equals("微信账号")) {
						wechatArr.add(mvalueString);
					}
				}

				// Each label follows one rule. If this row starts a run, an empty row is inserted
				// at position plus that label's row count, which is right after the run when all
				// such rows are adjacent. If it repeats the previous label, this row is removed.
				// Example: label L at rows 1 and 2, tap on row 1, insert at 1 + 2 = 3. Other
				// labels leave mList unchanged.
				if (keyString.equals("职      位") && !keyString.equals(keyLastString)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("职      位", "");
					mList.add(position + jobArr.size(), map);
				}else if (keyString.equals("职      位") && keyString.equals(keyLastString)) {
					mList.remove(position);
				}

				if (keyString.equals("手  机  号") && !keyString.equals(keyLastString)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("手  机  号", "");
					mList.add(position + mobileArr.size(), map);

				}else if (keyString.equals("手  机  号") && keyString.equals(keyLastString)) {
					mList.remove(position);
				}

				if (keyString.equals("固      话") && !keyString.equals(keyLastString)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("固      话", "");
					mList.add(position + workmobileArr.size(), map);
				}else if (keyString.equals("固      话") && keyString.equals(keyLastString)) {
					mList.remove(position);
				}

				if (keyString.equals("传      真")
						&& !keyString.equals(keyLastString)) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("传      真", "");
					mList.add(position + faxmobileArr.size(), map);

				}else if (keyString.equals("传      真") && keyString.equals(keyLastString)) {
					mList.remove(position);
				}
				
				if (keyString.equals("所      属") && !keyString.equals(keyLastString)) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("所      属", "");
					mList.add(position + companyArr.size(), map);

				}else if (keyString.equals("所      属") && keyString.equals(keyLastString)) {
					mList.remove(position);
				}
				
				if (keyString.equals("所属地址")
						&& !keyString.equals(keyLastString)) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("所属地址", "");
					mList.add(position + addressArr.size(), map);

				}else if (keyString.equals("所属地址") && keyString.equals(keyLastString)) {
					mList.remove(position);
				}
				
				if (keyString.equals("工作邮箱") && !keyString.equals(keyLastString)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("工作邮箱", "");
					mList.add(position + emailArr.size(), map);

				}else if (keyString.equals("工作邮箱") && keyString.equals(keyLastString)) {
					mList.remove(position);
				}
				
				if (keyString.equals("微信账号") && !keyString.equals(keyLastString)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("微信账号", "");
					mList.add(position + wechatArr.size(), map);

				}else if (keyString.equals("微信账号") && keyString.equals(keyLastString)) {
					mList.remove(position);
				}
				// Redraws so that getView rebuilds the key and value lists and renumbers the
				// titles from the changed mList.
				notifyDataSetChanged();
			}
		});

		return view;
	}

	class Holder {
		EditText content;
		ImageButton ib;
		TextView title;
	}
}
