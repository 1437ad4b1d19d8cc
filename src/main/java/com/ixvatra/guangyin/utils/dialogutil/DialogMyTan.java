/*
 * Shows a non-cancellable confirm dialog with close, cancel and confirm controls. Only confirm
 * reaches the caller, calling OnClick.onClick before the dialog closes; close and cancel just
 * dismiss. The back key cannot close it, so these three views are the exits wired here.
 */
package com.ixvatra.guangyin.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;

public class DialogMyTan {
    private Activity activity;
    private Dialog dialog;
    public OnClick clickListener;
    public void setOnClick(OnClick onClick){
        this.clickListener = onClick;
    }
    public interface OnClick {
        void onClick();
    }

    public DialogMyTan(Activity context) {
        activity = context;
    }

    /**
     * Skips showing when AppUtil.isDismiss(activity) is false; otherwise each call builds a new
     * dialog and stores it in the field that dismiss reads.
     */
    public void showWarn() {
        if (!AppUtil.isDismiss(activity)) {
            return;
        }
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_mytan_lay, null);
        TextView btn_cancel = view.findViewById(R.id.cancle_tv);
        TextView btn_confirm = view.findViewById(R.id.confirm_tv);
        ImageView close_iv=view.findViewById(R.id.close_iv);
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // setOnClick must have run before confirm is tapped, because the listener is called
        // without a check.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick();
                dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
