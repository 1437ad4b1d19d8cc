/*
 * Builds a horizontal row of action-menu items inside a given container, meant for a title bar.
 * The a(b, List) and a(List) setters compare the new list with the cached one. When it differs,
 * they clear the row and rebuild it, either placing every item inline or placing the leading items
 * plus a more button whose PopupWindow lists the rest. Each item view closes the popup and then
 * passes the tapped item to one a_2 listener, and opening the popup dims the host Activity window
 * until it is dismissed. a(UICustomization) and a(d) only store values that are read while views
 * are built, so they take effect at the next rebuild; the listener is read at tap time.
 */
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
import com.qiyukf.unicorn.k.h;
import com.qiyukf.unicorn.k.q;
import com.qiyukf.unicorn.ui.evaluate.d;

import java.util.ArrayList;
import java.util.List;

public final class a {

    private Context context;
    private ViewGroup container;

    private LinearLayout menuRow;
    private UICustomization uiCustomization;

    private b currentItem;          // 当前事项
    private List<b> allItems;       // 所有事项

    private d evaluateHelper;
    private a_2 listener;
    /**
     * Created in buildPopup and null until items first overflow into the more button.
     */
    private PopupWindow popup;

    /**
     * Receives the tapped item. A tap on the more button passes a newly built b instead of an item
     * from the list.
     */
    public interface a_2 {
        void a(b actionItem);
    }

    /**
     * With a null container every field stays null, and the public setters return early on the
     * null container check, so the object does nothing.
     */
    public a(ViewGroup container) {
        if (container == null) {
            return;
        }
        this.container = container;
        context = container.getContext();
        menuRow = new LinearLayout(context);
        menuRow.setOrientation(LinearLayout.HORIZONTAL);
        menuRow.setGravity(Gravity.CENTER_VERTICAL);
        menuRow.setPadding(c.a(15), 0, c.a(15), 0);
        // Any views already in the container are removed, so it holds only this menu row.
        this.container.removeAllViews();
        this.container.addView(menuRow);
    }

    // 创建菜单项视图，showTitle 为 true 时用于弹出面板
    private View createItemView(final b actionItem, boolean showTitle) {
        // With showTitle true, the folded layout with a title is used for popup rows; otherwise
        // the inline layout is used.
        int resId = showTitle ? R.layout.ysf_service_action_menu_item_folded : R.layout.ysf_service_action_menu_item;
        View itemView = LayoutInflater.from(context).inflate(resId, null);
        ImageView icon = itemView.findViewById(R.id.ysf_action_menu_icon);
        if (showTitle) {
            TextView title = itemView.findViewById(R.id.ysf_action_menu_title);
            title.setText(actionItem.h());
            // When c() is empty, the icon comes from the resource id returned by d() in the popup,
            // or by e() or d() inline depending on isLightTitleBar. When c() is not empty, it is
            // passed with the icon size to com.qiyukf.nim.uikit.a.a below instead.
            if (TextUtils.isEmpty(actionItem.c())) {
                icon.setImageResource(actionItem.d());
            }
            int defaultColor = R.color.ysf_title_bar_text_color_dark_selector;
            // A nonzero titleBarRightTextColor overrides the selector color. A zero value or a
            // null config falls back to the color resource.
            if (com.qiyukf.unicorn.d.e().titleBarConfig != null && com.qiyukf.unicorn.d.e().titleBarConfig.titleBarRightTextColor != 0) {
                title.setTextColor(com.qiyukf.unicorn.d.e().titleBarConfig.titleBarRightTextColor);
            } else {
                title.setTextColor(context.getResources().getColorStateList(defaultColor));
            }
            // Long titles are cut off with an ellipsis so they fit the fixed popup width.
            title.setEllipsize(TextUtils.TruncateAt.END);
        } else if (TextUtils.isEmpty(actionItem.c())) {
            icon.setImageResource(isLightTitleBar() ? actionItem.e() : actionItem.d());
        }

        if (!TextUtils.isEmpty(actionItem.c())) {
            int iconSize = (int) context.getResources().getDimension(R.dimen.ysf_title_bar_icon_size);
            com.qiyukf.nim.uikit.a.a(actionItem.c(), icon, iconSize, iconSize);
        }
        q.a(itemView, actionItem.f());

        if (actionItem.b() == b.a.d) {
            q.a(itemView, false);
            if (evaluateHelper != null) {
                evaluateHelper.a(itemView, actionItem.i());
            }
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the listener runs, so a tap inside the panel also
                // triggers the dismiss listener, which restores the window alpha.
                dismissPopup();
                if (listener != null) {
                    listener.a(actionItem);
                }
            }
        });
        return itemView;
    }

    // 所有事项直接显示在标题栏
    private void showAllInline() {
        // Each item is added at its own size with a left margin. This method does not clear
        // menuRow, so callers empty it first.
        for (int i = 0; i < allItems.size(); i++) {
            View itemView = createItemView(allItems.get(i), false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = c.a(10);
            itemView.setLayoutParams(params);
            menuRow.addView(itemView);
        }
    }

    // 显示首个事项（visibleNum > 1 时）和“更多”按钮，其余事项放入弹出窗口
    private void showWithMoreButton(int visibleNum) {
        // With visibleNum 1, only the more button is added here. With a larger value, item 0 also
        // goes inline. Example: a(List) with four items passes 2, so item 0 is inline and items 1
        // to 3 go into the popup.
        if (visibleNum > 1) {
            View itemView = createItemView(allItems.get(0), false);
            menuRow.addView(itemView);
        }

        ImageView more = new ImageView(context);
        more.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        more.setImageResource(isLightTitleBar() ? R.drawable.ysf_ic_menu_more_light : R.drawable.ysf_ic_menu_more_dark);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null) {
                    // Shows the panel below the row and sets the Activity window alpha to 0.5. The
                    // popup's dismiss listener sets it back to 1.0.
                    popup.showAsDropDown(menuRow, -c.a(30), c.a(10));
                    if (context instanceof Activity) {
                        Window window = ((Activity) context).getWindow();
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.alpha = 0.5f;
                        window.setAttributes(params);
                    }
                }

                // The listener also hears about the more-button tap, through a new b built from
                // b.a.a, after the panel has been shown.
                if (listener != null) {
                    listener.a(new b(b.a.a));
                }
            }
        });

        int iconSize = (int) context.getResources().getDimension(R.dimen.ysf_title_bar_icon_size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
        params.leftMargin = c.a(10);
        menuRow.addView(more, params);

        // The popup is built during layout, before any tap can happen, so the more button's
        // handler finds it set.
        buildPopup(allItems, visibleNum);
    }

    // 弹出窗口
    private void buildPopup(List<b> actionItemList, int visibleNum) {
        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setBackgroundResource(R.drawable.ysf_menu_panel_background);

        // If visibleNum is above 1, item 0 is already inline, so the panel starts at index 1;
        // otherwise it lists every item. A divider goes before each panel row except the first.
        // Example: five items with visibleNum 2 give rows for items 1 to 4 with three dividers.
        if (visibleNum > 1) {
            for (int i = 1; i < actionItemList.size(); i++) {
                b actionItem = actionItemList.get(i);
                if (i > 1) {
                    View dividerView = LayoutInflater.from(context).inflate(R.layout.ysf_include_divider, parent, false);
                    parent.addView(dividerView, LinearLayout.LayoutParams.MATCH_PARENT, c.a(0.5f));
                }

                View itemView = createItemView(actionItem, true);
                parent.addView(itemView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        } else {
            for (int i = 0; i < actionItemList.size(); i++) {
                b actionItem = actionItemList.get(i);
                if (i > 0) {
                    View dividerView = LayoutInflater.from(context).inflate(R.layout.ysf_include_divider, parent, false);
                    parent.addView(dividerView, LinearLayout.LayoutParams.MATCH_PARENT, c.a(0.5f));
                }

                View itemView = createItemView(actionItem, true);
                parent.addView(itemView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }

        popup = new PopupWindow(context);
        popup.setWidth(c.a(140));
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setContentView(parent);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window alpha however the panel closes, whether through an item tap
                // or any other dismissal.
                if (context instanceof Activity) {
                    Window window = ((Activity) context).getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.alpha = 1.0f;
                    window.setAttributes(params);
                }
            }
        });
    }

    // 关闭弹出窗口
    private void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    // 判断菜单项是否改变
    private boolean itemsChanged(List<b> actionItems) {
        // A null cache or a different size counts as a change. Otherwise items are compared
        // pairwise with equals, so the same items in a new order also count as changed.
        if (this.allItems == null || this.allItems.size() != actionItems.size()) {
            return true;
        }
        for (int i = 0; i < this.allItems.size(); i++) {
            if (!this.allItems.get(i).equals(actionItems.get(i))) {
                return true;
            }
        }
        return false;
    }

    // 是否是浅色系标题栏
    private boolean isLightTitleBar() {
        // Only titleBarStyle 1 counts as light. A null customization is treated as not light.
        return uiCustomization != null && uiCustomization.titleBarStyle == 1;
    }

    public final void a(UICustomization uiCustomization) {
        this.uiCustomization = uiCustomization;
    }

    public final void a(a_2 listener) {
        this.listener = listener;
    }

    // 设置当前事项、所有事项
    public final void a(b item, List<b> actionItems) {
        if (container == null) {
            return;
        }
        // If h.a(actionItems) holds and there is no current item, the container is hidden and the
        // row is left as it was.
        if (h.a(actionItems) && item == null) {
            container.setVisibility(View.GONE);
            return;
        } else {
            container.setVisibility(View.VISIBLE);
        }
        // A rebuild is skipped only when the list is unchanged and the same non-null current item
        // is passed again. A null item always forces a rebuild.
        if (!itemsChanged(actionItems) && item != null && item.equals(currentItem)) {
            return;
        }

        // The current item goes first in the row and is kept for the next comparison. A null item
        // leaves currentItem at its previous value.
        menuRow.removeAllViews();
        if (item != null) {
            currentItem = item;
            currentItem.a();
            View itemView = createItemView(currentItem, false);
            menuRow.addView(itemView);
        }
        if (!h.a(actionItems)) {
            this.allItems = actionItems;
            for (b actionItem : this.allItems) {
                actionItem.a();
            }
            // The threshold is 2 here because the current item already takes a slot. With one list
            // item it goes inline; with two or more, only the more button is added and every list
            // item goes into the popup (visibleNum 1).
            if (this.allItems.size() < 2) {
                showAllInline();
            } else {
                showWithMoreButton(1);
            }
        } else {
            // An empty list is cached, so the next call compares against it instead of stale
            // items.
            this.allItems = new ArrayList<>();
        }
    }

    public final void a(d evaluateHelper) {
        this.evaluateHelper = evaluateHelper;
    }

    // 设置所有事项
    public final void a(List<b> actionItems) {
        if (container == null) {
            return;
        }

        if (h.a(actionItems)) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        // An unchanged list leaves the row and any open popup exactly as they are.
        if (!itemsChanged(actionItems)) {
            return;
        }
        this.allItems = actionItems;
        // Any open popup is closed before the row and the popup are rebuilt from the new items.
        dismissPopup();
        for (b actionItem : this.allItems) {
            actionItem.a();
        }
        menuRow.removeAllViews();
        // One or two items show inline. Three or more show item 0 and the more button, with items
        // 1 onward in the popup. Example: three items give one inline item and a popup with two
        // rows.
        if (this.allItems.size() < 3) {
            showAllInline();
        } else {
            showWithMoreButton(2);
        }
    }
}
