package com.norsarel.conveniencego.demo;

/**
 * Defines the list of valid messages that can be sent back and forth between
 * the demo mode service and activity.  This list provides an internal lookup
 * capability so messages can be transmitted as a single integer across the
 * message wire.
 *
 */
public enum DemoModeMessages {
	/**
	 * Ordinals travel as the integer message code, so reordering or inserting constants changes
	 * the codes both sides rely on.
	 */
	RESUME_TRANSACTION ("RESUME_TRANSACTION"),
	REMOVE_ITEM ("REMOVE_ITEM"),
	STOP_SERVICE ("STOP_SERVICE"),
	STOP_FUELING ("STOP_FUELING"),
	FUELING_COMPLETE ("FUELING_COMPLETE"),
	AUTH_COMPLETE ("AUTH_COMPLETE"),
	SELL_ITEM_RESPONSE ("SELL_ITEM_RESPONSE"),
	SELL_ITEM ("SELL_ITEM"),
	ANSWER_YESNO ("ANSWER_YESNO"),
	ANSWER_NUMERIC ("ANSWER_NUMERIC"),
	FAILURE ("FAILURE"),
	SHOW_RECEIPT ("SHOW_RECEIPT"),
	POLLING ("POLLING"),
	START_TRANSACTION ("START_TRANSACTION"),
	FINALIZE_TRANSACTION ("FINALIZE_TRANSACTION"),
	TRANSACTION_STARTED ("TRANSACTION_STARTED"),
	START_FUELING_TIMER ("START_FUELING_TIMER"),
	SHUTDOWN_FUELING_TIMER ("SHUTDOWN_FUELING_TIMER");
	
	/**
	 * Matches the full prefixed value, not the bare name, and returns -1 when nothing matches.
	 */
	public static int findOrdinal(String value) {
		for (DemoModeMessages messages : DemoModeMessages.values()) {
			if (messages.getValue().equals (value)) {
				return messages.ordinal();
			}
		}
		
		return -1;
	}
	
	private String value;
	DemoModeMessages(String value) {
		// For example, POLLING becomes "com.norsarel.conveniencego.demo.DemoModeMessages.POLLING",
		// which is also used as the broadcast action.
		this.value = DemoModeMessages.class.getName() + "." + value;
	}
	
	public String getValue() {
		return value;
	}
}
