/*
 * Shows one of three H5 pages (user agreement, privacy policy or how it works) in a WebView picked
 * by the "type" intent extra, with a progress bar driven by the chrome client. The WebView is
 * created from the application context and added to a container in onCreate, set up in initview,
 * and fully torn down in onDestroy. Downloads go to an outside app through an ACTION_VIEW intent,
 * and pages with SSL errors are cancelled.
 */
package com.ixvatra.guangyin.aty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;

public class WebActivity extends BaseActivity {

  private WebView wv;

  private ProgressBar progressBar;

  private TextView titleTv;
  /**
   * Only "1", "2" and "3" load a page; any other value leaves the WebView blank and the title
   * unchanged.
   */
  private String type ="1";//1用户协议 2隐私政策 3工作原理

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web);
    AppUtil.setStatusBarColor(this,R.color.white);
    AppUtil.setBarTextColor(this,true);

    RelativeLayout backLay = findViewById(R.id.back_lay);

    FrameLayout webLay = findViewById(R.id.id_web_wv_lay);
    // Created in code rather than in the layout so that onDestroy can detach and destroy it on its
    // own.
    wv = new WebView(getApplicationContext());
    titleTv = findViewById(R.id.page_title);
    webLay.addView(wv);
    progressBar = findViewById(R.id.webview_progressbar);

   // getStringExtra returns null when the extra is absent, which overwrites the "1" default so no
   // page is loaded.
   type = getIntent().getStringExtra("type");

    initview();
    backLay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }
  /**
   * Clears the cache, attaches both clients, enables JavaScript and DOM storage, and then loads
   * the URL for the current type.
   */
  private void initview() {
    wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    wv.clearCache(true);
    wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
    wv.setWebViewClient(webViewClient);
    wv.setWebChromeClient(mWebChromeClientBase);
    WebSettings ws = wv.getSettings();
    ws.setJavaScriptEnabled(true);
    ws.setDomStorageEnabled(true);
    // Lets HTTPS pages load HTTP content.
    wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    ws.setBlockNetworkImage(false);
    wv.requestFocusFromTouch();
    // Instead of downloading in place, the URL is sent to whatever outside app handles ACTION_VIEW
    // with the browsable category.
    wv.setDownloadListener(new DownloadListener() {

      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
      }
    });
    if("1".equals(type)){
      titleTv.setText("用户协议");
      wv.loadUrl(getString(R.string.yonghuxieyi));
    }else if("2".equals(type)){
      titleTv.setText("隐私政策");
      wv.loadUrl(getString(R.string.yinsizhengce));
    }else if("3".equals(type)){
      titleTv.setText("工作原理");
      wv.loadUrl(getString(R.string.use_h5));
    }

  }




  /**
   * Most overrides only defer to the base class; the ones that add behaviour are onPageFinished
   * and onReceivedSslError.
   */
  WebViewClient webViewClient = new WebViewClient() {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      return super.shouldOverrideUrlLoading(view, url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {

      super.onPageStarted(view, url, favicon);
    }

    public void onPageFinished(WebView view, String url) {

      super.onPageFinished(view, url);
      // Makes the WebView visible if something hid it before the page finished.
      if (wv.getVisibility() == View.GONE) {
        wv.setVisibility(View.VISIBLE);
      }
    }

    public void onLoadResource(WebView view, String url) {
      super.onLoadResource(view, url);
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
    }


    // Relaxes mixed content on API 21 and above, then cancels the load, so a page with a
    // certificate error is never shown.
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
      }
      handler.cancel();
    }


  };
  private WebChromeClientBase mWebChromeClientBase = new WebChromeClientBase();

  private class WebChromeClientBase extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // Shown on every progress update and hidden again at 100, so it is only visible while a page
      // is loading.
      progressBar.setVisibility(View.VISIBLE);
      progressBar.setProgress(newProgress);
      if (newProgress == 100) {
        progressBar.setVisibility(View.GONE);
      }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
      return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
      return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
      super.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
      super.onPermissionRequestCanceled(request);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
      super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
      return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }
  }

  /**
   * Detaches both clients first so no callback touches views during teardown, then blanks the page
   * and clears history.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (wv != null) {
      wv.setWebViewClient(null);
      wv.setWebChromeClient(null);
      wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
      wv.clearHistory();
      ((ViewGroup) wv.getParent()).removeView(wv);
      wv.destroy();
      wv = null;
    }
    // Swaps in an empty layout after the WebView is gone.
    setContentView(R.layout.view_null);
  }

}
