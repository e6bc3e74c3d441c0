/*
 * Loads a brand's contacts from the server in a background task and shows them through a
 * BrandContactsAdapter. The brand id and name travel in the fragment's arguments, so an instance
 * the system recreates gets them back in onCreate. The last loaded contacts stay in contactsList,
 * and whichever comes second, the view or the answer, puts them into the adapter. An empty answer,
 * a bad answer or a result other than "1" keeps the earlier list.
 */
package net.norlanex.negotiation.brand.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.brand.adapter.BrandContactsAdapter;
import net.norlanex.negotiation.brand.bean.BrandContactsBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌联系人: a brand's contact people, each of whom can be called or added as a customer (type "1",
 * the brand's id). getData may run before the view exists; the contacts then show once it does.
 */
public class BrandContactsFragment extends Fragment {
	private String brandId;
	private String brandName;
	private ListView contactsListView;
	private BrandContactsAdapter contactsAdapter;
	/** The contacts of the last load. */
	private List<BrandContactsBean> contactsList = new ArrayList<BrandContactsBean>();

	/**
	 * The system uses this empty constructor when it recreates the fragment; the fields then come
	 * from the saved arguments in onCreate.
	 */
	public BrandContactsFragment() {
	}

	public BrandContactsFragment(String brandId, String brandName) {
		this.brandId = brandId;
		this.brandName = brandName;
		// Storing the values as arguments lets onCreate read the same brand back after the system
		// recreates the fragment.
		Bundle args = new Bundle();
		args.putString("brandid", brandId);
		args.putString("name", brandName);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading the arguments rather than trusting the fields gives a restored instance the same
		// brand as a new one.
		brandId = getArguments().getString("brandid");
		brandName = getArguments().getString("name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_brand_contacts, null);
		contactsListView = (ListView) v.findViewById(R.id.brand_contacts_listview);
		// Each new view gets a new adapter, which starts empty and at once takes contactsList, so
		// contacts loaded before the view existed show right away.
		contactsAdapter = new BrandContactsAdapter(new ArrayList<BrandContactsBean>(),
				getActivity(), "1", brandId);
		contactsListView.setAdapter(contactsAdapter);
		contactsAdapter.refreshUi(contactsList);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The start and end calls use the same page name, and Umeng times the page between them.
		MobclickAgent.onPageStart("品牌联系人");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("品牌联系人");
	}

	/**
	 * (Re)loads the brand's contacts.
	 */
	public void getData() {
		// Each call starts its own task with the brand id known at that moment. If several run,
		// the one that finishes last decides the list.
		new GetBrandContactsTask().execute(brandId);
	}

	private class GetBrandContactsTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpData.getBrandContacts(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty answer returns silently and leaves the shown contacts unchanged.
			if (TextUtils.isEmpty(result)) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A missing "result" defaults to "", which counts as failure.
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					JSONArray dataArr = JSONUtils.getJSONArray(
							JSONUtils.getJSONObject(jsonObject, "data"), "list");
					List<BrandContactsBean> list = new ArrayList<BrandContactsBean>();
					// A missing "data" or "list" leaves dataArr null, so the loop adds nothing and
					// the shown list is cleared.
					for (int i = 0; dataArr != null && i < dataArr.length(); i++) {
						JSONObject item = dataArr.getJSONObject(i);
						BrandContactsBean bean = new BrandContactsBean();
						bean.setId(JSONUtils.getString(item, "id", ""));
						bean.setName(JSONUtils.getString(item, "name", ""));
						bean.setAgentName(JSONUtils.getString(item, "agent_name", ""));
						bean.setJob(JSONUtils.getString(item, "job", ""));
						bean.setEmail(JSONUtils.getString(item, "email", ""));
						bean.setTel(JSONUtils.getString(item, "tel", ""));
						bean.setArea(JSONUtils.getString(item, "area", ""));
						bean.setState(JSONUtils.getString(item, "state", ""));
						bean.setFree_call(JSONUtils.getString(item, "free_call", "0"));
						list.add(bean);
					}
					// The list is replaced, not appended to, so a reload never duplicates
					// contacts.
					contactsList = list;
					// Before onCreateView there is no adapter; onCreateView shows contactsList
					// later.
					if (contactsAdapter != null) {
						contactsAdapter.refreshUi(contactsList);
					}
				}
			} catch (JSONException e) {
				// A bad item drops the whole answer, so the previous list stays.
				e.printStackTrace();
			}
		}
	}
}
