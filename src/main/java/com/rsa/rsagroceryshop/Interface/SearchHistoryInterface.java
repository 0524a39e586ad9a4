package com.rsa.rsagroceryshop.Interface;

/** Taps on a row of the search history. */
public interface SearchHistoryInterface {
    void onSearchText(String searchKeyword, String main_category_id, String main_category_name, String subCategoryIdFromSearch, String isFromWeekly);

    void onBackFindText(String back_search_text);
}
