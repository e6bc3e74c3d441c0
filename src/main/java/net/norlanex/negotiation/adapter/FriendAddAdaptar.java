/*
 * Binds a list of friend applications to rows, each with an avatar or initial, a display name, an
 * optional card name and an accept button. The constructor and refreshUi fill the states map from
 * each bean's state, where "1" means pending. getView reads that map to label and colour the
 * button. Tapping a pending button runs FriendToAcceptTask in the background. On a "1" reply the
 * task marks that id accepted in states, calls the listener and redraws; tapping the avatar area
 * opens FriendCardActivity for the applicant.
 */
package net.norlanex.negotiation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.FriendCardActivity;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.FriendApplyBean;
import net.norlanex.negotiation.cinterface.OnAddFriendSuccessListener;
import net.norlanex.negotiation.svprogresshud.SVProgressHUD;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendAddAdaptar extends ArrayAdapter<FriendApplyBean>{
	private OnAddFriendSuccessListener addFriendSuccessListener;
	private static String TAG = "CustomerAdapter";
	private int ResourceId;
	/**
	 * The same list object is handed to ArrayAdapter, so changing it in place changes what getItem
	 * and the row count return.
	 */
	public List< FriendApplyBean> data;
	private Context mContext;
	private Handler handler;
	SVProgressHUD sh;
	HashMap<String, Boolean> states =new HashMap<String, Boolean>();   //记录每条申请是否待接受
	public FriendAddAdaptar(Context context, int textViewResourceId,ArrayList< FriendApplyBean> objects,OnAddFriendSuccessListener listener) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.ResourceId = textViewResourceId;
		this.data = objects;
		this.sh=new SVProgressHUD(context);
		this.addFriendSuccessListener=listener;
		setState();
	}
	
	
	
	/**
	 * Rebuilds states from data, mapping id to true when state is "1" and to false for any other
	 * value. If two beans share an id, the later one's value wins.
	 */
	private void setState(){
		this.states.clear();
		for (FriendApplyBean fb : data) {
			if(fb.getState().equals("1")){
				this.states.put(fb.getId(), true);
			}else{
				this.states.put(fb.getId(), false);
			}
		}
		
	}
	
	/**
	 * 向外提供的刷新界面的方法，由调用者主动调用
	 * 
	 * @param data
	 *            源数据集合
	 */
	public void refreshUi(List< FriendApplyBean> data) {
	// Clearing and refilling the shared list in place, rather than reassigning it, keeps
	// ArrayAdapter reading the new rows. setState then rebuilds states for the new ids.
	this.data.clear();
	this.data.addAll(data);
	this.notifyDataSetChanged();
	setState();
	}

	private int passIndex;

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// passIndex is set to position here, so the passIndex==position check below matches on
		// every call.
		passIndex = position;
	final FriendApplyBean bean=getItem(position); // 获取集合中元素
	ViewHolder viewHolder;
	// A null convertView means no row can be reused. The row is inflated once and its child views
	// are cached in a ViewHolder stored as the tag; reused rows fetch the holder back instead of
	// searching the views again.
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
		if(passIndex==position){
			// The avatar falls back in this order: a face URL without "noavatar" is loaded as an
			// image. Otherwise the first character of real_name is shown, then that of
			// contact_name, then that of mobile.
			if(!TextUtils.isEmpty(bean.getFace())&&!bean.getFace().contains("noavatar")){
				ImageLoader.getInstance().displayImage(bean.getFace(),viewHolder.avatar,App.avatarOptions);
				viewHolder.avatar.setVisibility(View.VISIBLE);
				viewHolder.avatarNo.setVisibility(View.GONE);
			} else if(!TextUtils.isEmpty(bean.getReal_name())){
				// substring(0, 1) takes only the first character, so "Wang" shows as "W" in the
				// round placeholder.
				viewHolder.avatarNo.setText(bean.getReal_name().substring(0, 1));
				viewHolder.avatarNo.setVisibility(View.VISIBLE);
				viewHolder.avatar.setVisibility(View.GONE);
			}else if(!TextUtils.isEmpty(bean.getContact_name())){
				viewHolder.avatarNo.setText(bean.getContact_name().substring(0, 1));
				viewHolder.name.setText(bean.getContact_name());
				viewHolder.avatarNo.setVisibility(View.VISIBLE);
				viewHolder.avatar.setVisibility(View.GONE);
			}else{
				// The length check keeps substring from throwing on an empty mobile; the initial's
				// text is then left as set on a previous bind.
				if(bean.getMobile().length()>0){
					viewHolder.avatarNo.setText(bean.getMobile().substring(0, 1));	
				}
				viewHolder.name.setText(bean.getMobile());
				viewHolder.avatarNo.setVisibility(View.VISIBLE);
				viewHolder.avatar.setVisibility(View.GONE);
			}
			
			
			if(!TextUtils.isEmpty(bean.getContact_name())){//名片上的真实姓名
				viewHolder.realname_ll.setVisibility(View.VISIBLE);
				// Card names longer than three characters are cut to three plus "...", so
				// "Alexander" shows as "Ale...", while "Tom" shows unchanged.
				if(bean.getContact_name().length()>3){
					String showText = bean.getContact_name().substring(0, 3)+"...";
					viewHolder.realname.setText(showText);
					viewHolder.realname.setVisibility(View.VISIBLE);
				}else{
					viewHolder.realname.setText(bean.getContact_name());
					viewHolder.realname.setVisibility(View.VISIBLE);
				}
			}else{
				viewHolder.realname_ll.setVisibility(View.GONE);
			}
			
			
			// This block sets the final name text, replacing what the avatar branches wrote. A
			// real name is shown, trimmed like the card name. Failing that, the name is hidden
			// while realname_ll shows the contact name. If neither exists, the mobile is shown,
			// trimmed the same way.
			if(!TextUtils.isEmpty(bean.getReal_name())){
				if(bean.getReal_name().length()>3){
					String showText = bean.getReal_name().substring(0, 3)+"...";
					viewHolder.name.setText(showText);
				}else{
					viewHolder.name.setText(bean.getReal_name());	
				}
				viewHolder.name.setVisibility(View.VISIBLE);
			}else {
				if(!TextUtils.isEmpty(bean.getContact_name())){//名片上的真实姓名
					viewHolder.realname_ll.setVisibility(View.VISIBLE);
					viewHolder.name.setVisibility(View.GONE);
				}else{
					viewHolder.name.setText("");
					viewHolder.realname_ll.setVisibility(View.GONE);
					if(bean.getMobile().length()>3){
						String showText = bean.getMobile().substring(0, 3)+"...";
						viewHolder.name.setText(showText);
					}else{
						viewHolder.name.setText(bean.getMobile());
					}
					viewHolder.name.setVisibility(View.VISIBLE);
				}
			}
			
			
			// The listener is replaced on every bind and captures this row's bean, so a recycled
			// view acts on the item it now shows. The check reads the states map, which is updated
			// after a successful accept.
			viewHolder.add_state.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					if(states.get(bean.getId())){
						new FriendToAcceptTask(bean.getId()).execute(bean.getId());
					}
				}
			});
				
			
			//state:1未添加   2已添加  
			if(states!=null){
				// true in states draws a blue "接受" button; false draws a grey "已添加". The click
				// listener above checks the same map, so a row and its button always agree after
				// notifyDataSetChanged.
				if ((states.get(bean.getId()))) {
					// 待接受 蓝色
					viewHolder.add_state.setText("接受");
					viewHolder.add_state.setTextColor(mContext.getResources().getColor(R.color.blue_dark));
				}else{
					// 已添加 灰色
					viewHolder.add_state.setTextColor(mContext.getResources().getColor(R.color.gray_white));
					viewHolder.add_state.setText("已添加");
				}
			}
			
			//名片
			viewHolder.avatar_ly.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					String userId=bean.getUser_id();
					Intent intent = new Intent(mContext, FriendCardActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("applyname", bean.getUsername());
					
					// A pending application (state "1") opens the card with isShow "0", and any
					// other state with "1". isfriend is "1" only when state ends with "2".
					if(bean.getState().equals("1")){
						intent.putExtra("isShow", "0");
					}else{
						intent.putExtra("isShow", "1");
					}
					
					if(bean.getState().endsWith("2")){
						intent.putExtra("isfriend", "1");//是好友
					}else{
						intent.putExtra("isfriend", "0");//不是好友
					}
					
					mContext.startActivity(intent); 
				}
			});
			
		}
			
	return convertView;
	}
	
	
	//接受好友申请
	private class FriendToAcceptTask extends AsyncTask<String, String, String> {
		String id;
		
		public FriendToAcceptTask(String id){
			this.id=id;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the application id; the raw response text is handed to onPostExecute on
			// the UI thread.
			return HttpData.friendToAccept(params[0]);
		}
		
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response ends here with no message shown, and the row stays pending.
			if(result != null && !result.isEmpty())
			try {
				JSONObject jsonObject = new JSONObject(result);
				String success = JSONUtils.getString(jsonObject, "result", "");
				String msg=JSONUtils.getString(jsonObject, "msg", "");
				
				// "result" equal to "1" means accepted. Any other value shows the server's msg in
				// the progress HUD and leaves states untouched.
				if(success.equals("1")){
				     sh.showSuccessWithStatus("成功！");
				     if(addFriendSuccessListener!=null){
				    	 addFriendSuccessListener.OnAddFriendSuccess();
				     }
				     //接收成功后 修改
				     states.remove(id);
					 // Setting the id to false makes the next bind draw "已添加", and later taps on
					 // that button start no request.
					 states.put(id, false);
				     notifyDataSetChanged();
				     Message msg1=new Message();
				     msg1.what=1;
				     
				}else{
				     sh.showInfoWithStatus(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cached child views of one row, kept in the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		TextView add_state;
		ImageView avatar;
		TextView avatarNo;
		RelativeLayout avatar_ly;
		LinearLayout realname_ll;
		TextView realname;//真实姓名
		TextView name;
	}
}
