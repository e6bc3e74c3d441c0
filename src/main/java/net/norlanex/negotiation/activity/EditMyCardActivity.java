/*
 * Edits the user's own card through an adapter built over the list of single-entry label-to-value
 * maps held in MyCardActivity.mList. On save, the adapter's list is flattened into parallel key
 * and value lists, and the values are sorted into nine lists by their exact label text. The name
 * and mobile numbers are checked first, then the nine lists are sent in a fixed order to
 * HttpData.editMyCard on a background task. A result of "1" shows a saved message and closes the
 * screen.
 */
package net.norlanex.negotiation.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.customer.adapter.EditMyCradAdapter;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EditMyCardActivity extends BaseActivity {
	private EditMyCradAdapter adapter;
	private List<HashMap<String, String>> mList;
	private ListView listView;
	private List<String> allKeyList ;
	private List<String> allValueList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_mycard);
		initView();
	}

	private void initView() {

		// Takes the list held in MyCardActivity's static field mList.
		mList = MyCardActivity.mList;
		listView = (ListView) findViewById(R.id.edit_myCard_lv);
		adapter = new EditMyCradAdapter(this,mList);
		listView.setAdapter(adapter);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.save_tv:
				mList = null;
				// The adapter's list holds the user's edits, and getKeyAndValueList below reads it
				// through mList.
				mList = adapter.getlist();
				getKeyAndValueList();
				List<String> nameArr = new ArrayList<>();
				List<String> jobArr = new ArrayList<>();
				List<String> mobileArr = new ArrayList<>();
				List<String> emailArr = new ArrayList<>();
				List<String> companyArr = new ArrayList<>();
				List<String> wechatArr = new ArrayList<>();
				List<String> addressArr = new ArrayList<>();
				List<String> telArr = new ArrayList<>();
				List<String> faxArr = new ArrayList<>();
				// Keys and values at the same index form one pair, and labels must match exactly,
				// including their inner spaces. The name value is kept even when empty so the
				// check below can catch it, while the other fields drop empty values, and mobile
				// also drops whitespace-only values.
				for (int i = 0; i < allKeyList.size(); i++) {
					String mkeyString = allKeyList.get(i);
					String mvalueString = allValueList.get(i);
					Log.e("debuginfo", "dddd:" + mvalueString);
					if(mkeyString.equals("用  户  名")) {
						nameArr.add(mvalueString);
					}else if(mkeyString.equals("职      位")){
						if(!mvalueString.equals("")){
							jobArr.add(mvalueString);
						}
					}
					if(mkeyString.equals("手  机  号")) {
						if(!mvalueString.trim().equals("") && !mvalueString.isEmpty()){
							mobileArr.add(mvalueString);
						}
					}else if(mkeyString.equals("固      话")){
						if(!mvalueString.equals("")){
							telArr.add(mvalueString);
						}
					}else if(mkeyString.equals("传      真")){
						if(!mvalueString.equals("")){
							faxArr.add(mvalueString);
						}
					}else if(mkeyString.equals("所      属")){
						if(!mvalueString.equals("")){
							companyArr.add(mvalueString);
						}
					}else if(mkeyString.equals("所属地址")){
						if(!mvalueString.equals("")){
							addressArr.add(mvalueString);
						}
					}else if(mkeyString.equals("工作邮箱")){
						if(!mvalueString.equals("")){
							emailArr.add(mvalueString);
						}
					}else if(mkeyString.equals("微信账号")){
						if(!mvalueString.equals("")){
							wechatArr.add(mvalueString);
						}
					}
				}
				// Reads the first name value collected above; an empty value stops the save.
				if(nameArr.get(0).equals("")){
					showMsg("用户名不能为空");
					return;
				}
				if(mobileArr.size()==0) {
					showMsg("手机号不能为空");
					return;
				}
				// isMobile stays true only if no number passes SystemUtils.isMobileNO, so one
				// valid number is enough; for example, a list holding "123" and one valid number
				// passes.
				boolean isMobileNull = true;
				boolean isMobile = true;
				for(int i = 0;i<mobileArr.size();i++){
					if(!mobileArr.get(i).equals("")){
						isMobileNull=false;
					}
					if(SystemUtils.isMobileNO(mobileArr.get(i))){
						isMobile = false;
					}
				}

				if(isMobileNull){
					showMsg("手机号不能为空");
					return;
				}
				if(isMobile){
					showMsg("手机号不正确");
					return;
				}
				// The order here must match the positional params[0] to params[8] used in
				// doInBackground and the parameter order of editMyCard.
				new EditMyCardTask().execute(nameArr,jobArr,mobileArr,emailArr,companyArr,wechatArr,addressArr,telArr,faxArr );
				break;
		}
	}
	/**
	 * Rebuilds both lists on each call by clearing earlier contents, and adds every entry of every
	 * map in mList order, so the two lists always have equal length.
	 */
	public void getKeyAndValueList() {
		Log.e("debuginfo", "mjmkey2:getKeyAndValueList");
		if (allKeyList == null) {
			allKeyList = new ArrayList<>();
		} else {
			allKeyList.clear();
		}
		if (allValueList == null) {
			allValueList = new ArrayList<>();
		} else {
			allValueList.clear();
		}

		for (HashMap<String, String> map : mList) {
			for (Iterator<String> iter = map.keySet().iterator(); iter.hasNext(); ) {
				Object key = iter.next();
				Object val = map.get(key);
				Log.e("debuginfo", "mjmkey2:" + key);
				Log.e("debuginfo", "mjmval2:" + val);
				allKeyList.add((String)key);
				allValueList.add((String)val);
			}
		}
	}

	private class EditMyCardTask extends AsyncTask<List<String>, String, String> {
		@Override
		protected String doInBackground(List<String>... params) {
			String result = HttpData.editMyCard(params[0],params[1],params[2],params[3],params[4],params[5],params[6],params[7],params[8]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply returns quietly and leaves the screen open.
			if(result==null||result.isEmpty()){
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					showSuccess("已保存！");
					finish();
				} else {

					// On any result other than "1", the server's message is shown and the screen
					// stays open.
					String msg = JSONUtils.getString(jsonObject, "msg", "");
					showSuccess(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not valid JSON shows the save-failed message.
				showMsg("保存失败");
			}
		}
	}
}
