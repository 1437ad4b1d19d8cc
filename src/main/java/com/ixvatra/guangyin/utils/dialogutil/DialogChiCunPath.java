/*
 * Shows a non-cancellable dialog with two rows and reports which one was tapped as the number 1 or
 * 2 through OnClick.onClick. The listener runs before dismiss, while the dialog is still on
 * screen, and setOnClick must be called before either row is tapped.
 */
package com.ixvatra.guangyin.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;

public class DialogChiCunPath {
    private Activity activity;
    private Dialog dialog;
    public OnClick clickListener;
    public void setOnClick(OnClick onClick){
        this.clickListener = onClick;
    }
    public interface OnClick {
        void onClick(int type);
    }

    public DialogChiCunPath(Activity context) {
        activity = context;
    }

    /**
     * Returns without showing when AppUtil.isDismiss(activity) is false; otherwise builds a new
     * dialog that the back key cannot close, so the two rows wired below are its exits.
     */
    public void showWarn() {
        if (!AppUtil.isDismiss(activity)) {
            return;
        }
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_zjchicun_lay, null);
        LinearLayout yicunLay=view.findViewById(R.id.yicun_lay);
        LinearLayout ercunLay=view.findViewById(R.id.ercun_lay);

        yicunLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(1);//一寸
                dismiss();
            }
        });
        ercunLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(2);//2寸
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
