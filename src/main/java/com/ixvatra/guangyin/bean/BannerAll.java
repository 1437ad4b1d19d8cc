/*
 * Wrapper around the list of BannerBean entries that the banner request returns. The list stays
 * null until set.
 */
package com.ixvatra.guangyin.bean;

import java.util.List;

/**
 * banner 列表 (api_user/getlist_banner)
 */
public class BannerAll {

    private List<BannerBean> banner_list;

    public List<BannerBean> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<BannerBean> banner_list) {
        this.banner_list = banner_list;
    }
}
