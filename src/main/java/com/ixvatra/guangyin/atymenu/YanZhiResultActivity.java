/*
 * Shows a face-score result: the photo from the "image_path" extra and the fields of a YanzhiBean
 * from the "result_bean" extra. Tapping either share control shows a loading dialog, saves the
 * crop_image_lay layout through ViewUtils.saveView and posts a delayed runnable on a Handler. When
 * the runnable runs, it dismisses the loading dialog and opens DialogYanzhiPath, whose click leads
 * to MainActivity. onDestroy cancels any pending runnable.
 */
package com.ixvatra.guangyin.atymenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.aty.MakeResultActivity;
import com.ixvatra.guangyin.atymain.MainActivity;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.bean.YanzhiBean;
import com.ixvatra.guangyin.utils.baseutils.AppManager;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.ViewUtils;
import com.ixvatra.guangyin.utils.dialogutil.DialogLoading;
import com.ixvatra.guangyin.utils.dialogutil.DialogYanzhiPath;
import com.ixvatra.guangyin.utils.imageutil.ImageUtil;
import com.ixvatra.guangyin.utils.network.DateUtils;

public class YanZhiResultActivity extends BaseActivity {

    ImageView ivShow;
    TextView pingfenTv;
    /**
     * This layout is handed to ViewUtils.saveView on share, so what it contains is what gets
     * saved.
     */
    LinearLayout shareLay;
    private Activity activity;
    TextView ageTv;
    TextView sexTv;
    TextView biaoqingTv;
    TextView descTv;
    /**
     * Created on the first share tap and reused for later taps; it stays null until then, which is
     * why the runnable checks it before dismissing.
     */
    DialogLoading loading;

    YanzhiBean yanzhiBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yanzhi_result);
        activity = this;
        AppUtil.setBarTextColor(this,true);
        AppUtil.setStatusBarDra(activity, R.color.white);
        ImageView backIv = findViewById(R.id.back_iv);
        ImageView shareIv = findViewById(R.id.share_iv);
        TextView shareTv = findViewById(R.id.yanzhi_share_tv);
        backIv.setOnClickListener(click);
        shareIv.setOnClickListener(click);
        shareTv.setOnClickListener(click);
        ivShow = findViewById(R.id.show_image_iv);
        shareLay = findViewById(R.id.crop_image_lay);
        pingfenTv = findViewById(R.id.pingfen_tv);
        ageTv = findViewById(R.id.age_tv);
        sexTv = findViewById(R.id.sex_tv);
        biaoqingTv = findViewById(R.id.biaoqing_tv);
        descTv = findViewById(R.id.yanzhi_desc_tv);
        String imagePath = getIntent().getStringExtra("image_path");
        // If this extra is absent the bean is null and the text views keep what the layout gives
        // them; the image is still loaded.
        yanzhiBean = (YanzhiBean) getIntent().getSerializableExtra("result_bean");
        ImageUtil.loadImg(activity, imagePath, ivShow);
        if (yanzhiBean != null) {
            pingfenTv.setText(yanzhiBean.getYanzhi() + "分");
            ageTv.setText(yanzhiBean.getAge() + "岁");
            // Any gender other than 0 shows 男, and likewise any biaoqing other than 0 shows 开心,
            // e.g. biaoqing 2 still reads 开心.
            if (yanzhiBean.getGender() == 0) {
                sexTv.setText("女");
            } else {
                sexTv.setText("男");
            }
            if (yanzhiBean.getBiaoqing() == 0) {
                biaoqingTv.setText("无表情");
            } else {
                biaoqingTv.setText("开心");
            }
            descTv.setText(yanzhiBean.getYanzhi_desc());
        }
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_iv:
                    finish();
                    break;
                case R.id.share_iv:
                case R.id.yanzhi_share_tv:
                    if (loading != null) {
                        loading.showLoading();
                    } else {
                        loading = new DialogLoading(activity);
                        loading.showLoading();
                    }
                    // The result dialog is scheduled for 1500 ms after the last tap, however long
                    // saveView takes. The loading dialog is dismissed only when that timer fires.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 1500);
                    String fileName = "颜值_" + DateUtils.currentTime();
                    ViewUtils.saveView(activity, shareLay, fileName);
                    break;
            }
        }
    };

    private Handler handler = new Handler();
    /**
     * The no-argument Handler binds to the looper of the thread that builds this Activity. Each
     * run of this runnable creates a new DialogYanzhiPath.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (loading != null) {
                loading.dismiss();
            }
            DialogYanzhiPath dialogYanzhiPath = new DialogYanzhiPath(activity);
            dialogYanzhiPath.showWarn();
            dialogYanzhiPath.setOnClick(new DialogYanzhiPath.OnClick() {
                @Override
                public void onClick() {
                    toMain();
                }
            });
        }
    };

    private void toMain() {
        // Calls AppManager.finishOtherActivity with MakeResultActivity before starting
        // MainActivity. This screen then finishes too, so Back from MainActivity does not return
        // here.
        AppManager.getInstance().finishOtherActivity(MakeResultActivity.class);
        startActivity(new Intent(activity, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the delayed runnable from building a dialog on a destroyed Activity if the user
        // leaves within 1500 ms of sharing.
        handler.removeCallbacks(runnable);
    }
}
