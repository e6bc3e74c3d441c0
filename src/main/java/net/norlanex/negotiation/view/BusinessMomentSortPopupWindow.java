package net.norlanex.negotiation.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BusinessMomentActivity;

/**
 * Drop-down of the news categories (BusinessMomentActivity.newsCateArr). Choosing one reports its
 * name and closes the popup; a tap on the dimmed layer behind closes it too.
 */
public class BusinessMomentSortPopupWindow extends PopupWindow {
	private ChoseOnClikListener listener;
	private List<String> sorts = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public interface ChoseOnClikListener {
		void chose(String chose);
	}

	public BusinessMomentSortPopupWindow(Context context, RelativeLayout canversLayout,
			ChoseOnClikListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.myshop_popupwindow, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.listener = listener;
		setFocusable(true);
		setOutsideTouchable(true);
		// A background lets a touch outside and the back key close the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		ListView listView = (ListView) getContentView().findViewById(R.id.business_sort_listview);
		adapter = new ArrayAdapter<String>(context, R.layout.business_moment_sort_textview,
				R.id.business_moment_sort_item_textview, sorts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BusinessMomentSortPopupWindow.this.listener.chose(sorts.get(position));
				dismiss();
			}
		});
		canversLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Fills the list with the categories loaded so far; the caller then shows the popup.
	 */
	public void showPopupWindow() {
		sorts.clear();
		if (BusinessMomentActivity.newsCateArr != null) {
			sorts.addAll(Arrays.asList(BusinessMomentActivity.newsCateArr));
		}
		adapter.notifyDataSetChanged();
	}
}
