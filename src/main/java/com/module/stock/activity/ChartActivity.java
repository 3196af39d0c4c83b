/*
 * Shows an interactive chart for one stock symbol in a WebView. onCreate reads the symbol from the
 * intent, sets it as the action-bar title, configures the WebView and loads the chart page for
 * that symbol. The WebViewClient keeps http, https and javascript: links inside the view and
 * passes other schemes to the system, while a spinner shows from page start to page finish.
 * JavaScript alerts become toasts, and certificate errors show a dialog that cancels the load.
 * Back steps through the WebView history before closing the screen.
 */
package com.module.stock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.github.ybq.android.spinkit.SpinKitView;

import kr.co.erin.stock_us.R;

public class ChartActivity extends BaseActivity {

	public WebView m_webview;
	public String m_symbol;

	public SpinKitView m_spin_kit;

	/**
	 * 웹 크롬 클라이언트 리스너
	 */
	public WebChromeClient m_webchrome_client_listener = new WebChromeClient() {

		public void onProgressChanged(WebView view, int progress) {

		}

		// The alert is confirmed at once so the page script continues, and returning true tells
		// the WebView the alert was handled and no default dialog should appear.
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Toast.makeText(ChartActivity.this, message, Toast.LENGTH_LONG).show();
			result.confirm();
			return true;
		}
	};

	/**
	 * 웹 브라우저 뷰 리스너
	 */
	public WebViewClient m_webview_listener = new WebViewClient() {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
				view.loadUrl(url);
			} else {
				// Any other scheme is handed to whichever app handles it; if startActivity throws,
				// for example when no app matches, the link is dropped without notice.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {

				}
			}
			// Returning true stops the WebView from loading the URL on its own; web links were
			// already loaded by the explicit loadUrl above.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}

		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onPageFinished(WebView wview, String url) {
			// This callback can arrive after onDestroy has cleared m_webview, in which case it
			// returns without touching the views.
			if (m_webview == null)
				return;

			m_spin_kit.setVisibility(View.INVISIBLE);
			if (url.equals("")) {
				m_webview.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')" +
						" \t[0].innerHTML+'</head>');");
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap icon) {
			m_spin_kit.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		//SSL 인증오류 예외처리
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error){
			StringBuilder builder = new StringBuilder();
			// Untrusted, expired, mismatched and not-yet-valid certificates share one message, and
			// every other primary error gets the general one.
			switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
				case SslError.SSL_EXPIRED:
				case SslError.SSL_IDMISMATCH:
				case SslError.SSL_NOTYETVALID:
					builder.append(getString(R.string.dialog_info_untrusted_certificate));
					break;
				default:
					builder.append(getString(R.string.dialog_info_problem_certificate));
					break;
			}

			// The dialog cannot be dismissed by Back or an outside tap, so OK is the only way out,
			// and OK cancels the request, so a page with a certificate error is never shown.
			new AlertDialog.Builder(ChartActivity.this)
					.setTitle(R.string.dialog_title_info)
					.setMessage(builder.toString())
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					})
					.setCancelable(false)
					.create()
					.show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);

		// The same symbol string becomes the toolbar title and is appended unchanged to the chart
		// URL's query.
		m_symbol = getIntent().getStringExtra("KEYS_INTENT_STOCK_SYMBOL");

		initToolbar(R.id.toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		m_spin_kit = findViewById(R.id.spin_kit);
		getSupportActionBar().setTitle(Html.fromHtml(m_symbol));

		initWebView();
		m_webview.loadUrl("https://www.tradingview.com/chart/?symbol="+m_symbol);
	}

	@Override
	public void onBackPressed() {
		// Back first walks the pages visited inside the WebView and closes the screen only when
		// there is no page to return to.
		if(m_webview.canGoBack())
			m_webview.goBack();
		else
			finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/* Called before the activity is destroyed */
	@Override
	public void onDestroy() {
		// m_webview is nulled after destroy so that a late onPageFinished sees null and returns
		// early.
		m_webview.destroy();
		m_webview = null;
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 웹 그래프 초기화
	 */
	private void initWebView() {
		m_webview = findViewById(R.id.chart_wv_content);
		m_webview.setWebViewClient(m_webview_listener);
		// JavaScript, DOM storage and the database API are switched on for the scripted chart
		// page.
		m_webview.getSettings().setJavaScriptEnabled(true);
		m_webview.setVerticalScrollbarOverlay(true);

		m_webview.setHorizontalScrollBarEnabled(false);

		m_webview.getSettings().setBuiltInZoomControls(false);
		m_webview.setWebChromeClient(m_webchrome_client_listener);

		m_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		m_webview.getSettings().setLoadsImagesAutomatically(true);
		m_webview.getSettings().setSupportZoom(true);
		m_webview.getSettings().setDatabaseEnabled(true);
		m_webview.getSettings().setDomStorageEnabled(true);
		m_webview.getSettings().setSupportMultipleWindows(false);

		m_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		m_webview.setDrawingCacheEnabled(true);
		m_webview.requestFocus(View.FOCUS_DOWN);

		// Focus is requested only on touch down or up when the view lacks it, so the WebView holds
		// focus for key input. Returning false leaves the touch to the WebView's own handling.
		m_webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
				}
				return false;
			}
		});
	}
}
