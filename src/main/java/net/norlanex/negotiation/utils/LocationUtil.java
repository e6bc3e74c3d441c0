/*
 * Runs one-shot location lookups through a singleton. setListener must come first, because
 * startLocating does nothing without a listener and only shows a toast while a lookup is running.
 * Each lookup asks the AMap proxy for updates and arms a ten-second timer. Whichever comes first,
 * the first fix or the timer, calls stopLocation, which tears the proxy down and hands the
 * listener the fix, or null when none arrived.
 */
package net.norlanex.negotiation.utils;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import net.norlanex.negotiation.app.App;

/**
 * 用于获取坐标(经度，纬度)信息
 * 
 */
public class LocationUtil implements AMapLocationListener {
	private LocationManagerProxy aMapLocationManagerProxy = null;
	private AMapLocation aMapLocation;
	/**
	 * Created with the instance, so the first getInstance call must run on a thread with a Looper,
	 * and the timeout runs on that thread.
	 */
	private Handler handler = new Handler();
	private static final int LOCATION_MAX_TIME = 10000;// 调用定位服务，自动在10s之后，停止定位服务
	private boolean isLocating = false;
	private OnLocatedListener mListener = null;
	private static volatile LocationUtil instance;
	private Toast mToast;

	private LocationUtil() {
	}

	public static LocationUtil getInstance() {
		if (instance == null) {
			synchronized (LocationUtil.class) {
				if (instance == null) {
					instance = new LocationUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * 调用定位功能
	 */
	public void requestCurrentLocation() {
		// 初始化定位，只采用网络定位
		aMapLocationManagerProxy = LocationManagerProxy.getInstance(App
				.getInstance());
		// Cleared so that a lookup which times out reports null rather than an earlier fix.
		aMapLocation = null;
		aMapLocationManagerProxy.requestLocationUpdates(
				"lbs", 6000, 10, this);

		// 方法二：1.定位监听 2.自行设置超时: (停止定位)
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopLocation();
			}
		}, LOCATION_MAX_TIME);

	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		SystemUtils.printCZ("销毁定位");
		// Cancels the pending timeout when a fix ends the lookup first.
		handler.removeCallbacksAndMessages(null);
		if (aMapLocationManagerProxy != null) {
			aMapLocationManagerProxy.removeUpdates(this);
			aMapLocationManagerProxy.destroy();
			// 获取到地理信息回叫
			if (mListener != null) {
				mListener.onLocated(aMapLocation);
			}
			isLocating = false;
		}
		aMapLocationManagerProxy = null;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {
	}

	@Override
	public void onProviderEnabled(String s) {
	}

	@Override
	public void onProviderDisabled(String s) {
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		aMapLocation = loc;
		stopLocation();
	}

	/**
	 * 开始定位
	 */
	public void startLocating() {
		if (isLocating) {
			showMsg("正在定位");
		} else {
			if (LocationUtil.this.mListener != null) {
				isLocating = true;
				LocationUtil.this.requestCurrentLocation();
			}
		}
	}

	public void setListener(OnLocatedListener listener) {
		LocationUtil.this.mListener = listener;
	}

	/**
	 * 定位后回调
	 **/
	public interface OnLocatedListener {
		void onLocated(AMapLocation obj);
	}

	private void showMsg(String msg) {
		// One Toast is kept and only its text is replaced, so repeated messages reuse the same
		// toast.
		if (mToast == null) {
			mToast = Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
}
