/*
 * Maps a client settings reply into three parts: an ErrorMessage and two CompanySettings objects,
 * one under ClientGeneralInfo and one under CompanySettings. The two objects share a type but are
 * filled separately. CompanySettings gathers switches, length bounds, page texts or links and
 * endpoints, all kept as Strings. Callers compare or parse each value themselves, and any key
 * missing from the reply reads as null.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class ResponseContactList implements Serializable {
    private ErrorMessage ErrorMessage;
    private CompanySettings ClientGeneralInfo;
    /**
     * The field has the same name as its type; Java allows this because type and variable names
     * are kept apart, and getCompanySettings returns this field.
     */
    private CompanySettings CompanySettings;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public CompanySettings getClientGeneralInfo() {
        return ClientGeneralInfo;
    }

    public CompanySettings getCompanySettings() {
        return CompanySettings;
    }

    public static class CompanySettings implements Serializable {
        /**
         * Switches such as AllowNewRegistration are Strings, not booleans, so nothing here says
         * which text means on.
         */
        private String AllowNewRegistration;
        private String AllowLinkCardRegistration;
        /**
         * Card number length bounds arrive as text, so a caller checking a card length must parse
         * both. A null or non-numeric value makes Integer.parseInt throw NumberFormatException.
         */
        private String MemberCardMinLength;
        private String MemberCardMaxLength;
        private String IsPhoneNumberMandatory;
        private String EnableEmailAddressUpdate;
        private String EnableShopMenu;
        private String EnableShopMenuWebSiteUrl;
        private String PrivacyDisclosure_Financial;
        private String PrivacyDisclosure_DonotSell;
        private String AboutUs_TermsOfUse;
        private String California_Consumer_Privacy_CCPA;
        private String Notice_Of_Financial_Incentive;
        private String EnableCateringMenu;
        private String EnableCateringMenuWebsiteUrl;
        private String LinkCardRegistrationText;
        private String EnableKlevuSearch;
        /**
         * An endpoint held next to the EnableKlevuSearch switch; nothing here ties the two
         * together.
         */
        private String SearchApiEndPoint;
        private String SupportEmail;

        public String getAllowNewRegistration() {
            return AllowNewRegistration;
        }

        public String getAllowLinkCardRegistration() {
            return AllowLinkCardRegistration;
        }

        public String getMemberCardMinLength() {
            return MemberCardMinLength;
        }

        public String getMemberCardMaxLength() {
            return MemberCardMaxLength;
        }

        public String getIsPhoneNumberMandatory() {
            return IsPhoneNumberMandatory;
        }

        public String getEnableEmailAddressUpdate() {
            return EnableEmailAddressUpdate;
        }

        public String getEnableShopMenu() {
            return EnableShopMenu;
        }

        public String getEnableShopMenuWebSiteUrl() {
            return EnableShopMenuWebSiteUrl;
        }

        public String getPrivacyDisclosure_Financial() {
            return PrivacyDisclosure_Financial;
        }

        public String getPrivacyDisclosure_DonotSell() {
            return PrivacyDisclosure_DonotSell;
        }

        public String getAboutUs_TermsOfUse() {
            return AboutUs_TermsOfUse;
        }

        public String getCalifornia_Consumer_Privacy_CCPA() {
            return California_Consumer_Privacy_CCPA;
        }

        public String getNotice_Of_Financial_Incentive() {
            return Notice_Of_Financial_Incentive;
        }

        public String getEnableCateringMenu() {
            return EnableCateringMenu;
        }

        public String getEnableCateringMenuWebsiteUrl() {
            return EnableCateringMenuWebsiteUrl;
        }

        public String getLinkCardRegistrationText() {
            return LinkCardRegistrationText;
        }

        public String getEnableKlevuSearch() {
            return EnableKlevuSearch;
        }

        public String getSearchApiEndPoint() {
            return SearchApiEndPoint;
        }

        public String getSupportEmail() {
            return SupportEmail;
        }
    }
}
