package net.norlanex.negotiation.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.norlanex.negotiation.R;

/**
 * Web page of an ad or a menu link: loads the "url" extra, keeps following links inside the page
 * and shows the page title in the title bar.
 */
public class AdDetailHtmlActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addetail_html);
		initTitle();
		WebView webView = (WebView) findViewById(R.id.ad_detail_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				title.setText(pageTitle);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
