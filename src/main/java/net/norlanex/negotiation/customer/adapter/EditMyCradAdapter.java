/*
 * Backs a list of editable card fields: mList holds one single-entry map per row, whose key
 * becomes the row title and whose value fills the row's EditText. Every getView call flattens
 * mList into the parallel allKeyList and allValueList and reads row data by position from them.
 * Typing writes back into mList through a TextWatcher, and the row button inserts or removes
 * entries and then calls notifyDataSetChanged. The index field carries the last touched row across
 * redraws so that row gets focus again, and callers read the edited entries back through getlist.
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

public class EditMyCradAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Each map is expected to hold exactly one key, so that flattened indexes line up with row
	 * positions.
	 */
	private List<HashMap<String, String>> mList;
	/**
	 * Rebuilt by getKeyAndValueList in step with allValueList; entry i of each comes from the same
	 * map.
	 */
	private List<String> allKeyList;
	private List<String> allValueList;
	/**
	 * Position of the last EditText touched; -1 until any field is touched.
	 */
	private int index = -1;


	/**
	 * Keeps the caller's list itself, so edits, inserts and removals made here change that same
	 * list.
	 */
	public EditMyCradAdapter(Context mContext,List<HashMap<String, String>> mlit) {
		super();
		this.mContext = mContext;
		this.mList = mlit;
	}


	/**
	 * A null list is ignored and the current one stays shown.
	 */
	public void refreshUI(List<HashMap<String, String>> mlist) {
		if (mlist != null) {
			mList = mlist;
			notifyDataSetChanged();
		}
	}

	/**
	 * 获取列表的key和value值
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
		// Each map's entries are appended in its key iteration order; with one entry per map, list
		// index equals mList position.
		for ( HashMap<String, String> list: mList) {
			// 放到map集合中去
			Iterator iter = list.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				Object val = list.get(key);
				allKeyList.add((String)key);
				allValueList.add((String)val);
			}
		}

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

	/**
	 * Returns the live list, including text typed so far and rows added or removed by the buttons.
	 */
	public List<HashMap<String, String>> getlist(){
		
		return mList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		// convertView is ignored and a new row is inflated on every call, so no view state
		// survives a redraw; this is why focus is tracked in index.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_editmycard, null);
		holder.ib = (ImageButton) convertView
				.findViewById(R.id.item_editmycard_ib);
		holder.content = (EditText) convertView
				.findViewById(R.id.item_editmycard_value_et);
		holder.title = (TextView) convertView
				.findViewById(R.id.item_editmycard_title_tv);

		// Recomputed on each call so position lookups match mList after the button handler has
		// inserted or removed rows.
		getKeyAndValueList();
		String keyString=allKeyList.get(position);

		if (position>0) {
			String keyLastString=allKeyList.get(position-1);
			Log.e("debuginfo","keyLastString:"+keyLastString);
			Log.e("debuginfo","keyString:"+keyString);
			// A row whose key repeats the previous row's key is an extra copy: it shows the minus
			// icon and a numbered title.
			if (keyLastString.equals(keyString)) {
				int keyNum=1;
				// keyNum is 1 plus the count of earlier rows with the same key; e.g. three phone
				// rows at positions 0, 1, 2 give position 2 a keyNum of 3.
				for (int i = 0; i < allKeyList.size(); i++) {
					String mKeyString=allKeyList.get(i);
					if(i==position){
						break;
					}else if(mKeyString.equals(keyString) && i!=position){
						keyNum=keyNum+1;
					}
				}
				holder.ib.setImageResource(R.drawable.cardreduce);
				holder.title.setText(keyString+keyNum);
			}	else {
				// The first row of a key group shows the plus icon and the bare key.
				holder.ib.setImageResource(R.drawable.cardplus);
				holder.title.setText(keyString);
			}
			holder.ib.setVisibility(View.VISIBLE);
		}else{
			// Row 0 has no visible button, so it never receives clicks, which keeps position-1 in
			// onClick from going below zero.
			holder.ib.setVisibility(View.INVISIBLE);
			holder.title.setText(keyString);
		}

		//将当前点击的edit的索引号值赋值给index变量
		holder.content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if (event.getAction()== MotionEvent.ACTION_UP) {
					index=position;
				}
				// Returning false leaves the touch to the EditText itself, so the cursor and
				// keyboard still work.
				return false;
			}
		});

		//每当用户输入完一个字符就触发
		holder.content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Replaces the whole entry with a new map; the key is read from allKeyList at the
				// time of the change, not at bind time.
				HashMap<String, String> map=new HashMap<String, String>();
				map.put(allKeyList.get(position), s.toString());
				mList.set(position, map);
				Log.e("debuginfo", position+"===="+s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Set after the watcher is attached, so this also fires onTextChanged and rewrites the
		// entry with the same key and value.
		holder.content.setText(allValueList.get(position));
		Log.e("debuginfo", position+"==111=="+allValueList.get(position));
		//实现设置自动获取焦点必须要清除其他edit得焦点
		holder.content.clearFocus();
		// Every row clears focus and only the last touched row asks for it again, so focus stays
		// put after a redraw.
		if(index!=-1)        //int index 是上面提到的全局变量
		{
			if(index==position)
			{
				//点击编辑框 获取焦点
				holder.content.requestFocus();
			}
		}	
		holder.ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String keyLastString=allKeyList.get(position-1);

				List<String> jobArr=new ArrayList<String>();  //职位
				List<String> mobileArr=new ArrayList<String>();//手机号
				List<String> workmobileArr=new ArrayList<String>();//座机号
				List<String> faxmobileArr=new ArrayList<String>();//传真
				List<String> emailArr=new ArrayList<String>();//邮箱
				List<String> companyArr=new ArrayList<String>();//所属
				List<String> wechatArr=new ArrayList<String>();//微信号
				List<String> addressArr=new ArrayList<String>();//所属地址

				//按key统计各类条目的数量，点+时据此确定新条目在集合中的插入位置
				for (int i =0; i < allKeyList.size(); i++) {

					// Counts every entry per label across the whole list; e.g. two phone rows give
					// mobileArr a size of 2.
					String mkeyString=allKeyList.get(i);
					String mvalueString=allValueList.get(i);
					
					if(mkeyString.equals("职      位")){
						jobArr.add(mvalueString);
					}else if(mkeyString.equals("手  机  号")){
						mobileArr.add(mvalueString);
					} else if(mkeyString.equals("固      话")){
						workmobileArr.add(mvalueString);
					} else if(mkeyString.equals("传      真")){
						faxmobileArr.add(mvalueString);
					} else if(mkeyString.equals("所      属")){
						companyArr.add(mvalueString);
					} else if(mkeyString.equals("所属地址")){
						addressArr.add(mvalueString);
					} else if(mkeyString.equals("工作邮箱")){
						emailArr.add(mvalueString);
					} else if(mkeyString.equals("微信账号")){
						wechatArr.add(mvalueString);
					}
				}
	
				// Plus: this row is the first of its group, so position plus the group count is
				// the slot just after the group; a phone row at 3 with copies at 3 and 4 inserts
				// the new empty entry at 5.
				if(keyString.equals("职      位")&& !keyString.equals(keyLastString)){  //+

					HashMap<String, String> map=new HashMap<String, String>();
					map.put("职      位","");
					mList.add(position+jobArr.size(), map);    //刷新集合的时候在相应的位置插入key=相应的对象
					
				}else if(keyString.equals("职      位") && keyString.equals(keyLastString)){  //-

					// Minus: the copy row itself is removed.
					mList.remove(position);
				}

				if(keyString.equals("手  机  号") && !keyString.equals(keyLastString)){

					HashMap<String, String> map3=new HashMap<String, String>();
					map3.put("手  机  号", "");
					mList.add(position+mobileArr.size(), map3);

				}else if(keyString.equals("手  机  号") && keyString.equals(keyLastString)){

					mList.remove(position);
				}

				if(keyString.equals("固      话")&& !keyString.equals(keyLastString)){

					HashMap<String, String> map4=new HashMap<String, String>();
					map4.put("固      话","");
					mList.add(position+workmobileArr.size(), map4);

				}else if(keyString.equals("固      话") && keyString.equals(keyLastString)){

					mList.remove(position);
				}

				if(keyString.equals("传      真")&& !keyString.equals(keyLastString)){

					HashMap<String, String> map5=new HashMap<String, String>();
					map5.put("传      真","");
					mList.add(position+faxmobileArr.size(), map5);

				}else if(keyString.equals("传      真") && keyString.equals(keyLastString)){
					mList.remove(position);
				}

				if(keyString.equals("所      属")&& !keyString.equals(keyLastString)){

					HashMap<String, String> map6=new HashMap<String, String>();
					map6.put("所      属","");
					mList.add(position+companyArr.size(), map6);

				}else if(keyString.equals("所      属") && keyString.equals(keyLastString)){
					mList.remove(position);

				}
				if(keyString.equals("所属地址")&& !keyString.equals(keyLastString)){

					HashMap<String, String> map7=new HashMap<String, String>();
					map7.put("所属地址","");
					mList.add(position+addressArr.size(), map7);

				}else if(keyString.equals("所属地址") && keyString.equals(keyLastString)){
					mList.remove(position);

				}
				if(keyString.equals("工作邮箱")&& !keyString.equals(keyLastString)){

					HashMap<String, String> map8=new HashMap<String, String>();
					map8.put("工作邮箱","");
					mList.add(position+emailArr.size(), map8);

				}else if(keyString.equals("工作邮箱") && keyString.equals(keyLastString)){
					mList.remove(position);

				}
				if(keyString.equals("微信账号")&& !keyString.equals(keyLastString)){

					HashMap<String, String> map9=new HashMap<String, String>();
					map9.put("微信账号","");
					mList.add(position+wechatArr.size(), map9);

				}else if(keyString.equals("微信账号") && keyString.equals(keyLastString)){
					mList.remove(position);
				}

				// Redraw runs getView again, which rebuilds the key and value lists from the
				// changed mList; keys outside the eight labels change nothing.
				notifyDataSetChanged();

			}
		});
		return convertView;
	}

	/**
	 * Holds the three views found in one inflated row; a new one is made per getView call.
	 */
	class Holder {
		ImageButton ib;
		EditText content;
		TextView title;
	}


}
