/*
 * Plays a bundled demo video with its controller hidden, lets a SeekBar scrub it one frame at a
 * time, and sends the choose button through a storage permission check to KatongAty. Playback
 * starts in initVideo and restarts on every onResume, and reaching the end puts the SeekBar back
 * to 0.
 */
package com.ixvatra.guangyin.atymenu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.aty.WebActivity;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.LogUtil;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.permission.PermissionUtil;

public class ShipinanimActivity extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    /**
     * videoView plays the demo clip, and seekBar positions it; the completion listener also resets
     * seekBar.
     */
    VideoView videoView;
    SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipinanim);
        activity = this;
        AppUtil.setBarTextColor(this, true);
        // initView must run first, because initVideo's completion listener uses the seekBar it
        // assigns.
        initView();
        initVideo();
    }

    private void initView() {
        //返回键
        RelativeLayout rlBack = findViewById(R.id.back_lay);
        videoView = findViewById(R.id.video_play_view);
        TextView tvChoose = findViewById(R.id.manhua_choose_btn);
        TextView tvRu = findViewById(R.id.ruhe_gongzuo_tv);
        tvRu.setOnClickListener(this);
        seekBar = findViewById(R.id.videoplay_seekbar);

        rlBack.setOnClickListener(this);
        tvChoose.setOnClickListener(this);
        //进度条拖动
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.log("位置" + progress);
                videoView.start();
                // Each progress step is 80 ms, so progress 50 seeks to 4000 ms. The start, seek
                // and pause sequence leaves that frame on screen.
                videoView.seekTo(progress * 80);
                videoView.pause();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initVideo() {
        // Builds an android.resource URI from the package name and a fixed numeric resource id.
        String uri = "android.resource://" + this.getPackageName() + "/2131755008";
        videoView.setVideoURI(Uri.parse(uri));
        MediaController controller = new MediaController(this);
        // The controller is attached but invisible, so the SeekBar is the only playback control
        // shown.
        controller.setVisibility(View.INVISIBLE);
        videoView.setMediaController(controller);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.start();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

            }
        });

        //视频播放完成监听
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                seekBar.setProgress(0);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning false leaves the error to VideoView's default handling.
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.manhua_choose_btn:
                initStoragePermission();
                break;
            case R.id.ruhe_gongzuo_tv:
                toH5();
                break;
        }
    }


    /**
     * Same pattern as the other screens: READ_EXTERNAL_STORAGE is checked and
     * requested. KatongAty opens on success or when read access is
     * already granted.
     */
    private void initStoragePermission() {
        // 动态权限判断
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    toIntent();
                }

                @Override
                public void onFailed(boolean never) {
                    ToastHelper.showToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            toIntent();
        }
    }

    /**
     * Opens WebActivity with the string extra "type" = "3".
     */
    private void toH5() {
        //跳转到新的h5界面
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    /**
     * Starts KatongAty with no extras.
     */
    private void toIntent() {
        Intent intent = new Intent(activity, KatongAty.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在回来之后
        if (videoView != null) {
            // Restarts playback when the user returns, for example from KatongAty or the web page.
            videoView.start();//重新开始
        }
    }
}
