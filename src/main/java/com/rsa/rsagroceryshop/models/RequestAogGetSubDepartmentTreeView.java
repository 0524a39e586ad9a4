/*
 * Describes a sub-department tree query: a category, a level, text and search strings and the
 * current sub-department, on top of the inherited member, client, store, device and version
 * fields.
 */
package com.rsa.rsagroceryshop.models;

public class RequestAogGetSubDepartmentTreeView extends RequestAogUpdateCustomerInfo {
    private String category_id;
    /**
     * level is a String, so no numeric range is enforced.
     */
    private String level;
    private String text;
    private String search;
    private String current_sub_department_id;

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setCurrent_sub_department_id(String current_sub_department_id) {
        this.current_sub_department_id = current_sub_department_id;
    }
}
