/*
 * Stand-in for the EMDK device SDK's EMDKResults: a status code and the status document.
 */
package com.symbol.emdk;

public class EMDKResults {

    public enum STATUS_CODE { SUCCESS, FAILURE, CHECK_XML }

    public final STATUS_CODE statusCode;
    private final String statusString;

    EMDKResults(STATUS_CODE statusCode, String statusString) {
        this.statusCode = statusCode;
        this.statusString = statusString;
    }

    public String getStatusString() {
        return statusString;
    }
}
