/*
 * Builds and launches shares through the ShareSDK library. showShare fills a OnekeyShare with
 * title, text, links, image and a custom logo entry, then shows its picker. weiXinWebShare skips
 * the picker and posts a web-page share straight to a WeChat chat or Moments. Both prefix the
 * title with the current user's full name and fall back to the user's avatar when no image link is
 * given.
 */
package net.norlanex.negotiation.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.model.UserInfo;

/**
 * 分享类
 * 
 */
public class ShareUtils {

	private PopupWindow popupWindow = null;

	/**
	 * 
	 * @param context
	 *            context
	 * @param platformToShare
	 *            platform
	 * @param showContentEdit
	 *            showEditor
	 * @param title
	 *            title
	 * @param imgUrl
	 *            imgUrl
	 * @param url
	 *            url
	 * @param content
	 *            content
	 */
	public static void showShare(Context context, String platformToShare,
			boolean showContentEdit, String title, String imgUrl, String url,
			String content) {

		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(!showContentEdit);
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}

		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 显示分享列表的模式，CLASSIC表示弹出在屏幕底部 dialog模式从中间弹出
		oks.setDialogMode();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 构建分享内容
		oks.setTitle(UserInfo.getInstance().getAllName() + "的" + title);
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(content);
		if (!TextUtils.isEmpty(imgUrl) && imgUrl != null) {
			if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
				// 分享网络图片
				oks.setImageUrl(imgUrl);
				Log.e("mjm", "imageUrl2==" + imgUrl);
			} else {
				Log.e("mjm", "imageUrl3==" + imgUrl);
			}
		} else {
			Log.e("mjm", "imageUrl1==" + imgUrl);
			// A null or empty imgUrl falls back to the avatar URL of the current user.
			oks.setImageUrl(UserInfo.getInstance().getAvtUrl());
		}

		// url用来微信朋友圈分享使用 url仅在微信（包括好友和朋友圈）中使用
		Log.e("123", "url==" + url);
		oks.setUrl(url);

		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("分享");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("友序");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);
		// venueName是分享此内容的线上展示，仅在foursquare使用
		oks.setVenueName("友序");
		// venueDescription是分享此内容的产品线
		oks.setVenueDescription("This is a beautiful place!");
		oks.setShareFromQQAuthSupport(false);

		Bitmap enableLogo = BitmapFactory
				.decodeResource(context.getResources(),
						R.drawable.ic_launcher);
		Bitmap disableLogo = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_launcher);
		String label = "ShareSDK";
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		oks.setCustomerLogo(enableLogo, disableLogo, label, listener);

		oks.show(context);

	}

	public static void weiXinWebShare(boolean isWeixin, Context mContext,
			String... tags) {
		// tags must hold title, message, image URL and page URL in that order. Fewer than four
		// throws ArrayIndexOutOfBoundsException, and a null URL throws NullPointerException at the
		// contains check.
		String title = tags[0];
		String message = tags[1];
		String imgUrl = tags[2];
		String url = tags[3];

		WechatHelper.ShareParams sp;
		// Picks the params class for the target, chat or Moments, so these params stay paired with
		// the platform chosen below.
		if (isWeixin) {
			sp = new Wechat.ShareParams();
		} else {
			sp = new WechatMoments.ShareParams();
		}
		sp.title = UserInfo.getInstance().getAllName() + "的" + title;

		if (!TextUtils.isEmpty(imgUrl) && imgUrl != null) {
			if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
				// 分享网络图片
				sp.imageUrl = imgUrl;
				Log.e("mjm", "imageUrl2==" + imgUrl);
			}
		} else {
			Log.e("mjm", "imageUrl1==" + imgUrl);
			sp.imageUrl = UserInfo.getInstance().getAvtUrl();
		}

		sp.text = message;

		Log.e("mjm", "url==" + url);
		// A URL without an http or https scheme is left unset rather than shared.
		if (url.contains("http://") || url.contains("https://")) {
			sp.url = url;
		}

		sp.setShareType(Platform.SHARE_WEBPAGE);// 分享是网页类型的
		Platform plat;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(Wechat.NAME);// 微信
		} else {
			plat = ShareSDK.getPlatform(WechatMoments.NAME);// 朋友圈
		}

		plat.share(sp);

	}

}
