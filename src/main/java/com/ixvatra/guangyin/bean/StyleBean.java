/*
 * Serializable so the confirm screens can receive it whole through an Intent extra. It carries the
 * picked image path plus tool_type, attribute_01 and chicun, with plain getters and setters.
 */
package com.ixvatra.guangyin.bean;

import java.io.Serializable;

/**
 * Selected picture and style, handed to the confirm screens as Intent extra "choose_bean".
 */
public class StyleBean implements Serializable {

    /**
     * A file path string, not a Uri or bitmap, so only the path travels between screens.
     */
    private String img_path;
    private int tool_type;
    private String attribute_01;
    private int chicun;

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public int getTool_type() {
        return tool_type;
    }

    public void setTool_type(int tool_type) {
        this.tool_type = tool_type;
    }

    public String getAttribute_01() {
        return attribute_01;
    }

    public void setAttribute_01(String attribute_01) {
        this.attribute_01 = attribute_01;
    }

    public int getChicun() {
        return chicun;
    }

    public void setChicun(int chicun) {
        this.chicun = chicun;
    }
}
