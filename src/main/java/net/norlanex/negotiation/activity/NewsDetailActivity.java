/*
 * Shows a news article from an intent-supplied URL in a WebView and lets a signed-in user
 * favourite it or share it. onCreate reads the URL, news id, title, image URL and favourite id
 * from the intent, then initView loads the page and wires the back, like and share buttons to
 * onClick. Like clicks start DoFavNewsTask or doCancelFavNewsTask, whose UI-thread results flip
 * isFav, swap the star icon and keep favId current, so the next click picks the opposite task.
 * Share clicks open a popup whose entries go to the WeChat helper, the ShareSDK one-key dialog for
 * QQ and QZone, or a direct Weibo share reported through the PlatformActionListener callbacks.
 */
package net.norlanex.negotiation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import java.util.HashMap;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity implements PlatformActionListener {
	String news_title;
	String news_content;
	String news_cate;
	String news_date;

	ImageView iv_img;
	TextView tv_title;
	TextView tv_content;
	TextView tv_cate;
	TextView tv_date;
	private WebView newsDetailWebView;
	private String url;
	private PopupWindow popupWindow;
	private String imgUrl;
	private String id;
	private ImageView news_detail_like;
	private ImageView news_detail_share;
	/**
	 * True while the article is favourited; onClick uses it to choose between adding and
	 * cancelling.
	 */
	private boolean isFav =false;
	/**
	 * Server id of the favourite record; a cancel request sends this id, not the news id.
	 */
	private String favId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail);
        ShareSDK.initSDK(this);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		id=intent.getStringExtra("newsid");
		news_title=intent.getStringExtra("title");
		imgUrl=intent.getStringExtra("imgurl");

		favId=intent.getStringExtra("fav");
		// A non-empty "fav" extra means the article is already favourited, so initView starts the
		// star as blue.
		if (!favId.equals("")){
			isFav=true;
		}

		SystemUtils.print("url==" + url);
		initView();
	}

	private void initView() {
		newsDetailWebView = (WebView) findViewById(R.id.new_detail_webview);
		newsDetailWebView.loadUrl(url);

		// Links followed inside the page load in the same WebView; returning true tells the
		// WebView this load was handled here.
		newsDetailWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				view.setInitialScale(25);
				return true;
			}
		});
		WebSettings webSettings = newsDetailWebView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 缩放至屏幕的大小
		webSettings.setLoadWithOverviewMode(true);
		findViewById(R.id.news_detail_back).setOnClickListener(this);
		findViewById(R.id.news_detail_share).setOnClickListener(this);

		news_detail_like=(ImageView)findViewById(
				R.id.news_detail_like);
		news_detail_share=(ImageView)findViewById(
				R.id.news_detail_share);

		news_detail_like.setOnClickListener(this);
		news_detail_share.setOnClickListener(this);

		if (isFav){
			news_detail_like.setImageResource(R.drawable.star_blue);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.news_detail_back:
			finish();
			break;
		case R.id.news_detail_share:
			// Sharing needs a signed-in user: an empty name or the name "10000000000" shows the
			// login dialog instead of the share popup.
			if (UserInfo.getInstance().getName().isEmpty() || UserInfo.getInstance().getName().equals("10000000000")) {
				showLoginDialog();
			} else {

				initPopupWindow(v);
			}

			break;
			// 收藏
		case R.id.news_detail_like:

			if (UserInfo.getInstance().getName().isEmpty() || UserInfo.getInstance().getName().equals("10000000000")) {
				showLoginDialog();
			} else {
				// isFav picks the request: cancelling sends favId, adding sends the news id.
				if(isFav){
					new doCancelFavNewsTask().execute(favId);
				}else {
					new DoFavNewsTask().execute(id);
				}
			}

			break;
		// The remaining cases each share the article to one service and then close the share
		// popup.
		case R.id.weixin_friend_lv:// 微信朋友
			weiXinWebShare(true, this, news_title, "", imgUrl, url);
			closePopupWindow();
			break;
		case R.id.weixin_friend_quan_lv:// 微信朋友圈
			Log.e("debuginfo", url);
			weiXinWebShare(false, this, news_title, "", imgUrl, url);
			closePopupWindow();
			break;
		case R.id.qq_friend_lv://QQ
			showShare(this, QQ.NAME, true,news_title, imgUrl, url);
			closePopupWindow();
			break;
		case R.id.qq_zone_lv:
			showShare(this, QZone.NAME, true, news_title, imgUrl, url);
			closePopupWindow();
			break;
			case R.id.ll_sina:
				// The Weibo path uses the four-argument overload, so its outcome comes back
				// through onCancel, onComplete or onError.
				showShare( "生活资讯分享", news_title, imgUrl, url);
				closePopupWindow();
				break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	 /**
	  * Builds a ShareSDK one-key share for a single platform: silent when showContentEdit is
	  * false, otherwise the edit dialog is shown, and a null platformToShare skips setPlatform.
	  * The title and links point to the article, while the text is a fixed caption.
	  */
	 public static void showShare(Context context, String platformToShare, boolean showContentEdit,String title,String imgUrl,String url) {

		 OnekeyShare oks = new OnekeyShare();
		 oks.setSilent(!showContentEdit);
		 if (  platformToShare != null) {oks.setPlatform(platformToShare);}
         oks.setTheme(OnekeyShareTheme.CLASSIC);
         oks.setDialogMode();
		 oks.disableSSOWhenAuthorize();
		 oks.setTitle(title);//title标题
		 oks.setTitleUrl(url);
		 oks.setText("友序分享");// text是分享文本
         oks.setImageUrl(imgUrl);//分享网络图片
         Log.e("123", "url==" + url);
		 oks.setUrl(url);
         oks.setComment("分享");
         // site是分享此内容的网站名称
         oks.setSite("友序");
         // siteUrl是分享此内容的网站地址
         oks.setSiteUrl(url);
         // venueName是分享社区名称
         oks.setVenueName("友序");
         // venueDescription是分享社区描述
         oks.setVenueDescription("This is a beautiful place!");
		 oks.setShareFromQQAuthSupport(false);
         // The same launcher icon is used for both logo states, and the logo's click listener does
         // nothing.
         Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
         Bitmap disableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
         String label = "ShareSDK";
         View.OnClickListener listener = new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
			 }
		 };
         oks.setCustomerLogo(enableLogo, disableLogo, label, listener);
         oks.show(context);
    }

	 // 分享网页
	private void weiXinWebShare(boolean isWeixin, Context mContext, String... args) {
		// args must hold title, text, image URL and link in that order; fewer than four throws an
		// ArrayIndexOutOfBoundsException.
		String title = args[0];//分享标题
		String text = args[1];//分享内容
		String image = args[2];//分享图片地址
		String url = args[3];//跳转URL
		WechatHelper.ShareParams sp;
		if (isWeixin) {//打开微信
			sp = new Wechat.ShareParams();
		} else {//打开朋友圈
			sp = new WechatMoments.ShareParams();
		}
		sp.title = title;
		// With no image the launcher icon bitmap is attached; an image string without an http or
		// https scheme sets neither image field.
		if (TextUtils.isEmpty(image)) {//设置图片
			sp.imageData = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
		} else if (image.contains("http://") || image.contains("https://")) {
			sp.imageUrl = image;
		}
		sp.text = text;
		Log.e("mjm", "url==" + url);
		if (url.contains("http://") || url.contains("https://")) {//如果URL有效
			sp.url = url;
		}
		sp.setShareType(Platform.SHARE_WEBPAGE);//设置为网页
		Platform plat;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(Wechat.NAME);
		} else {
			plat = ShareSDK.getPlatform(WechatMoments.NAME);
		}
		// No action listener is attached in this method, unlike the Weibo path.
		plat.share(sp);
	}

	 // 微博分享
	private void showShare(String title, String content, String imageurl, String shareUrl) {
		// The shared text is content directly followed by shareUrl with no separator; setting this
		// activity as the listener sends the result to the callbacks below.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setText(content + shareUrl);
		sp.setImageUrl(imageurl);

		Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		sinaWeibo.setPlatformActionListener(this);
		sinaWeibo.share(sp);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		showMsg("取消分享");
	}
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		showMsg("分享完成");
	}
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		showMsg("分享失败");
	}

	/**
	 * Adds the favourite on a background thread; onPostExecute runs on the UI thread, so it can
	 * update isFav, favId and the star icon directly.
	 */
	private class DoFavNewsTask extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... params) {
			String id =params[0];
			return HttpData.favNewsById(id);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a non-empty reply whose "result" is "1" counts as success, and its data.fav_id
			// is kept so a later cancel can name the record. An empty body, a parse error or any
			// other result leaves the state unchanged and shows the retry message.
			if (result!=null&&!result.isEmpty()){
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (JSONUtils.getString(jsonObject,"result","").equals("1")){
						showMsg("收藏成功!");
						isFav =true;
						news_detail_like.setImageResource(R.drawable.star_blue);
						JSONObject dataObject =
								JSONUtils.getJSONObject(jsonObject,"data");
						favId=JSONUtils.getString(dataObject,"fav_id","");
					}else {
						showMsg("收藏失败,请重试!");
					}
				} catch (JSONException e) {
					showMsg("收藏失败,请重试!");
					e.printStackTrace();
				}
			}
			else {
				showMsg("收藏失败,请重试!");
			}
		}
	}
	/**
	 * Cancels by favourite id; a "result" of "1" clears isFav and restores the white star, while
	 * favId keeps its old value until the next successful add overwrites it.
	 */
	private class doCancelFavNewsTask extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... params) {
			String id =params[0];
			return HttpData.cancelFavNewsById(id);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result==null||result.isEmpty()){
				showMsg("取消收藏操作失败,请重试!");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")){
					showMsg("成功取消收藏!");
					isFav=false;
					news_detail_like.setImageResource(R.drawable.star_white);
				}else {
					showMsg("取消收藏操作失败,请重试!");
				}
			} catch (JSONException e) {
				showMsg("取消收藏操作失败,请重试!");
			}
		}
	}
}
