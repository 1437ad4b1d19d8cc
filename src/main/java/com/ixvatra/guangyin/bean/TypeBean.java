/*
 * Holder for one function or type list entry. It has an int action_value and five String fields
 * (name, type_name, small_url, type_imagen and type_images), each with a getter and setter and no
 * logic.
 */
package com.ixvatra.guangyin.bean;

/**
 * 功能/类型列表项 (api_lvjing/get_gongneng_by_type)
 */
public class TypeBean {

    /**
     * The only numeric field. The other fields are strings and stay null until set.
     */
    private int action_value;
    private String name;
    private String type_name;
    private String small_url;
    /**
     * type_imagen and type_images are separate fields with nearly identical names, so keep them
     * apart when mapping.
     */
    private String type_imagen;
    private String type_images;

    public int getAction_value() {
        return action_value;
    }

    public void setAction_value(int action_value) {
        this.action_value = action_value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getSmall_url() {
        return small_url;
    }

    public void setSmall_url(String small_url) {
        this.small_url = small_url;
    }

    public String getType_imagen() {
        return type_imagen;
    }

    public void setType_imagen(String type_imagen) {
        this.type_imagen = type_imagen;
    }

    public String getType_images() {
        return type_images;
    }

    public void setType_images(String type_images) {
        this.type_images = type_images;
    }
}
