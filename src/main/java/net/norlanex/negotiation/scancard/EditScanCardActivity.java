/*
 * Shows a scanned business card's fields in an editable list beside its photo, checks the edits,
 * then uploads the card image and sends the edited fields to the server. onResume and onNewIntent
 * take the field list from a static list of CutPhotoActivity when the "cut" extra is true, with
 * the image read from a local file, and otherwise from ScanCardDetailActivity, with the image
 * loaded from a URL or from a byte extra. Saving runs two chained AsyncTasks: uploadImgCard gets a
 * card id, then editCustomerTask posts the per-field lists for that id. The id is also kept under
 * "saveid" in SharedPreferences, and restore() blanks it when leaving.
 */
package net.norlanex.negotiation.scancard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.UploadImageBaseTwoActivity;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.customer.adapter.EditMyCradAdapter;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EditScanCardActivity extends UploadImageBaseTwoActivity 
{
	/**
	 * Label-to-value maps shown by the adapter; onResume and onNewIntent replace it by reference
	 * with another class's static list.
	 */
	private List<HashMap<String, String>> mESList = new ArrayList<HashMap<String, String>>();
	
	private ListView listView;
	
	private EditMyCradAdapter adapter;
	
	
	private Dialog dialog;
	/**拍照保存的本地地址*/
	private String mFilePath;

	/**图片*/
	private ImageView photoImageView;
	
	/**是否是从裁剪页面进入的*/
	private boolean isCut;
	
	/**上传后图片的id*/
	private String id;
	/**
	 * Static, so every instance of this activity shares the same preferences handle for the stored
	 * card id.
	 */
	public static SharedPreferences sp;
	
	/**上传bitmap所用*/
	private Bitmap bitmap;
	private List<String> allKeyList;
	private List<String> allValueList;
	private String bitmapUrl;
	
	/**
	 * Per-field values rebuilt on each save press; editCustomerTask reads them later on its
	 * background thread.
	 */
	private List<String>  nameArr =new ArrayList<String>();
	private List<String>  jobArr =new ArrayList<String>();
	private List<String>  mobileArr =new ArrayList<String>();
	private List<String>  workmobileArr =new ArrayList<String>();
	private List<String>  faxmobileArr =new ArrayList<String>();
	private List<String>  emailArr =new ArrayList<String>();
	private List<String>  companyArr =new ArrayList<String>();
	private List<String>  wechatArr =new ArrayList<String>();
	private List<String>  addressArr =new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editscancard);
		
		initView();
	}
	
	private void initView()
	{
		listView = (ListView) findViewById(R.id.activity_editscancard_lv);
		adapter = new EditMyCradAdapter(this, mESList);
		listView.setAdapter(adapter);
		
		findViewById(R.id.public_back_img).setOnClickListener(this);
		findViewById(R.id.activity_editscancard_again).setOnClickListener(this);
		findViewById(R.id.activity_editscancard_save).setOnClickListener(this);
		
		photoImageView = (ImageView) findViewById(R.id.activity_editscancard_photo);
	}
	
	protected void onResume() 
	{
		super.onResume();
		
		isCut = getIntent().getBooleanExtra("cut", false);
		if(isCut)
		{
			Log.e("debuginfo", "mjm==1YES");
			// An empty cut list returns before the saved-id step below, so id and the stored
			// "saveid" stay as they were.
			if (CutPhotoActivity.mCardList.size() == 0) 
			{
				return;
			}
			mESList = CutPhotoActivity.mCardList;
			adapter.refreshUI(mESList);
			mFilePath = getIntent().getStringExtra("imgPath");
			
			if (mFilePath != null && !mFilePath.equals("")) 
			{
				bitmap = BitmapFactory.decodeFile(mFilePath);
				photoImageView.setImageBitmap(bitmap);
			}
			// An empty bitmapUrl makes uploadImgCard send the decoded local bitmap instead of a
			// URL.
			id = "";
			
			bitmapUrl = "";
		}else
		{
			Log.e("debuginfo", "mjm==2YES");
			mESList = ScanCardDetailActivity.mDList;
			adapter.refreshUI(mESList);
			
			bitmapUrl = getIntent().getStringExtra("bitmapUrl");
			ImageLoader.getInstance().displayImage(bitmapUrl, photoImageView, App.optionsCard);
			
			id = getIntent().getStringExtra("id");
		}
		// A stored non-empty id wins over the one just set. For example, if id "7" was stored on
		// an earlier resume, a later cut-path resume sets id to "" and this step puts it back to
		// "7". If nothing is stored, the current id is stored.
		sp=getSharedPreferences("saveid", Context.MODE_PRIVATE);
		String saveid = sp.getString("saveid", "");
    	if (!saveid.isEmpty()) {
    		id=saveid;
		}else {
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("saveid", id);
			edit.commit();
			Log.e("123", "2222=");
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Blanks the stored id before the activity goes away, so the next opening starts from the
		// intent's id.
		restore();
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("tag","onNewINtent执行了");
		// onResume runs after this and reads getIntent(), so setting the new intent makes it
		// repeat the selection with the new extras.
		setIntent(intent);
		isCut = getIntent().getBooleanExtra("cut", false);
		if(isCut)
		{
			mESList = CutPhotoActivity.mCardList;
			adapter.refreshUI(mESList);
			
			mFilePath = getIntent().getStringExtra("imgPath");
		
				Log.e("123","mjm==1YES"+mFilePath);
				if (mFilePath != null && !mFilePath.equals("")) 
				{
					bitmap = BitmapFactory.decodeFile(mFilePath);
					photoImageView.setImageBitmap(bitmap);
				}
				id = "";	
		}else
		{
			Log.e("123","mjm==2YES");
			mESList = ScanCardDetailActivity.mDList;
			adapter.refreshUI(mESList);
			byte[] data = getIntent().getByteArrayExtra("bitmap");
			if (data != null)
			{
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				Log.e("123", "图片大小"+bitmap.getByteCount());
				photoImageView.setImageBitmap(bitmap);
			}
			
			id = getIntent().getStringExtra("id");
		}
		
		
	}
	
	public void onClick(View v) 
	{
		super.onClick(v);
		switch (v.getId()) 
		{
		case R.id.public_back_img://返回
			restore();
			finish();
			break;
			
		case R.id.activity_editscancard_again://重新扫描
			showDialog();
			break;
			
		case R.id.activity_editscancard_save://保存
			// Takes the adapter's list, which holds the user's edits, and flattens it into
			// parallel key and value lists.
			mESList = null;
			mESList = adapter.getlist();
			getKeyAndValueList();
			nameArr.clear();
			jobArr.clear();
			mobileArr.clear();
			workmobileArr.clear();
			faxmobileArr.clear();
			emailArr.clear();
			companyArr.clear();
			wechatArr.clear();
			addressArr.clear();
			
			// Keys and values are paired by index; getKeyAndValueList adds them together, so both
			// lists have the same length.
			for(int i = 0; i < allKeyList.size(); i++){
				String mkeyString = allKeyList.get(i);
				String mvalueString = allValueList.get(i);
				Log.e("123", "dddd:"+mvalueString);
				// Labels are matched as exact strings, internal spaces included, so they must be
				// written the same as the adapter's labels. A blank name stops the save.
				if(mkeyString.equals("用  户  名")){
					if (mvalueString.trim().equals("") || mvalueString.isEmpty()) {
						showMsg("用户名不能为空");
						return ;
					}
					nameArr.add(mvalueString);
				}else if(mkeyString.equals("职      位") && !mvalueString.equals("")){
					jobArr.add(mvalueString);
				}
				if (mkeyString.equals("手  机  号") && (!mvalueString.trim().equals("")) && !mvalueString.isEmpty()) {
					mobileArr.add(mvalueString);
				}
				if (mkeyString.equals("固      话") && (!mvalueString.trim().equals("")) && !mvalueString.isEmpty()) {
					workmobileArr.add(mvalueString);
				}
				if(mkeyString.equals("传      真")){
					if (! mvalueString.trim().equals("") && !mvalueString.isEmpty()) {
						faxmobileArr.add(mvalueString);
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
				}else if(mkeyString.equals("微信账号") && !mvalueString.equals("")){
					wechatArr.add(mvalueString);
				}
			}
			// At least one mobile number is required, each must pass isMobile1, and each landline
			// must pass isTel before anything is uploaded.
			if (mobileArr.size() == 0) {
				showMsg("手机号不能为空");
				return;
			}
			for (int i = 0; i < mobileArr.size(); i++) {
				Log.d("my", "mobileArr.get(i):"+mobileArr.get(i));
				if (!SystemUtils.isMobile1(mobileArr.get(i))) {
					showMsg("手机号不正确");
					return;
				}
			}
			for (int i = 0; i < workmobileArr.size(); i++) {
				if (!SystemUtils.isTel(workmobileArr.get(i))) {
					showMsg("固话格式不正确,区号的后面请加-");
					return;
				}
			}
			
			// The progress dialog is closed by uploadImgCard on failure, or else by
			// editCustomerTask when it finishes.
			showProgressDialog("保存中...");
			//上传照片
			new uploadImgCard().execute();
			// These logs run right after the task starts, not after the upload ends.
			if (bitmap != null) {
				Log.e("123", bitmap.getWidth()+"x"+bitmap.getHeight());
				Log.e("123", "大小"+bitmap.getByteCount());
			}
			break;
			
		case R.id.chose_album:
			// There is no break here, so execution goes on into the cancel case, which dismisses
			// the dialog again.
			launchPictureChoose();
			if (dialog != null)
				dialog.dismiss();
		case R.id.cancel:
			if (dialog != null)
				dialog.dismiss();
			break;
			
		case R.id.take_pic: 
			Intent intent = new Intent(this, TakePhotoActivity.class);
			startActivity(intent);
			if (dialog != null)
				dialog.dismiss();
			break;
		}
	}

	@Override
	protected void imageResult(String filePath) 
	{
		// Only a path to an existing file is kept and passed to CutPhotoActivity as "imgPath".
		if (!TextUtils.isEmpty(filePath)) 
		{
			File file = new File(filePath);
			if (file.exists()) 
			{
				mFilePath = filePath;
				Intent intent = new Intent(EditScanCardActivity.this,CutPhotoActivity.class);
				intent.putExtra("imgPath", filePath);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void recordResult() {
	}

	/**
	 * 上传图片名片的AsyncTask
	 *
	 */
	private class uploadImgCard extends AsyncTask<String, String, String> 
	{
		protected String doInBackground(String... params) 
		{
			Log.e("123", "uploadimgid="+id);
			// An empty bitmapUrl (cut path) uploads the bitmap; otherwise the card is uploaded by
			// its image URL. Both calls are given the current id.
			return bitmapUrl.equals("")?HttpData.uploadCardImage(bitmap,id):HttpData.uploadCardImageForUrl(bitmapUrl,id);
		}

		@Override
		protected void onPostExecute(String result) 
		{	
			super.onPostExecute(result);
			// An empty or null reply ends the save quietly, with no message shown.
			if (result == null || result.isEmpty()) 
			{
				dismissProgressDialog();
				return;
			}
			
			try 
			{
				JSONObject jsonObject = new JSONObject(result);
				String success = JSONUtils.getString(jsonObject, "result","");
				// A missing "data" object throws here even when the result is not "1", which sends
				// control to the catch block.
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				if (success.equals("1")) 
				{
					//上传图片成功后返回的id
					if (!JSONUtils.getString(dataJsonObject, "id","").equals(id)) 
					{
						id = JSONUtils.getString(dataJsonObject, "id", "");
					}
					
					//编辑此id的内容
					new editCustomerTask().execute(nameArr.get(0),id);
				} 
				else 
				{
					dismissProgressDialog();
					showMsg(JSONUtils.getString(jsonObject, "msg",""));
				}
			} 
			catch (JSONException e) 
			{
				dismissProgressDialog();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 编辑名片的AsyncTask
	 *
	 */
	private class editCustomerTask extends AsyncTask<String, String, String> 
	{
		protected String doInBackground(String... params) 
		{
			String name = params[0];
			String contact_id = params[1];
			// Sends every field list, each of which may be empty, along with the contact id.
			return HttpData.editCustomer(name, jobArr, companyArr, mobileArr, workmobileArr, faxmobileArr, emailArr, addressArr, wechatArr, contact_id);
		}
		
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) 
		{
			// Closes the progress dialog first, so it goes away whatever the outcome below.
			dismissProgressDialog();
			super.onPostExecute(result);
			
			try
			{
				JSONObject jsonObject = new JSONObject(result);
				String success = JSONUtils.getString(jsonObject, "result","");
				String msg = JSONUtils.getString(jsonObject, "msg", "");
				
				if (success.equals("1")) 
				{
					// finish() leads to onDestroy, whose restore() blanks the stored id.
					showSuccess("已保存！");
					finish();
				} 
				else 
				{
					showMsg(msg);
				}
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * 控制dialog的弹出与隐藏
	 */
	void showDialog() 
	{
		// The dialog is built once and reused. Its three buttons send clicks back to onClick.
		if (dialog == null) 
		{
			dialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_photo,	null);
			view.findViewById(R.id.take_pic).setOnClickListener(this);
			view.findViewById(R.id.chose_album).setOnClickListener(this);
			view.findViewById(R.id.cancel).setOnClickListener(this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(view);
			Window win = dialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			// Makes the dialog window fill the screen in both directions.
			lp.height = WindowManager.LayoutParams.FILL_PARENT;
			win.setAttributes(lp);
		}
		dialog.show();
	}
	/**
	 * 将<key,value>的list拆分为key列表和value列表
	 */

	private void getKeyAndValueList() {
		if(allKeyList == null){
			allKeyList = new ArrayList<String>();
		}else{
			allKeyList.clear();
		}
		if(allValueList == null){
			allValueList = new ArrayList<String>();
		}else{
			allValueList.clear();
		}
		// Each map in the list adds all of its entries. HashMap key order inside one map is
		// unspecified, but each key stays paired with its own value.
		for (HashMap<String, String> map : mESList) {
			for (Iterator<String> iter = map.keySet().iterator(); iter.hasNext();) {
				Object key = iter.next();
				Object val = map.get(key);
				allKeyList.add((String) key);
				allValueList.add((String) val);
			}
		}
	}
	
	/**
	 * Used by the back button and onDestroy. It creates the handle if onResume never set it, then
	 * writes an empty id.
	 */
	private void restore(){
		if (sp == null)
			sp = getSharedPreferences("saveid", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("saveid", "");
		edit.commit();
	}

}
