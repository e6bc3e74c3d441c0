/*
 * Shows a three-second splash screen that counts down on screen and then opens MainActivity, while
 * an advertisement image and link are fetched in the background. A java.util.Timer ticks once a
 * second on its own thread and posts each tick to the UI thread, where recLen is decremented and
 * shown; reaching zero cancels the timer, starts MainActivity and finishes. Tapping the ad cancels
 * the timer and sets isGo, so onResume builds a fresh Timer that continues from the remaining
 * recLen. A separate path compares the server version string, offers a download, and installs the
 * downloaded APK only when its package name and signatures match the installed app.
 */
package net.norlanex.negotiation.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.addupdate.DownManager;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LodingActivity extends BaseActivity {
	/**
	 * Set when the ad page is opened; tells onResume to restart the countdown once after
	 * returning, and is cleared there.
	 */
	private boolean isGo = false;
	/**
	 * Target of the ad tap, filled by GetAdListTask; it stays null until the server answers with
	 * result 1, so earlier taps do nothing.
	 */
	private String linkUrl;
	protected DisplayImageOptions imageOptions;
	private ImageView imageView;
	private TextView time_tv;
	private UserInfo user;
	/**
	 * Compared as a plain string with the server's app_android value, so any difference, not only
	 * a higher number, triggers the update dialog.
	 */
	private String local_ver = "1.0.11";
	private Dialog verDialog;
	private String android_ver;
	private TextView detail_tv;
	/**
	 * Replaced in onResume because a cancelled Timer cannot be scheduled again.
	 */
	Timer timer = new Timer();
	/**
	 * Seconds left; shared by both countdown tasks so a resumed countdown picks up where the
	 * paused one stopped.
	 */
	private int recLen = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loding);
		MobclickAgent.openActivityDurationTrack(true);
		MobclickAgent.enableEncrypt(true);
		MobclickAgent.setDebugMode(true);
		// Only warns; the countdown and the ad request still start without a network.
		if (!SystemUtils.isNetworkAvailable(this)) {
			ToastMsg("请检查网络连接!");
		}
		user = UserInfo.getInstance();

		// Disk-only caching with the welcome drawable as fallback for an empty or failed URL;
		// RGB_565 uses half the memory per pixel of ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.welcom)
				.showImageOnFail(R.drawable.welcom).cacheInMemory(false)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageView = (ImageView) findViewById(R.id.loading_imge);
		// The ad URL saved on an earlier launch is shown only if its image is already in the disk
		// cache, so startup never waits on a download; otherwise the layout's default image stays.
		String url = UserInfo.getInstance().getAdUrl();
		if (!TextUtils.isEmpty(url)
				&& ImageLoader.getInstance().getDiskCache().get(url) != null) {
			ImageLoader.getInstance().displayImage(url, imageView, imageOptions);
		}
		time_tv = (TextView) findViewById(R.id.time_tv);
		time_tv.setVisibility(View.VISIBLE);
		time_tv.setText("3s");
		// First tick after 1000 ms, then every 1000 ms: 3s is shown, then 2s, 1s, and at 0, about
		// three seconds in, MainActivity opens.
		timer.schedule(new TimerTask() {
			public void run() {
				// Timer tasks run on a background thread, so view updates and navigation are
				// posted to the UI thread.
				runOnUiThread(new Runnable() { // UI thread
					@Override
					public void run() {
						recLen--;
						time_tv.setText(recLen + "s");
						if (recLen == 0) {
							timer.cancel();
							Intent in1 = new Intent(LodingActivity.this,
									MainActivity.class);
							startActivity(in1);
							finish();
						}
					}
				});
			}
		}, 1000, 1000);
		// Opening the ad cancels the countdown without finishing, so this screen stays in the back
		// stack and resumes counting in onResume.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(linkUrl)) {
					timer.cancel();
					Intent intent = new Intent(LodingActivity.this,
							AdDetailHtmlActivity.class);
					intent.putExtra("url", linkUrl);
					isGo = true;
					startActivity(intent);
				}
			}
		});
		Log.e("123", "---start--");
		new GetAdListTask().execute();
		// Skip button: stops the timer first so no pending tick can start MainActivity a second
		// time.
		findViewById(R.id.load_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timer.cancel();
				startActivity(new Intent(LodingActivity.this,
						MainActivity.class));
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// True only after returning from the ad page; an ordinary first resume keeps the timer
		// started in onCreate.
		if (isGo) {
			isGo = false;
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					runOnUiThread(new Runnable() { // UI thread
						@Override
						public void run() {
							recLen--;
							time_tv.setText(recLen + "s");
							if (recLen == 0) {
								timer.cancel();
								Intent in1 = new Intent(LodingActivity.this,
										MainActivity.class);
								startActivity(in1);
								finish();
							}
						}
					});
				}
			}, 1000, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops ticks that would otherwise keep running and call startActivity after the activity
		// is gone.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Full-screen dialog naming both versions; confirm starts downLoadApk while the dialog stays
	 * open, and cancel or a touch outside only closes it.
	 */
	void showDialog() {
		verDialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_ver_update, null);
		detail_tv = (TextView) view.findViewById(R.id.detail_tv);
		detail_tv.setText("您现在的版本是" + "V" + local_ver + ",发现新版本V"
				+ android_ver + ",是否下载最新版本");
		view.findViewById(R.id.sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downLoadApk();
					}
				});

		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (verDialog.isShowing()) {
							verDialog.dismiss();
						}
					}
				});
		verDialog.setCanceledOnTouchOutside(true);
		verDialog.setContentView(view);

		Window win = verDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		win.setAttributes(lp);
		verDialog.show();
	}

	/**
	 * The progress dialog is created on the UI thread and handed to DownManager; the download, a
	 * three-second pause and the signature check then run on a new thread.
	 */
	protected void downLoadApk() {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownManager.getFileFromServer(
							"http://update.example/download/app.apk",
							pd);
					sleep(3000);
					// A null file or an APK that fails the signature check is not installed; the
					// progress dialog is dismissed and no toast appears.
					if (hasSameSignature(file)) {
						installApk(file);
					}
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastMsg("下载失败");
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Returns true only if the archive parses, carries at least one signature, has this app's
	 * package name, and its signature array equals the installed one element by element in order.
	 */
	private boolean hasSameSignature(File file) {
		if (file == null) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Signature equality compares the encoded bytes, so an APK signed with a different key
			// fails here.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装apk
	 * 
	 * @param file
	 */
	protected void installApk(File file) {
		// Hands the file to the system package installer through a file URI with the APK MIME
		// type.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	// 手机版本更新
	private class getVerTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = HttpData.getVer();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = JSONUtils.getString(jsonObject, "status", "");
				// Only a status of success is examined; other statuses show no dialog, and
				// malformed JSON is printed and ignored.
				if (status.equals("success")) {
					JSONObject infoObject = JSONUtils.getJSONObject(jsonObject,
							"info");
					android_ver = JSONUtils.getString(infoObject, "app_android",
							"");
					Log.e("lxy", "se11111111r=" + android_ver);
					if (!local_ver.equals(android_ver)) {
						Log.e("lxy", "1111");
						showDialog();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class GetAdListTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = HttpData.getAdList();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("223", "ad" + result);
			// A null or empty response leaves the default or cached image and linkUrl unchanged.
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String string = JSONUtils
							.getString(jsonObject, "result", "");
					// Example: result 1 with a non-empty imageurl shows that image now and stores
					// it in UserInfo, so the next launch can show it from the disk cache before
					// this request returns.
					if (string.equals("1")) {
						JSONObject dataObject = JSONUtils.getJSONObject(
								jsonObject, "data");
						String imgeUrl = JSONUtils.getString(dataObject,
								"imageurl", "");
						if (!TextUtils.isEmpty(imgeUrl)) {
							SystemUtils.print("ad image ---" + imgeUrl);
							ImageLoader.getInstance().displayImage(imgeUrl,
									imageView, imageOptions);
							user.setAdUrl(imgeUrl);
						}
						// Set whenever result is 1, even to an empty string, which keeps the ad
						// tap inactive.
						linkUrl = JSONUtils.getString(dataObject, "link", "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}
}
