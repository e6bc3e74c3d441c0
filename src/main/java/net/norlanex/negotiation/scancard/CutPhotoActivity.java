/*
 * Loads the image whose path arrives in the intent and shows it under a ClipView overlay whose
 * ratio depends on the isRotate extra. One finger drags and two fingers pinch-zoom the image, both
 * by editing the ImageView matrix. On confirm, the screen area inside the clip frame is captured
 * and saved as JPEG, a progress HUD is shown, and the original image file is posted to a
 * card-recognition service. The vCard reply is parsed into the static mCardList, and
 * EditScanCardActivity is opened. Cancel frees the image and starts TakePhotoActivity.
 */
package net.norlanex.negotiation.scancard;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;
import a_vcard.android.syncml.pim.vcard.VCardException;
import a_vcard.android.syncml.pim.vcard.VCardParser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.svprogresshud.SVProgressHUD;
import net.norlanex.negotiation.upload.AsyncHttpClient;
import net.norlanex.negotiation.upload.AsyncHttpResponseHandler;
import net.norlanex.negotiation.upload.RequestParams;
import net.norlanex.negotiation.utils.FilePaths;
import net.norlanex.negotiation.utils.SystemUtils;

import org.apache.http.Header;

public class CutPhotoActivity extends Activity implements
		View.OnTouchListener, View.OnClickListener {
	private ImageView imageview;   //显示手机中图片
	private Bitmap bitmap;  //传递过来的bitmap
	/**
	 * Rebuilt by parseVCard as a list of single-entry maps, one per display row, each with a label
	 * key and the recognised text as value; it is public static and recreated empty in onCreate,
	 * so it stays readable after this activity finishes.
	 */
	public static  List<HashMap<String, String>> mCardList = null;
	/******图片*****/
	// these matrices will be used to move and zoom image  
	private Matrix matrix = new Matrix();    //变换矩阵，是可以使得图的宽高以及各个边按照某个比例均匀的缩放
	private Matrix savedMatrix = new Matrix();    //保存的中间变换过程的矩阵

	// we can be in one of these 3 states  
	private static final int NONE = 0;    //一个空的模式，用于设置初始模式
	private static final int DRAG = 1;   //拖动模式，单指触屏的模式
	private static final int ZOOM = 2;   //缩放模式，两个手指触屏的模式
	/**
	 * One of NONE, DRAG or ZOOM; set on touch down and second-finger down and reset to NONE when
	 * any finger lifts, so ACTION_MOVE only changes the matrix while a gesture is active.
	 */
	private int mode = NONE;

	// remember some things for zooming  
	private PointF start = new PointF();   //起始的触碰的一点坐标
	private PointF mid = new PointF();     //中间点，这个点是在两指缩放模式中用的，用于保留两指缩放模式中的最中间的一点是缩放前的坐标
	private float oldDist = 1f;    //缩放开始时两指之间的距离
    /**
     * Screen capture of the clip frame made in getBitmap; recycled in parseVCard once a reply has
     * parsed.
     */
    private Bitmap clipBitmap;
	
	private ClipView clipview;
	private TextView ok_button;
	private TextView cancel_button;
    /**
     * Taken from the intent; true picks a 1.33 clip ratio, false 0.75.
     */
    private boolean isRotate=false;
    private String mFilePath;
    protected ProgressDialog mProgressDialog;
    /**
     * Static and assigned in onCreate, so every HUD helper below, including the static showMsg,
     * needs onCreate to have run first.
     */
    protected static SVProgressHUD mSVProgressHUD;
    
    /********************************请修改上传要用的用户名、密码、识别语言*****************************************/
    private static final String cardUrl="http://bcr2.intsig.net/BCRService/BCR_VCF2?PIN=YOUR_PIN&user=user@company.example&pass=YOUR_PASSWORD&lang=2&size=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_photo_layout);
		
		mSVProgressHUD = new SVProgressHUD(CutPhotoActivity.this);
		// The path must name a decodable image: the clip-view callback uses bitmap without a null
		// check, and the same file is later uploaded.
		mFilePath=getIntent().getStringExtra("imgPath");
		isRotate=getIntent().getBooleanExtra("isRotate", false);
		mCardList=new ArrayList<HashMap<String,String>>();
		bitmap = BitmapFactory.decodeFile(mFilePath);
		//显示图像ImageView
		imageview = (ImageView) findViewById(R.id.imageView);
		ok_button = (TextView) findViewById(R.id.public_ok);
		cancel_button = (TextView) findViewById(R.id.public_back);
		cancel_button.setOnClickListener(this);
		
		//触屏监听
		imageview.setOnTouchListener(this);
		ok_button.setOnClickListener(this);
		cancel_button.setOnClickListener(this);			 
		// 40 dp becomes the clip view's custom top bar height, which the centring step in
		// initClipView reads back.
		initClipView(SystemUtils.dipToPixel(CutPhotoActivity.this, 40),bitmap);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * The image's first placement waits for the overlay's draw callback, because only then are the
	 * clip margins and size known.
	 */
	private void initClipView(int topMargin,final Bitmap bitmap) 
	{
		if(isRotate==true)
		 clipview = new ClipView(CutPhotoActivity.this,1.33); //名片宽高比为4:3
		else
		 clipview = new ClipView(CutPhotoActivity.this,0.75); //名片宽高比为3:4
		clipview.setCustomTopBarHeight(topMargin);
		clipview.addOnDrawCompleteListener(new ClipView.OnDrawListenerComplete()
		{
			public void onDrawCompelete()
			{
				// Removed first so the initial fit runs once rather than again on later redraws.
				clipview.removeOnDrawCompleteListener();
				int clipHeight1 = clipview.getClipHeight();
				int clipWidth1 = clipview.getClipWidth();
				int midX1 = clipview.getClipLeftMargin()+ (clipWidth1 / 2);
				int midY1 = clipview.getClipTopMargin()+ (clipHeight1 / 2);

				int imageWidth  = bitmap.getWidth();
				int imageHeight = bitmap.getHeight();
				// 按裁剪框求缩放比例
				float scale = (clipWidth1*1.0f)/ imageWidth;
				
				if (imageWidth > imageHeight) 
				{
					scale = (clipHeight1*1.0f)/ imageHeight;
				}

				// 起始中心点
				float imageMidX = (imageWidth*scale)/2;
				// The translation moves the scaled image centre to the clip centre, raised by the
				// top bar height. For example, scale 0.5 on 1200x1600, bar 120, clip centre
				// (360,700): image centre (300,520), translation (60,180), so the centre ends at
				// (360,580).
				float imageMidY = clipview.getCustomTopBarHeight()+ (imageHeight*scale)/2;
				// MATRIX scale type is needed for setImageMatrix to have any effect.
				imageview.setScaleType(ImageView.ScaleType.MATRIX);

				// 缩放
				matrix.postScale(scale, scale);
				// 平移
				matrix.postTranslate(midX1-imageMidX, midY1-imageMidY);
				// 若要缩放和平移混合使用则可以直接setImageMatrix(matrix)
				imageview.setImageMatrix(matrix);
				imageview.setImageBitmap(bitmap);
			}
		});

		addContentView(clipview, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
	}


	
	//触屏监听  
	public boolean onTouch(View v, MotionEvent event) {
		// handle touch events here  
		ImageView view = (ImageView) v;
		//通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255  
		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
		// 手指压下屏幕
		case MotionEvent.ACTION_DOWN:
			// Drag and zoom both rebuild matrix from savedMatrix, so each gesture starts from the
			// image position at its first touch.
			mode = DRAG;
			//设置初始点位置
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			break;
		// 最后一个触点离开屏幕
		case MotionEvent.ACTION_UP:
		// 当触点离开屏幕，但是屏幕上还有触点(手指)
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; a finger still down does not drag until a new
			// ACTION_DOWN.
			mode = NONE;
			break;
		// 当屏幕上已经有触点(手指)，再有一个手指压下屏幕
		case MotionEvent.ACTION_POINTER_DOWN:
			// 记录两根线距离
			// 计算两指中间点坐标
			oldDist = spacing(event);
			// Zoom starts only when the fingers are over 10 px apart, which also keeps oldDist
			// from being a near-zero divisor.
			if (oldDist > 10f) 
			{
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		// 手指在屏幕上移动，该事件会不断地触发
		case MotionEvent.ACTION_MOVE:
			// 是一个手指拖动     
			if (mode == DRAG)  
			{
				// Resetting to the saved matrix makes the translation the total offset since touch
				// down rather than a sum over move events.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
			}
			// 两个手指滑动  
			else if (mode == ZOOM)
			{
				float newDist = spacing(event);
				// 两指距离大于10
				if (newDist > 10f) 
				{
					matrix.set(savedMatrix);
					// Scale is relative to the pinch start: fingers going from 100 px to 150 px
					// apart give 1.5, applied around the starting midpoint.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		// 设置ImageView的Matrix  
		view.setImageMatrix(matrix);
		return true; // indicate event was handled  
	}

	/** 两点的距离 */
	private float spacing(MotionEvent event) 
	{
		// Reads pointers 0 and 1, so it must only be called while two fingers are down, as in the
		// POINTER_DOWN and ZOOM branches.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** 两点的中点 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.public_back:   //返回
		{
			// Frees the decoded image before leaving; bitmap is null afterwards.
			if(bitmap!=null&&!bitmap.isRecycled()){  
                 bitmap.recycle();   //回收图片所占的内存  
                 bitmap=null;
                 System.gc();  //提醒系统及时回收  
             } 
			// Starts TakePhotoActivity anew and finishes this one instead of just going back.
			Intent i=new Intent(CutPhotoActivity.this, TakePhotoActivity.class);
			startActivity(i);
			finish();
		   break;
		}
		case R.id.public_ok:   //完成
		{
		    // Captures and saves the clip region; the upload that follows sends the original file
		    // at mFilePath, not this capture.
		    clipBitmap = getBitmap();
		    showProgressDialog("名片识别中...");
		    uploadCardImage(mFilePath);
		    break;
		}
		}
	}
     
	private Bitmap getBitmap() {
		// 获取屏幕  
		View screenView = this.getWindow().getDecorView();
		screenView.setDrawingCacheEnabled(true);
		screenView.buildDrawingCache();
		Rect frame = new Rect();
		this.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		// 按裁剪框截取屏幕图像
		Bitmap finalBitmap = Bitmap.createBitmap(screenView
				.getDrawingCache(), clipview.getClipLeftMargin(),
				clipview.getClipTopMargin() + statusBarHeight, clipview
						.getClipWidth(), clipview.getClipHeight());
		screenView.destroyDrawingCache();
		// Overwrites the camera save file with the crop as a side effect.
		saveBitmap(finalBitmap);
		return finalBitmap;
	}
	
	/**
	 * Posts the file as multipart field uploadfile; both callbacks close the HUD, then either hand
	 * the reply to parseVCard or show a retry message. Exceptions while building the request are
	 * only printed.
	 */
	public void uploadCardImage(final String filePath)
	{
		try
		{
			// File size from SystemUtils with unit argument 2, used as the size query value.
			String Size =""+SystemUtils.getFileOrFilesSize(filePath,2);
			File file =new File(filePath);
			RequestParams params = new RequestParams();
			
			 Log.e("debuginfo", "result=="+file);
		    params.put("uploadfile", file);

		    AsyncHttpClient client = new AsyncHttpClient();

		    client.post(cardUrl+Size, params, new AsyncHttpResponseHandler()
			{

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
				{
					try 
					{
						// The reply is expected to be vCard text; a parse failure shows the retry
						// message rather than leaving the screen silent.
						String result=new String(responseBody);
						Log.e("debuginfo", "result=="+result);
						dismissProgressDialog();
						 try 
					         {
							parseVCard(result);
					         } catch (Exception e1) 
					         {
							e1.printStackTrace();
							showError("识别失败，请重新尝试");
					         }
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					
					dismissProgressDialog();
					showError("识别失败，请重新尝试");
					String result=new String(responseBody);
					Log.e("debuginfo", "result=="+result);
				}
				
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Per-contact scratch list cleared and refilled for each VNode.
	 */
	public List<List<String>> exlvList=new ArrayList<List<String>>();
	/**
	 * Throws VCardException if the text does not parse. For each contact it gathers values by
	 * vCard property name, appends labelled rows to mCardList, recycles the clip capture, finishes
	 * this activity and opens EditScanCardActivity.
	 */
	public void  parseVCard(String vcardString) throws Exception
	{
        
	     VCardParser parser = new VCardParser();
	     VDataBuilder builder = new VDataBuilder();
	     boolean parsed = parser.parse(vcardString, "UTF-8", builder);

	     if (!parsed) 
	     {
	         throw new VCardException("Could not parse vCard file: " + vcardString);
	     }
	     List<VNode> pimContacts = builder.vNodeList;     
	     mCardList.clear();
	     for (VNode contact : pimContacts) 
	     {
	         ArrayList<PropertyNode> props = contact.propList;
	         String name="";
	         List<String> emails=new ArrayList<String>();
	         List<String> companys=new ArrayList<String>();
	         List<String> phones=new ArrayList<String>();
	         List<String> workphones=new ArrayList<String>();
	         List<String> faxphones=new ArrayList<String>();
	         List<String> jobs=new ArrayList<String>();
	         List<String> addresss=new ArrayList<String>();
	         for (PropertyNode prop : props) 
	         {
	        	
	        	
	            // A later FN overwrites an earlier one, so only the last full name is kept.
	            if("FN".equals(prop.propName))
	               name=prop.propValue;

	           if("ORG".equals(prop.propName))
	           {
	              // ORG components are joined by dropping the separators, so Acme;Sales becomes
	              // AcmeSales.
	              String company=prop.propValue.replace(";", "");
	              companys.add(company);
	           }
	           
	           // TEL values are sorted by substring tests on the TYPE parameters: CELL with VOICE
	           // is mobile, WORK with VOICE is landline, FAX with WORK is fax. The tests are
	           // independent, so a number typed CELL, WORK and VOICE goes to both mobile and
	           // landline, and one matching none is dropped.
	           if("TEL".equals(prop.propName)&&prop.paramMap_TYPE.toString().contains("CELL")&&prop.paramMap_TYPE.toString().contains("VOICE"))
	           {
	               Log.e("debuginfo", "prop.propName=="+prop.paramMap_TYPE);
	              String phone=prop.propValue;
	              phones.add(phone);
	           }
	           if("TEL".equals(prop.propName)&&prop.paramMap_TYPE.toString().contains("WORK")&&prop.paramMap_TYPE.toString().contains("VOICE"))
	           {
	               Log.e("debuginfo", "prop.propName=="+prop.paramMap_TYPE);
	              String workphone=prop.propValue;
	              workphones.add(workphone);
	           }
	           if("TEL".equals(prop.propName)&&prop.paramMap_TYPE.toString().contains("FAX")&&prop.paramMap_TYPE.toString().contains("WORK"))
	           {
	               Log.e("debuginfo", "prop.propName=="+prop.paramMap_TYPE);
	              String faxphone=prop.propValue;
	              faxphones.add(faxphone);
	           }
	           if("EMAIL".equals(prop.propName))
	           {
	              String email=prop.propValue;
	              emails.add(email);
	           }
	           if("LABEL".equals(prop.propName))
	           {
	              String address=prop.propValue;
	              addresss.add(address);
	           }
	           if("TITLE".equals(prop.propName))
	           {
	              String job=prop.propValue;
	              jobs.add(job);
	           }
	        }
	         
	        // This order fixes the indexes read below: 0 jobs, 1 mobiles, 2 landlines, 3 faxes, 4
	        // companies, 5 addresses, 6 emails.
	        exlvList.clear();
	        exlvList.add(jobs);
		 	exlvList.add(phones);
		 	exlvList.add(workphones);
	        exlvList.add(faxphones);
		 	exlvList.add(companys);
		 	exlvList.add(addresss);
		 	exlvList.add(emails);
			
			// Rows are single-key maps: the name first, then each category with one row per value,
			// or one row with an empty value when it has none, so every label appears at least
			// once.
			HashMap<String, String> map=new HashMap<String, String>();             
	        map.put("用  户  名",name);           
            mCardList.add(map);

	        	   for(int i=0;i< exlvList.get(0).size();i++)
	        	   {
	        		   HashMap<String, String> map2=new HashMap<String, String>();
		                map2.put("职      位",exlvList.get(0).get(i));		
		                mCardList.add(map2);
	        	    }
	        	   
	        	   if(exlvList.get(0).size()==0)
	        	   {
	        		   HashMap<String, String> map2=new HashMap<String, String>();
		                map2.put("职      位","");		
		                mCardList.add(map2);
	        	   }
	        	   
	        	   for(int i=0;i< exlvList.get(1).size();i++)
	        	   {
	        		   HashMap<String, String> map2=new HashMap<String, String>();
		                map2.put("手  机  号",exlvList.get(1).get(i));		
		                mCardList.add(map2);
	        	    }
	        	   
	        	   if(exlvList.get(1).size()==0)
	        	   {
	        		   HashMap<String, String> map2=new HashMap<String, String>();
		                map2.put("手  机  号","");		
		                mCardList.add(map2);
	        	   }
	        	   
	        	   for(int i=0;i< exlvList.get(2).size();i++)
	        	   {
	        		   HashMap<String, String> map2=new HashMap<String, String>();
		                map2.put("固      话",exlvList.get(2).get(i));		
		                mCardList.add(map2);
	        	    }
	        	   
	        	   if(exlvList.get(2).size()==0)
	        	   {
	        		   HashMap<String, String> map2=new HashMap<String, String>();
		                map2.put("固      话","");		
		                mCardList.add(map2);
	        	   }
	        	   
	        	   for(int i=0;i< exlvList.get(3).size();i++)
	        	   {
	        		   HashMap<String, String> map2=new HashMap<String, String>();
		                map2.put("传      真",exlvList.get(3).get(i));		
		                mCardList.add(map2);
	        	    }
	        	   
	        	   if(exlvList.get(3).size()==0)
	        	   {
	        		   HashMap<String, String> map2=new HashMap<String, String>();
		                map2.put("传      真","");		
		                mCardList.add(map2);
	        	   }
	        	   
	        	   for(int i=0;i< exlvList.get(4).size();i++)
	        	   {
	        		   HashMap<String, String> map2=new HashMap<String, String>();
		                map2.put("所      属",exlvList.get(4).get(i));		
		                mCardList.add(map2);
	        	    }
	        	   
	        	   if(exlvList.get(4).size()==0)
	        	   {
	        		   HashMap<String, String> map2=new HashMap<String, String>();
		                map2.put("所      属","");		
		                mCardList.add(map2);
	        	   }
	        	   
	        	   for(int i=0;i< exlvList.get(5).size();i++)
	        	   {
	        		   HashMap<String, String> map2=new HashMap<String, String>();
		                map2.put("所属地址",exlvList.get(5).get(i));		
		                mCardList.add(map2);
	        	    }
	        	   
	        	   if(exlvList.get(5).size()==0)
	        	   {
	        		   HashMap<String, String> map2=new HashMap<String, String>();
		                map2.put("所属地址","");		
		                mCardList.add(map2);
	        	   }
	        	   
	        	   for(int i=0;i< exlvList.get(6).size();i++)
	        	   {
	        		   HashMap<String, String> map2=new HashMap<String, String>();
		                map2.put("工作邮箱",exlvList.get(6).get(i));		
		                mCardList.add(map2);
	        	    }
	        	   
	        	   if(exlvList.get(6).size()==0)
	        	   {
	        		   HashMap<String, String> map2=new HashMap<String, String>();
		                map2.put("工作邮箱","");		
		                mCardList.add(map2);
	        	   }
	        	   
	        	    // A closing row with an empty value is always added.
	        	    HashMap<String, String> map2=new HashMap<String, String>();
	                map2.put("微信账号","");		
	                mCardList.add(map2);
	       
	       exlvList=null;
	       // The capture only served to produce the saved file, so it is recycled once parsing
	       // succeeds.
	       if(clipBitmap!=null&&!clipBitmap.isRecycled())
	       {    
	    	   clipBitmap.recycle();  //将图片提供给系统回收  
	    	   System.gc();
	    	   System.out.println("图片资源已回收，控制内存占用");
	       }	       
	       finish();  
	       
	       Intent intent = new Intent();
	       intent.setClass(CutPhotoActivity.this, EditScanCardActivity.class);
	       // The next screen gets the original image path and cut=true; the parsed fields reach it
	       // through the static mCardList.
	       intent.putExtra("imgPath", mFilePath);
	       intent.putExtra("cut", true);
	       startActivity(intent);
	     }
	  }
	
	@Override
	protected void onDestroy() {
		// Detaches the bitmap from the view before teardown.
		imageview.setImageBitmap(null);
		 MyRecycle(bitmap);
		 MyRecycle(clipBitmap);
		super.onDestroy();
	}
	
	public void MyRecycle(Bitmap bmp)
	{
		if(bmp!=null&&!bmp.isRecycled())
		{  
		}
	}
	
	/**
	 * Deletes any previous file at the camera save path, then writes the bitmap as JPEG at quality
	 * 90; I/O errors are only printed.
	 */
	public void saveBitmap(Bitmap bm){
		
		File f=new File(getCameraSaveFilePath());
		if(f.exists())   //如果文件存在，删除
		{
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
    protected String getCameraSaveFilePath()
    {
    	
    	return FilePaths.getCameraSaveFilePath();
    }

    protected void showProgressDialog(int nStringId) {
		showProgressDialog(getString(nStringId));
	}

	protected void showProgressDialog(String strMessage) {
		mSVProgressHUD.showWithStatus(strMessage);
		
	}

	protected void dismissProgressDialog() {
		mSVProgressHUD.dismiss();
	}
	
	/**
	 * Static because it only touches the static HUD.
	 */
	protected static void showMsg(String msg) {
		mSVProgressHUD.showInfoWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.None);
	}
	
	protected void showMsgFail() {
		mSVProgressHUD.showInfoWithStatus("请求失败！", SVProgressHUD.SVProgressHUDMaskType.None);
	}
	
	public void showSuccess(String msg) {
		mSVProgressHUD.showSuccessWithStatus(msg);
	}
	
	public void showError(String msg) {
		// A null or empty message falls back to 失败！ (failure).
		msg=TextUtils.isEmpty(msg)?"失败！":msg;
		mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
	}
	
	protected void showMsg(int resId) {
		mSVProgressHUD.showInfoWithStatus(getResources().getString(resId),SVProgressHUD.SVProgressHUDMaskType.None);
	}

}
