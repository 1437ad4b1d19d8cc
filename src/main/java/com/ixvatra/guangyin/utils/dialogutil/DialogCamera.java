/*
 * Shows a screen-filling dialog with a take-photo and a choose-image option and reports the choice
 * through OnClick. showCameraDialog stores a new Dialog in the shared dialog field, which dismiss
 * closes. All four views share one listener that switches on the view id. Both choice rows close
 * the dialog before they call the listener, so setOnClick must run before the user taps.
 */
package com.ixvatra.guangyin.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;

public class DialogCamera {
    private Activity activity;
    private Dialog dialog;
    public OnClick clickListener;
    public void setOnClick(OnClick onClick){
        this.clickListener = onClick;
    }
    /**
     * onPaiz answers the capture row and onChose the choose row; cancelling calls neither.
     */
    public interface OnClick {
          void onPaiz();
          void onChose();
    }

    public DialogCamera(Activity context) {
        activity = context;
    }
    //拍摄或选择图片
    public void showCameraDialog() {
        if (!AppUtil.isDismiss(activity)) {
            return;
        }
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.item_camera_lay, null);
        RelativeLayout layout=view.findViewById(R.id.dialog_lay);
        TextView tv_paishe_name=view.findViewById(R.id.tv_paishe_name);//拍摄
        TextView tv_choose_name=view.findViewById(R.id.tv_choose_name);//选择
        TextView tv_cancle_name=view.findViewById(R.id.tv_cancle_name);//取消

        layout.setOnClickListener(click);
        tv_cancle_name.setOnClickListener(click);
        tv_paishe_name.setOnClickListener(click);
        tv_choose_name.setOnClickListener(click);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Zero decor padding plus MATCH_PARENT in both directions makes the window cover the
        // screen, so taps around the sheet land inside this window instead of outside it.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);//底部
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
    View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_paishe_name://拍摄
                    dismiss();
                    clickListener.onPaiz();
                    break;
                case R.id.tv_choose_name://选择
                    dismiss();
                    clickListener.onChose();
                    break;
                // The cancel text and dialog_lay fall through to one case that only closes the
                // dialog.
                case R.id.tv_cancle_name:
                case R.id.dialog_lay://取消
                    dismiss();
                    break;
            }
        }
    };

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
