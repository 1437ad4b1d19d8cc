/*
 * Cuts an image into three equal side-by-side strips, shows them with number labels, and saves
 * each strip as a PNG with its number drawn on it. Toolbar taps toggle the labels, swap the
 * numbering between 1-2-3 and 3-2-1, and pick the label color; these choices live in isShowXu,
 * isDao and chooseColor, which the save task reads. Saving needs a cached VIP value of 1 and runs
 * on a Timer thread, one strip per tick, reporting to the main thread through mHandler. Going back
 * after a save, or asking for another image, finishes with result 102.
 */
package com.ixvatra.guangyin.atytool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.aty.VipAty;
import com.ixvatra.guangyin.base.BaseActivity;
import com.ixvatra.guangyin.bean.ImagePiece;
import com.ixvatra.guangyin.utils.TongJiUtil;
import com.ixvatra.guangyin.utils.baseutils.AppManager;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.baseutils.ToastHelper;
import com.ixvatra.guangyin.utils.colorpicker.ColorPickerDialog;
import com.ixvatra.guangyin.utils.colorpicker.OnColorPickerListener;
import com.ixvatra.guangyin.utils.colorpicker.WarterUtil;
import com.ixvatra.guangyin.utils.dialogutil.DialogImagePath;
import com.ixvatra.guangyin.utils.dialogutil.DialogLoading;
import com.ixvatra.guangyin.utils.download.FileUtils;
import com.ixvatra.guangyin.utils.network.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MakeLianAty extends BaseActivity implements View.OnClickListener {
    private ImageView iv01, iv02, iv03;
    private TextView tv01, tv02, tv03, tvColor, tvClean, tvPaiXu, tvReChose, tvSheng;
    /**
     * The three strips from split, in left-to-right order; filled only when the image path exists,
     * and recycled in onDestroy.
     */
    List<ImagePiece> data;
    private String imagePath = "";

    private Activity activity;
    DialogLoading loading;

    /**
     * Message 1 is sent by the save task once all three strips are written; it closes the loading
     * dialog and offers to leave both this screen and SanLianAty. Message 2 is sent when a strip
     * cannot be saved; it closes the loading dialog and says so.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                if (loading != null)
                    loading.dismiss();
                DialogImagePath dialogWarn = new DialogImagePath(activity);
                dialogWarn.showWarn();
                dialogWarn.setOnClick(new DialogImagePath.OnClick() {
                    @Override
                    public void onClick() {
                        AppManager.getInstance().finishActivity(SanLianAty.class);
                        finish();
                    }
                });
            } else if (2 == msg.what) {
                if (loading != null)
                    loading.dismiss();
                ToastHelper.showCenterToast("保存失败");
            }
        }
    };

    /**
     * Whether number labels are shown; saveMyBitmap draws the number onto a strip only while this
     * is true.
     */
    private boolean isShowXu = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makelian);
        activity = this;
        AppUtil.setBarTextColor(this, true);
        RelativeLayout backLay = findViewById(R.id.back_lay);
        iv01 = findViewById(R.id.show_image_iv1);
        iv02 = findViewById(R.id.show_image_iv2);
        iv03 = findViewById(R.id.show_image_iv3);
        tv01 = findViewById(R.id.tv_01);
        tv02 = findViewById(R.id.tv_02);
        tv03 = findViewById(R.id.tv_03);
        tvColor = findViewById(R.id.change_color_tv);
        tvClean = findViewById(R.id.clean_xu_tv);
        tvPaiXu = findViewById(R.id.pai_xu_tv);
        tvReChose = findViewById(R.id.change_file_image);
        tvSheng = findViewById(R.id.sync_file_lian);

        // A missing or nonexistent path leaves data null, so a later save reaches the
        // FileNotFoundException branch and reports failure with message 2.
        imagePath = getIntent().getStringExtra("image_path");
        if (!TextUtils.isEmpty(imagePath) && FileUtils.isFileExists(imagePath))
            displayImage(imagePath);
        tvSheng.setOnClickListener(this);
        tvPaiXu.setOnClickListener(this);
        tvReChose.setOnClickListener(this);
        tvColor.setOnClickListener(this);
        tvClean.setOnClickListener(this);
        backLay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                // savedCount counts strips already saved, so result 102 is only reported after at
                // least one save has started.
                if (savedCount > 0) {
                    Intent data = new Intent(activity, SanLianAty.class);
                    data.putExtra("data", "1");
                    setResult(102, data);
                }
                finish();
                break;

            case R.id.change_color_tv:
                setColor();
                break;

            case R.id.change_file_image:
                // Asks the caller for a new image: result 102 with "1" under "data", whether or
                // not anything was saved.
                Intent data = new Intent(activity, SanLianAty.class);
                data.putExtra("data", "1");
                setResult(102, data);
                finish();
                break;

            case R.id.clean_xu_tv://移除序号
                // The button text itself holds the state: the remove text hides all three numbers
                // and switches to the add text, and the add text does the reverse.
                if ("移除序号".equals(tvClean.getText().toString())) {
                    tv01.setVisibility(View.GONE);
                    tv02.setVisibility(View.GONE);
                    tv03.setVisibility(View.GONE);
                    tvClean.setText("添加序号");
                    isShowXu = false;
                } else if ("添加序号".equals(tvClean.getText().toString())) {
                    tv01.setVisibility(View.VISIBLE);
                    tv02.setVisibility(View.VISIBLE);
                    tv03.setVisibility(View.VISIBLE);
                    tvClean.setText("移除序号");
                    isShowXu = true;
                }
                break;

            case R.id.pai_xu_tv:
                // Only the outer labels swap, while tv02 stays "2"; tv01's text decides the
                // direction and isDao records it for the save task.
                if ("1".equals(tv01.getText().toString())) {
                    isDao = true;
                    tvPaiXu.setText("倒序");
                    tv01.setText("3");
                    tv03.setText("1");
                } else if ("3".equals(tv01.getText().toString())) {
                    isDao = false;
                    tvPaiXu.setText("正序");
                    tv01.setText("1");
                    tv03.setText("3");
                }
                break;

            case R.id.sync_file_lian://生成文件
                // A cached VIP value of 1 allows saving; any other value shows a notice and opens
                // VipAty instead.
                if (SharePManager.getCachedVip() == 1) {
                    TongJiUtil.clickMenu(activity, "sanlian_fengmian");
                    loading = new DialogLoading(activity);
                    loading.showLoading();

                    // savedCount is reset before scheduling so each run saves strips 2, 1, 0 again.
                    savedCount = 0;
                    // The task cancels its Timer when done, so each run gets a new Timer and task.
                    timer = new Timer();
                    // First tick after 100 ms, then every 700 ms: strips are written at about 100,
                    // 800 and 1500 ms, and the finish message is sent at about 2200 ms.
                    timer.schedule(newTask(), 100, 700);
                } else {
                    ToastHelper.showCenterToast("开通会员后可使用全部滤镜功能");
                    startActivity(new Intent(activity, VipAty.class));
                }
                break;
        }
    }

    private void displayImage(String imagePath) {
        if (imagePath == null || "".equals(imagePath)) {
            ToastHelper.showCenterToast("获取图片失败");
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        /** 把图片等分为3块 */
        data = split(bitmap, 3, 1);
        // split(bitmap, 3, 1) yields three pieces, so indices 0 to 2 exist whenever the list is
        // non-empty.
        if (!data.isEmpty()) {
            iv01.setImageBitmap(data.get(0).bitmap);
            iv02.setImageBitmap(data.get(1).bitmap);
            iv03.setImageBitmap(data.get(2).bitmap);
            tv01.setText("1");
            tv02.setText("2");
            tv03.setText("3");
        }
    }

    /**
     * Strips saved in the current run; the save task reads and increments it on the Timer thread,
     * and the back button reads it on the main thread.
     */
    int savedCount = 0;
    /**
     * Replaced on each save request; onDestroy cancels it and sets it to null.
     */
    private Timer timer = new Timer();
    private TimerTask newTask() {
        return new TimerTask() {
        @Override
        public void run() {
            // Runs every 700 ms on the Timer thread: one strip per tick while savedCount is 0, 1
            // or 2, then one extra tick to cancel and notify the handler.
            if (3 - savedCount > 0) {
                try {
                    if (data != null && !data.isEmpty()) {
                        if (isDao) {
                            // Strips are saved from the right (index 2) to the left. In reverse
                            // order the number is savedCount + 1, giving 1, 2, 3; in normal order
                            // it is 3 - savedCount, giving 3, 2, 1, so each strip keeps the number
                            // shown on screen.
                            saveMyBitmap(data.get(2 - savedCount).bitmap, "" + DateUtils.currentTime(), (savedCount + 1), chooseColor);
                        } else {
                            saveMyBitmap(data.get(2 - savedCount).bitmap, "" + DateUtils.currentTime(), (3 - savedCount), chooseColor);
                        }
                        savedCount++;
                    } else {
                        // Reached when no strips were loaded; the catch below turns it into
                        // message 2 and stops the timer.
                        throw new FileNotFoundException(imagePath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A strip that cannot be saved ends the run.
                    timer.cancel();
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
            } else {
                // The tick after the third strip ends the timer and sends message 1.
                timer.cancel();
                Handler handler = mHandler;
                if (handler != null) { // 页面已销毁时不再通知
                    handler.sendEmptyMessage(1);
                }
            }
        }
    };
    }

    //保存 图片到文件夹
    public void saveMyBitmap(Bitmap mBitmap, String bitName, int n, int color) throws IOException {
        // Draws n onto the strip at size 14 in the chosen color when labels are shown, writes it
        // to the Images folder under external storage as bitName plus ".png", and broadcasts a
        // media scan for it. A FileNotFoundException is rethrown so the save task reports failure;
        // errors from flush and close are only printed.
        File f = null;
        if (isShowXu)
            mBitmap = WarterUtil.drawTextToCenter(activity, mBitmap, String.valueOf(n), 14, color);

        String sdCardDir = Environment.getExternalStorageDirectory() + "/Images/";
        File appDir = new File(sdCardDir);
        if (!appDir.exists()) {
            // mkdirs also creates any missing parent folders.
            appDir.mkdirs();
        }
        f = new File(sdCardDir, bitName + ".png");
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            scanFile(activity, sdCardDir + bitName + ".png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when numbering runs 3-2-1 from left to right; set only by the order toggle.
     */
    private boolean isDao = false;

    /**
     * 更新相册
     *
     * @param activity 上下文
     * @param filePath 文件路径
     */
    private void scanFile(Activity activity, String filePath) {
        // The media scanner broadcast lets the gallery pick up the new file.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        activity.sendBroadcast(scanIntent);
    }

    /**
     * 把原bitmap分割成 a×b 块.<br>
     * 如果原bitmap无法按a×b等分，会裁剪边缘.
     */
    public static List<ImagePiece> split(Bitmap bitmap, int xPiece, int yPiece) {
        // Cuts bitmap into xPiece columns and yPiece rows, numbering pieces row by row. Integer
        // division drops the remainder: a 1000-pixel-wide image split into 3 gives 333-pixel
        // strips at x 0, 333 and 666, and the last pixel column is left out.
        List<ImagePiece> pieces = new ArrayList<ImagePiece>();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pieceWidth = width / xPiece;
        int pieceHeight = height / yPiece;

        for (int i = 0; i < yPiece; i++) {
            for (int j = 0; j < xPiece; j++) {
                ImagePiece piece = new ImagePiece();
                // Row-major index: with 3 columns and 1 row the indices are 0, 1 and 2 from left
                // to right.
                piece.index = j + i * xPiece;
                int xValue = j * pieceWidth;
                int yValue = i * pieceHeight;
                piece.bitmap = Bitmap.createBitmap(bitmap, xValue, yValue, pieceWidth, pieceHeight);
                pieces.add(piece);
            }
        }
        return pieces;
    }

    /**
     * Label color, white by default; saveMyBitmap draws the numbers in it.
     */
    private int chooseColor = Color.WHITE;

    private void setColor() {
        // The picker always opens on white. Each change updates chooseColor and the labels at
        // once, and cancel and confirm do nothing, so the last color moved to stays even after
        // cancelling.
        ColorPickerDialog dialog = new ColorPickerDialog(activity, Color.WHITE, new OnColorPickerListener() {
            @Override
            public void onColorChange(ColorPickerDialog dialog, int color) {
                chooseColor = color;
                tv01.setTextColor(color);
                tv02.setTextColor(color);
                tv03.setTextColor(color);
            }

            @Override
            public void onColorCancel(ColorPickerDialog dialog) {

            }

            @Override
            public void onColorConfirm(ColorPickerDialog dialog, int color) {

            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swapping in an empty layout detaches the strip image views before their bitmaps are
        // recycled below.
        setContentView(R.layout.view_null);
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).bitmap.recycle();
            }
        }
        if (mHandler != null) {
            // Clearing queued messages and setting mHandler to null makes the save task's null
            // check skip its notification once the screen is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (timer != null) {
            // Stops any save run that is still scheduled.
            timer.cancel();
            timer = null;
        }
    }

}
