/*
 * Binds BusinessMomentBean items to rows of a timeline-style list. getView inflates each row once
 * and caches its views in a BusinessMomentViewHolder kept as the view tag. It then picks one of
 * two layouts for each item. Items with a non-empty date show a time, a title and a network image
 * scaled to a size set by the screen width. Items with an empty date hide the time and use a
 * second pair of image and text views. refreshUi replaces or extends the backing list and then
 * asks the list view to redraw.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.BusinessMomentBean;
import net.norlanex.negotiation.utils.SystemUtils;

public class BusinessMomentAdapter extends BaseAdapter {

	/**
	 * Holds both the dated views (time, img, info) and the undated ones (nodateImg, nodateinfo);
	 * getView makes one image-and-text pair visible per row and sets the other pair to GONE.
	 */
	class BusinessMomentViewHolder
	{
		LinearLayout lv;
		TextView time;
		ImageView img;
		TextView info;
		
		ImageView nodateImg;
		TextView nodateinfo;
	}
	
	private Context mContext;
	private List<BusinessMomentBean> mList = new ArrayList<BusinessMomentBean>();
	private Map<String, BusinessMomentViewHolder> imageViews = new HashMap<String, BusinessMomentViewHolder>();
	private String newsTime = "";
	private LayoutInflater inflater;
	/**
	 * Position last passed to getView; it is set at the start of each call and read back to fetch
	 * that row's bean.
	 */
	private int passIndex;
	public BusinessMomentAdapter(List<BusinessMomentBean> mList,
			Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public BusinessMomentBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	  /** 刷新界面的listview */
		public void refreshUi(List<BusinessMomentBean> list, boolean isadd) {

			// With isadd true, a null or empty list leaves the data unchanged and a non-empty one
			// is appended; with isadd false, the adapter switches to the given list object itself,
			// so later appends modify that same list.
			if (isadd) {

				if (list != null && list.size() != 0) {
					mList.addAll(list);
				}

			} else {
				mList = list;
			}

			notifyDataSetChanged();
		}

		
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		BusinessMomentViewHolder viewHolder;
        passIndex = position;
		// A new row is inflated and its views are looked up only once; recycled rows take the
		// holder from the tag and keep the typeface and fake bold set here.
		if (convertView == null) 
		{
			viewHolder = new BusinessMomentViewHolder();
			
			convertView = inflater.inflate(
					R.layout.business_moment_listview_item, null);

			
			viewHolder.lv = (LinearLayout) convertView.findViewById(R.id.business_lv);
			
			viewHolder.time = (TextView) convertView.findViewById(R.id.business_moment_item_time);
			viewHolder.time.setTypeface(App.type);
			viewHolder.time.getPaint().setFakeBoldText(true);
			
			viewHolder.img = (ImageView) convertView.findViewById(R.id.business_moment_item_img);
			// In dated rows this position tag is replaced by the image URL before any load starts.
			viewHolder.img.setTag(position);
			
			viewHolder.info = (TextView) convertView.findViewById(R.id.business_moment_item_info);
			viewHolder.info.setTypeface(App.type);
			viewHolder.info.getPaint().setFakeBoldText(true);
			
			viewHolder.nodateImg = (ImageView) convertView.findViewById(R.id.nodta_img);
		
			viewHolder.nodateinfo = (TextView) convertView.findViewById(R.id.nodate_text);
			viewHolder.nodateinfo.setTypeface(App.type);
			viewHolder.nodateinfo.getPaint().setFakeBoldText(true);
			
			convertView.setTag(viewHolder);
		} else 
		{
			viewHolder = (BusinessMomentViewHolder) convertView.getTag();
			resetViewHolder(viewHolder);
		}
		
		// The business drawable is decoded on every call and set on both image views as a
		// placeholder, so a recycled row does not show the previous item's picture while its own
		// image loads.
		Bitmap originBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.business);
		
		viewHolder.img.setImageBitmap(originBitmap);
		viewHolder.nodateImg.setImageBitmap(originBitmap);
		
        if(passIndex == position)
        {
           BusinessMomentBean bean = mList.get(passIndex);		
           
		// An empty date string selects the undated layout in the else branch; a null date would
		// throw here.
		if(!bean.getDate().equals(""))
		{
			// isOnlyOne picks the single-item background; otherwise the regular timeline
			// background is used.
			if(bean.isOnlyOne())
			{
				Drawable draw = mContext.getResources().getDrawable(R.drawable.business_moment_img_one_bg);
				Log.e("123", "bean.isOnlyOne()=="+bean.isOnlyOne());
				viewHolder.lv.setBackgroundDrawable(draw);
			}else
			{
				Drawable draw = mContext.getResources().getDrawable(R.drawable.business_moment_img_bg);
				viewHolder.lv.setBackgroundDrawable(draw);
			}
			
			
			if(viewHolder.time.getVisibility() == View.GONE)
			{
				viewHolder.time.setVisibility(View.VISIBLE);
			}
			viewHolder.time.setText(bean.getDate());
			
			// These visibility checks swap the views only when the recycled row was last drawn in
			// the other layout.
			if(viewHolder.info.getVisibility() == View.GONE)
			{
				viewHolder.nodateinfo.setVisibility(View.GONE);
				viewHolder.info.setVisibility(View.VISIBLE);
			}
			viewHolder.info.setText(bean.getTitle());
			
			if(viewHolder.img.getVisibility() == View.GONE)
			{
				viewHolder.nodateImg.setVisibility(View.GONE);
				viewHolder.img.setVisibility(View.VISIBLE);
			}
			 final String url = bean.getImgUrl();
			 // The URL becomes the image view's tag so that the load callback can tell whether
			 // this row still belongs to the request; the callback compares references, and the
			 // tag holds the same String object captured as url.
			 viewHolder.img.setTag(url);
			 final BusinessMomentViewHolder holder = viewHolder;
			
			ImageLoader.getInstance().loadImage(url,
		       new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// Scales the loaded bitmap to 5/6 of the screen width wide and 4/7 of the
					// screen width tall, regardless of its aspect ratio. On a 1080-pixel-wide
					// screen the target is 900 by 617 (integer division), so a 600x400 image is
					// scaled by 1.5 horizontally and about 1.54 vertically. The title text is set
					// to the same 900-pixel width.
					if(loadedImage!=null && holder.img.getTag() == url){
						int imgViewWicth = loadedImage.getWidth();
						int imgViewHeight = loadedImage.getHeight();
						
						int imgWicth = SystemUtils.getScreenWidth(mContext)*5/6;
						int imgHeight = SystemUtils.getScreenWidth(mContext)*4/7;
						
						holder.info.setWidth(imgWicth);
						float scaleWidth = ((float) imgWicth) / imgViewWicth;
						float scaleHeight = ((float) imgHeight) / imgViewHeight;
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);
						
						// 得到新的图片
						Bitmap bm = Bitmap.createBitmap(loadedImage, 0, 0,
								imgViewWicth, imgViewHeight, matrix, true);
						
						
						holder.img.setImageBitmap(bm);
					}
					
					
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			
		}
		else
		{
			// For undated rows, isLast picks the closing background; otherwise the plain undated
			// background is used.
			if(bean.isLast())
			{
				Drawable draw = mContext.getResources().getDrawable(R.drawable.business_moment_img_end_bg);
				viewHolder.lv.setBackgroundDrawable(draw);
			}else
			{
				Drawable draw = mContext.getResources().getDrawable(R.drawable.business_moment_nodate_img_bg);
				viewHolder.lv.setBackgroundDrawable(draw);
			}
			
			if(viewHolder.time.getVisibility() == View.VISIBLE)
			{
				viewHolder.time.setVisibility(View.GONE);
			}
			
			if(viewHolder.nodateinfo.getVisibility() == View.GONE)
			{
				viewHolder.info.setVisibility(View.GONE);
				viewHolder.nodateinfo.setVisibility(View.VISIBLE);
			}
			viewHolder.nodateinfo.setText(bean.getTitle());
			
			if(viewHolder.nodateImg.getVisibility() == View.GONE)
			{
				viewHolder.img.setVisibility(View.GONE);
				viewHolder.nodateImg.setVisibility(View.VISIBLE);
			}
			 String url = bean.getImgUrl();
			
			// The loader binds straight into nodateImg with the shared App.options, without the
			// manual scaling used for dated rows.
			ImageLoader.getInstance().displayImage(url,
					viewHolder.nodateImg,App.options);	
		}
          	
        }
        return convertView;
	}
	
	/**
	 * Clears the dated image on a recycled row before getView applies the placeholder.
	 */
	protected void resetViewHolder(BusinessMomentViewHolder viewHolder)
	{
		viewHolder.img.setImageDrawable(null);
	}
}
