/*
 * Wraps one Data object holding the coupon list and the applied ids as plain strings, next to the
 * inherited status and message. Coupons carry a local isSelected flag, changed through
 * setSelected. Coupons compare by couponId alone, so contains, indexOf and remove on a coupon list
 * ignore title, amount and selection.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;
import java.util.Objects;

/** The coupons offered for the member's order and the ids of those already applied. */
public class ResponseAOGGetCoupons extends ResponseAOGUpdateCustomerInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Coupons> coupons;
        private ArrayList<String> applied_coupons;

        public ArrayList<Coupons> getCoupons() {
            return coupons;
        }

        public ArrayList<String> getApplied_coupons() {
            return applied_coupons;
        }
    }

    /**
     * Inner, not static, so an instance needs an enclosing ResponseAOGGetCoupons.
     */
    public class Coupons {
        private String couponId;
        private String title;
        private String discountAmount;
        private boolean isSelected;

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getTitle() {
            return title;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        @Override
        public boolean equals(Object o) {
            // Coupons with equal ids match even if the other fields differ; two null ids also
            // match, as Objects.equals treats null as equal to null.
            return o instanceof Coupons && Objects.equals(couponId, ((Coupons) o).couponId);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(couponId);
        }
    }
}
