/*
 * Binds BrandBean records to rows inflated from the layout id given to the constructor, showing
 * name, type and level, point counts and a logo. The same list object is handed to ArrayAdapter
 * and kept as data, and getCount and getItem read data directly, so refreshUi clearing and
 * refilling it changes what the list view sees before notifyDataSetChanged redraws. Logos load
 * through the ImageLoader singleton with App.options.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.BrandBean;

public class BrandAdapter extends ArrayAdapter<BrandBean>{
	int resourceId;
	Context mContext;
	List<BrandBean> data;
	private int passIndex;
	private Map<String, ViewHolder> imageViews = new HashMap<String, ViewHolder>();
	String mname;
	String mlogo;
	String mtype_name;
	String mlevel_name;
	String mcity_poi_num;
	String mcountry_poi_num;
	String mCityName;
	public BrandAdapter(Context context, int textViewResourceId,List<BrandBean> objects,String cityName) {
		super(context, textViewResourceId,objects);
		resourceId=textViewResourceId;
		mContext=context;
		data=objects;
		mCityName = cityName;

	}
	/**
	 * Always clears first, so null or empty input leaves the adapter with no rows; the list passed
	 * to the constructor is changed in place.
	 */
	public void refreshUi(List<BrandBean> mList) {

		data.clear();
		if (mList != null && mList.size() > 0) {
			data.addAll(mList);

		}
		notifyDataSetChanged();

	}
	public View getView(int position, View convertView, ViewGroup parent){
		passIndex = position;
		ViewHolder vh;
		View view;
		BrandBean  brand = getItem(position);
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(resourceId, null);
			vh = new ViewHolder();
			vh.name = (TextView)view.findViewById(R.id.name);
			vh.type_name = (TextView)view.findViewById(R.id.type_name);
			vh.num = (TextView)view.findViewById(R.id.num);
			vh.logo = (ImageView)view.findViewById(R.id.logo);
			view.setTag(vh);
		}else{
			view=convertView;
			vh=(ViewHolder) view.getTag();
		}
		vh.name.setTypeface(App.type);
		vh.type_name.setTypeface(App.type);
		vh.num.setTypeface(App.type);
		vh.name.setText(brand.getName());
		// Type and level are shown together as "type/level".
		vh.type_name.setText(brand.getType_name()+"/"+brand.getLevel_name());
		// String.valueOf makes the first operand text, so the country count is appended after the
		// city count instead of being added to it.
		vh.num.setText(String.valueOf(brand.getCity_poi_num())+brand.getCountry_poi_num());
		
		// The local icon is set first, then the logo URL is requested into the same view.
		vh.logo.setImageResource(R.drawable.icon);
		if (passIndex == position) {
			String url =  brand.getLogo();
			ImageLoader.getInstance().displayImage(url, vh.logo,
					App.options);
			imageViews.put(url, vh);
		}
		return view;
	}
	public class ViewHolder{
		ImageView logo;
		TextView name;
		TextView type_name;
		TextView num;
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public BrandBean getItem(int position) {
		return data.get(position);
	}
}
