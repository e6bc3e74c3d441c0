/*
 * Ties the camera to onResume and onPause, and the preview to the surface callbacks. startPreview
 * is called from both sides and acts only once both the camera and the surface exist. A shutter
 * press sets taking until onPictureTaken arrives. The JPEG is then written to the cache, and the
 * path and orientation go to the crop screen before this activity finishes.
 */
package net.norlanex.negotiation.scancard;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍名片：相机预览，"旋转"切换横版或竖版名片，拍下的照片存成文件后交给 CutPhotoActivity
 * （extra "imgPath" 是文件路径，"isRotate" 为 true 时裁剪框是横版 4:3）
 */
public class TakePhotoActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PictureCallback {
	private SurfaceView previewView;
	private TextView rotateTv;
	private Camera camera;
	/**
	 * Set by the surface callbacks. setPreviewDisplay needs a created surface, so the preview
	 * waits for it.
	 */
	private boolean hasSurface;
	private boolean isRotate = false;
	/** 按下拍照到照片交来之间不再拍 */
	private boolean taking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen, and the screen stays on while the user frames the card.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.take_photo_layout);

		previewView = (SurfaceView) findViewById(R.id.preview_view);
		previewView.getHolder().addCallback(this);
		rotateTv = (TextView) findViewById(R.id.public_xuanzhuan);
		rotateTv.setOnClickListener(this);
		findViewById(R.id.take_photo_public_back).setOnClickListener(this);
		findViewById(R.id.take_photo_button).setOnClickListener(this);
		showRotate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open returns null when there is no back-facing camera, and throws when the
			// camera is busy or access is refused. Both cases end at the message below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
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
			camera.stopPreview();
			camera.release();
			// Released on pause so other apps can use the camera. Nulling the field makes
			// startPreview and the shutter do nothing until the next onResume.
			camera = null;
		}
		// Cleared so that a capture cut off by a pause does not block the shutter after resume.
		taking = false;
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

	private void startPreview() {
		// onResume and surfaceCreated can come in either order; whichever comes second starts the
		// preview.
		if (camera == null || !hasSurface) {
			return;
		}
		try {
			camera.setPreviewDisplay(previewView.getHolder());
			// Turns the preview by 90 degrees. setRotation(90) asks the camera to turn the saved
			// JPEG the same way, so the photo matches what was framed.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			parameters.setRotation(90);
			camera.setParameters(parameters);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
			showMsg("无法打开相机");
		}
	}

	/** 拍照后预览会停下，没拍成时接着预览 */
	private void restartPreview() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	private void showRotate() {
		rotateTv.setText(isRotate ? "横版" : "竖版");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo_public_back:
			finish();
			break;
		case R.id.public_xuanzhuan:
			isRotate = !isRotate;
			showRotate();
			break;
		case R.id.take_photo_button:
			// A second takePicture before the first picture arrives would fail, so taking blocks
			// it until onPictureTaken.
			if (camera != null && !taking) {
				taking = true;
				// The shutter and raw callbacks are null; only the JPEG callback, this activity,
				// is used.
				camera.takePicture(null, null, this);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/** 相机交来拍好的 JPEG：存成文件，交给裁剪页 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		taking = false;
		if (data == null || data.length == 0) {
			showMsg("拍照失败，请重试");
			restartPreview();
			return;
		}
		// Not FilePaths' crop file: CutPhotoActivity saves its crop there and posts this photo.
		String filePath = new File(getCacheDir(), "card_photo.jpg").getAbsolutePath();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			out.write(data);
			// Closed here so that a failed close counts as a failed save. The close in finally
			// then has no further effect; it matters only when write threw first.
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			showMsg("照片保存失败");
			restartPreview();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
		Intent intent = new Intent(TakePhotoActivity.this, CutPhotoActivity.class);
		intent.putExtra("imgPath", filePath);
		intent.putExtra("isRotate", isRotate);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so going back from the crop screen
		// does not return to the camera.
		finish();
	}
}
