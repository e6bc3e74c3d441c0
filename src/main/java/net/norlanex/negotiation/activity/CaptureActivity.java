/*
 * Scans QR codes from the camera preview. onResume opens the camera and surfaceCreated marks the
 * surface ready, and startPreview does nothing until both have happened, so they can arrive in
 * either order. Frames are requested one at a time with a one-shot callback: onPreviewFrame hands
 * each frame to a background DecodeTask, whose onPostExecute either handles the decoded text or
 * asks for the next frame. The decoding flag and the single pending request keep decoding to one
 * frame at a time, and onPause releases the camera and sets it to null, which stops any further
 * requests.
 */
package net.norlanex.negotiation.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import net.norlanex.negotiation.R;

import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫一扫：在相机预览的画面里找二维码（解码是 zxing 的），扫到后把二维码的文字放在结果的 "result" 里交回，并关闭
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private SurfaceView previewView;
	private Camera camera;
	/**
	 * True between surfaceCreated and surfaceDestroyed. startPreview needs it because
	 * setPreviewDisplay needs a live surface.
	 */
	private boolean hasSurface;
	/** 一帧正在解码时不再取下一帧 */
	private boolean decoding;
	/**
	 * One reader is shared by every DecodeTask. It keeps the hints set below and is reset after
	 * each frame.
	 */
	private MultiFormatReader reader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.camera);

		previewView = (SurfaceView) findViewById(R.id.preview_view);
		previewView.getHolder().addCallback(this);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(this);

		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// Restricts decoding to QR codes and reads their text as UTF-8.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		reader = new MultiFormatReader();
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() with no argument opens the first back-facing camera. It throws if the
			// camera is in use and returns null if there is none, so both failures end at the null
			// check below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// Because camera stays null, the startPreview call from surfaceCreated also returns early.
		if (camera == null) {
			showMsg("无法打开相机");
			return;
		}
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Drops the pending frame request before the camera is stopped and released.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Null marks the camera as released. DecodeTask checks it before requesting another
			// frame, and the next onResume opens the camera again.
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** 相机和预览的画面都有了才开始预览，并取一帧来解码 */
	private void startPreview() {
		// This runs from both onResume and surfaceCreated, and only the second of the two gets
		// past this check.
		if (camera == null || !hasSurface) {
			return;
		}
		try {
			camera.setPreviewDisplay(previewView.getHolder());
			// Rotates only what is shown on screen. The frame bytes given to onPreviewFrame are
			// not rotated by this call.
			camera.setDisplayOrientation(90);
			camera.startPreview();
			// Asks for exactly one frame. The next request is made in DecodeTask.onPostExecute.
			camera.setOneShotPreviewCallback(this);
		} catch (IOException e) {
			e.printStackTrace();
			showMsg("无法打开相机");
		}
	}

	/** 相机每交来一帧（NV21，前 width*height 个字节是亮度）就在后台解一次 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoding || data == null) {
			return;
		}
		// The frame size comes from the camera's current preview size, which DecodeTask uses to
		// find the luminance plane.
		Camera.Size size = camera.getParameters().getPreviewSize();
		decoding = true;
		// Set here and cleared in onPostExecute, so frames that arrive while a task is running are
		// dropped.
		new DecodeTask(size.width, size.height).execute(data);
	}

	/** 扫到了：用户的二维码（MECARD，NOTE 里有 uid=）打开这个用户的名片，在那里加为好友；文字也交回给打开扫一扫的页面 */
	private void handleDecode(String text) {
		// For text such as "MECARD:N:x;TEL:123;NOTE:uid=42;;", \w+ stops at the ';' and captures
		// "42", and the TEL pattern captures "123". Without a preceding ';' the TEL part is not
		// found and applyname is "".
		Matcher uid = Pattern.compile("NOTE:uid=(\\w+)").matcher(text);
		if (uid.find()) {
			Matcher tel = Pattern.compile(";TEL:([^;]*)").matcher(text);
			Intent card = new Intent(this, FriendCardActivity.class);
			card.putExtra("userId", uid.group(1));
			card.putExtra("isShow", "0");
			card.putExtra("applyname", tel.find() ? tel.group(1) : "");
			startActivity(card);
		}
		// The scanned text goes back to the caller and the scanner closes, whether or not a card
		// was opened.
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No result is set, so the caller receives RESULT_CANCELED.
		case R.id.btn_cancel_scan:
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private class DecodeTask extends AsyncTask<byte[], Void, String> {
		private final int width;
		private final int height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected String doInBackground(byte[]... params) {
			byte[] data = params[0];
			// In an NV21 frame, the first width*height bytes are the luminance plane. For example,
			// a 640x480 frame needs at least 307200 bytes, and a shorter buffer is skipped as if
			// it held no code.
			if (data.length < width * height) {
				return null;
			}
			// The crop covers the whole frame from (0,0), and the image is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			try {
				return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
			} catch (ReaderException e) {
				// 这一帧里没有二维码
				return null;
			} finally {
				// Runs after both success and failure, so state from this frame does not carry
				// into the next one.
				reader.reset();
			}
		}

		@Override
		protected void onPostExecute(String text) {
			super.onPostExecute(text);
			// Cleared before the text is handled so that the next frame can be decoded.
			decoding = false;
			if (text != null) {
				handleDecode(text);
			} else if (camera != null) {
				// After onPause the camera is null, so no new frame is requested.
				camera.setOneShotPreviewCallback(CaptureActivity.this);
			}
		}
	}
}
