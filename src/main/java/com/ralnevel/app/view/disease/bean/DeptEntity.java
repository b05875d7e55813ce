/*
 * Holds one department record as plain getters and setters with no logic of its own. Only id and
 * sub_cat_name are typed as String; every other field is Object, so callers must check the runtime
 * type and cast whatever they read from them.
 */
package com.ralnevel.app.view.disease.bean;

public class DeptEntity {
    /**
     * Every field starts as null, and no setter checks or converts what it stores.
     */
    private String id;
    /**
     * Declared as Object, so any value can be stored here and getCat_id returns it unchanged.
     */
    private Object cat_id;
    private Object cat_name;
    private Object sub_cat_id;
    /**
     * Typed as String, like id, unlike the Object fields around it.
     */
    private String sub_cat_name;
    private Object description;
    private Object expteam_id;
    private Object app_version;
    private Object display_order;
    private Object date_created;
    private Object date_updated;
    private Object date_deleted;

    /**
     * Returns null until setId is called.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSub_cat_name() {
        return sub_cat_name;
    }

    public void setSub_cat_name(String sub_cat_name) {
        this.sub_cat_name = sub_cat_name;
    }

    /**
     * Callers get back exactly the Object that was last set, with no conversion.
     */
    public Object getCat_id() {
        return cat_id;
    }

    public void setCat_id(Object cat_id) {
        this.cat_id = cat_id;
    }

    public Object getCat_name() {
        return cat_name;
    }

    public void setCat_name(Object cat_name) {
        this.cat_name = cat_name;
    }

    public Object getSub_cat_id() {
        return sub_cat_id;
    }

    public void setSub_cat_id(Object sub_cat_id) {
        this.sub_cat_id = sub_cat_id;
    }

    public Object getDescription() {
        return description;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public Object getExpteam_id() {
        return expteam_id;
    }

    public void setExpteam_id(Object expteam_id) {
        this.expteam_id = expteam_id;
    }

    public Object getApp_version() {
        return app_version;
    }

    public void setApp_version(Object app_version) {
        this.app_version = app_version;
    }

    public Object getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(Object display_order) {
        this.display_order = display_order;
    }

    public Object getDate_created() {
        return date_created;
    }

    public void setDate_created(Object date_created) {
        this.date_created = date_created;
    }

    public Object getDate_updated() {
        return date_updated;
    }

    public void setDate_updated(Object date_updated) {
        this.date_updated = date_updated;
    }

    public Object getDate_deleted() {
        return date_deleted;
    }

    public void setDate_deleted(Object date_deleted) {
        this.date_deleted = date_deleted;
    }
}
