/*
 * Keeps search keywords in one SQLite table, with the main category each search was made in. An
 * empty category id and name mark searches made outside any category. Callers check
 * doesHistoryKeywordExitsInTable before insertSearchHistory so a keyword is kept once per
 * category. getAllSearchHistory reads the rows back newest first, and removeAll clears them.
 */
package com.rsa.rsagroceryshop.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The search history in SQLite: each keyword once per main category, or once for searches made
 * outside a category (main_category_id "").
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "search_history";

    /** One stored search. */
    public static class SearchHistory {
        public final String keyword, mainCategoryId, mainCategoryName;

        SearchHistory(String keyword, String mainCategoryId, String mainCategoryName) {
            this.keyword = keyword;
            this.mainCategoryId = mainCategoryId;
            this.mainCategoryName = mainCategoryName;
        }
    }

    public DatabaseHelper(Context context) {
        // Version 1 means onCreate runs only when the file does not exist yet.
        super(context, "search_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT id gives the insert order, which getAllSearchHistory sorts on.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, main_category_id TEXT, main_category_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts with no check: the table has no unique constraint, so a keyword is stored once per
     * category only if doesHistoryKeywordExitsInTable was checked first.
     */
    public void insertSearchHistory(String keyword, String mainCategoryId, String mainCategoryName) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("main_category_id", mainCategoryId);
        values.put("main_category_name", mainCategoryName);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void insertSearchHistoryFromHome(String keyword) {
        // The empty id and name are the markers that doesHistoryKeywordExitsInTableFROmHome looks
        // up.
        insertSearchHistory(keyword, "", "");
    }

    public boolean doesHistoryKeywordExitsInTable(String keyword, String mainCategoryId) {
        // Counts rows with exactly this keyword and category id; SQLite's = on TEXT compares
        // case-sensitively, so "Milk" and "milk" count as different keywords.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "keyword = ? AND main_category_id = ?",
                new String[]{keyword, mainCategoryId}) > 0;
    }

    public boolean doesHistoryKeywordExitsInTableFROmHome(String keyword) {
        return doesHistoryKeywordExitsInTable(keyword, "");
    }

    public long getSearchHistoryCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    /** Newest first. */
    public ArrayList<SearchHistory> getAllSearchHistory() {
        ArrayList<SearchHistory> list = new ArrayList<>();
        // try-with-resources closes the cursor even if reading fails; the column order here fixes
        // the indexes 0, 1 and 2 read below.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"keyword", "main_category_id", "main_category_name"},
                null, null, null, null, "id DESC")) {
            while (c.moveToNext()) {
                list.add(new SearchHistory(c.getString(0), c.getString(1), c.getString(2)));
            }
        }
        return list;
    }

    public void removeAll() {
        // Deletes the rows but keeps the table; AUTOINCREMENT never reuses an id, so new rows
        // still sort after old ones.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
