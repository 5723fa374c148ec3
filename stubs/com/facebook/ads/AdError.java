// Stand-in for Facebook Audience Network (not the real SDK): the error that a failed load reports.
package com.facebook.ads;

public class AdError {
    /** What every load of this stand-in answers: the network has no ad to give. */
    static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
