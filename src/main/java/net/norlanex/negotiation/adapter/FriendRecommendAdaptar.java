/*
 * Binds local contact recommendations to rows, each with an avatar or initial, a name and an add
 * button. Whether a row is added is read from each LocalContactBean's own isIsadd flag. Tapping
 * "添加" marks the bean added and greys the button at once. Only when can_apply is "0" does it also
 * send a request through AddFriendForPhoneNumberTask with the bean's username; that task reports
 * the server reply in a Toast. Tapping the avatar, initial or name opens FriendCardActivity for
 * the bean's user_id.
 */
package net.norlanex.negotiation.adapter;

import a_vcard.android.util.Log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.FriendCardActivity;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.LocalContactBean;
import net.norlanex.negotiation.cinterface.OnAddFriendSuccessListener;
import net.norlanex.negotiation.svprogresshud.SVProgressHUD;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a BaseAdapter, getCount and getItem read data directly. Data is the caller's list held by
 * reference, so changes to it show after notifyDataSetChanged.
 */
public class FriendRecommendAdaptar extends BaseAdapter{
	private static String TAG = "CustomerAdapter";
	private int ResourceId;
	public List<LocalContactBean> data;
	private Context mContext;
	private Handler handler;
	HashMap<String, Boolean> states =new HashMap<String, Boolean>();
	/**
	 * Set to false by AddFriendForPhoneNumberTask on a "1" reply; getView reads the bean's flag,
	 * not this field.
	 */
	private boolean isadd = true;
	SVProgressHUD sh;
	private OnAddFriendSuccessListener addFriendSuccessListener;
	
	public FriendRecommendAdaptar(Context context, int textViewResourceId,ArrayList<LocalContactBean> objects,OnAddFriendSuccessListener addFriendSuccessListener) {
		super();
		this.mContext = context;
		this.ResourceId = textViewResourceId;
		this.data = objects;
		this.sh=new SVProgressHUD(context);
		this.addFriendSuccessListener=addFriendSuccessListener;
	}
	
	
	
	public class ViewHolder {
		TextView add_state;
		ImageView avatar;
		TextView avatarNo;
		RelativeLayout avatar_ly;
		LinearLayout realname_ll;
		TextView realname;
		TextView name;
	}
	
	
	private int passIndex;
	@Override
	public LocalContactBean getItem(int position) {
		return data.get(position);
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		passIndex = position;
		final LocalContactBean bean=getItem(position); // 获取集合中元素
		ViewHolder viewHolder;
		
		// Rows are inflated once, with their child views cached in a ViewHolder stored as the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			LayoutInflater inflater=LayoutInflater.from(mContext);
			convertView=inflater.inflate(ResourceId, null);
			viewHolder=new ViewHolder();
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			viewHolder.avatarNo=(TextView)convertView.findViewById(R.id.avatar_no);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.add_state = (TextView) convertView.findViewById(R.id.add_state);
			viewHolder.avatar_ly=(RelativeLayout)convertView.findViewById(R.id.avatar_ly);
			
			viewHolder.realname_ll = (LinearLayout)convertView.findViewById(R.id.realname_ll);
			viewHolder.realname = (TextView) convertView.findViewById(R.id.realname_tv);//名片上的真实姓名
			
			convertView.setTag(viewHolder); // 将ViewHolder存储在View中
			} else {
				viewHolder = (ViewHolder) convertView.getTag(); // 重新获取ViewHolder
			
			}
			// passIndex was just set to position, so this block runs on every bind.
			if(passIndex==position){
				
				// With neither a usable face nor a real name, the avatar image is shown and the
				// initial is hidden.
				if(!TextUtils.isEmpty(bean.getFace())&&!bean.getFace().contains("noavatar")){//有头像的
					ImageLoader.getInstance().displayImage(bean.getFace(),viewHolder.avatar,App.avatarOptions);
					viewHolder.avatar.setVisibility(View.VISIBLE);
					viewHolder.avatarNo.setVisibility(View.GONE);
					viewHolder.realname_ll.setVisibility(View.GONE);
					viewHolder.name.setText(bean.getReal_name());
				} else if(!TextUtils.isEmpty(bean.getReal_name())){//没有头像 有真实姓名
					// Without a face, the first character of real_name serves as the initial, so
					// "Li Na" shows "L".
					viewHolder.avatarNo.setText(bean.getReal_name().substring(0, 1));
					viewHolder.avatarNo.setVisibility(View.VISIBLE);
					viewHolder.avatar.setVisibility(View.GONE);
					viewHolder.realname.setText(bean.getReal_name());
					viewHolder.realname_ll.setVisibility(View.GONE);
					viewHolder.name.setText(bean.getReal_name());
				} else {
					ImageLoader.getInstance().displayImage(bean.getFace(),viewHolder.avatar,App.avatarOptions);
					viewHolder.avatar.setVisibility(View.VISIBLE);
					viewHolder.avatarNo.setVisibility(View.GONE);
					viewHolder.realname_ll.setVisibility(View.GONE);
					viewHolder.name.setText(bean.getReal_name());
				}
				
				
				// A final copy of the holder lets the click listener restyle this row's button
				// right away, without waiting for a redraw.
				final ViewHolder holder = viewHolder;
				viewHolder.add_state.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Once the bean is marked added, further taps do nothing, which stops
						// repeat requests for the same contact.
						if(!bean.isIsadd()){
							return;
						}
						// Only can_apply "0" sends a request. For any other value the row is still
						// marked added locally, but nothing goes to the server.
						if(bean.getCan_apply().equals("0")){
							new AddFriendForPhoneNumberTask().execute(bean.getUsername());
							Log.e("321", "id"+bean.getId());
						}
						// The flag is set before the server replies and is not reset on failure,
						// so a rejected request still leaves the row as "已添加".
						bean.setIsadd(false);
						holder.add_state.setTextColor(mContext.getResources().getColor(R.color.gray_white));
						holder.add_state.setText("已添加");
						holder.add_state.setClickable(false);
					}
				});
				
					
				// The label is taken from the bean rather than the recycled view, so a reused row
				// shows the state of the contact it now holds.
				if(bean.isIsadd()){
					// 未添加 蓝色
					viewHolder.add_state.setText("添加");
					viewHolder.add_state.setTextColor(mContext.getResources().getColor(R.color.blue_dark));
				}else{
					// 已添加 灰色
					viewHolder.add_state.setTextColor(mContext.getResources().getColor(R.color.gray_white));
					viewHolder.add_state.setText("已添加");
				}
				
				//头像
				viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
						
					@Override
					public void onClick(View v) {
						String userId=bean.getUser_id();
						Intent intent = new Intent(mContext, FriendCardActivity.class);
						intent.putExtra("userId", userId);
						// All three card listeners pass isShow "1" and isfriend "1", whatever the
						// row's add state.
						intent.putExtra("isShow", "1");
						intent.putExtra("isfriend", "1");
						
						mContext.startActivity(intent); 
					}
				});
				//无头像时显示的首字
				viewHolder.avatarNo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String userId=bean.getUser_id();
						Intent intent = new Intent(mContext, FriendCardActivity.class);
						intent.putExtra("userId", userId);
						intent.putExtra("isShow", "1");
						intent.putExtra("isfriend", "1");
						
						mContext.startActivity(intent); 
					}
				});
				//名字
				viewHolder.name.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String userId=bean.getUser_id();
						Intent intent = new Intent(mContext, FriendCardActivity.class);
						intent.putExtra("userId", userId);
						intent.putExtra("isShow", "1");
						intent.putExtra("isfriend", "1");
						
						mContext.startActivity(intent); 
					}
				});
				
				
	
			}
				
		return convertView;
		
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across changes to data.
		return position;
	}
	
	//添加通讯录好友
	private class AddFriendForPhoneNumberTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the contact's username; the raw response goes to onPostExecute on the
			// UI thread.
			return HttpData.addFriendForPhoneNumber(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response shows no Toast, and the row keeps the "已添加" it was given on
			// tap.
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = JSONUtils.getString(jsonObject, "result", "");
					String msg = JSONUtils.getString(jsonObject, "msg", "");
					// "result" equal to "1" shows "添加成功". Any other value shows the server's msg
					// in a Toast.
					if (success.equals("1")){
						Toast.makeText(mContext,"添加成功", Toast.LENGTH_SHORT).show();
						isadd = false;		
					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
}
