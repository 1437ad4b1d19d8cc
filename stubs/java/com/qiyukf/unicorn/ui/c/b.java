/*
 * Stand-in for the customer-service SDK's (obfuscated) action-menu item, class b of ui.c, with its
 * type b.a: the members the action menu (a.java) calls.
 */
package com.qiyukf.unicorn.ui.c;

public class b {

    // 事项类型
    public enum a {
        a, // “更多”按钮
        b, // 普通事项
        d  // 评价
    }

    private final a type;
    private final String title;
    private final String iconUrl;
    private final int iconDark;
    private final int iconLight;

    public b(a type) {
        this(type, null, null, 0, 0);
    }

    public b(a type, String title, String iconUrl, int iconDark, int iconLight) {
        this.type = type;
        this.title = title;
        this.iconUrl = iconUrl;
        this.iconDark = iconDark;
        this.iconLight = iconLight;
    }

    // 显示前刷新状态；这里没有会话状态需要刷新
    public void a() {
    }

    public a b() {
        return type;
    }

    // 图标网址，非空时优先于本地图标
    public String c() {
        return iconUrl;
    }

    // 深色标题栏（及弹出面板）用的图标
    public int d() {
        return iconDark;
    }

    // 浅色标题栏用的图标
    public int e() {
        return iconLight;
    }

    // 是否显示
    public boolean f() {
        return true;
    }

    public String h() {
        return title;
    }

    // 评价是否开放（交给评价助手决定评价入口是否显示）
    public boolean i() {
        return true;
    }
}
