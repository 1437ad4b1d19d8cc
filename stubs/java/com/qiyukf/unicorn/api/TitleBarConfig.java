/*
 * Stand-in for the customer-service SDK's title-bar settings (TitleBarConfig): the colour the action
 * menu reads.
 */
package com.qiyukf.unicorn.api;

public class TitleBarConfig {

    public int titleBarRightTextColor; // 0 表示用默认颜色
}
