package net.norlanex.negotiation.activity;

import android.content.ClipData;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.record.UploadRecord;

/**
 * Base of the screens that take a photo, pick one from the gallery or record a voice note. The
 * photo's file path goes to imageResult; each finished recording is appended to recordPathList
 * and announced by recordResult.
 */
public abstract class UploadImageBaseTwoActivity extends BaseActivity {

	private static final int REQUEST_CAMERA = 1001;
	private static final int REQUEST_PICTURE = 1002;
	private static final String KEY_CAMERA_FILE_PATH = "cameraFilePath";

	/** The same folders as FilePaths' necamera and nerecord, which its delete methods clear. */
	private static final String NE_CAMERA_DIR = "negotiation/necamera";
	private static final String NE_RECORD_DIR = "negotiation/nerecord";

	/** The press-and-hold button that records while it is held, and the recording indicator. */
	protected TextView add_negotion_bottomview_record;
	protected ImageView add_negotion_record_iv;

	/** The recordings made on this screen (or handed over by the subclass), oldest first. */
	protected List<UploadRecord> recordPathList = new ArrayList<UploadRecord>();

	private String cameraFilePath;
	private MediaRecorder mediaRecorder;
	private String recordFilePath;

	/** The path of the photo taken or picked (a file that exists). */
	protected abstract void imageResult(String filePath);

	/** Called after a recording was appended to recordPathList. */
	protected abstract void recordResult();

	private static File getDir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	protected void launchCamera() {
		launchCamera("camera");
	}

	/**
	 * Opens the camera, which saves the photo as fileName.jpg in the necamera folder.
	 */
	protected void launchCamera(String fileName) {
		File file = new File(getDir(NE_CAMERA_DIR), fileName + ".jpg");
		cameraFilePath = file.getAbsolutePath();
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		if (Build.VERSION.SDK_INT >= 16) {
			// Given as ClipData with the write grant too, so that the platform hands the file Uri
			// on as it is rather than trading it for one of the media scanner's.
			intent.setClipData(ClipData.newRawUri("", uri));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * Opens the gallery to pick one image.
	 */
	protected void launchPictureChoose() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_PICTURE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CAMERA_FILE_PATH, cameraFilePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cameraFilePath = savedInstanceState.getString(KEY_CAMERA_FILE_PATH);
	}

	@Override
	protected void onDestroy() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA && cameraFilePath != null) {
			imageResult(cameraFilePath);
		} else if (requestCode == REQUEST_PICTURE && data != null && data.getData() != null) {
			String path = getPicturePath(data.getData());
			if (path != null) {
				imageResult(path);
			}
		}
	}

	/**
	 * A file Uri gives its path; other Uris (the gallery's content Uris) are copied into the
	 * necamera folder. Null when the picture can't be read.
	 */
	private String getPicturePath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = new File(getDir(NE_CAMERA_DIR), System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records while the view is held: pressing starts, releasing stops and hands the recording
	 * with its length in whole seconds to recordResult.
	 */
	protected View.OnTouchListener listener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startRecord();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopRecord((event.getEventTime() - event.getDownTime()) / 1000);
				break;
			}
			return true;
		}
	};

	private void startRecord() {
		if (mediaRecorder != null) {
			return;
		}
		recordFilePath = new File(getDir(NE_RECORD_DIR), System.currentTimeMillis() + ".amr").getAbsolutePath();
		mediaRecorder = new MediaRecorder();
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(recordFilePath);
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
			ToastMsg("无法录音");
			return;
		}
		if (add_negotion_record_iv != null) {
			add_negotion_record_iv.setVisibility(View.VISIBLE);
		}
	}

	private void stopRecord(long seconds) {
		if (mediaRecorder == null) {
			return;
		}
		if (add_negotion_record_iv != null) {
			add_negotion_record_iv.setVisibility(View.GONE);
		}
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// Released too soon: nothing was recorded.
			e.printStackTrace();
			new File(recordFilePath).delete();
			return;
		} finally {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		UploadRecord record = new UploadRecord();
		record.setmRecordPath(recordFilePath);
		record.setTimeStr(String.valueOf(seconds));
		recordPathList.add(record);
		recordResult();
	}
}
