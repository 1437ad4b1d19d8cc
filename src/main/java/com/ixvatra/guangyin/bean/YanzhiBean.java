/*
 * Serializable so a whole result can go to the next screen as one Intent extra. It holds four ints
 * (yanzhi, age, gender and biaoqing) and the text yanzhi_desc, with plain getters and setters.
 */
package com.ixvatra.guangyin.bean;

import java.io.Serializable;

/**
 * 颜值测试结果 (api_lvjing/yanzhi_ceshi), handed on as Intent extra "result_bean".
 */
public class YanzhiBean implements Serializable {

    private int yanzhi;
    private int age;
    /**
     * gender and biaoqing are plain ints with no mapping here. Their meaning is left to the screen
     * that reads them.
     */
    private int gender;
    private int biaoqing;
    private String yanzhi_desc;

    public int getYanzhi() {
        return yanzhi;
    }

    public void setYanzhi(int yanzhi) {
        this.yanzhi = yanzhi;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBiaoqing() {
        return biaoqing;
    }

    public void setBiaoqing(int biaoqing) {
        this.biaoqing = biaoqing;
    }

    public String getYanzhi_desc() {
        return yanzhi_desc;
    }

    public void setYanzhi_desc(String yanzhi_desc) {
        this.yanzhi_desc = yanzhi_desc;
    }
}
