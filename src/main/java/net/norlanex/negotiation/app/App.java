package net.norlanex.negotiation.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.bean.MenuBean;
import net.norlanex.negotiation.recordcache.HttpProxyCacheServer;

/**
 * The application: a static handle on itself, the shared image-loader options, the app typeface
 * and the last located city, address and coordinates.
 */
public class App extends Application {

	public static App instance;
	/** Options for content images (brands, shops, news, picked pictures). */
	public static DisplayImageOptions options;
	/** Options for user avatars; a missing or broken avatar shows the default head. */
	public static DisplayImageOptions avatarOptions;
	/** Options for scanned business-card images. */
	public static DisplayImageOptions optionsCard;
	public static Typeface type;
	public static String cityName = "";
	public static String address = "";
	public static String lon = "";
	public static String lat = "";
	/**
	 * My Account's menu. MyAccountActivity opens rows 0-2 by position (wallet, cities, cash
	 * orders), so they stay first; any later row opens its url.
	 */
	public List<MenuBean> menuBeans = new ArrayList<MenuBean>(Arrays.asList(
			new MenuBean("我的钱包", R.drawable.mycoin, ""),
			new MenuBean("我的城市", R.drawable.city_logo, ""),
			new MenuBean("我的流水", R.drawable.qtbchongzhi, "")));

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		type = Typeface.DEFAULT;
		// A sized disk cache answers get() with null for an image it doesn't hold, which the
		// splash screen relies on.
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(this)
						.diskCacheSize(50 * 1024 * 1024).build());
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_center_avator_default)
				.showImageForEmptyUri(R.drawable.user_center_avator_default)
				.showImageOnFail(R.drawable.user_center_avator_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		optionsCard = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static App getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	private HttpProxyCacheServer proxy;

	/**
	 * The voice-clip proxy of utils.AudioService, made on first use.
	 */
	public static HttpProxyCacheServer getProxy(Context context) {
		App app = (App) context.getApplicationContext();
		if (app.proxy == null) {
			app.proxy = new HttpProxyCacheServer();
		}
		return app.proxy;
	}
}
