/*
 * Shows the signed-in user's referral page in a WebView and lets the user share the same link,
 * with a fixed text and a user image, through a popup of sharing targets. initview builds shareUrl
 * from the user id and picks imageUrl before the page loads. onClick then routes each popup item
 * to ShareUtils or to the local showShare and closes the popup after each share. The
 * PlatformActionListener callbacks turn a share's outcome into a short message.
 */
package net.norlanex.negotiation.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.HashMap;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.customer.CustomerInfoActivity;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.ShareUtils;
import net.norlanex.negotiation.utils.SharedPreferenceManager;

public class MyInviteActivity extends BaseActivity implements PlatformActionListener {
    private static final String TAG = "MyInviteActivity";
    public static final String KEY_SHARE_TYPE = "key_share_type";
    private ImageButton back, collect;
    private WebView wv_invite ;
	/**
	 * This field and imageUrl are always overwritten in initview, so their initial values apply
	 * only before it runs.
	 */
	private String shareUrl = "http://t.cn/Rc09qL4";
	private String imageUrl = CustomerInfoActivity.picString;
	private String mycontent = "填写我的邀请码，注册“友序”app，就可获得小礼物";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // Initialised before initview so that share calls from onClick find the SDK ready.
        ShareSDK.initSDK(this);
        initview();
    }

    public void initview() {
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        collect = (ImageButton) findViewById(R.id.collect);
        collect.setOnClickListener(this);

        wv_invite = (WebView) findViewById(R.id.wv_invite);

		SharedPreferenceManager sp = new SharedPreferenceManager(this,"text");
		// The avatar URL is used when it is not empty; otherwise the image saved in the "text"
		// preferences file is used.
		if (!(UserInfo.getInstance().getAvtUrl().isEmpty())) {
			imageUrl = UserInfo.getInstance().getAvtUrl();
		}else {
			imageUrl =sp.getImageCard();
		}
		shareUrl = "http://talk.example/referral/"
				+UserInfo.getInstance().getUserId()+".html";

		Log.e("123","这是分享的地址："+shareUrl);
		wv_invite.loadUrl(shareUrl);
		// Each link clicked in the page is loaded in this same WebView, and returning true tells
		// the WebView the load was handled, so navigation stays inside the activity.
		wv_invite.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});


		WebSettings settings = wv_invite.getSettings();
		//如果访问的页面中有Javascript，则webview必须设置支持Javascript
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		// A single-column layout with a wide viewport fits the page to the screen width while zoom
		// stays available.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDisplayZoomControls(true);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.collect:
    			// Opens the popup whose items are handled by the share cases below; each case
    			// closes the popup after starting its share.
    			initPopupWindow(v);
    			break;
    			
    		//*************微信分享开始*****************
    		case R.id.weixin_friend_lv:
    			ShareUtils.weiXinWebShare(true, this, "邀请码",
    					mycontent, imageUrl, shareUrl);
    			closePopupWindow();
    			break;
    		case R.id.weixin_friend_quan_lv:
    			ShareUtils.weiXinWebShare(false, this, "邀请码",
    					mycontent, imageUrl, shareUrl);
    			closePopupWindow();
    			break;
    		//*************微信分享结束*****************
    		
    		//*************QQ分享开始*****************
    		case R.id.qq_friend_lv:
    			ShareUtils.showShare(this, QQ.NAME, true, "邀请码", imageUrl, shareUrl, mycontent);
    	        closePopupWindow();
    			break;
    		case R.id.qq_zone_lv:
    			ShareUtils.showShare(this, QZone.NAME, true, "邀请码", imageUrl, shareUrl, mycontent);
    	        closePopupWindow();
    			break;
    		//*************QQ分享结束*****************
    		
    		//*************新浪微博分享开始*****************
    		case R.id.ll_sina:
    			showShare("邀请码", mycontent, imageUrl, shareUrl);
    	        closePopupWindow();
    			break;
    		//*************新浪微博分享结束*****************

            default:
                break;
        }
    }

    private void showShare(String title,String content,String imageurl,String shareUrl) {
    	Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);
        sp.setTitle(title);
		// The link is carried inside the text, joined directly after the content with no
		// separator.
		sp.setText(content+shareUrl);
		sp.setImageUrl(imageurl);
   
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		// Registering this activity sends the result of this share to onCancel, onComplete or
		// onError below.
		sinaWeibo.setPlatformActionListener(this);
		sinaWeibo.share(sp);
	}
	

    /**
     * 检查手机上是否安装了微信
     */
    public boolean isMobile_spExist() {
        PackageManager manager = getPackageManager();
        List pkgList = manager.getInstalledPackages(0);
        // Scans every installed package and returns true on the first case-insensitive name match.
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pI = (PackageInfo) pkgList.get(i);
            if (pI.packageName.equalsIgnoreCase("com.tencent.mm"))
                return true;
        }
        return false;
    }

    @Override
	public void onCancel(Platform platform, int action) {
		// Each callback only shows a message and changes no state.
		showMsg("取消分享");
		
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		showMsg("分享完成");
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		showMsg("分享失败");
	}
}
