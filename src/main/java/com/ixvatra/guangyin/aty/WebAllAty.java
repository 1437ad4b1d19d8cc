/*
 * Shows a web page whose address and title come from the Intent extras web_url and web_title. The
 * WebView is built in code and placed in a frame layout of activity_web. A chrome client drives
 * the progress bar and hides it once loading reaches 100, and onDestroy detaches and destroys the
 * WebView.
 */
package com.ixvatra.guangyin.aty;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;

/**
 * 通用网页：加载 web_url，标题 web_title（首页后台banner）
 */
public class WebAllAty extends BaseActivity {

    private WebView wv;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        AppUtil.setStatusBarColor(this, R.color.white);
        AppUtil.setBarTextColor(this, true);

        TextView titleTv = findViewById(R.id.page_title);
        progressBar = findViewById(R.id.webview_progressbar);
        FrameLayout webLay = findViewById(R.id.id_web_wv_lay);
        // Built with the application context rather than the activity, and added to the frame by
        // hand, so onDestroy has to remove it from that parent itself.
        wv = new WebView(getApplicationContext());
        webLay.addView(wv);
        findViewById(R.id.back_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleTv.setText(getIntent().getStringExtra("web_title"));
        WebSettings ws = wv.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        wv.setWebViewClient(new WebViewClient());
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. For example, 40 shows the bar at 40, and 100 hides
                // it.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
        wv.loadUrl(getIntent().getStringExtra("web_url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is removed from its parent before destroy() is called, and the field is then
        // nulled so a second call does nothing.
        if (wv != null) {
            ((ViewGroup) wv.getParent()).removeView(wv);
            wv.destroy();
            wv = null;
        }
    }
}
