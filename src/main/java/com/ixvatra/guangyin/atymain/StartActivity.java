/*
 * Launch screen. If the IS_INIT_SDK flag is already stored, it goes straight on; otherwise it
 * shows the privacy confirmation dialog and waits. Agreeing initialises the ad SDK, stores the
 * flag and opens MainActivity, while declining finishes this screen.
 */
package com.ixvatra.guangyin.atymain;

import android.content.Intent;
import android.os.Bundle;

import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.utils.adutil.TTAdManagerHolder;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.dialogutil.DialogYinSiConfirm;

/**
 * 启动页：首次启动先确认隐私协议，同意后初始化广告SDK并进入首页
 */
public class StartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharePManager.getIS_INIT_SDK()) { // 已同意过
            toMain();
            return;
        }
        DialogYinSiConfirm dialog = new DialogYinSiConfirm(this);
        dialog.setOnClick(new DialogYinSiConfirm.OnClick() {
            @Override
            public void onToMain() {
                toMain();
            }

            @Override
            public void onExit() {
                finish();
            }
        });
        dialog.showWarn();
    }

    private void toMain() {
        TTAdManagerHolder.init(getApplicationContext());
        // The flag is stored only after the SDK init, so later launches skip the dialog and go
        // through toMain directly.
        SharePManager.setIS_INIT_SDK(true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
