/*
 * Holds the fixed label strings that CongoAnalytics sends to Google Analytics, in four enums.
 * CongoView labels become screen names, CongoEventCategory labels become event and timing
 * categories, CongoEvent labels become event actions, and CongoTimerName labels become both keys
 * of the analytics timers map and timing variable names. Editing a label changes the name reported
 * from then on.
 */
package com.norsarel.conveniencego.util.analytics;

public class CongoAnalyticsConfig {

    // +--------------------------------------------------------+
    // | Views                                                  |
    // +--------------------------------------------------------+

    public enum CongoView {

        /**
         * Each label is passed as-is to Tracker.setScreenName by sendView.
         */
        SCANQR_CODE("Scan QR code"), MANUAL_CODE_ENTRY("Manual Code Entry"), LOADING_CONFIGURATION(
                "Loading Configuration"), VERIFY_PUMP("Verify Pump"), START_TRANSACTION_WAIT(
                "Start transaction wait"), ASK_NUMERIC_QUESTION("Ask Numeric Question"), ASK_REWARD_YESNO_QUESTION(
                "Ask Reward Yes/No Question"), ASK_GENERIC_YESNO_QUESTION(
                "Ask Generic Yes/No Question"), ASK_PAYMENT_YESNO_QUESTION(
                "Ask Payment Yes/No Question"), MENU_ITEM("Menu Items"), ADVERTISEMENTS(
                "Advertisements"), RECEIPT("Receipt"), TRANSACTION_SUMMARY("Transaction Summary"), FINALIZING_WAIT(
                "Finalizing Wait"), ROLLBACK_SUMMARY("Rollback Summary"), PAST_PURCHASES(
                "Past Purchases"), PAY_AT_POS("Pay at POS "), PROFILE("Profile"), ADD_PAYMENT_CARD(
                "Add Payment Card"), EDIT_PAYMENT_CARD("Edit Payment Card"), ADD_LOYALTY_CARD(
                "Add Loyalty Card"), EDIT_LOYALTY_CARD("Edit Loyalty Card"), LAB_VIEW(
                "Lab Site - Lab Tracker"),

        /**
         * A named entry with its own label, available to callers.
         */
        NONE("none");

        private String label = "";

        /**
         * Every constant supplies a label, so the "" default on the field is always overwritten.
         */
        private CongoView(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

    }

    // +--------------------------------------------------------+
    // | Event Categories                                       |
    // +--------------------------------------------------------+

    public enum CongoEventCategory {

        /**
         * APP_TIMERS is the category on every timing and interval hit, so renaming it moves all
         * timings under a new category.
         */
        USER_ACTION("User Actions"), TRANSACTION("Transaction"), CARD_USED("Card Used"), WEB_SERVER(
                "Web Server"), ITEM("Items"), APP_TIMERS("Application timers"), VALIDATION(
                "Validations");

        private String label = "";

        private CongoEventCategory(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

    }

    // +--------------------------------------------------------+
    // | Event Actions                                          |
    // +--------------------------------------------------------+

    public enum CongoEvent {

        /**
         * Each label is sent as the event action, while the category comes separately from
         * CongoEventCategory.
         */
        CANCEL_SCAN_QR_CODE("Cancel Scan QR Code"), INVALID_QR_CODE("Invalid QR Code"), VALID_QR_CODE(
                "Valid QR Code"), PRINT_RECEIPT("Print Receipt"), EMAIL_RECEIPT("Email Receipt"), CANCEL_TRANSACTION(
                "Cancel Transaction"), BEGN_PURCHASE("Begin purchase"), CANCEL_PURCHASE(
                "Cancel purchase"), TRANSACTION_STARTED("Transaction Started"), TRANSACTION_FINALIZED(
                "Transaction Finalized"), TRANSACTION_AUTO_FINALIZED(
                "Transaction Auto Finalized"), SWIPE_CARD("Swipe card"), PAYMENT_STORED_CARD(
                "Payment Stored Card"), WS_ERROR_RESPONSE("WebServer Error Code Response"), SELL_ITEM(
                "Sell Item"), ERROR_SELL_ITEM("Error Sell Item"), REMOVE_ITEM("Remove Item"), REMOVE_ALL_ITEMS(
                "Remove All Items"), AUTH_AMOUNT_REACHED("Auth Amount reached"), SEE_RECEIPT_ROLLBACK(
                "See Receipt Rollback"),

        NONE("None");

        private String label = "";

        private CongoEvent(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

    }

    // +--------------------------------------------------------+
    // | Timer Actions                                          |
    // +--------------------------------------------------------+

    public enum CongoTimerName {

        /**
         * Start and end of a timer look up the same label, so labels must stay distinct; two
         * constants with one label would share a single map entry and overwrite each other.
         */
        BEGIN_PURCHASE_START_FUELING("Timer [Being Purchase] - [Auth Complete]"),
        FUELING_COMPLETE_RECEIPT_VIEW("Timer [Fueling Complete] - [Receipt View]"),
        /**
         * endTimer subtracts the background total from this timer's elapsed time when it ends.
         */
        FUELING_TIME("Fueling Time"),
        /**
         * Read by endTimer as an accumulated interval subtracted from fueling time, so it is
         * expected to be filled through addIntervalByName.
         */
        BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE("Background [Auth Complete - Fuel Complete]"),
        /**
         * Filled only by endTimer from the two timers above, and added to on each fueling end, not
         * reset.
         */
        TOTAL_OPEN_APP_WHILE_FUELING("Total Open app while fueling [Fueling time - Background]"),
        DOWNLOADING_MANIFEST_FILES("Downloading Manifest Files"),
        BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW("Background [Begin purchase - Receipt view]"),

        NONE("None");

        private String label = "";

        private CongoTimerName(String label) {
            this.label = label;
        }

        /**
         * The returned label is the timers map key, so timers must be started and ended through
         * the same constant.
         */
        public String getLabel() {
            return label;
        }

    }

}
