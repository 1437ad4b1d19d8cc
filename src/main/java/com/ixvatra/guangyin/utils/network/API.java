/*
 * Base URL constants for the network layer, each ending in a slash so Retrofit can append relative
 * endpoint paths beneath it.
 */
package com.ixvatra.guangyin.utils.network;

/**
 * 功能描述：请求的url
 */

public class API {

    public static final String MAINS_URL = "https://main.server.example/lvjing_guangyin/";
    public static final String OTHER_URL = "https://photo.server.example/lvjing_guangyin/";

}
