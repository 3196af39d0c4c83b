/*
 * Shows a web page inside a WebView under a toolbar, with the page URL and an HTML-formatted title
 * taken from intent extras. onCreate reads the extras, sets the action bar title, sets up the
 * WebView through initWebView and then loads the URL. initWebView must run first because it
 * assigns m_webview. The WebViewClient keeps http, https and javascript: URLs inside the view,
 * passes other schemes to an ACTION_VIEW intent, and shows the spinner between page start and page
 * finish. Back first walks the WebView history before closing, and onDestroy destroys the WebView
 * and nulls the field that the finish callback checks.
 */
package com.module.stock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class NativeActivity extends BaseActivity {

    public String m_url_link;
    public String m_title;

    public WebView m_webview;

    public SpinKitView m_spin_kit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native);

        // The extra keys must match the ones the launching code puts into the intent.
        m_url_link = getIntent().getStringExtra("KEYS_INTENT_NEWS_URL");
        m_title = getIntent().getStringExtra("KEYS_INTENT_NEWS_TITLE");

        initToolbar(R.id.toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            // The title is parsed as HTML, so entities or tags in it show as formatted text rather
            // than literally.
            actionBar.setTitle(Html.fromHtml(m_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        m_spin_kit = findViewById(R.id.spin_kit);

        // initWebView assigns m_webview, so it has to run before loadUrl or this call would throw
        // a NullPointerException.
        initWebView();
        m_webview.loadUrl(m_url_link);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView, and closes the activity only
        // when there is no earlier history entry.
        if(m_webview.canGoBack()) {
            m_webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The view is destroyed and the field nulled before the superclass teardown.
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
        // The up arrow enabled in onCreate closes the activity directly, without stepping back
        // through the WebView history.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Client attached in initWebView that decides which navigations stay in this view and drives
     * the loading spinner.
     */
    public WebViewClient m_webview_listener = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Web and javascript: URLs load in this same view, and the return of true below tells
            // the WebView the navigation was handled here in every case. For example, a mailto:
            // link goes to the else branch and is offered to other apps.
            if(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
                view.loadUrl(url);
            } else {
                // Hand non-web schemes to another app
                try {
                    Intent nt_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no app can take the scheme, startActivity throws and the exception is
                    // swallowed, so the tap has no visible effect.
                    startActivity(nt_intent);
                } catch(Exception e) {
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Returns early once onDestroy has nulled the field, so a finish event that arrives
            // late is ignored.
            if(m_webview == null) return;

            // Hides the spinner that onPageStarted made visible; INVISIBLE keeps its layout space.
            m_spin_kit.setVisibility(View.INVISIBLE);

            if(url.equals("")) {
                m_webview.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html') \t[0].innerHTML+'</head>');");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            m_spin_kit.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {

            StringBuilder sb = new StringBuilder();
            int errorType = error.getPrimaryError();

            // Not-yet-valid, expired, host-mismatch and untrusted certificates share one message,
            // and any other primary error gets a general certificate message.
            switch(errorType) {
                case android.net.http.SslError.SSL_NOTYETVALID:
                case android.net.http.SslError.SSL_EXPIRED:
                case android.net.http.SslError.SSL_IDMISMATCH:
                case android.net.http.SslError.SSL_UNTRUSTED:
                    sb.append(getString(R.string.dialog_info_untrusted_certificate));
                    break;
                default:
                    sb.append(getString(R.string.dialog_info_problem_certificate));
                    break;
            }


            // Back and outside touches cannot dismiss the dialog, and both buttons call
            // handler.cancel(), so the page with the certificate error is not loaded whichever
            // button is chosen.
            new AlertDialog.Builder(NativeActivity.this)
                    .setTitle(R.string.dialog_title_info)
                    .setMessage(sb.toString())
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);

        }

    };

    /**
     * Connects the layout's WebView to both clients and sets JavaScript, DOM storage, database and
     * zoom options. It is called once from onCreate, before the first load.
     */
    private void initWebView() {
        m_webview 										= findViewById(R.id.native_wv_content);
        m_webview.setBackgroundColor(Color.TRANSPARENT);
        m_webview.setWebViewClient(m_webview_listener);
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

        // Requests focus on touch down and touch up when the view lacks it. Returning false lets
        // the WebView still handle the touch itself.
        m_webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                switch (m.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) v.requestFocus();
                        break;
                }
                return false;
            }
        });
    }

    public WebChromeClient m_webchrome_client_listener = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        // Each JavaScript alert() message appears as a long toast instead of a dialog. confirm()
        // releases the waiting page script, and returning true tells the WebView not to show its
        // default dialog.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Toast.makeText(NativeActivity.this, message, Toast.LENGTH_LONG).show();
            result.confirm();
            return true;
        }
    };

}
