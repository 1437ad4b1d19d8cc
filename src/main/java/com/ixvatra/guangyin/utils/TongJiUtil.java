/*
 * Reports a feature use to the server without waiting for a result. clickMenu builds a form map of
 * the user id, the key, the app version and the channel, sets the shared RetrofitManagers to the
 * main URL, and sends tongjiClick with empty callbacks.
 */
package com.ixvatra.guangyin.utils;

import android.content.Context;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.utils.baseutils.SharePManager;
import com.ixvatra.guangyin.utils.network.API;
import com.ixvatra.guangyin.utils.network.ErrorBean;
import com.ixvatra.guangyin.utils.network.RetrofitManagers;
import com.ixvatra.guangyin.utils.network.RxObserverListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计：上传功能使用记录，不处理返回
 */
public class TongJiUtil {

    public static void clickMenu(Context context, String key) {
        Map<String, String> map = new HashMap<>();
        // Taken from the cache and sent as it is, so the value can be empty when nobody is logged
        // in.
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("key", key);
        map.put("versions", context.getString(R.string.update_version));
        map.put("qudao", context.getString(R.string.youmeng_channel));
        RetrofitManagers managers = RetrofitManagers.getInstance();
        // The base URL is set on the shared instance before getRequestService() is called for this
        // request.
        managers.setHEADER_URL(API.MAINS_URL);
        managers.doRequest(managers.getRequestService().tongjiClick(map), new RxObserverListener<String>() {
            // Both callbacks are empty, so success and error are ignored alike.
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onStatus(ErrorBean error) {
            }
        });
    }
}
