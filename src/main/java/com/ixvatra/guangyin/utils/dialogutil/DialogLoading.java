/*
 * Shows a blocking loading dialog with an animated image loaded through ImageUtil.loadImgGif, and
 * closes it in dismiss. While one dialog is showing, showLoading builds no second one, so repeated
 * calls leave a single dialog for dismiss to close.
 */
package com.ixvatra.guangyin.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.imageutil.ImageUtil;

public class DialogLoading {
    private Activity activity;
    private Dialog dialog;
    ImageView loadIv;
    public DialogLoading(Activity context) {
        activity = context;
    }
    //提示
    public void showLoading() {
        if (!AppUtil.isDismiss(activity)) {
            return;
        }
        // A dialog still showing stays the one that dismiss closes.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_loading_lay, null);
        loadIv = view.findViewById(R.id.dialog_loading_view);
        ImageUtil.loadImgGif(activity, R.mipmap.loading,loadIv);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * Does nothing until showLoading has built a dialog; once this closes it, the isShowing guard
     * lets the next showLoading build a fresh one.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            ImageUtil.clearImg(activity,loadIv);
        }
    }
}
