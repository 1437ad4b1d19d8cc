/*
 * Stand-in for the WeChat open SDK's constants (com.tencent.mm.opensdk.constants.ConstantsAPI):
 * the request/response types the app uses.
 */
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
