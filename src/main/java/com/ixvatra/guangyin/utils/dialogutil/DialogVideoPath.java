/*
 * Shows a cancellable dialog from dialog_video_lay with one button that calls OnClick.onClick and
 * then closes the dialog. The listener is invoked without a null check, so setOnClick has to come
 * before the user taps the button.
 */
package com.ixvatra.guangyin.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;

public class DialogVideoPath {
    private Activity activity;
    private Dialog dialog;
    public OnClick clickListener;
    public void setOnClick(OnClick onClick){
        this.clickListener = onClick;
    }
    public interface OnClick {
        void onClick();
    }

    public DialogVideoPath(Activity context) {
        activity = context;
    }

    public void showWarn() {
        if (!AppUtil.isDismiss(activity)) {
            return;
        }
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_video_lay, null);
        TextView btn_cancel = view.findViewById(R.id.cancel_button_tv);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick();
                dismiss();
            }
        });
        // Cancelling with the back key closes the dialog without calling onClick; only the button
        // reports to the listener.
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
    }
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
