/*
 * Shows a cancellable dialog whose single button calls OnClick.onClick and then closes it.
 * setOnClick must run first, since the handler calls the listener without a check.
 */
package com.ixvatra.guangyin.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;

public class DialogYanzhiPath {
    private Activity activity;
    private Dialog dialog;
    public OnClick clickListener;
    public void setOnClick(OnClick onClick){
        this.clickListener = onClick;
    }
    public interface OnClick {
        void onClick();
    }
    public DialogYanzhiPath(Activity context) {
        activity = context;
    }

    public void showWarn() {
        if (!AppUtil.isDismiss(activity)) {
            return;
        }
        dialog = new Dialog(activity, R.style.Dialog);
        // Inflates the same dialog_imagepath_lay as DialogImagePath, so editing that layout
        // changes both dialogs.
        View view = View.inflate(activity, R.layout.dialog_imagepath_lay, null);
        TextView btn_cancel = view.findViewById(R.id.cancel_button_tv);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick();
                dismiss();
            }
        });
        // A back-key cancel closes the dialog without reaching onClick.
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
