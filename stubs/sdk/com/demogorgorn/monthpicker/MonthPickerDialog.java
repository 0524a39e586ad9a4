/*
 * Replacement for the month picker library (not served): a dialog listing the months (in the
 * app's language) or, with showYearOnly, the years of the range; tapping one calls the listener
 * with the month (0-11) and the year.
 */
package com.demogorgorn.monthpicker;

import android.app.AlertDialog;
import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Arrays;

public class MonthPickerDialog {
    private final AlertDialog dialog;

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener listener;
        private final int year, month;
        private boolean yearOnly;
        private int minYear, maxYear;

        public Builder(Context context, OnDateSetListener listener, int year, int month) {
            this.context = context;
            this.listener = listener;
            this.year = year;
            this.month = month;
            minYear = maxYear = year;
        }

        public Builder showMonthOnly() {
            yearOnly = false;
            return this;
        }

        public Builder showYearOnly() {
            yearOnly = true;
            return this;
        }

        public Builder setYearRange(int minYear, int maxYear) {
            this.minYear = minYear;
            this.maxYear = maxYear;
            return this;
        }

        /**
         * Without showYearOnly this lists only months and keeps the Builder's year, whereas the
         * library's picker also lets the year change unless showMonthOnly is set.
         */
        public MonthPickerDialog build() {
            String[] items;
            if (yearOnly) {
                items = new String[maxYear - minYear + 1];
                for (int i = 0; i < items.length; i++) {
                    items[i] = String.valueOf(minYear + i);
                }
            } else {
                items = Arrays.copyOf(new DateFormatSymbols(context.getResources().getConfiguration().getLocales().get(0)).getMonths(), 12);
            }
            return new MonthPickerDialog(new AlertDialog.Builder(context).setItems(items, (d, which) ->
                    listener.onDateSet(yearOnly ? month : which, yearOnly ? minYear + which : year)).create());
        }
    }
}
