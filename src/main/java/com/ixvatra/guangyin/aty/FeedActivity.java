/*
 * Collects a short feedback text and posts it to the server. A TextWatcher strips disallowed
 * characters on each edit and posts message 1 to a Handler, which caps the text at 200 chars,
 * updates the counter and switches the submit button between theme and gray backgrounds.
 * Submitting checks the text, then sends user id, app version and text; the screen closes only
 * when the server status is "1001". onDestroy clears and nulls the Handler, and the watcher checks
 * for null so later edits do nothing.
 */
package com.ixvatra.guangyin.aty;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.IsAvailable;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.network.ErrorBean;
import com.ixvatra.guangyin.utils.network.RetrofitManagers;
import com.ixvatra.guangyin.utils.network.RxManager;
import com.ixvatra.guangyin.utils.network.RxObserverListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FeedActivity extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    private EditText etFeed;
    private TextView tvCommit;
    private TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        activity = this;
        AppUtil.setBarTextColor(activity, true);
        RelativeLayout backLay = findViewById(R.id.back_lay);
        etFeed = findViewById(R.id.feed_edit);
        tvCommit = findViewById(R.id.tijiao_feed);
        tvCount = findViewById(R.id.editcount_feed_tv);

        backLay.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        // Installs the watcher once etFeed is bound; mHandler already exists because field
        // initializers run before onCreate.
        controlContent();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.tijiao_feed:
                // Clicks that pass the fast-click check are validated: text made only of spaces,
                // or shorter than two chars, gets the same prompt; "a" fails, "ab" reaches feed().
                if (IsAvailable.isNotFastClick())
                    if (TextUtils.isEmpty(etFeed.getText().toString().replace(" ", ""))) {
                        ToastHelper.showCenterToast("请输入意见反馈");
                    } else if (etFeed.getText().toString().length() < 2) {
                        ToastHelper.showCenterToast("请输入意见反馈");
                    } else {
                        feed();
                    }
                break;
        }
    }

    private void controlContent() {

        etFeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An answer that clears the field after onDestroy finds no handler.
                if (mHandler == null) {
                    return;
                }

                String text = etFeed.getText().toString();
                String filtered = stringFilter(text);
                // When filtering changed the text, setText re-enters this callback; that nested
                // call sees clean text and posts message 1 as well, so one edit can queue two
                // messages. Typing "ab#" becomes "ab" with the cursor at 2.
                if (!text.equals(filtered)) {
                    etFeed.setText(filtered);
                    //设置新的光标所在位置
                    etFeed.setSelection(filtered.length());
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(1);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5，。“”,./<>?？!！（）();；‘：:’《》……]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread creating the
     * activity; counter and button updates happen here rather than in the watcher.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                if (!TextUtils.isEmpty(etFeed.getText().toString())) {
                    tvCommit.setBackgroundResource(R.drawable.lay_theme30_bj);
                    // Length counts UTF-16 chars. For 205 chars it keeps the first 200, puts the
                    // cursor at the end and shows "200"; that setText fires the watcher again,
                    // whose message finds exactly 200 and rewrites the count.
                    if (etFeed.getText().toString().length() > 200) {
                        ToastHelper.showCenterToast("输入内容不能超过200字");
                        String substring = etFeed.getText().toString().substring(0, 200);
                        etFeed.setText(substring);
                        etFeed.setSelection(200);
                        tvCount.setText("200");
                    } else {
                        tvCount.setText(String.valueOf(etFeed.getText().toString().length()));
                    }
                } else {
                    tvCommit.setBackgroundResource(R.drawable.lay_gray30_solid);
                    tvCount.setText("0");
                }
            }

        }
    };


    private void feed() {
        Map<String,String> map=new HashMap<>();
        map.put("id_user",SharePManager.getCachedUserid());
        map.put("versions",this.getString(R.string.update_version));
        map.put("comments",etFeed.getText().toString());

        RxManager rxManager = new RxManager();
        RetrofitManagers retrofit = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers instance before its request service
        // is fetched.
        retrofit.setHEADER_URL("https://api.photoapp.example/filter_app/");
        rxManager.addObserver(retrofit.doRequest(retrofit.getRequestService().feed(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // Only "1001" counts as success here: clearing the field fires the watcher,
                // resetting the count to "0" and the button to gray, then the screen closes. Any
                // other status shows the server message, or a fixed failure text when it is empty.
                if ("1001".equals(errorBean.getStatus())) {
                    ToastHelper.showCenterToast("提交成功");
                    etFeed.setText("");
                    finish();
                } else {
                    if (TextUtils.isEmpty(errorBean.getMessage())) {
                        ToastHelper.showCenterToast("提交反馈失败");
                    } else {
                        ToastHelper.showCenterToast(errorBean.getMessage());
                    }
                }
            }

        }));
}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and the reference; the watcher's null check then turns later text
        // changes into no-ops.
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
    }
}
