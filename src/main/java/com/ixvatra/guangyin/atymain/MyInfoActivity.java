/*
 * Profile screen that shows the cached nickname, avatar and membership from SharePManager and
 * sends taps on its rows to login, membership, settings, feedback or back to the home screen. The
 * display is refreshed in onResume rather than onCreate, so returning from login or a purchase
 * shows the new cached values. Login state is only whether a cached user id is non-empty. Entries
 * that need an account open LoginActivity with type 1 instead.
 */
package com.ixvatra.guangyin.atymain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.aty.FeedActivity;
import com.ixvatra.guangyin.aty.LoginActivity;
import com.ixvatra.guangyin.aty.SetActivity;
import com.ixvatra.guangyin.aty.VipAty;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.imageutil.ImageUtil;

/**
 * 我的：昵称、头像、会员状态，以及登录、会员、设置、反馈入口
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and used as the context for Intents and image loading inside
     * listeners.
     */
    private Activity activity;
    private ImageView ivHead;
    private TextView tvName, tvVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        activity = this;
        AppUtil.setStatusBarColor(this, R.color.main_theme);

        ivHead = findViewById(R.id.my_head_iv);
        tvName = findViewById(R.id.my_name_tv);
        tvVip = findViewById(R.id.my_vip_tv);
        findViewById(R.id.my_user_lay).setOnClickListener(this);
        findViewById(R.id.my_vip_lay).setOnClickListener(this);
        findViewById(R.id.my_set_lay).setOnClickListener(this);
        findViewById(R.id.my_feed_lay).setOnClickListener(this);
        findViewById(R.id.shouye_lay).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. When logged in with no cached head URL, the image view is left as
        // it was.
        if (isLogin()) {
            tvName.setText(SharePManager.getCachedUsername());
            if (!TextUtils.isEmpty(SharePManager.getCachedUserHead())) {
                ImageUtil.loadImg(activity, SharePManager.getCachedUserHead(), ivHead);
            }
        } else {
            tvName.setText("点击登录");
            ivHead.setImageResource(R.mipmap.ic_launcher);
        }
        // Membership is read separately from login: a cached vip value of 0 means none, and any
        // other value shows the type and end date on two lines.
        if (SharePManager.getCachedVip() == 0) {
            tvVip.setText("未开通会员");
        } else {
            tvVip.setText("会员类型：" + SharePManager.getCACHED_VIP_TYPE() + "\n到期时间：" + SharePManager.getCACHED_VIP_END());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the user row while already logged in does nothing.
            case R.id.my_user_lay: // 登录
                if (!isLogin()) {
                    toLogin();
                }
                break;
            case R.id.my_vip_lay: // 开通会员
                if (isLogin()) {
                    startActivity(new Intent(activity, VipAty.class));
                } else {
                    toLogin();
                }
                break;
            case R.id.my_set_lay: // 设置
                // Settings and feedback open without a login check.
                startActivity(new Intent(activity, SetActivity.class));
                break;
            case R.id.my_feed_lay: // 意见反馈
                startActivity(new Intent(activity, FeedActivity.class));
                break;
            case R.id.shouye_lay: // 返回首页
                finish();
                // overridePendingTransition(0, 0) right after finish() drops the exit animation.
                overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * Null and empty cached user ids both count as logged out.
     */
    private boolean isLogin() {
        return !TextUtils.isEmpty(SharePManager.getCachedUserid());
    }

    /**
     * The type extra is 1 for every login started from this screen.
     */
    private void toLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }
}
