/*
 * Holds the fields of one search analytics event: the search term, the result count, the query
 * type and the chosen product. It has setters but no getters, so its values are read only when the
 * whole object is serialized as a request. Every field is a String, counts included.
 */
package com.rsa.rsagroceryshop.models;

public class KlevuSearchAnalyticsRequest {
    private String klevu_term;
    /**
     * A count kept as text, for example "25".
     */
    private String klevu_totalResults;
    private String klevu_typeOfQuery;
    private String klevu_keywords;
    /**
     * Set separately from klevu_typeOfQuery; the two may carry different values.
     */
    private String klevu_type;
    private String klevu_productId;
    private String klevu_productGroupId;
    private String klevu_productVariantId;
    private String klevu_productName;
    private String klevu_productUrl;

    public void setKlevu_term(String klevu_term) {
        this.klevu_term = klevu_term;
    }

    public void setKlevu_totalResults(String klevu_totalResults) {
        this.klevu_totalResults = klevu_totalResults;
    }

    public void setKlevu_typeOfQuery(String klevu_typeOfQuery) {
        this.klevu_typeOfQuery = klevu_typeOfQuery;
    }

    public void setKlevu_keywords(String klevu_keywords) {
        this.klevu_keywords = klevu_keywords;
    }

    public void setKlevu_type(String klevu_type) {
        this.klevu_type = klevu_type;
    }

    public void setKlevu_productId(String klevu_productId) {
        this.klevu_productId = klevu_productId;
    }

    public void setKlevu_productGroupId(String klevu_productGroupId) {
        this.klevu_productGroupId = klevu_productGroupId;
    }

    public void setKlevu_productVariantId(String klevu_productVariantId) {
        this.klevu_productVariantId = klevu_productVariantId;
    }

    public void setKlevu_productName(String klevu_productName) {
        this.klevu_productName = klevu_productName;
    }

    public void setKlevu_productUrl(String klevu_productUrl) {
        this.klevu_productUrl = klevu_productUrl;
    }
}
