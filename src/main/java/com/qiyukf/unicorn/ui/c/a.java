package com.qiyukf.unicorn.ui.c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qiyukf.basesdk.c.d.c;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.d_2;
import com.qiyukf.unicorn.k.h;
import com.qiyukf.unicorn.k.q;
import com.qiyukf.unicorn.ui.evaluate.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the service action menu inside a caller-supplied container: a horizontal row of item
 * views, plus a "more" button with a popup panel when the list is too long to show whole.
 */
public final class a {

    private Context a_4;
    private ViewGroup d;

    private LinearLayout e;
    private UICustomization b_3;

    private b i;                    // 当前事项
    private List<b> h_2;            // 所有事项

    private d c_3;
    private a_2 g;
    private PopupWindow f;

    public interface a_2 {
        void a(b actionItem);
    }

    /**
     * With a null container every field stays null, and the public setters return early on the
     * null d check, so the object does nothing.
     */
    public a(ViewGroup container) {
        if (container == null) {
            return;
        }
        d = container;
        a_4 = container.getContext();
        e = new LinearLayout(a_4);
        e.setOrientation(LinearLayout.HORIZONTAL);
        e.setGravity(Gravity.CENTER_VERTICAL);
        e.setPadding(c.a(15), 0, c.a(15), 0);
        // Clears the container first, so the row added next is its only child.
        d.removeAllViews();
        d.addView(e);
    }

    // 创建菜单项视图，showTitle 为 true 时用于弹出面板
    private View a(final b actionItem, boolean showTitle) {
        // Folded items go into the popup and show a title; unfolded ones sit in the bar as icons
        // only.
        int resId = showTitle ? R.layout.ysf_service_action_menu_item_folded : R.layout.ysf_service_action_menu_item;
        View itemView = LayoutInflater.from(a_4).inflate(resId, null);
        ImageView icon = (ImageView) itemView.findViewById(R.id.ysf_action_menu_icon);
        if (showTitle) {
            TextView title = (TextView) itemView.findViewById(R.id.ysf_action_menu_title);
            title.setText(actionItem.h());
            if (TextUtils.isEmpty(actionItem.c())) {
                icon.setImageResource(actionItem.d());
            }
            int defaultColor = R.color.ysf_title_bar_text_color_dark_selector;
            if (d_2.e().titleBarConfig != null && d_2.e().titleBarConfig.titleBarRightTextColor != 0) {
                title.setTextColor(d_2.e().titleBarConfig.titleBarRightTextColor);
            } else {
                title.setTextColor(a_4.getResources().getColorStateList(defaultColor));
            }
            title.setEllipsize(TextUtils.TruncateAt.END);
        } else if (TextUtils.isEmpty(actionItem.c())) {
            icon.setImageResource(c() ? actionItem.e() : actionItem.d());
        }

        // A non-empty c() overrides any local icon resource set above; the image is loaded at the
        // title-bar icon size.
        if (!TextUtils.isEmpty(actionItem.c())) {
            int iconSize = (int) a_4.getResources().getDimension(R.dimen.ysf_title_bar_icon_size);
            com.qiyukf.nim.uikit.a_2.a(actionItem.c(), icon, iconSize, iconSize);
        }
        q.a(itemView, actionItem.f());

        // Items of type b.a.d get q.a(itemView, false) and are passed to the evaluate helper, but
        // only if one was set before this view is built.
        if (actionItem.b() == b.a.d) {
            q.a(itemView, false);
            if (c_3 != null) {
                c_3.a(itemView, actionItem.i());
            }
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the popup before notifying the listener, so a click in the panel also
                // closes it.
                b();
                if (g != null) {
                    g.a(actionItem);
                }
            }
        });
        return itemView;
    }

    // 所有事项直接显示在标题栏
    private void a() {
        // Every item gets a 10dp left margin, including the first one after the current item.
        for (int i = 0; i < h_2.size(); i++) {
            View itemView = a(h_2.get(i), false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = c.a(10);
            itemView.setLayoutParams(params);
            e.addView(itemView);
        }
    }

    // 显示首个事项（visibleNum > 1 时）和“更多”按钮，其余事项放入弹出窗口
    private void a(int visibleNum) {
        // With visibleNum of 1 only the "more" button is shown and every item goes into the popup;
        // above 1, only item 0 stays in the bar.
        if (visibleNum > 1) {
            View itemView = a(h_2.get(0), false);
            e.addView(itemView);
        }

        ImageView more = new ImageView(a_4);
        more.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        more.setImageResource(c() ? R.drawable.ysf_ic_menu_more_light : R.drawable.ysf_ic_menu_more_dark);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (f != null) {
                    // Dims the whole activity window to half opacity while the panel is showing;
                    // the dismiss listener sets it back to 1.0.
                    f.showAsDropDown(e, -c.a(30), c.a(10));
                    if (a_4 instanceof Activity) {
                        Window window = ((Activity) a_4).getWindow();
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.alpha = 0.5f;
                        window.setAttributes(params);
                    }
                }

                if (g != null) {
                    // Tells the listener that "more" was tapped by passing a fresh b of type b.a.a
                    // rather than a list item.
                    g.a(new b(b.a.a));
                }
            }
        });

        int iconSize = (int) a_4.getResources().getDimension(R.dimen.ysf_title_bar_icon_size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
        params.leftMargin = c.a(10);
        e.addView(more, params);

        a(h_2, visibleNum);
    }

    // 弹出窗口
    private void a(List<b> actionItemList, int visibleNum) {
        LinearLayout parent = new LinearLayout(a_4);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setBackgroundResource(R.drawable.ysf_menu_panel_background);

        // Item 0 is already in the bar here, so the panel starts at index 1; dividers go before
        // items from index 2 onward.
        if (visibleNum > 1) {
            for (int i = 1; i < actionItemList.size(); i++) {
                b actionItem = actionItemList.get(i);
                if (i > 1) {
                    View dividerView = LayoutInflater.from(a_4).inflate(R.layout.ysf_include_divider, parent, false);
                    parent.addView(dividerView, LinearLayout.LayoutParams.MATCH_PARENT, c.a(0.5f));
                }

                View itemView = a(actionItem, true);
                parent.addView(itemView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        } else {
            for (int i = 0; i < actionItemList.size(); i++) {
                b actionItem = actionItemList.get(i);
                if (i > 0) {
                    View dividerView = LayoutInflater.from(a_4).inflate(R.layout.ysf_include_divider, parent, false);
                    parent.addView(dividerView, LinearLayout.LayoutParams.MATCH_PARENT, c.a(0.5f));
                }

                View itemView = a(actionItem, true);
                parent.addView(itemView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }

        // Replaces any earlier popup each time the menu is rebuilt; focusable so a back press or
        // tap outside dismisses it.
        f = new PopupWindow(a_4);
        f.setWidth(c.a(140));
        f.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        f.setContentView(parent);
        f.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        f.setOutsideTouchable(false);
        f.setFocusable(true);
        f.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (a_4 instanceof Activity) {
                    Window window = ((Activity) a_4).getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.alpha = 1.0f;
                    window.setAttributes(params);
                }
            }
        });
    }

    // 关闭弹出窗口
    private void b() {
        if (f != null && f.isShowing()) {
            f.dismiss();
        }
    }

    // 判断菜单项是否改变
    private boolean b(List<b> actionItems) {
        // A null old list or a different size counts as changed; otherwise items are compared in
        // order with equals.
        if (this.h_2 == null || this.h_2.size() != actionItems.size()) {
            return true;
        }
        for (int i = 0; i < this.h_2.size(); i++) {
            if (!this.h_2.get(i).equals(actionItems.get(i))) {
                return true;
            }
        }
        return false;
    }

    // 是否是浅色系标题栏
    private boolean c() {
        // Only titleBarStyle 1 counts as light; a null customization counts as dark.
        return b_3 != null && b_3.titleBarStyle == 1;
    }

    public final void a(UICustomization uiCustomization) {
        this.b_3 = uiCustomization;
    }

    public final void a(a_2 l) {
        g = l;
    }

    // 设置当前事项、所有事项
    public final void a(b item, List<b> actionItems) {
        if (d == null) {
            return;
        }
        // Hides the container only when there is no current item and the list is empty.
        if (h.a(actionItems) && item == null) {
            d.setVisibility(View.GONE);
            return;
        } else {
            d.setVisibility(View.VISIBLE);
        }
        // Skips the rebuild only when the list is unchanged and the same non-null current item is
        // passed again.
        if (!b(actionItems) && item != null && item.equals(i)) {
            return;
        }

        e.removeAllViews();
        if (item != null) {
            i = item;
            i.a();
            View itemView = a(i, false);
            e.addView(itemView);
        }
        if (!h.a(actionItems)) {
            this.h_2 = actionItems;
            for (b actionItem : this.h_2) {
                actionItem.a();
            }
            // Fewer than 2 items are shown inline; with 2 or more only "more" is shown and all
            // items go into the popup.
            if (this.h_2.size() < 2) {
                a();
            } else {
                a(1);
            }
        } else {
            this.h_2 = new ArrayList<>();
        }
    }

    public final void a(d evaluateHelper) {
        this.c_3 = evaluateHelper;
    }

    // 设置所有事项
    public final void a(List<b> actionItems) {
        if (d == null) {
            return;
        }

        if (h.a(actionItems)) {
            d.setVisibility(View.GONE);
            return;
        }
        d.setVisibility(View.VISIBLE);
        if (!b(actionItems)) {
            return;
        }
        this.h_2 = actionItems;
        // Closes any open popup before its content is replaced.
        b();
        for (b actionItem : this.h_2) {
            actionItem.a();
        }
        e.removeAllViews();
        // Up to 2 items fit inline; from 3 on, item 0 stays in the bar and the rest go into the
        // popup.
        if (this.h_2.size() < 3) {
            a();
        } else {
            a(2);
        }
    }
}
