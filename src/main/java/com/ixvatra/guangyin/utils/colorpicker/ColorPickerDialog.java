/*
 * Builds a colour-picker dialog in code: a preview strip above hue, saturation and brightness seek
 * bars. The constructor converts the initial colour to HSV. Each bar move updates the shared hsv
 * array and color, repaints the preview and calls the listener. The confirm button reports the
 * final colour, and the cancel button or dismissal reports a cancel.
 */
package com.ixvatra.guangyin.utils.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ixvatra.guangyin.utils.screenutil.DensityUtil;

/**
 * Colour picker built in code: a preview strip and hue / saturation / brightness bars, with
 * confirm and cancel. Every change is reported through onColorChange.
 */
public class ColorPickerDialog {
    /**
     * Used both as the context for the built views and as the owner of the AlertDialog.
     */
    private final Activity activity;
    private final OnColorPickerListener listener;
    /**
     * Hue in degrees 0 to 360; saturation and value 0 to 1, as Color.colorToHSV fills them.
     */
    private final float[] hsv = new float[3];
    /**
     * Always the colour from the last HSV change, or the initial colour if no bar has moved yet.
     */
    private int color;

    public ColorPickerDialog(Activity activity, int initColor, OnColorPickerListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.color = initColor;
        Color.colorToHSV(initColor, hsv);
    }

    /**
     * Each call builds a fresh layout from the current hsv and color, so reopening starts from the
     * last picked colour.
     */
    public void show() {
        int pad = DensityUtil.dip2px(activity, 16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, 0);
        final View preview = new View(activity);
        preview.setBackgroundColor(color);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 48)));
        // 色相 0-360, 饱和度 / 亮度 0-100
        final int[] max = {360, 100, 100};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            SeekBar bar = new SeekBar(activity);
            bar.setMax(max[i]);
            // Hue maps straight to progress, while saturation and value are scaled by 100. For
            // example, hsv {200, 0.5, 0.8} gives progress 200, 50 and 80. Setting the progress
            // before the listener is attached keeps this from calling onColorChange.
            bar.setProgress(Math.round(i == 0 ? hsv[0] : hsv[i] * 100));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // This reverses the mapping: progress 50 on the saturation bar becomes 0.5. It
                    // runs for programmatic changes as well, since fromUser is not checked.
                    hsv[index] = index == 0 ? progress : progress / 100f;
                    // Rounding to whole percent means the colour can shift slightly from the
                    // initial one once a bar moves.
                    color = Color.HSVToColor(hsv);
                    preview.setBackgroundColor(color);
                    listener.onColorChange(ColorPickerDialog.this, color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = pad;
            layout.addView(bar, lp);
        }
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The AlertDialog button dismisses the dialog itself after this returns.
                        // Dismissal is not a cancel, so onColorCancel is not called.
                        listener.onColorConfirm(ColorPickerDialog.this, color);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel() runs the OnCancelListener, so the cancel button and a
                        // back-press or outside-touch cancel all end in onColorCancel.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onColorCancel(ColorPickerDialog.this);
                    }
                })
                .show();
    }
}
