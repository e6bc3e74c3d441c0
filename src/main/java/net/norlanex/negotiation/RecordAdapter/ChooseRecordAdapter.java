/*
 * Backs a list of recorded voice clips, drawing each as a bar whose width grows with the clip's
 * length in seconds and which is labelled with that length. Tapping the bar starts AudioService
 * with the clip's path under the "url" extra; in edit mode a button removes the clip from the
 * list. The constructor keeps the caller's list, refreshUi replaces it only with a non-empty list,
 * and refreshUiOne appends one clip to it.
 */
package net.norlanex.negotiation.RecordAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.record.UploadRecord;
import net.norlanex.negotiation.utils.AudioService;
import net.norlanex.negotiation.utils.SystemUtils;

public class ChooseRecordAdapter extends BaseAdapter {

	private List<UploadRecord> mList;
	private Context mContext;
	private boolean mIsEdit;
	private Intent intent;

	public ChooseRecordAdapter(List<UploadRecord> list, Context context,
			boolean isEdit) {
		if (list != null)
			mList = list;
		else
			mList = new ArrayList<UploadRecord>();
		mContext = context;
		mIsEdit = isEdit;
	}

	public void refreshUi(List<UploadRecord> list) {
		if (list != null && list.size() > 0)
			mList = list;
		notifyDataSetChanged();
	}

	/**
	 * A null record is skipped, but the rows are still redrawn.
	 */
	public void refreshUiOne(UploadRecord uploadRecord) {
		if (uploadRecord != null)
			mList.add(uploadRecord);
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
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_chooserecord_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.adapter_chooserecord_item_tv);
			viewHolder.ib = (ImageButton) convertView
					.findViewById(R.id.adapter_chooserecord_item_ib);
			viewHolder.ll = (LinearLayout) convertView
					.findViewById(R.id.adapter_chooserecord_item_ll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UploadRecord uploadRecord = mList.get(position);
		viewHolder.ib.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
		// An empty or "0" length is shown as 1 second, so every bar keeps a visible width; the
		// value must parse as a float below.
		String timeStr = "1";
		if (!TextUtils.isEmpty(uploadRecord.getTimeStr()) && !uploadRecord.getTimeStr().equals("0"))
			timeStr = uploadRecord.getTimeStr();
		else
			timeStr = "1";
		Log.d("mjm", "getmRecordPath:"+uploadRecord.getmRecordPath());
		viewHolder.tv.setText(timeStr + "\"");
		// The cast requires the label's parent to be a LinearLayout.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.tv
				.getLayoutParams();

		// Width is (screen width − 140 dp) × seconds/60 + 20 dp, so 60 seconds fills the space
		// left after 140 dp. If 140 dp and 20 dp come to 420 px and 60 px on a 1080 px screen, a
		// 30-second clip gets 660 × 0.5 + 60 = 390 px.
		linearParams.width = (int) ((SystemUtils.getScreenWidth(mContext) - SystemUtils
				.dipToPixel(mContext, 140))
				* (Float.valueOf(timeStr == null ? "1" : timeStr) / 60) + SystemUtils
				.dipToPixel(mContext, 20));
		viewHolder.tv.setLayoutParams(linearParams);
		viewHolder.ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mList.remove(position);
				notifyDataSetChanged();
			}
		});
		viewHolder.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Intent is stored in a field and replaced on each tap; only the clip path
				// travels, inside a Bundle under "url".
				intent = new Intent(mContext, AudioService.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", uploadRecord.getmRecordPath());
				intent.putExtras(bundle);
				mContext.startService(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {

		TextView tv;
		ImageButton ib;
		LinearLayout ll;
	}
}
