/*
 * Loads one picture into a full-screen view from the "url" extra and closes on a tap on it.
 */
package net.norlanex.negotiation.image;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.app.App;

/**
 * 全屏看一张图片：extra "url" 是网址或本机文件路径，点一下关闭
 */
public class PicturePreviewActivity extends BaseActivity {
	private ImageView zoomView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_preview);
		zoomView = (ImageView) findViewById(R.id.zoom_view);
		zoomView.setOnClickListener(this);

		String url = getIntent().getStringExtra("url");
		// A null or empty url leaves the view blank.
		if (!TextUtils.isEmpty(url)) {
			// 本机文件的路径没有协议头
			if (url.startsWith("/")) {
				// Only a value starting with "/" gets the file scheme; anything else goes to the
				// loader as it is.
				url = "file://" + url;
			}
			ImageLoader.getInstance().displayImage(url, zoomView, App.optionsCard);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zoom_view:
			finish();
			break;
		default:
			// Other clicks go to BaseActivity's own handling.
			super.onClick(v);
			break;
		}
	}
}
