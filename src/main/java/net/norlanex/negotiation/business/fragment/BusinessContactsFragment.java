/*
 * Shows the contacts of one shop in a list, with an empty-state layout and a button that opens a
 * form for adding a contact to that shop. The shop id, name and province id travel in the argument
 * Bundle, so onCreate can read them back when the framework recreates the fragment through the
 * no-argument constructor. Nothing loads until a caller invokes getData, which runs
 * GetBusinessContactsTask off the main thread. Its onPostExecute turns the JSON reply into beans
 * and switches between the list and the empty layout, so getData must come after onCreateView has
 * set up those views.
 */
package net.norlanex.negotiation.business.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.AddNewCustomerActivity;
import net.norlanex.negotiation.brand.adapter.BrandContactsAdapter;
import net.norlanex.negotiation.brand.bean.BrandContactsBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌商家联系人
 *
 */
public class BusinessContactsFragment extends Fragment{
	
	/**
	 * Kept as fields so the add button's listener and the background task can read them after
	 * onCreate has filled them in.
	 */
	private String shopId;
	private String shopName;
	private String provinceId;
	
	private ListView businessContactsListView;
	private BrandContactsAdapter contactsAdapter;
	private List<BrandContactsBean> contactsList;
	private LinearLayout noContactsLayout;
	private Button addCustomer;
	
	
	
	/**
	 * Empty constructor used when the system recreates the fragment; the fields are then filled
	 * only from the arguments read in onCreate.
	 */
	public BusinessContactsFragment() {
	}

	/**
	 * Stores the values both in fields and in the argument Bundle; only the Bundle survives
	 * recreation of the fragment.
	 */
	public BusinessContactsFragment(String shopId, String shopName, String provinceId) {
		this.shopId=shopId;
		this.shopName=shopName;
		this.provinceId=provinceId;
		Bundle args = new Bundle();
		args.putString("shopId", shopId);
		args.putString("shopName", shopName);
		args.putString("provinceId", provinceId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes arguments were set; with the empty constructor and no setArguments call,
		// getArguments returns null and this line throws.
		shopId=getArguments().getString("shopId");
		shopName=getArguments().getString("shopName");
		provinceId=getArguments().getString("provinceId");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Same page name as in onPause, so analytics can pair the start and end of each visit.
		MobclickAgent.onPageStart("品牌商家联系人");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("品牌商家联系人");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_business_contacts, null);
		initView(v);
		return v;
	}


	private void initView(View v) {
		businessContactsListView=(ListView)v.findViewById(R.id.business_contacts_listview);
		// Starts empty; the adapter shows nothing until onPostExecute passes a filled list through
		// refreshUi.
		contactsList=new ArrayList<BrandContactsBean>();
		// Passes the same customer type "2" (shop) that the add button sends, together with the
		// shop id.
		contactsAdapter=new BrandContactsAdapter(contactsList,getActivity(),"2",shopId);
		businessContactsListView.setAdapter(contactsAdapter);
		
		noContactsLayout=(LinearLayout)v.findViewById(R.id.business_no_contacts_lv);
		
		addCustomer = (Button)v.findViewById(R.id.add_contacts_bn);
		addCustomer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads shopName and shopId at click time, so it uses the values restored in
				// onCreate.
				Intent in = new Intent(getActivity(),AddNewCustomerActivity.class);
				in.putExtra(AddNewCustomerActivity.INTENT_CUSTOMER_TYPE, "2");// 2：商家
				in.putExtra(AddNewCustomerActivity.INTENT_CUSTOMER_NAME, shopName);//品牌、商家名称
				in.putExtra(AddNewCustomerActivity.INTENT_CUSTOMER_RELATE_ID, shopId);
				startActivity(in);
			}
		});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Precondition: onCreateView has run, because onPostExecute writes to the list, adapter and
	 * empty layout created there.
	 */
	public void getData() {
		new GetBusinessContactsTask().execute(shopId);
	}
	
	
	
	/**
	 * Takes the shop id as its only parameter and returns the raw reply string for onPostExecute,
	 * which runs on the main thread.
	 */
	private class  GetBusinessContactsTask extends AsyncTask<String, String, String>{

		
		@Override
		protected String doInBackground(String... params) {
			String shopid =params[0];
			// Only params[0] is used; provinceId is read from the enclosing fragment's field.
			return HttpData.getBusinessContacts("shop", "shop_contact", "1.4","2",shopid,provinceId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result!=null||!TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					// Only "1" counts as success; any other value, including a missing key
					// (default ""), shows the empty layout.
					if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
						JSONObject dataObj=JSONUtils.getJSONObject(jsonObject, "data");
						JSONArray dataArr=JSONUtils.getJSONArray(dataObj, "list");
						if(dataArr.length()>0){
							// A fresh list is built for each reply, so a reply with 3 entries
							// yields 3 beans in reply order.
							contactsList=new ArrayList<BrandContactsBean>();
							for (int i = 0; i < dataArr.length(); i++) {
								BrandContactsBean bean=new BrandContactsBean();
								bean.setId(JSONUtils.getString(dataArr.getJSONObject(i), "id", ""));
								bean.setName(JSONUtils.getString(dataArr.getJSONObject(i), "name", ""));
								bean.setAgentName(JSONUtils.getString(dataArr.getJSONObject(i), "agent_name", ""));
								bean.setJob(JSONUtils.getString(dataArr.getJSONObject(i), "job", ""));
								bean.setEmail(JSONUtils.getString(dataArr.getJSONObject(i), "email", ""));
								bean.setTel(JSONUtils.getString(dataArr.getJSONObject(i), "tel", ""));
								// A missing state falls back to the literal "state", while the
								// other fields fall back to an empty string.
								bean.setState(JSONUtils.getString(dataArr.getJSONObject(i), "state", "state"));
								contactsList.add(bean);
							}
						}
						if (contactsList.size()>0) {
							// Visibility is switched only when the list is hidden, so repeated
							// loads with data just refresh the adapter.
							if (businessContactsListView.getVisibility()==View.GONE) {
								businessContactsListView.setVisibility(View.VISIBLE);
								noContactsLayout.setVisibility(View.GONE);
							}
							contactsAdapter.refreshUi(contactsList);
						}else {
							if (noContactsLayout.getVisibility()==View.GONE) {
								businessContactsListView.setVisibility(View.GONE);
								noContactsLayout.setVisibility(View.VISIBLE);
							}
						}
					}else{
						if (noContactsLayout.getVisibility()==View.GONE) {
							businessContactsListView.setVisibility(View.GONE);
							noContactsLayout.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				
				
				
			}
		}
		
	}

}
