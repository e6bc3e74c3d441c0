/*
 * Renders a short customer-service contact list from plain strings, where a row's position alone
 * picks its styling. Row 0 gets a labelled button and an arrow, row 1 is a grey secondary line,
 * and rows 2 and 3 get a drawable icon with a copy action. refreshUi swaps in a new list but
 * ignores null or empty input; rows past position 3 only get their text set, so they keep whatever
 * styling their recycled view last had.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.norlanex.negotiation.R;

/**
 * 客服adapter
 */
public class KeFuAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Held by reference, not copied, so the caller's list is what the rows show.
     */
    private List<String> mList;

    private Context mContext;

    public KeFuAdapter(List<String> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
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

    /**
     * Null or empty input is ignored, so the adapter keeps its previous rows; e.g. refreshUi of an
     * empty list leaves four old rows on screen.
     */
    public void refreshUi(List<String> list) {
        if (list != null && list.size() > 0) {
            mList = list;
            Log.d("mjm","mList:"+mList.size());
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_kefu_item, null);
            viewHolder = new ViewHolder();
            viewHolder.content = (TextView) convertView.findViewById(R.id.adapter_kefu_item_content);
            viewHolder.icon = (Button) convertView.findViewById(R.id.adapter_kefu_item_icon);
            viewHolder.action = (ImageView) convertView.findViewById(R.id.adapter_kefu_item_action);
            viewHolder.line1 = convertView.findViewById(R.id.adapter_kefu_item_line1);
            viewHolder.line2 = convertView.findViewById(R.id.adapter_kefu_item_line2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Text is set for every row; the styling after this depends only on position.
        viewHolder.content.setText(mList.get(position));
        // Position 0 is the header: the button carries a text label, the text is blue and 17sp,
        // and the action shows an arrow.
        if (position == 0) {
            viewHolder.line1.setVisibility(View.VISIBLE);
            viewHolder.line2.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setText("客服电话");
            // The background is cleared because a recycled view may still hold the drawable set
            // for position 2 or 3.
            viewHolder.icon.setBackground(null);
            viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.blue_dark));
            viewHolder.content.setTextSize(17);
            viewHolder.action.setVisibility(View.VISIBLE);
            viewHolder.action.setImageResource(R.drawable.xiayiji);
        } else if (position == 1) {
            viewHolder.line2.setVisibility(View.VISIBLE);
            viewHolder.line1.setVisibility(View.GONE);
            // INVISIBLE keeps the icon's and action's space, so the text lines up with the rows
            // around it.
            viewHolder.icon.setVisibility(View.INVISIBLE);
            viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            viewHolder.action.setVisibility(View.INVISIBLE);
            viewHolder.content.setTextSize(14);
        } else if (position == 2) {
            viewHolder.line1.setVisibility(View.VISIBLE);
            viewHolder.line2.setVisibility(View.GONE);
            viewHolder.action.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.VISIBLE);
            // Text is cleared because a recycled view may still carry the label set for position
            // 0.
            viewHolder.icon.setText("");
            viewHolder.icon.setBackgroundResource(R.drawable.alipay);
            viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.text_dark_new));
            viewHolder.action.setImageResource(R.drawable.copy);
            viewHolder.content.setTextSize(14);
        } else if (position == 3) {
            viewHolder.line2.setVisibility(View.VISIBLE);
            viewHolder.line1.setVisibility(View.GONE);
            viewHolder.action.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setText("");
            viewHolder.icon.setBackgroundResource(R.drawable.weixintitle);
            viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.text_dark_new));
            viewHolder.action.setImageResource(R.drawable.copy);
            viewHolder.content.setTextSize(14);
        }
        return convertView;
    }

    /**
     * Caches the row views found once at inflation; stored as the row's tag.
     */
    private class ViewHolder {
        TextView content;
        Button icon;
        ImageView action;
        View line1;
        View line2;
    }
}
