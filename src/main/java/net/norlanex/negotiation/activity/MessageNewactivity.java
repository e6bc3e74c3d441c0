/*
 * Shows one conversation with the peer whose id arrives in the from_id extra, loads its messages
 * in a background task and lets the user reply. initView wires the views and starts
 * GetMessageContent. Its onPostExecute parses the server JSON into MessageBean entries, each of
 * which may carry a talk record, a schedule, a friend card or a scanned card, then hands them to
 * MessageChatAdapter and keeps them in the list field. Tapping a row reads that list to open a
 * screen for each attachment flag set to "1". SendMessageTask posts the typed text and, on
 * success, runs GetMessageContent again so the new message appears.
 */
package net.norlanex.negotiation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.MessageChatAdapter;
import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.bean.MessageBean;
import net.norlanex.negotiation.bean.UserBean;
import net.norlanex.negotiation.customer.bean.CustomerScheduleBean;
import net.norlanex.negotiation.customer.bean.CustomerTalkBean;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.record.UploadRecord;
import net.norlanex.negotiation.scancard.ScanCardDetailActivity;
import net.norlanex.negotiation.utils.DateUtils;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for click dispatch, the progress dialog and showMsg toasts.
 */
public class MessageNewactivity extends BaseActivity{

	private TextView title_tv;
	private String title;
	private ListView listview;
	private ImageButton backImg;
	private EditText sendEdt;
	private Button sendBtn;
	/**
	 * Peer id from the from_id extra, used both as the conversation to load and as the recipient
	 * when sending. The extra must be present, because initView calls equals on it. The value "8"
	 * hides the input area and skips time collapsing.
	 */
	private String fromId;
	private ArrayList<MessageBean> messageBeans;
	private MessageChatAdapter adapter;
	/**
	 * Author id and name of the schedule parsed last. They are overwritten for every schedule
	 * entry, so each value is copied into its schedule bean before the next message is read.
	 */
	private String userid = "";
	/**
	 * Author id and name of the talk record parsed last. They are overwritten for every talk entry
	 * in the same way as the schedule fields above.
	 */
	private String authorid = "";
	private String authorname;
	private String real_name;
	/**
	 * Messages from the latest successful parse, in server order. The whole list is replaced on
	 * each load, and the row click handler reads from it.
	 */
	private List<MessageBean> list =new ArrayList<MessageBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_content);
		// Shown in the title bar by initView.
		title=getIntent().getStringExtra("name");
		fromId=getIntent().getStringExtra("from_id");
		initView();
	}

	private void initView() {
		title_tv=(TextView)findViewById(R.id.title);
		title_tv.setText(title);
		listview=(ListView)findViewById(R.id.message_lv);
		backImg=(ImageButton)findViewById(R.id.back);
		sendEdt=(EditText)findViewById(R.id.send_et);
		sendEdt.clearFocus();
		// Making the field non-focusable in touch mode keeps it from taking focus when the screen
		// opens. The click listener below restores focusability only after the user taps the
		// field.
		sendEdt.setFocusableInTouchMode(false);
		sendEdt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendEdt.setFocusableInTouchMode(true);
				sendEdt.requestFocus();
			}
		});
		sendBtn=(Button)findViewById(R.id.send_btn);
		// Both buttons are handled by this activity's onClick override, which first passes the
		// view to BaseActivity.
		sendBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
		adapter=new MessageChatAdapter(MessageNewactivity.this);
		// When fromId is "8", the reply area is hidden, so that conversation is read-only here.
		if(fromId.equals("8")){
			findViewById(R.id.content_message).setVisibility(View.GONE);
		}else{
			findViewById(R.id.content_message).setVisibility(View.VISIBLE);
		}
		listview.setAdapter(adapter);
		listview.setSelection(listview.getBottom());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				// The row position is counted from the end of list. With 5 messages, position 0
				// reads index 4 and position 4 reads index 0.
				MessageBean bean=list.get(list.size()-position-1);
				Log.e("lxy", "1111111111111111111");
				Log.e("lxy", "other="+bean.getTalkMessage());
				// The four attachment flags are tested independently, so a message with more than
				// one flag set to "1" starts each matching screen in turn.
				if(bean.getTalkMessage().equals("1")){
				Log.e("lxy", "2222222222222222222");
					CustomerTalkBean talklBean = bean.getTalkBean();
					for(int i=0;i<talklBean.getMemberList().size();i++){
						Log.d("my", "personList:"+talklBean.getMemberList().get(i).getId());
					}
					Intent editrecord=new Intent(MessageNewactivity.this,AddOrEditNegotiationRecordActivity.class);
					editrecord.putExtra("id",talklBean.getCustomer_id());
					editrecord.putExtra("recordid", talklBean.getId());
					editrecord.putExtra("content",talklBean.getContentHtml());
					editrecord.putExtra("loc", talklBean.getLoc());
					// thisTime must be a decimal string for Long.valueOf, and only the first 16
					// characters of the formatted date are passed on.
					editrecord.putExtra("time", DateUtils.getDateToString(Long.valueOf(talklBean.getThisTime())).subSequence(0, 16));
					editrecord.putExtra("percent", talklBean.getPercent());
					editrecord.putExtra("AddOrEdit", "4");
					editrecord.putExtra("real_name",talklBean.getAuthorname());
					editrecord.putExtra("authorid",talklBean.getAuthorid());
					editrecord.putExtra("name",talklBean.getName());
					Bundle bundle = new Bundle();
					bundle.putSerializable("recordInfo", talklBean);
					editrecord.putExtra("bundle", bundle);
					MessageNewactivity.this.startActivity(editrecord);
				}
				// Schedule entries follow the same pattern as talk records, with timeStart taking
				// the place of thisTime.
				if(bean.getScheMessage().equals("1")){
					
					CustomerScheduleBean scheduleBean = bean.getScheduleBean();
					Intent editschedule = new Intent(MessageNewactivity.this,AddOrEditScheduleReminderActivity.class);
					editschedule.putExtra("id", scheduleBean.getCustId());
					editschedule.putExtra("scheduleid", scheduleBean.getScheId());
					editschedule.putExtra("time", DateUtils.getDateToString(Long.valueOf(scheduleBean.getTimeStart())).subSequence(0, 16));
					editschedule.putExtra("loc", scheduleBean.getLoc());
					editschedule.putExtra("title", scheduleBean.getTitleHtml());
					editschedule.putExtra("customername", scheduleBean.getName());
					Log.e("123", "customer1="+scheduleBean.getName());
					Bundle bundle = new Bundle();
					bundle.putSerializable("scheduleInfo", scheduleBean);
					editschedule.putExtra("bundle", bundle);
					editschedule.putExtra("AddOrEdit", "4");
					editschedule.putExtra("real_name", scheduleBean.getReal_name());
					editschedule.putExtra("authorid", scheduleBean.getUseridd());
					MessageNewactivity.this.startActivity(editschedule);
					
				}
				// Opens the shared friend card. isme is added only when the message was sent by
				// the logged-in user.
				if(bean.getCardmessage().equals("1")){
					Intent eintent = new Intent(MessageNewactivity.this,FriendCardActivity.class);
					eintent.putExtra("isMsg", true);
					eintent.putExtra("userId", bean.getCardId());
					eintent.putExtra("isfriend", "0");
					eintent.putExtra("isShow", "0");
					eintent.putExtra("applyname",bean.getCardusername());
					if (bean.getFromUid()
							.equals(UserInfo.getInstance().getUserId())) {
						eintent.putExtra("isme", true);
					}
					MessageNewactivity.this.startActivity(eintent);
				}
				// Opens the scanned business card by its id, with the same isme rule as the friend
				// card.
				if(bean.getCardnamemessage().equals("1")){
					Intent intent=new Intent(MessageNewactivity.this,ScanCardDetailActivity.class);
					intent.putExtra("isMsg", true);
					intent.putExtra("id",bean.getCardnameId());
					
					Log.e("my", ""+bean.getFromUid()+UserInfo.getInstance().getUserId());
					if (bean.getFromUid().equals(
							UserInfo.getInstance().getUserId())) {
						intent.putExtra("isme", true);
					}
					MessageNewactivity.this.startActivity(intent);
				}
			}
		});
		// Runs after every listener is attached. Later reloads come only from a successful send.
		new GetMessageContent().execute(fromId);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send_btn:
			sendMessage();
			break;
		default:
			break;
		}
	}
	/**
	 * Text that is empty after trimming is ignored, so no request is sent for blank input.
	 */
	private void sendMessage() {
		String text=sendEdt.getText().toString().trim();
		if(!text.equals("")){
			new SendMessageTask().execute(fromId,text);
			}
	}
	/**
	 * Sets the ListView height to the total height of all its rows, so that it does not scroll
	 * inside a parent. The adapter must be a MessageChatAdapter, or the cast throws.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return;
		}
		// 获取ListView对应的Adapter
		MessageChatAdapter listAdapter = (MessageChatAdapter) listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Passing null as the convert view makes the adapter build a fresh row for each index.
			// measure(0, 0) uses UNSPECIFIED for both dimensions, so each row reports its natural
			// height.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. For example, 3 rows of 40 px with a 2 px divider give
		// 120 + 2 × 2 = 124 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	/**
	 * Loads the conversation for the id passed to execute and rebuilds the adapter contents on the
	 * UI thread.
	 */
	private class GetMessageContent extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			String id=params[0];
			
			return HttpData.getMessageContent(id);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is dismissed first thing in onPostExecute, before any parsing that might
			// fail.
			showProgressDialog("正在加载...");
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();

			Log.e("sss", result);
			ArrayList<MessageBean> messageBeans = new ArrayList<MessageBean>();  
			
			try {
				// data, user_info, my and other are read before the status check. If any of them
				// is missing, a JSONException jumps to the catch block and the adapter keeps its
				// old rows.
				JSONObject json=new JSONObject(result);
				String status = JSONUtils.getString(json, "result", "");
				JSONObject o=json.getJSONObject("data");
				JSONObject user=new JSONObject(o.optString("user_info"));
				UserBean me = new UserBean().parse(user.optString("my"));
				UserBean other = new UserBean().parse(user.optString("other"));
				// Only a result of "1" reads msg_cont. For any other status, an empty list still
				// reaches the adapter and list.
				if(status.equals("1")){
						JSONArray jsArry=o.getJSONArray("msg_cont");
							if(jsArry.length()>0){
								for (int i = 0; i < jsArry.length(); i++) {
						JSONObject d=(JSONObject) jsArry.get(i);
						MessageBean ms=new MessageBean();
						// These keys use getString, which throws when a key is absent. One
						// incomplete message therefore aborts the whole load.
						ms.setId(d.getString("id"));
						ms.setFromUid(d.getString("from_uid"));
						ms.setToUid(d.getString("to_uid"));
						ms.setContent(d.getString("content"));
						ms.setAt_talkid(d.getString("at_talkid"));						
						ms.setAddTime(d.getString("add_time"));
						ms.setState(d.getString("state"));
						//客户信息
						JSONObject custObject = JSONUtils.getJSONObject(d, "cust_info");
						
						// A talk record counts only when at_talkid is not "0" and talk_info is
						// neither empty nor the text "false". Otherwise the talk flag is "0".
						String at_talkString   = JSONUtils.getString(d, "at_talkid", "0");
						if(!at_talkString.equals("0")){
							String talkinfoString  = JSONUtils.getString(d, "talk_info", "");
						if(!talkinfoString.isEmpty()&& !talkinfoString.equals("false")){
						ms.setTalkMessage("1");
						//交谈记录
						JSONObject talkObject = JSONUtils.getJSONObject(d, "talk_info");
						if(talkObject!=null){
							
						ms.setTalkContent(JSONUtils.getString(talkObject, "content", ""));
						ms.setTalkcontentHtml(JSONUtils.getString(talkObject, "content_html", ""));
						ms.setCustName(JSONUtils.getString(custObject, "name", ""));
						ms.setCustImg(JSONUtils.getString(custObject, "img", ""));
						ms.setCustCompany(JSONUtils.getString(custObject, "company", ""));
						ms.setTalkTime(JSONUtils.getString(talkObject, "add_time", ""));
						ms.setTalkLoc(JSONUtils.getString(talkObject, "loc", ""));
						ms.setTalkpercent(JSONUtils.getString(talkObject, "percent", ""));
						ms.setTalkUptime(JSONUtils.getString(talkObject, "update_time", ""));
						String voiceString=JSONUtils.getString(talkObject, "voice", "");
						String picString =JSONUtils.getString(talkObject, "pic", "");
						
						JSONObject author =JSONUtils.getJSONObject(talkObject, "author");
						// These fields are overwritten here for each talk message and then copied
						// into this message's talk bean just below.
						authorid=JSONUtils.getString(author, "uid", "");
						authorname=JSONUtils.getString(author, "real_name", "");
						String joinString = JSONUtils.getString(talkObject, "join", "");
						
						CustomerTalkBean talkBean = new CustomerTalkBean();
						talkBean.setName(ms.getCustName());
						talkBean.setContent(ms.getTalkContent());
						talkBean.setContentHtml(ms.getTalkcontentHtml());
						talkBean.setLoc(JSONUtils.getString(talkObject, "loc", ""));
						talkBean.setThisTime(ms.getTalkTime());
						talkBean.setPercent(ms.getTalkpercent());
						talkBean.setId(JSONUtils.getString(talkObject, "id", ""));
						talkBean.setCustomer_id(JSONUtils.getString(talkObject, "customer_id", ""));
						talkBean.setAuthorid(authorid);
						talkBean.setAuthorname(authorname);
						List<UploadRecord> voiceList = new ArrayList<UploadRecord>();  
						List<String> picList = new ArrayList<String>();  
						List<FriendBean> memberList = new ArrayList<FriendBean>();
						Log.e("123", "name="+ms.getCustName());
						Log.e("123", "com="+ms.getCustCompany());
						
						// voice and voice_playtime are paired by index. voice_playtime must have
						// at least as many entries as voice, or getString throws on the missing
						// index.
						if(!voiceString.isEmpty()){
							JSONArray voiceJsonArray = JSONUtils.getJSONArray(talkObject, "voice");
							JSONArray voiceTimeJsonArray = JSONUtils.getJSONArray(talkObject, "voice_playtime");	
							for(int j=0;j<voiceJsonArray.length();j++){
								UploadRecord uploadRecord = new UploadRecord();
								uploadRecord.setmRecordPath(voiceJsonArray.getString(j));
								uploadRecord.setTimeStr(voiceTimeJsonArray.getString(j)+"");
								voiceList.add(uploadRecord);
							}
						}
						if(!picString.isEmpty()){
							JSONArray picJsonArray = JSONUtils.getJSONArray(talkObject, "pic");
							for(int j=0;j<picJsonArray.length();j++){
								picList.add(picJsonArray.getString(j));
							}
						}
						// The join flag starts at "0" in both branches. It becomes "1" only when a
						// member below matches.
						if(joinString.isEmpty()){
							ms.setIsTalkJoin("0");
						}else
							{ms.setIsTalkJoin("0");
							JSONArray joinsJsonArray =JSONUtils.getJSONArray(talkObject, "join");
							for(int j=0;j<joinsJsonArray.length();j++){
								FriendBean friendBean = new FriendBean();
								// Entries whose string form is empty are skipped and never added
								// to the member list.
								if(!joinsJsonArray.getString(j).equals("")){
								JSONObject  joinsObject=joinsJsonArray.getJSONObject(j);
								String realnameString = JSONUtils.getString(joinsObject, "real_name", "");
								String usernameString = JSONUtils.getString(joinsObject, "username", "");
								// The display name falls back to username when real_name is empty.
								// The username is also stored as the member's id-free mobile value
								// below.
								if(!realnameString.isEmpty()){
								friendBean.setReal_name(realnameString);
								}else{
								friendBean.setReal_name(usernameString);
								}
								friendBean.setUser_id(JSONUtils.getString(joinsObject, "id", ""));
								friendBean.setId(JSONUtils.getString(joinsObject, "id", ""));
								friendBean.setUsername(JSONUtils.getString(joinsObject, "username", ""));
								// The message is marked as joined if any member's username equals
								// the logged-in user's name or the peer's username.
								if(friendBean.getUsername().equals(UserInfo.getInstance().getName())||friendBean.getUsername().equals(other.getUsername())){

									ms.setIsTalkJoin("1");
								}
								friendBean.setMobile(JSONUtils.getString(joinsObject, "username", ""));
								memberList.add(friendBean);
							 }
							}
						}
						talkBean.setVoiceList(voiceList);
						talkBean.setPicList(picList);
						talkBean.setMemberList(memberList);
						ms.setTalkBean(talkBean);
							}
						}else{		
							
							ms.setTalkMessage("0");
							
						}
						}else{							
							ms.setTalkMessage("0");						
						}
						
						// Schedules use the same gate as talk records, keyed on at_scheid and
						// sche_info.
						String at_scheString   = JSONUtils.getString(d, "at_scheid", "0");
						if(!at_scheString.equals("0")){
							String scheinfoString  = JSONUtils.getString(d, "sche_info", "");
						if(!scheinfoString.isEmpty()&& !scheinfoString.equals("false")){
						ms.setScheMessage("1");
						//日程信息
						JSONObject scheObject = JSONUtils.getJSONObject(d, "sche_info");
						if(scheObject!=null){	
						
						ms.setScheTime(JSONUtils.getString(scheObject, "time_start", ""));
						ms.setScheLoc(JSONUtils.getString(scheObject, "loc", ""));						
						ms.setScheTitle(JSONUtils.getString(scheObject, "title", ""));
						ms.setSchetitleHtml(JSONUtils.getString(scheObject, "title_html", ""));
						ms.setScheUptime(JSONUtils.getString(scheObject, "update_time", ""));
						ms.setScheAddtime(JSONUtils.getString(scheObject, "add_time", ""));
						ms.setCustName(JSONUtils.getString(custObject, "name", ""));
						ms.setCustImg(JSONUtils.getString(custObject, "img", ""));
						ms.setCustCompany(JSONUtils.getString(custObject, "company", ""));
						Log.e("123", "namesh="+ms.getCustName());
						Log.e("123", "comsh="+ms.getCustCompany());
						CustomerScheduleBean scheduleBean = new CustomerScheduleBean();
						scheduleBean.setScheId(JSONUtils.getString(scheObject, "sche_id", ""));
						scheduleBean.setCustId(JSONUtils.getString(scheObject, "cust_id", ""));
						scheduleBean.setLoc(JSONUtils.getString(scheObject, "loc", ""));
						scheduleBean.setTitle(JSONUtils.getString(scheObject, "title", ""));
						JSONObject author =JSONUtils.getJSONObject(scheObject, "author");
						// These fields are overwritten for each schedule in the same way as
						// authorid and authorname.
						userid=JSONUtils.getString(author, "uid", "");
						real_name=JSONUtils.getString(author, "real_name", "");
						scheduleBean.setUseridd(userid);
						scheduleBean.setReal_name(real_name);
						scheduleBean.setTitleHtml(JSONUtils.getString(scheObject, "title_html", ""));
						scheduleBean.setExpire(JSONUtils.getString(scheObject, "expire", ""));
						scheduleBean.setTimeStart(JSONUtils.getString(scheObject, "time_start", ""));
						scheduleBean.setName(ms.getCustName());
						// Schedule members are read from "joins", while talk members come from
						// "join". The matching rule is the same.
						String jsonString = JSONUtils.getString(scheObject, "joins", "");
						List<FriendBean> memberList = new ArrayList<FriendBean>();
						if(jsonString.isEmpty()){
							ms.setIsScheJoin("0");
						}else
						{
							JSONArray joinsJsonArray =JSONUtils.getJSONArray(scheObject, "joins");
							ms.setIsScheJoin("0");							
							for(int j=0;j<joinsJsonArray.length();j++){
								FriendBean friendBean = new FriendBean();
								if(!joinsJsonArray.getString(j).equals("")){
								JSONObject joinsObject=joinsJsonArray.getJSONObject(j);
								String realnameString = JSONUtils.getString(joinsObject, "real_name", "");
								String usernameString = JSONUtils.getString(joinsObject, "username", "");
								if(!realnameString.isEmpty()){
								friendBean.setReal_name(realnameString);
								}else{
								friendBean.setReal_name(usernameString);
								}								
								friendBean.setUser_id(JSONUtils.getString(joinsObject, "id", ""));
								friendBean.setId(JSONUtils.getString(joinsObject, "id", ""));
								friendBean.setUsername(JSONUtils.getString(joinsObject, "username", ""));
								if(friendBean.getUsername().equals(UserInfo.getInstance().getName())||friendBean.getUsername().equals(other.getUsername())){
									ms.setIsScheJoin("1");
								}
								friendBean.setMobile(JSONUtils.getString(joinsObject, "username", ""));
								memberList.add(friendBean);
							 }
							}
						}
						
						scheduleBean.setMemberList(memberList);
						ms.setScheduleBean(scheduleBean);
						}
						}else{							
							ms.setScheMessage("0");							
						}
						}else{
							ms.setScheMessage("0");							
						}
						
						// A friend card is attached whenever at_fredid is not "0". Unlike talk and
						// schedule entries, fred_info is not checked for empty or "false".
						String at_cardString = JSONUtils.getString(d, "at_fredid", "0");
						if(!at_cardString.equals("0")){
							Log.e("lxy", "123");
						ms.setCardmessage("1");//判断有无消息
						JSONObject cardObject = JSONUtils.getJSONObject(d, "fred_info");
						ms.setCardId(JSONUtils.getString(cardObject, "id", ""));
						Log.e("lxy", "info="+cardObject);
						String real_nameString = JSONUtils.getString(cardObject, "real_name", "");
						String nick_nameString = JSONUtils.getString(cardObject, "nick_name", "");
						String user_nameString = JSONUtils.getString(cardObject, "username", "");
						ms.setCardusername(user_nameString);
						// The card name prefers real_name, then nick_name, then username.
						if(!real_nameString.isEmpty()){
							ms.setCardname(real_nameString);
						}else if(!nick_nameString.isEmpty()){
							ms.setCardname(nick_nameString);
						}else{
							ms.setCardname(user_nameString);
						}
						String jobString=JSONUtils.getString(cardObject,"job","");
						
						// Only the text before the first ":;" is kept. "Manager:;Sales" gives
						// "Manager". An input of only separators, such as ":;", splits into an
						// empty array, so the else branch stores "".
						String[] jobStrings=jobString.split(":;");
						if(jobStrings.length>0){
							ms.setCardjob(jobStrings[0]);
						}else{
							ms.setCardjob("");
						}
						String companyString=JSONUtils.getString(cardObject,"company","");
						
						String[] companyStrings=companyString.split(":;");
						if(companyStrings.length>0){
							ms.setCardcompany(companyStrings[0]);
						}else{
							ms.setCardcompany("");
						}
						Log.e("lxy", "n="+jobString);
						Log.e("lxy", "c="+companyString);
						Log.e("lxy", "j="+ms.getCardjob());
						ms.setCardFace(JSONUtils.getString(cardObject, "face", ""));
					}else{
						ms.setCardmessage("0");
					}
						// Scanned cards are keyed on at_cardid and read from card_info, with the
						// same job and company splitting as friend cards. The face image comes
						// from "img".
						String at_cardname_id=JSONUtils.getString(d, "at_cardid","0");
						if(!at_cardname_id.equals("0")){
							ms.setCardnamemessage("1");
							JSONObject cardnameObject = JSONUtils.getJSONObject(d, "card_info");
							ms.setCardnameId(JSONUtils.getString(cardnameObject,"id",""));
							ms.setCardnameName(JSONUtils.getString(cardnameObject, "name", ""));
							String jobString=JSONUtils.getString(cardnameObject,"job","");						
							String[] jobStrings=jobString.split(":;");
							if(jobStrings.length>0){
								ms.setCardnameJob(jobStrings[0]);
							}else{
								ms.setCardnameJob("");
							}
							String companyString=JSONUtils.getString(cardnameObject,"company","");							
							String[] companyStrings=companyString.split(":;");
							if(companyStrings.length>0){
								ms.setCardnameCompany(companyStrings[0]);
							}else{
								ms.setCardnameCompany("");
							}
							ms.setCardnameFace(JSONUtils.getString(cardnameObject, "img", ""));
						}else{
							ms.setCardnamemessage("0");
						}
						messageBeans.add(ms);
						
					}
								
							}
							
				}
				// The click handler reads from this list, so it stays in step with what the
				// adapter receives below.
				list = messageBeans;
				if (messageBeans.size()>0 && !fromId.equals("8")) {
				String a = "";

					// This walks from the newest stored entry back to the oldest, keeping an
					// anchor value `a`. The whole add_time must parse as a long. If an entry is
					// within 18 of the anchor, its time is set to "0". Otherwise it becomes the new
					// anchor.
					// Example: anchor 100, next 110, giving a difference of 10, so that time
					// becomes "0". The one after is 130, a difference of 30, so the anchor becomes
					// 130.
					for (int i = messageBeans.size() - 1; i >= 0; i--) {
						Log.e("123", "time==" + messageBeans.get(i).getAddTime());
						if (i == messageBeans.size() - 1) {
							a = messageBeans.get(i).getAddTime();
						} else {
							String b = messageBeans.get(i).getAddTime();
							Log.e("123", "inta=" + Long.valueOf(a).longValue());
							Log.e("123", "intb=" + Long.valueOf(b).longValue());
							Log.e("123", "intpppp="
									+ (Long.valueOf(b).longValue() - Long
											.valueOf(a).longValue()));
							// The test uses the signed difference b minus a, so any entry whose
							// time is lower than the anchor also counts as within 18.
							if ((Long.valueOf(b).longValue() - Long.valueOf(a)
									.longValue() <= 18)) {
								messageBeans.get(i).setAddTime("0");
							} else
								a = b;
						}
						Log.e("123", "tim=" + messageBeans.get(i).getAddTime());
					}
				}

				// The adapter receives the messages together with both parties' profiles parsed
				// from user_info.
				adapter.refresUi(messageBeans,me,other);
				// The height is recomputed after the refresh so that it covers the new row count.
				setListViewHeightBasedOnChildren(listview);
				// Scrolls to the final row of the adapter.
				listview.setSelection(adapter.getCount()-1); 
			} catch (JSONException e) {
				Log.e("lxy", "cuole");
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Sends the typed text to the peer id and reloads the conversation when the server reports
	 * success.
	 */
	private class SendMessageTask extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... params) {
			String uid=params[0];
			String content=params[1];
			// The four trailing arguments are always empty here, so only plain text is sent.
			return HttpData.sendMessage(uid, content, "", "", "", "");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject js=new JSONObject(result);
				String status=JSONUtils.getString(js, "result", "");
				// On success, the input is cleared and the full conversation is fetched again, not
				// appended to locally.
				if("1".equals(status)){
					showMsg("已发送");
					sendEdt.setText("");
					new GetMessageContent().execute(fromId);
				}else{
					// On any other status, the server's msg text is shown as is, and the typed
					// text stays in the field.
					String msg=JSONUtils.getString(js, "msg", "");
					showMsg(msg);
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON shows a generic send-failed message and leaves
				// the input untouched.
				e.printStackTrace();
				showMsg("发送失败");
			}
		}
		
		
	}
}
