/*
 * Stand-in for the customer-service SDK's UI settings (com.qiyukf.unicorn.api.UICustomization):
 * the field the action menu reads.
 */
package com.qiyukf.unicorn.api;

public class UICustomization {

    public int titleBarStyle; // 0 深色标题栏，1 浅色标题栏
}
