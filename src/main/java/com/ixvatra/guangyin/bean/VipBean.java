/*
 * Membership answer holding is_member as an int plus time_to and member_type as strings, each with
 * a getter and setter.
 */
package com.ixvatra.guangyin.bean;

/**
 * 会员信息 (api_user/check_user_is_member)
 */
public class VipBean {

    /**
     * An int flag rather than a boolean, so callers compare it to numbers.
     */
    private int is_member;
    private String time_to;
    private String member_type;

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public String getTime_to() {
        return time_to;
    }

    public void setTime_to(String time_to) {
        this.time_to = time_to;
    }

    public String getMember_type() {
        return member_type;
    }

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }
}
