/*
 * Shows a blocking loading dialog whose image plays a frame animation, and closes it in dismiss.
 * showLoading and dismiss share the dialog and loadIv fields, so dismiss acts on whatever
 * showLoading built last.
 */
package com.ixvatra.guangyin.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;
import com.ixvatra.guangyin.utils.imageutil.ImageUtil;

public class DialogCirLoading {
    private Activity activity;
    private Dialog dialog;
    ImageView loadIv;
    AnimationDrawable loadingAnimation;
    public DialogCirLoading(Activity context) {
        activity = context;
    }
    //提示
    public void showLoading() {
        if (!AppUtil.isDismiss(activity)) {
            return;
        }
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_cirloading_lay, null);
        loadIv = view.findViewById(R.id.dialog_loading_view);
        //帧动画
        loadIv.setBackgroundResource(R.drawable.anim_loadlist_switch);
        // The background set just above is read back and cast, so anim_loadlist_switch must be a
        // frame animation or the cast throws ClassCastException.
        loadingAnimation = (AnimationDrawable) loadIv.getBackground();
        loadingAnimation.start();
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * Does nothing before the first showLoading; afterwards it closes the dialog and hands loadIv
     * to ImageUtil.clearImg.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            ImageUtil.clearImg(activity,loadIv);
        }
    }
}
