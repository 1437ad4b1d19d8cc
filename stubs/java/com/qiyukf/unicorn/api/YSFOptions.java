/*
 * Stand-in for the customer-service SDK's options (com.qiyukf.unicorn.api.YSFOptions): the title-bar
 * settings the action menu reads.
 */
package com.qiyukf.unicorn.api;

public class YSFOptions {

    public TitleBarConfig titleBarConfig;
}
