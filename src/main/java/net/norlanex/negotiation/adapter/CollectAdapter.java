/*
 * Shows saved news favourites as rows with an image, a title and a date. Images load through
 * Universal Image Loader using one options object built in the constructor. refreshUi can replace
 * the rows or append a page to them, and it mutates the caller's list in place.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.bean.NewsFavBean;
import net.norlanex.negotiation.utils.DateUtils;

public class CollectAdapter extends BaseAdapter {
	private List<NewsFavBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	protected DisplayImageOptions imageOptions;

	public CollectAdapter(Context context, List<NewsFavBean> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mList = list;
		// One options object is built per adapter and reused for every row. It shows the business
		// drawable for an empty URI or a failed load, caches in memory and on disk, and decodes to
		// RGB_565, which uses two bytes per pixel instead of ARGB_8888's four.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.business)
				.showImageOnFail(R.drawable.business).cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public NewsFavBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * isClear true replaces the rows, even with an empty list, and false appends them, as for a
	 * next page. A null list, or an empty one to append, changes nothing.
	 */
	public void refreshUi(List<NewsFavBean> list, boolean isClear) {
		if (list != null && (list.size() > 0 || isClear)) {
			if (isClear) {
				mList.clear();
			}
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_collect, null);
			viewHolder.pic = (ImageView) convertView
					.findViewById(R.id.collect_pic);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.time_tv);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.titile_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewsFavBean bean = getItem(position);
		// Images load asynchronously into the holder's ImageView, so a recycled row may briefly
		// show its previous picture.
		ImageLoader.getInstance().displayImage(
				bean.getImg_url(), viewHolder.pic, imageOptions);
		viewHolder.title.setText(bean.getTitle());
		// add_time is parsed as a long timestamp, formatted by DateUtils, and cut to its first ten
		// characters.
		viewHolder.time.setText(DateUtils.getDateToString(
				Long.valueOf(bean.getAdd_time()).longValue()).subSequence(0, 10));

		return convertView;
	}

	class ViewHolder {
		ImageView pic;
		TextView title, time;
	}

}
