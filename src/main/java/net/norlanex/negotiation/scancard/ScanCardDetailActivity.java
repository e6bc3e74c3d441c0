/*
 * Shows one customer's contact card, loaded from the server by the "id" intent extra, and lets the
 * user call, message, share, edit or save that card. Each onResume runs GetCustomerTask, which
 * parses the response into myCard and refills the shared static lists: exlvList holds seven raw
 * field arrays, the display lists feed the expandable list, and mDList holds labelled rows. The
 * click handlers then read those lists, so they see the data of the last successful load. The save
 * path chains two tasks: uploadImgCard uploads the card image, then AddCustomerTask sends the
 * fields. Vertical swipes on the card image or header slide the header by 210dp.
 */
package net.norlanex.negotiation.scancard;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.activity.MessageNewactivity;
import net.norlanex.negotiation.activity.SendMsgFriendActivity;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.CardBean;
import net.norlanex.negotiation.customer.CustomerCardActivity;
import net.norlanex.negotiation.customer.adapter.CusCardExpandableAdapter;
import net.norlanex.negotiation.image.PicturePreviewActivity;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCardDetailActivity extends BaseActivity {

	private ImageView bgImage;
	private TextView name,job,company;
	private LinearLayout card_myqrcodeLayout;
	private ExpandableListView exlv;
	/**
	 * Seven arrays in a fixed order, set by GetCustomerTask: 0 mobile, 1 work phone, 2 fax, 3
	 * company, 4 address, 5 email, 6 WeChat. The edit branch of onClick, AddCustomerTask and
	 * showDialog index it directly. Because it is static, every instance shares it and it keeps
	 * its contents after the activity finishes.
	 */
	public static List<String[]> exlvList = new ArrayList<String[]>();
	/**
	 * One display array per non-blank group, in the order the groups were added. Phone-type values
	 * are masked unless isFree is "1".
	 */
	public static List<String[]> exlvShowCusCardList = new ArrayList<String[]>();
	/**
	 * Unmasked copies of only the mobile and work-phone arrays. Fax is never added here, so its
	 * indices match only the first groups of exlvShowCusCardList.
	 */
	public static List<String[]> exlvShowPhoneCusCardList = new ArrayList<String[]>();
	/**
	 * Group titles, kept parallel to exlvShowCusCardList so that index i titles array i.
	 */
	public static List<String> exlvShowGrounpCusCardList = new ArrayList<String>();
	private CusCardExpandableAdapter expandableAdapter;
	/**
	 * Labelled rows, each a map with a single entry whose key is a space-padded field label.
	 * getKeyAndValueList depends on that single entry per map.
	 */
	public static List<HashMap<String,String>> mDList = new ArrayList<HashMap<String, String>>();
	/**
	 * Customer id from the intent; uploadImgCard replaces it with the id the server returns.
	 */
	private String id;

	private String imgCardUrl;//图像url

	private String imgHeadUrl;//头像url
	private CardBean myCard;
	private ImageView avatar;
	TextView avatar_no;
	/**
	 * Card type from the response's data.type; the edit button only proceeds when it is "3".
	 */
	private String type;
	/**
	 * The response's "free" value. "1" shows full phone numbers in the groups, and "0" masks them
	 * in mDList.
	 */
	private String isFree;
	public boolean isFriend;//判断是不是好友
	public boolean isUser;//是否是用户
	private ImageButton back;
	private ImageButton share;
	private Button activity_friendcard_bt;


	/**
	 * Y positions of the last ACTION_DOWN and ACTION_UP; shared by both touch listeners.
	 */
	private float oneY;
	private float twoY;
	/**
	 * True while the header is shifted down by 210dp; doResult checks it so the same slide never
	 * runs twice in a row.
	 */
	private boolean ispinyi;

	private Dialog dialog;
	private Dialog callDialog;
	ClipboardManager cm ;

	private RelativeLayout rlLayout;
	/**
	 * Action codes for doResult: UP slides the header down to 210dp, DOWN slides it back to 0.
	 */
	final int UP = 0;
	final int DOWN = 1;
	public String headName = "";
	public String user_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_card);

		// May be null; onResume then skips loading and the screen keeps its empty views.
		id = getIntent().getStringExtra("id");
		Log.e("my","ScanCardDetailActivity=id:"+id);
		initView();
		cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	}

	private void initView() {

		rlLayout = (RelativeLayout) findViewById(R.id.scancarddetail_head_ly);

		card_myqrcodeLayout = (LinearLayout) findViewById(R.id.card_myqrcode);
		card_myqrcodeLayout.setVisibility(View.GONE);
		bgImage = (ImageView) findViewById(R.id.scancarddetail_im);

		share = (ImageButton) findViewById(R.id.share);
		share.setVisibility(View.GONE);
		share.setOnClickListener(this);
		findViewById(R.id.activity_friendcard_bt).setVisibility(View.VISIBLE);

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		name = (TextView) findViewById(R.id.mycard_name_tv);
		job = (TextView) findViewById(R.id.mycard_job_tv);
		avatar = (ImageView) findViewById(R.id.avatar);
		avatar_no = (TextView) findViewById(R.id.avatar_no);

		company = (TextView) findViewById(R.id.mycard_company_tv);
		activity_friendcard_bt = (Button) findViewById(R.id.activity_friendcard_bt);

		// The label is chosen once here, and onClick compares the button text to pick its path.
		// Opening from a message for a card that is not the user's own gives the add label; every
		// other case gives the edit label.
		if(getIntent().getBooleanExtra("isMsg",false)&&!getIntent().getBooleanExtra("isme", false))
		{
			activity_friendcard_bt.setText("添加为对象");
			share.setVisibility(View.GONE);
		}else
		{
			activity_friendcard_bt.setText("编辑资料");
		}
		
		
		activity_friendcard_bt.setOnClickListener(this);
		findViewById(R.id.send_message).setOnClickListener(this);
		findViewById(R.id.call).setOnClickListener(this);

		exlv = (ExpandableListView) findViewById(R.id.activity_friendcard_exlv);
		// Returning true consumes group taps, so the groups expanded after loading can never be
		// collapsed.
		exlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				//如果为true，表示消费了该组的点击事件 ，不会再给其设置open或close事件。同时也不会有指示器的变化。
				return true;
			}
		});
		//开始不显示伸展标示
		exlv.setGroupIndicator(null);


		Log.e("debuginfo","xlvList.size():"+exlvList.size());

		name.setText(headName);


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just the first, so coming back from an edit screen reloads the
		// card.
		if(id!=null&&!id.equals("")){
			new GetCustomerTask().execute();
		}
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
			case R.id.back:
				// Returns result code 65 with the displayed name, the same result onKeyDown sends
				// for the hardware back key.
				Intent mIntent = new Intent();
				mIntent.putExtra("name", name.getText().toString());
				setResult(65, mIntent);
				finish();
				break;
			case R.id.call:
				// A blank stored password counts as not logged in; calling, sharing and editing
				// all need a login.
				if(TextUtils.isEmpty(UserInfo.getInstance().getPwd())){
					showLoginDialog();
				}else{
					// A single mobile number is dialled directly. The next branch can only match
					// two or more numbers, which open the chooser dialog.
					if (!exlvList.isEmpty() && exlvList.get(0).length==1) {
						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+exlvList.get(0)[0]));
						startActivity(intent);
					}else if(!exlvList.isEmpty() && exlvList.get(0).length>0){
						showDialog();
					}
				}
				break;
			case R.id.share:
				if(TextUtils.isEmpty(UserInfo.getInstance().getPwd())){
					showLoginDialog();
				}else{
					Intent intent=new Intent(this,SendMsgFriendActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("recordOrremind", "3");
					intent.putExtra("singlechoice", true);
					startActivity(intent);
				}
				break;
			case R.id.send_message:
				// Both flags are set by GetCustomerTask, so before the first load finishes both
				// are false and the first toast shows.
				if(!isUser){
					Toast.makeText(this, "此用户尚未注册", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!isFriend){
					Toast.makeText(this, "此用户不是您的好友", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent it = new Intent(this, MessageNewactivity.class);
				it.putExtra("from_id", user_id);
				startActivity(it);
				break;
			case R.id.activity_friendcard_bt:
				if(TextUtils.isEmpty(UserInfo.getInstance().getPwd())){
					showLoginDialog();
				}else{
					// Only cards of type "3" can be edited or saved from here; every other type
					// gets a message.
					if("3".equals(type) && !"2".equals(type)){
						// Three paths: edit label with a card image goes to the scan editor; edit
						// label without an image goes to CustomerCardActivity; any other label
						// uploads the image and saves the card.
						if(activity_friendcard_bt.getText().equals("编辑资料")&&!TextUtils.isEmpty(imgCardUrl)){//修改
							// Rebuilds mDList without masking and adds an empty row for each empty
							// group. A group array has length 0 only when the field holds nothing
							// but newlines: "\n\n".split("\n") gives an empty array, while
							// "".split("\n") gives one empty string.
							mDList.clear();
							String myjobArr[] = myCard.getJob().split("\n");
							HashMap<String, String> usernameMap = new HashMap<String, String>();
							usernameMap.put("用  户  名", name.getText().toString());
							mDList.add(usernameMap);
							for (int i = 0; i < myjobArr.length; i++){
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("职      位", myjobArr[i].toString());
								mDList.add(map);
							}
							if (myjobArr.length==0) {
								HashMap<String,String>map = new HashMap<String, String>();
								map.put("职      位","");
								mDList.add(map);
							}
							// Indices 0 to 6 follow the order in which GetCustomerTask fills
							// exlvList.
							for(int i = 0; i < exlvList.get(0).length; i++){
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("手  机  号", exlvList.get(0)[i]);
								mDList.add(map);
							}
							if (exlvList.get(0).length==0) {
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("手  机  号", "");
								mDList.add(map);
							}
							for(int i = 0; i < exlvList.get(1).length; i++){
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("固      话", exlvList.get(1)[i]);
								mDList.add(map);
							}
							if (exlvList.get(1).length==0) {
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("固      话", "");
								mDList.add(map);
							}
							for(int i = 0; i < exlvList.get(2).length; i++){
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("传      真", exlvList.get(2)[i]);
								mDList.add(map);
							}
							if (exlvList.get(2).length==0) {
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("传      真", "");
								mDList.add(map);
							}
							for(int i = 0; i < exlvList.get(3).length; i++){
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("所      属", exlvList.get(3)[i]);
								mDList.add(map);
							}
							if (exlvList.get(3).length==0) {
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("所      属", "");
								mDList.add(map);
							}
							for(int i = 0; i < exlvList.get(4).length; i++){
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("所属地址", exlvList.get(4)[i]);
								mDList.add(map);
							}
							if (exlvList.get(4).length==0) {
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("所属地址", "");
								mDList.add(map);
							}
							for(int i = 0; i < exlvList.get(5).length; i++){
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("工作邮箱", exlvList.get(5)[i]);
								mDList.add(map);
							}
							if (exlvList.get(5).length==0) {
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("工作邮箱", "");
								mDList.add(map);
							}
							for(int i = 0; i < exlvList.get(6).length; i++){
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("微信账号", exlvList.get(6)[i]);
								mDList.add(map);
							}
							if (exlvList.get(6).length==0) {
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("微信账号", "");
								mDList.add(map);
							}

							// Passes the id and the card image; the rows were just put into the
							// static mDList.
							Intent intent = new Intent(ScanCardDetailActivity.this,EditScanCardActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("bitmapUrl", myCard.getImg());
							startActivity(intent);
						}else if(activity_friendcard_bt.getText().equals("编辑资料")&&TextUtils.isEmpty(imgCardUrl)){//重新添加
							Intent intent = new Intent(ScanCardDetailActivity.this, CustomerCardActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("type", type);
							startActivity(intent);
						}else{//添加

							new uploadImgCard().execute();


						}
					}else{
						showMsg("只能修改自己添加的对象");
					}

				}
				break;
			default:
				break;
		}
	}

	/**
	 * Parameter order: type, type_id, name, two more values, then contact_id at index 5. The local
	 * names shadow the activity fields of the same name, so the lists below come from exlvList and
	 * the job text, not from getKeyAndValueList.
	 */
	private class AddCustomerTask extends AsyncTask<String,String,String> {
		@Override
		protected String doInBackground(String... arg0) {
			String type = arg0[0];
			String type_id = arg0[1];
			String name = arg0[2];
			String s= arg0[3];
			String s1= arg0[4];
			String contact_id = arg0[5];

			String[] myjobArr = myCard.getJob().split("\n");
			// Arrays.asList gives a fixed-size view of the split array.
			List<String> jobArr = Arrays.asList(myjobArr);

			List<String> mobileArr = new ArrayList<String>();
			for(int i = 0; i < ScanCardDetailActivity.exlvList.get(0).length; i++){
				mobileArr.add(ScanCardDetailActivity.exlvList.get(0)[i]);
			}
			List<String> workmobileArr = new ArrayList<String>();
			for(int i = 0; i < ScanCardDetailActivity.exlvList.get(1).length; i++){
				workmobileArr.add(ScanCardDetailActivity.exlvList.get(1)[i]);
			}
			List<String> faxmobileArr = new ArrayList<String>();
			for(int i = 0; i < ScanCardDetailActivity.exlvList.get(2).length; i++){
				faxmobileArr.add(ScanCardDetailActivity.exlvList.get(2)[i]);
			}
			List<String> companyArr = new ArrayList<String>();
			for(int i = 0; i < ScanCardDetailActivity.exlvList.get(3).length; i++){
				companyArr.add(ScanCardDetailActivity.exlvList.get(3)[i]);
			}
			List<String> addressArr = new ArrayList<String>();
			for(int i = 0; i < ScanCardDetailActivity.exlvList.get(4).length; i++) {
				addressArr.add(ScanCardDetailActivity.exlvList.get(4)[i]);
			}
			List<String> emailArr = new ArrayList<String>();
			for(int i = 0; i < ScanCardDetailActivity.exlvList.get(5).length; i++){
				emailArr.add(ScanCardDetailActivity.exlvList.get(5)[i]);
			}
			List<String> wechatArr = new ArrayList<String>();
			for(int i = 0; i < ScanCardDetailActivity.exlvList.get(6).length; i++){
				wechatArr.add(ScanCardDetailActivity.exlvList.get(6)[i]);
			}

			// Returns the raw response text, which onPostExecute parses.
			return HttpData.addNewCustomer(type,type_id, name, jobArr, companyArr
					, mobileArr, workmobileArr, faxmobileArr, contact_id,emailArr,addressArr,wechatArr);
		}

		protected void onPreExecute() {
			super.onPreExecute();

		};
		@Override
		protected void onPostExecute(String result) {
			// This task shows no progress dialog of its own; this closes the one uploadImgCard
			// opened.
			dismissProgressDialog();
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String success = JSONUtils.getString(jsonObject, "result", "");
				String msg = JSONUtils.getString(jsonObject, "msg", "");
				// "1" means saved: the user is sent to ScanCardActivity while this screen stays in
				// the back stack. Any other value shows the server's msg, and unparsable text
				// shows a generic failure.
				if(success.equals("1")){

					showSuccess("已保存！");
					Intent intent = new Intent(ScanCardDetailActivity.this,ScanCardActivity.class);
					startActivity(intent);

				}else{

					showMsg(msg);

				}

			} catch (JSONException e) {
				e.printStackTrace();
				showMsg("添加失败");
			}


		}

	}

	/**
	 * First step of the save path. It uploads the card image and, on success, starts
	 * AddCustomerTask. The progress dialog opened in onPreExecute stays up until AddCustomerTask
	 * finishes or a failure branch below closes it.
	 */
	private class uploadImgCard extends AsyncTask<String,String,String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpData.uploadCardImageForUrl(myCard.getImg(),"");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null&&!result.isEmpty()){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = JSONUtils.getString(jsonObject, "result", "");
					// getJSONObject throws when "data" is missing. A response without data
					// therefore lands in the catch and shows the generic message, not the server's
					// msg.
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");

					if(success.equals("1")){

						// The net effect is that id always takes the id returned by the server.
						if(!JSONUtils.getString(dataJsonObject, "id", "").equals(id)){
							id = JSONUtils.getString(dataJsonObject, "id", "");
						}

						// companyArr and mobileArr here are the activity fields filled by
						// getKeyAndValueList, so only their first entries are sent. The final
						// argument is the possibly updated id.
						new AddCustomerTask().execute("3","",name.getText().toString(),
								companyArr.isEmpty() ? "" : companyArr.get(0),
								mobileArr.isEmpty() ? "" : mobileArr.get(0),id);

					}else{//保存至云失败
						showMsg(JSONUtils.getString(jsonObject, "msg", ""));
						dismissProgressDialog();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgressDialog();
					showMsg("添加失败");
				}
			}else{
				dismissProgressDialog();
				showMsg("添加失败");
			}





		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgressDialog("正在添加...");

		}

	}

	private class GetCustomerTask extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... arg0) {			
			// Authenticates with the stored user name and MD5 value from UserInfo.
			return HttpData.GetCustomerDetail(UserInfo.getInstance().getName(),UserInfo.getInstance().getMd5(),id);
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			dismissProgressDialog();

			// Covers both a null response and an empty one.
			if(result==null||TextUtils.isEmpty(result)){
				showMsg("登录失败,请检查网络连接");
				return;
			}
			try {

				JSONObject jsonObject = new JSONObject(result);
				String status = JSONUtils.getString(jsonObject, "result", "");
				if(status.equals("1")){
					JSONObject datajson = JSONUtils.getJSONObject(jsonObject, "data");
					isFree=JSONUtils.getString(datajson, "free", "");

					imgCardUrl=JSONUtils.getString(datajson, "img", "");
					imgHeadUrl=JSONUtils.getString(datajson, "img_url", "");
					type = JSONUtils.getString(datajson, "type", "");

					myCard=new CardBean();
					// parse returns the bean that is actually used; the instance created just
					// before is only used to call it.
					myCard = myCard.parse(jsonObject.optString("data"));
					user_id = myCard.getUser_id();
					// The user counts as registered when user_id is non-empty, and as a friend
					// only when friend_ship is exactly "2".
					isUser = !TextUtils.isEmpty(user_id);
					isFriend = JSONUtils.getString(datajson, "friend_ship", "").equals("2");
					// Falls back to a placeholder when the name is empty or the literal text [""].
					if(!TextUtils.isEmpty(myCard.getName()) && !myCard.getName().equals("[\"\"]")){

						name.setText(myCard.getName());
					}
					else{
						name.setText("未知用户名");
					}
					if(!TextUtils.isEmpty(myCard.getShowJob()) && !myCard.getShowJob().equals("[\"\"]")){
						job.setText(myCard.getShowJob());
					}
					else{
						job.setText("未知职位");
					}
					Log.e("my", "myCard.getCompany():"+myCard.getCompany());
					if(!TextUtils.isEmpty(myCard.getCompany()) && !myCard.getCompany().equals("[\"\"]")){
						// Only the first line of a multi-line company field goes in the header.
						company.setText(myCard.getCompany().split("\n")[0]);
					}
					else{
						company.setText("未知所属");
					}

					// The add order defines the fixed indices 0 to 6 that the rest of the class
					// uses.
					exlvList.clear();
					exlvList.add(myCard.getMobile().split("\n"));
					exlvList.add(myCard.getWorkmobile().split("\n"));
					exlvList.add(myCard.getFaxmobile().split("\n"));
					exlvList.add(myCard.getCompany().split("\n"));
					exlvList.add(myCard.getAddress().split("\n"));
					exlvList.add(myCard.getEmail().split("\n"));
					exlvList.add(myCard.getWechat().split("\n"));

					// Cleared first so that repeated onResume loads do not stack duplicate groups.
					exlvShowCusCardList.clear();
					exlvShowGrounpCusCardList.clear();
					exlvShowPhoneCusCardList.clear();

					// A group is shown when it has more than one line, or exactly one non-blank
					// line. For example, "" gives [""] and is skipped, while "a\nb" gives two
					// lines and is shown.
					if ((myCard.getMobile().split("\n").length>1) || ((myCard.getMobile().split("\n").length==1) && !myCard.getMobile().split("\n")[0].trim().equals(""))) {

						// Unless isFree is "1", a number longer than 8 characters keeps its first
						// 3 characters, gets "****", then continues from index 7. For example,
						// "13812345678" becomes "138****5678". Numbers of 8 characters or fewer
						// are shown as they are.
						if(!isFree.equals("1")){
							String[] nMobileStrings = new String[myCard.getMobile().split("\n").length];

							for(int i = 0; i < myCard.getMobile().split("\n").length; i++){
								if(myCard.getMobile().split("\n")[i].length()>8){
									String phoneString = myCard.getMobile().split("\n")[i].substring(0,3)+"****"+myCard.getMobile().split("\n")[i].substring(7,myCard.getMobile().split("\n")[i].length());
									nMobileStrings[i] = phoneString;
								}else{
									nMobileStrings[i] = myCard.getMobile().split("\n")[i];
								}
							}
							exlvShowCusCardList.add(nMobileStrings);
						}else{
							exlvShowCusCardList.add(myCard.getMobile().split("\n"));
						}

						// The unmasked numbers go to the adapter alongside the masked display
						// values.
						exlvShowPhoneCusCardList.add(myCard.getMobile().split("\n"));

						exlvShowGrounpCusCardList.add("手机");

					}

					if ((myCard.getWorkmobile().split("\n").length>1) || ((myCard.getWorkmobile().split("\n").length==1) && !myCard.getWorkmobile().split("\n")[0].trim().equals(""))) {

						if(!isFree.equals("1")){
							String[] nMobileStrings = new String[myCard.getWorkmobile().split("\n").length];
							for(int i = 0; i < myCard.getWorkmobile().split("\n").length; i++){
								if(myCard.getWorkmobile().split("\n")[i].length()>8){
									String phoneString = myCard.getWorkmobile().split("\n")[i].substring(0,3)+"****"+myCard.getWorkmobile().split("\n")[i].substring(7,myCard.getWorkmobile().split("\n")[i].length());
									nMobileStrings[i] = phoneString;
								}else{
									nMobileStrings[i] = myCard.getWorkmobile().split("\n")[i];
								}
							}
							exlvShowCusCardList.add(nMobileStrings);
						}else{
							exlvShowCusCardList.add(myCard.getWorkmobile().split("\n"));
						}

						exlvShowPhoneCusCardList.add(myCard.getWorkmobile().split("\n"));

						exlvShowGrounpCusCardList.add("固话");

					}
					// Fax is masked like the phones, but no unmasked copy is added to
					// exlvShowPhoneCusCardList.
					if ((myCard.getFaxmobile().split("\n").length>1) || ((myCard.getFaxmobile().split("\n").length==1) && !myCard.getFaxmobile().split("\n")[0].trim().equals(""))) {

						if(!isFree.equals("1")){
							String[] nMobileStrings = new String[myCard.getFaxmobile().split("\n").length];
							for(int i = 0; i < myCard.getFaxmobile().split("\n").length; i++){
								if(myCard.getFaxmobile().split("\n")[i].length()>8){
									String phoneString = myCard.getFaxmobile().split("\n")[i].substring(0,3)+"****"+myCard.getFaxmobile().split("\n")[i].substring(7,myCard.getFaxmobile().split("\n")[i].length());
									nMobileStrings[i] = phoneString;
								}else{
									nMobileStrings[i] = myCard.getFaxmobile().split("\n")[i];
								}
							}
							exlvShowCusCardList.add(nMobileStrings);
						}else{
							exlvShowCusCardList.add(myCard.getFaxmobile().split("\n"));
						}

						exlvShowGrounpCusCardList.add("传真");

					}

					// Company, address, email and WeChat groups are never masked.
					if ((myCard.getCompany().split("\n").length>1) || ((myCard.getCompany().split("\n").length==1) && !myCard.getCompany().split("\n")[0].trim().equals(""))) {
						exlvShowCusCardList.add(myCard.getCompany().split("\n"));
						exlvShowGrounpCusCardList.add("所属");
					}
					if ((myCard.getAddress().split("\n").length>1) || ((myCard.getAddress().split("\n").length==1) && !myCard.getAddress().split("\n")[0].trim().equals(""))) {
						exlvShowCusCardList.add(myCard.getAddress().split("\n"));
						exlvShowGrounpCusCardList.add("所属地址");
					}
					if ((myCard.getEmail().split("\n").length>1) || ((myCard.getEmail().split("\n").length==1) && !myCard.getEmail().split("\n")[0].trim().equals(""))) {
						exlvShowCusCardList.add(myCard.getEmail().split("\n"));
						exlvShowGrounpCusCardList.add("工作邮箱");
					}
					if ((myCard.getWechat().split("\n").length>1) || ((myCard.getWechat().split("\n").length==1) && !myCard.getWechat().split("\n")[0].trim().equals(""))) {
						exlvShowCusCardList.add(myCard.getWechat().split("\n"));
						exlvShowGrounpCusCardList.add("微信");
					}

					// Masking here uses a different test from the groups: only isFree exactly "0".
					// It uses String.replace, which replaces every occurrence of characters 3 to
					// 6; for "13812345678" the part "1234" becomes "****".
					mDList.clear();
					String myjobArr[] = myCard.getJob().split("\n");
					HashMap<String, String> usernameMap = new HashMap<String, String>();
					usernameMap.put("用  户  名", name.getText().toString());
					mDList.add(usernameMap);
					for (int i = 0; i < myjobArr.length; i++){
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("职      位",myjobArr[i]);
						mDList.add(map);
					}

					for(int i = 0; i < exlvList.get(0).length; i++){
						HashMap<String,String> map = new HashMap<String, String>();
						String myPhone = exlvList.get(0)[i];
						if((isFree.equals("0"))&&(myPhone.length()>8)){
							CharSequence cs = myPhone.subSequence(3, 7);
							myPhone = myPhone.replace(cs, "****");
						}
						Log.e("my", "type:"+type+"myPhone:"+myPhone);

						map.put("手  机  号",myPhone);
						mDList.add(map);
					}
					for(int i = 0; i < exlvList.get(1).length; i++){
						HashMap<String,String> map = new HashMap<String, String>();
						String myPhone = exlvList.get(1)[i];
						if((isFree.equals("0"))&&(myPhone.length()>8)){
							CharSequence cs = myPhone.subSequence(3, 7);
							myPhone = myPhone.replace(cs, "****");
						}
						map.put("固      话",myPhone);
						mDList.add(map);
					}

					for(int i = 0; i < exlvList.get(2).length; i++){
						HashMap<String,String> map = new HashMap<String, String>();
						String myPhone = exlvList.get(2)[i];
						if((isFree.equals("0"))&&(myPhone.length()>8)){
							CharSequence cs = myPhone.subSequence(3, 7);
							myPhone = myPhone.replace(cs, "****");
						}


						map.put("传      真",myPhone);
						mDList.add(map);
					}

					for(int i = 0; i < exlvList.get(3).length; i++){
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("所      属",exlvList.get(3)[i]);
						mDList.add(map);
					}

					for(int i = 0; i < exlvList.get(4).length; i++){
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("所属地址",exlvList.get(4)[i]);
						mDList.add(map);
					}
					for(int i = 0; i < exlvList.get(5).length; i++){
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("工作邮箱",exlvList.get(5)[i]);
						mDList.add(map);
					}
					for(int i = 0; i < exlvList.get(6).length; i++){
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("微信账号",exlvList.get(6)[i]);
						mDList.add(map);
					}
					// Copies the new mDList rows into the per-field lists that uploadImgCard reads
					// later.
					getKeyAndValueList();

					// The adapter receives the masked display arrays, the unmasked phones, the
					// titles, the free flag, and the original mobile and tel fields split by line.
					expandableAdapter = new CusCardExpandableAdapter(
							exlvShowCusCardList, ScanCardDetailActivity.exlvShowPhoneCusCardList,
							ScanCardDetailActivity.exlvShowGrounpCusCardList,isFree.equals("1"),
							myCard.getMobile_origin().split("\n"),myCard.getTel_origin().split("\n"),ScanCardDetailActivity.this);

					exlv.setAdapter(expandableAdapter);

					// Expands every group; with group clicks consumed above, they stay expanded.
					for(int i=0;i<expandableAdapter.getGroupCount();i++)
						exlv.expandGroup(i);


					// Both swipe handlers are attached only when the card has an image URL.
					if(!TextUtils.isEmpty(imgCardUrl)){
						ImageLoader.getInstance().displayImage(imgCardUrl, bgImage,App.optionsCard);
						bgImage.setOnTouchListener(new View.OnTouchListener() {

							@SuppressLint("ClickableViewAccessibility")
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
										oneY=event.getY();
										Log.e("debuginfo","onTouchACTION_DOWN:"+event.getY());
										break;
									case MotionEvent.ACTION_UP:
										twoY=event.getY();
										Log.e("debuginfo","onTouchACTION_UP:"+event.getY());
										// A swipe up of more than 30px slides the header back, for
										// example a press at y=200 and release at y=160 gives -40.
										// A move under 10px either way counts as a tap and opens
										// the image preview. Moves between 10 and 30px do nothing.
										float cha = twoY-oneY;
										if (cha<-30) {
											doResult(DOWN);
										}else if((cha > -10) && (cha < 10)){
											Intent intent = new Intent(ScanCardDetailActivity.this, PicturePreviewActivity.class);
											intent.putExtra("url", myCard.getImg());
											Log.e("my", myCard.getImg());
											startActivity(intent);
										}
										break;
									default:
										break;
								}
								return true;
							}
						});

						rlLayout.setOnTouchListener(new View.OnTouchListener() {

							@SuppressLint("ClickableViewAccessibility")
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
										oneY=event.getY();
										Log.e("debuginfo","onTouchACTION_DOWN:"+event.getY());
										break;
									case MotionEvent.ACTION_UP:
										twoY=event.getY();
										Log.e("debuginfo","onTouchACTION_UP:"+event.getY());
										float cha = twoY-oneY;
										// More than 30px downward slides the header down with UP;
										// more than 30px upward slides it back with DOWN.
										if (cha>30) {
											doResult(UP);
										}else if(cha<-30){
											doResult(DOWN);
										}
										break;
									default:
										break;
								}
								return true;
							}
						});
					}

					// The avatar image is used only for a non-empty URL that does not name
					// noavatar.png. Otherwise the first character of the name is shown as a letter
					// avatar.
					if(imgHeadUrl!=null&&imgHeadUrl.length()>0&&!imgHeadUrl.contains("noavatar.png")){
						avatar.setVisibility(View.VISIBLE);
						avatar_no.setVisibility(View.GONE);
						ImageLoader.getInstance().displayImage(imgHeadUrl, avatar,App.avatarOptions);
					}else{
						avatar.setVisibility(View.GONE);
						avatar_no.setVisibility(View.VISIBLE);
						if(myCard.getName()!=null&&myCard.getName().length()>0){
							String s = myCard.getName().substring(0, 1);
							avatar_no.setText(s);
						}else{
							avatar_no.setText("未");
						}
					}
				}else{
					String msgString = JSONUtils.getString(jsonObject, "msg", "");
					showMsg(msgString);
				}

			} catch (Exception e) {
				showMsg("加载失败");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgressDialog("正在加载...");
		}

	}
	/**
	 * Flattens mDList into parallel key and value lists, then sorts each value into a per-field
	 * list by its label. Empty values are dropped, except for the name; mobile values made only of
	 * spaces are dropped too. The per-field lists are only appended to here, never cleared.
	 */
	public void getKeyAndValueList(){
		Log.e("debuginfo", "mjmkey2:getKeyAndValueList");
		if(allKeyList==null){
			allKeyList = new ArrayList<String>();
		}else{
			allKeyList.clear();
		}
		if(allValueList==null){
			allValueList = new ArrayList<String>();
		}else{
			allValueList.clear();
		}
		// Each map has one entry, so allKeyList and allValueList stay aligned index by index.
		for (HashMap<String, String> map :mDList){
			Iterator<String> iter = map.keySet().iterator();
			while(iter.hasNext()){
				Object key = iter.next();
				Object val = map.get(key);
				Log.e("debuginfo", "mjmkey2:"+key);
				Log.e("debuginfo", "mjmval2:"+val);
				allKeyList.add((String) key);
				allValueList.add((String) val);
			}
		}
		for (int i = 0; i < allKeyList.size(); i++) {
			String mkeyString = allKeyList.get(i) ;
			String mvalueString = allValueList.get(i);
			Log.e("debuginfo", "dddd:"+mvalueString);

			if(mkeyString.equals("用  户  名")){
				nameArr.add(mvalueString);
			}else if(mkeyString.equals("职      位")){
				if(!mvalueString.equals("")){
					jobArr.add(mvalueString);
				}
			}


			if(mkeyString.equals("手  机  号")){
				if(!mvalueString.trim().equals("") && !mvalueString.isEmpty()){
					mobileArr.add(mvalueString);
				}
			}else if(mkeyString.equals("固      话")){
				if(!mvalueString.equals("")){
					telArr.add(mvalueString);
				}
			}else if(mkeyString.equals("传      真")){
				if(!mvalueString.equals("")){
					faxArr.add(mvalueString);
				}
			}else if(mkeyString.equals("所      属")){
				if(!mvalueString.equals("")){
					companyArr.add(mvalueString);
				}
			}else if(mkeyString.equals("所属地址")){
				if(!mvalueString.equals("")){
					addressArr.add(mvalueString);
				}
			}else if(mkeyString.equals("工作邮箱")){
				if(!mvalueString.equals("")){
					emailArr.add(mvalueString);
				}
			}else if(mkeyString.equals("微信账号")){
				if(!mvalueString.equals("")){
					wechatArr.add(mvalueString);
				}
			}
		}
	}
	/**
	 * Created on first use, then cleared on each later call.
	 */
	private List<String> allKeyList;
	private List<String> allValueList;
	/**
	 * Per-field values from getKeyAndValueList; uploadImgCard reads the first company and first
	 * mobile entries.
	 */
	private List<String> nameArr = new ArrayList<String>();
	private List<String> jobArr = new ArrayList<String>();
	private List<String> mobileArr = new ArrayList<String>();
	private List<String> emailArr = new ArrayList<String>();
	private List<String> companyArr = new ArrayList<String>();
	private List<String> wechatArr = new ArrayList<String>();
	private List<String> addressArr = new ArrayList<String>();
	private List<String> telArr = new ArrayList<String>();
	private List<String> faxArr = new ArrayList<String>();
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent();
			mIntent.putExtra("name", name.getText().toString());
			setResult(65, mIntent);
			finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog is built once, from exlvList[0] as it was at that moment. Later reloads do not
	 * change its list, and each later call just shows it again.
	 */
	void showDialog(){
		if(dialog==null){
			dialog = new Dialog(this,R.style.dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_callphone_list, null);
			final String[] phone = exlvList.get(0);
			List<HashMap<String,String>> phoneMapList = new ArrayList<HashMap<String, String>>();
			for(int i =0 ; i<phone.length; i++){
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("phone", phone[i]);
				Log.e("debuginfo", "phoneMapList:"+phone[i]);
				phoneMapList.add(map);
			}

			Log.e("debuginfo", "phoneMapList:"+phoneMapList.size());
			ListView dialogLV = (ListView) view.findViewById(R.id.dialog_callphone_lv);
			View bgview = view.findViewById(R.id.dialog_callphone_v);
			bgview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			SimpleAdapter adapter = new SimpleAdapter(this, phoneMapList, R.layout.dialog_callphone_list_item, new String[]{"phone"}, new int[]{R.id.dialog_callphone_lv_tv});
			dialogLV.setAdapter(adapter);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(view);
			Window win = dialog.getWindow();
			WindowManager.LayoutParams lp= win.getAttributes();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);
			dialogLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {


				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// A tapped number goes to a confirmation dialog instead of being dialled at
					// once.
					showCallDialog(phone[position]);
				}
			});
		}
		dialog.show();
	}

	public void doResult(int action) {
		new AnimationSet(true);
		switch (action) {
			case UP:
				System.out.println("go down");
				if (!ispinyi) {
					// Slides the header from 0 to 210dp, converted to pixels, over 500ms; ispinyi
					// then blocks a repeat until DOWN runs.
					ObjectAnimator.ofFloat(rlLayout, "translationY", 0, SystemUtils.dipToPixel(this, 210)).setDuration(500).start();
					ispinyi = true;
				}
				break;
			case DOWN:
				System.out.println("go up");

				if (ispinyi) {
					// Reverses the slide from 210dp back to 0 and clears ispinyi.
					ObjectAnimator.ofFloat(rlLayout, "translationY", SystemUtils.dipToPixel(this, 210), 0).setDuration(500).start();
					ispinyi=false;
				}
				break;
			default:
				break;
		}

	}

	/** The number the confirm dialog dials: the one chosen last (the dialog itself is reused). */
	private String phoneString;

	/**
	 * Stores the number before the reused dialog is shown, because the confirm listener reads
	 * phoneString when it is tapped.
	 */
	void showCallDialog(String s){
		phoneString = s;
		if(callDialog==null){
			callDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_call_phone, null);

			callDialog.setCanceledOnTouchOutside(true);
			callDialog.setContentView(view);
			Window win = callDialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);

			view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callDialog.dismiss();
				}
			});
			view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in; this dialog
					// stays open behind it.
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneString));
					startActivity(intent);
				}
			});
		}
		callDialog.show();
	}
}
