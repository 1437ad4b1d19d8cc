/*
 * Shows a full-screen, non-cancellable dialog with two choice buttons, one for onVideo and one for
 * toVip, plus a close icon that only dismisses. Each choice button calls its OnClick method first
 * and then dismisses, so the listener runs while the dialog is still showing. setOnClick has to be
 * called before the buttons are tapped.
 */
package com.ixvatra.guangyin.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;

public class DialogWarnVideo {
    private Activity activity;
    private Dialog dialog;
    public OnClick clickListener;
    public void setOnClick(OnClick onClick){
        this.clickListener = onClick;
    }
    public interface OnClick {
        void onVideo();
        void toVip();
    }

    public DialogWarnVideo(Activity context) {
        activity = context;
    }

    public void showWarn() {
        if (!AppUtil.isDismiss(activity)) {
            return;
        }
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_warnvideo_lay, null);
        TextView videoButton = view.findViewById(R.id.video_button_tv);
        TextView vipButton = view.findViewById(R.id.vip_button_tv);
        ImageView closeIv=view.findViewById(R.id.close_tan_iv);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onVideo();
                dismiss();
            }
        });
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.toVip();
                dismiss();
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The back key cannot close it; the close icon is the exit that skips both callbacks.
        dialog.setCancelable(false);
        dialog.setContentView(view);

        // Zero decor padding and MATCH_PARENT width and height make the window cover the whole
        // screen; the edits to lp only take effect once setAttributes hands them back to the
        // window.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.CENTER);//居中
        dialogWindow.setAttributes(lp);

        dialog.show();
    }
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
