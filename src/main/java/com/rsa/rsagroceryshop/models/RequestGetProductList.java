/*
 * Gathers the search text, filters, price bounds, sort and paging for a product list query, on top
 * of the inherited member, client, store, device and version fields. Every value is a String
 * except page_no, and the class only stores what the setters receive.
 */
package com.rsa.rsagroceryshop.models;

public class RequestGetProductList extends RequestAogUpdateCustomerInfo {
    private String aog_search_keyword;
    /**
     * Each *_ids field is a single String, so any list format inside it is whatever the caller
     * builds.
     */
    private String category_ids;
    private String subcate_ids;
    private String department_ids;
    private String brands_ids;
    private String dietary_ids;
    /**
     * The spelling funtional is kept as declared, since default serialization uses the field name
     * as its key.
     */
    private String funtional_text;
    private String funtional_level;
    /**
     * max_price and min_price are text and are never compared, so a minimum above the maximum is
     * stored as is.
     */
    private String max_price;
    private String min_price;
    private String ift;
    private String sort_by;
    private String limit;
    private String user_token;
    /**
     * page_no is an int, so it reads 0 when setPage_no is never called, while the String fields
     * stay null.
     */
    private int page_no;

    public void setAog_search_keyword(String aog_search_keyword) {
        this.aog_search_keyword = aog_search_keyword;
    }

    public void setCategory_ids(String category_ids) {
        this.category_ids = category_ids;
    }

    public void setSubcate_ids(String subcate_ids) {
        this.subcate_ids = subcate_ids;
    }

    public void setDepartment_ids(String department_ids) {
        this.department_ids = department_ids;
    }

    public void setBrands_ids(String brands_ids) {
        this.brands_ids = brands_ids;
    }

    public void setDietary_ids(String dietary_ids) {
        this.dietary_ids = dietary_ids;
    }

    public void setFuntional_text(String funtional_text) {
        this.funtional_text = funtional_text;
    }

    public void setFuntional_level(String funtional_level) {
        this.funtional_level = funtional_level;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public void setIft(String ift) {
        this.ift = ift;
    }

    public void setSort_by(String sort_by) {
        this.sort_by = sort_by;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }
}
