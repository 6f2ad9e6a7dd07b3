/*
 * Integer error codes reported by query responses, held as static constants on an abstract class
 * so they are read statically rather than through an instance. Codes 0 to 5 form one contiguous
 * block, while 10001 and 10100 sit well apart from it, so any new code has to avoid both ranges.
 */
package com.solbetor.finder.entities.queries.responses;

public abstract class QueryErrorCodes {
    public static final int UNKNOWN                               = 0;
    public static final int INVALID_REQUEST                      = 1;
    public static final int NOT_FOUND                            = 2;
    public static final int TIME_OUT                             = 3;
    public static final int INVALID_CREDENTIALS                  = 4;
    public static final int INVALID_REQUEST_SIGNING_HASH         = 5;
    public static final int SOCIAL_MEDIA_NOT_GRANTED            = 10001;
    public static final int LOYALTY_PIN_VERIFIED_BUT_OTHER_ERROR = 10100;
}
