/*
 * Shows a non-cancellable consent dialog whose message carries two tappable links, and reports the
 * user's answer through OnClick. showWarn builds the dialog and has setAgreementLinks turn parts
 * of the message into ClickableSpans that open WebActivity. It then wires yes to onToMain and no
 * to onExit, each called before the dialog closes. Because setCancelable is false, those two
 * buttons are the exits wired here; the links open another activity without closing the dialog.
 */
package com.ixvatra.guangyin.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.aty.WebActivity;
import com.ixvatra.guangyin.utils.baseutils.AppUtil;

public class DialogYinSiConfirm {
    private Activity activity;
    private Dialog dialog;
    public OnClick clickListener;
    public void setOnClick(OnClick onClick){
        this.clickListener = onClick;
    }
    /**
     * onToMain answers the yes button and onExit the no button; setOnClick must be called before
     * either is tapped, since both are called without a check.
     */
    public interface OnClick {
        void onToMain();
        void onExit();
    }

    public DialogYinSiConfirm(Activity context) {
        activity = context;
    }
    //隐私协议确认
    public void showWarn() {
        if (!AppUtil.isDismiss(activity)) {
            return;
        }
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_yinsiconfirm_lay, null);
        TextView xieyi_tv = view.findViewById(R.id.xieyi_content);
        TextView yesTv =  view.findViewById(R.id.yes_tv);
        TextView noTv =  view.findViewById(R.id.no_tv);

        // The span offsets in setAgreementLinks are fixed character indexes into this exact
        // string; editing the text, even its spaces, moves the links.
        setAgreementLinks("您需要同意《用户协议》和《 隐私政策》才能使用光阴滤镜。",xieyi_tv);
        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onToMain();
                dismiss();
            }
        });
        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onExit();
                dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }
    //用户协议与隐私政策链接
    private void setAgreementLinks(String str, TextView view) {
        SpannableStringBuilder spBuilder = new SpannableStringBuilder(str);
        //设置部分文字点击事件
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The two links differ only in the type extra, "1" here and "2" for the privacy
                // span, and WebActivity receives it as a String.
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("type", "1");
                activity.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super first keeps the default link styling, and then the color from
                // R.color.main_btn and an underline are applied over it.
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.main_btn));
                ds.setUnderlineText(true);
            }
        };
        spBuilder.setSpan(agreementSpan, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置部分文字点击事件
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("type", "2");
                activity.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.main_btn));
                ds.setUnderlineText(true);
            }
        };
        spBuilder.setSpan(privacySpan, 12, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //部分文字点击事件需要设置setMovementMethod(LinkMovementMethod.getInstance())才会生效
        view.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
        view.setText(spBuilder);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
