/*
 * Backs a list of chosen pictures given as path strings, drawing each with a delete icon that
 * shows only in edit mode. Paths containing "http" are rewritten to a "_500" variant and shown
 * through Universal Image Loader with App.options; any other path goes to the app's own
 * pic.ImageLoader. The constructor keeps the caller's list, so the delete icon removes entries
 * from that same list before redrawing.
 */
package net.norlanex.negotiation.RecordAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;

public class ChoosePicAdapter extends BaseAdapter {

	private List<String> mList;
	private Context mContext;
	private boolean mIsEdit;

	public ChoosePicAdapter(List<String> list, Context context, boolean isEdit) {
		if (list != null)
			mList = list;
		else
			mList = new ArrayList<String>();
		mContext = context;
		mIsEdit = isEdit;
	}

	/**
	 * A null or empty list is ignored, so the old pictures remain; each current path is then
	 * logged before the redraw.
	 */
	public void refreshUi(List<String> list) {
		if (list != null && list.size() > 0)
			mList = list;
		for (int i = 0; i < mList.size(); i++) {
			Log.e("mjm", "refreshUi:" + mList.get(i));
		}
		notifyDataSetChanged();
	}

	public void refreshUiEdit(boolean isEdit) {
		mIsEdit = isEdit;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Read before the row is set up; the local copy is rewritten below and the list entry
		// stays unchanged.
		String imgUrl = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_choosepic_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView
					.findViewById(R.id.adapter_choosepic_item_iv);
			viewHolder.ib = (ImageView) convertView
					.findViewById(R.id.adapter_choosepic_item_ib);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.ib.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
		if(imgUrl.contains("http")){
			if(imgUrl.contains(".jpg")){
				int loc=imgUrl.indexOf(".jpg");
				imgUrl=imgUrl.substring(0, loc)+"_500"+".jpg";
			}
			if(imgUrl.contains(".png")){
				int loc=imgUrl.indexOf(".png");
				imgUrl=imgUrl.substring(0, loc)+"_500"+".jpg";
			}
			Log.e("my", "imgUrl:"+imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl, viewHolder.iv,
					App.options);
		}else{
			setImageByUrl(viewHolder.iv, imgUrl);
		}
	
		viewHolder.ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mList.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * A loader is fetched with arguments 3 and LIFO on each call and asked to put the path's image
	 * into the view.
	 */
	public void setImageByUrl(ImageView imageView, String path) {
		net.norlanex.negotiation.pic.ImageLoader mImageLoader = net.norlanex.negotiation.pic.ImageLoader
				.getInstance(3, net.norlanex.negotiation.pic.ImageLoader.Type.LIFO);
		mImageLoader.loadImage(path, imageView);
	}

	class ViewHolder {

		ImageView ib;
		ImageView iv;
	}
}
