/*
 * Fills mImgs either from the caller's list or from a background MediaStore query, and shows it in
 * a grid whose cells load thumbnails through the app's own pic ImageLoader. Taps toggle paths in
 * mSelectedImage, capped at mMaxCount, and each change redraws the count and the grid so the
 * selection marks follow. On "完成" a copy of the selection goes to the static listener on the
 * record editor, and then the screen closes.
 */
package net.norlanex.negotiation.pic;

import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.AddOrEditNegotiationRecordActivity;
import net.norlanex.negotiation.activity.BaseActivity;

/**
 * Picks pictures for a negotiation record: the device's images, newest first, in a grid where a
 * tap selects or unselects one. A record holds at most 9, and "picNum" says how many it has
 * already. "完成" hands the selection to AddOrEditNegotiationRecordActivity.chooseFriendListener
 * and closes. A caller may hand the pictures to offer as file paths in "images"
 * (ArrayList<String>); without them the device's MediaStore is read.
 */
public class NePicActivity extends BaseActivity {

	private static final int MAX_PIC = 9;

	private GridView mGirdView;
	private TextView mTotalCount;
	private final List<String> mImgs = new ArrayList<String>();
	/**
	 * Paths in the order they were tapped; the list handed back keeps that order.
	 */
	private final List<String> mSelectedImage = new ArrayList<String>();
	private PicAdapter mAdapter;
	/**
	 * Room left in the record: with picNum 4 it is 5. When picNum is 9 or more it is 0 or less,
	 * and every new tap is refused.
	 */
	private int mMaxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic);
		// title and add are used only after initTitle has run.
		initTitle();
		title.setText("选择图片");
		add.setText("完成");
		mMaxCount = MAX_PIC - getIntent().getIntExtra("picNum", 0);
		mTotalCount = (TextView) findViewById(R.id.id_total_count);
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mAdapter = new PicAdapter();
		mGirdView.setAdapter(mAdapter);
		mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mImgs.get(position);
				// Membership is by string equality, so tapping an already-chosen path unselects
				// it. The cap only stops adding.
				if (mSelectedImage.contains(path)) {
					mSelectedImage.remove(path);
				} else if (mSelectedImage.size() >= mMaxCount) {
					ToastMsg("最多选9张");
					return;
				} else {
					mSelectedImage.add(path);
				}
				// Both the count text and the grid are refreshed, so the tapped cell's dimming and
				// mark change.
				showCount();
				mAdapter.notifyDataSetChanged();
			}
		});
		showCount();
		// A handed list replaces the MediaStore query entirely, even when it is empty.
		ArrayList<String> handed = getIntent().getStringArrayListExtra("images");
		if (handed != null) {
			mImgs.addAll(handed);
			mAdapter.notifyDataSetChanged();
		} else {
			new GetImagesTask().execute();
		}
	}

	private void showCount() {
		mTotalCount.setText("已选" + mSelectedImage.size() + "/" + mMaxCount + "张");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.public_title_right_tv) {
			// With nothing selected, or no listener registered, nothing is handed back, but the
			// screen still closes.
			if (!mSelectedImage.isEmpty()
					&& AddOrEditNegotiationRecordActivity.chooseFriendListener != null) {
				AddOrEditNegotiationRecordActivity.chooseFriendListener
						.callBackPic(new ArrayList<String>(mSelectedImage));
			}
			finish();
		}
	}

	/**
	 * Reads the paths of the device's JPEG and PNG images, newest first.
	 */
	class GetImagesTask extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> paths = new ArrayList<String>();
			// Reads only the file path column, for JPEG or PNG MIME types, sorted by modification
			// time with the newest first.
			Cursor cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA },
					MediaStore.Images.Media.MIME_TYPE + "=? or "
							+ MediaStore.Images.Media.MIME_TYPE + "=?",
					new String[] { "image/jpeg", "image/png" },
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			// A null cursor gives an empty grid.
			if (cursor == null) {
				return paths;
			}
			try {
				while (cursor.moveToNext()) {
					paths.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
			return paths;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			// Replaces the list rather than appending to it.
			mImgs.clear();
			mImgs.addAll(result);
			mAdapter.notifyDataSetChanged();
		}
	}

	class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImgs.size();
		}

		@Override
		public String getItem(int position) {
			return mImgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Cells are recycled: a new one is inflated only when none is offered, and its views
			// are kept in a ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(NePicActivity.this).inflate(
						R.layout.grid_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.id_item_image);
				holder.select = (ImageView) convertView.findViewById(R.id.id_item_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = getItem(position);
			// The loader is one shared instance, so the first call fixes 3 threads and
			// newest-first order. Its path tag keeps a recycled cell from showing an older path's
			// picture.
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, holder.image);
			// A chosen picture is dimmed and marked.
			if (mSelectedImage.contains(path)) {
				// Both branches set the mark and the filter, because a recycled cell may still
				// carry another picture's selected state.
				holder.select.setImageResource(R.drawable.pictures_selected);
				holder.image.setColorFilter(Color.parseColor("#77000000"));
			} else {
				holder.select.setImageResource(R.drawable.picture_unselected);
				holder.image.setColorFilter(null);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			ImageView select;
		}
	}
}
