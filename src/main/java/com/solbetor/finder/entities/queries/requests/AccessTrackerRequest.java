/*
 * A request that reports one tracked user action, chosen by an integer action type.
 */
package com.solbetor.finder.entities.queries.requests;

/**
 * The constants group action codes for loyalty card, pay-at-pump and register, tire care and
 * sharing events.
 */
public class AccessTrackerRequest extends BaseRequest {
    public static final int LoyaltyCardUpdate = 2;
    public static final int PosNcrPayAtPump = 209;
    public static final int PosNcrPayAtRegister = 210;
    public static final int PosNcrEditProfile = 211;
    public static final int PosNcrViewPurchases = 212;

    public static final int TireCarePageClick = 10;
    public static final int TireCarePhoneClick = 11;

    public static final int ShareEmail = 23;
    public static final int ShareSms = 24;

    private int ActionType;

    public int getActionType() {
        return ActionType;
    }

    /**
     * Any int is accepted, and nothing restricts it to the constants above; it is 0 until set.
     */
    public void setActionType(int actionType) {
        ActionType = actionType;
    }

}
