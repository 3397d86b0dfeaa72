/*
 * A throwable that carries a response code and an optional message, and logs the code at debug
 * level when created. getResponseMessage returns the message given to the constructor, or picks a
 * default text from the code the first time it is called without one.
 */
package com.pelrelor.spss.utils;

import android.util.Log;

/**
 * Error carrying a server response code and an optional message.
 */

public class ServerError extends Throwable {
    /**
     * Package-private, so classes in this package can read or set these fields directly; a message
     * set that way is returned without the default lookup.
     */
    int responseCode;
    String responseMessage;

    /**
     * Creates an error for the given response code.
     *
     * @param responseCode assign to responseCode field
     */
    public ServerError(final int responseCode) {
        this.responseCode = responseCode;
        Log.d("Error thrown ", responseCode + "");
    }

    public ServerError(final int responseCode, final String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        Log.d("Error thrown ", responseCode + "");
    }

    /**
     * For later use of responseCode field, use method [getResponseCode]
     *
     * @return	responseCode
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Returns the given message, or a default one derived from the response code.
     *
     * @return	responseMessage
     */
    public String getResponseMessage() {
        if (responseMessage != null) {
            return responseMessage;
        } else {
            // The chosen default is stored in the field, so later calls take the non-null branch
            // above and skip the switch.
            responseMessage = "";
            switch (responseCode) {
                // Code 0 is used for a lost connection rather than an HTTP status.
                case 0:
                    responseMessage = "Sorry, no Internet connectivity";
                    break;
                // 204 and 404 map to the same text.
                case 204:
                    responseMessage = "Sorry, No data found";
                    break;
                case 404:
                    responseMessage = "Sorry, No data found";
                    break;
                case 400:
                    responseMessage = "Sorry, Bad request.";
                    break;
                case 401:
                    responseMessage = "Sorry, that was unauthorized";
                    break;
                case 405:
                    responseMessage = "Sorry, Not allowed";
                    break;
                case 500:
                    responseMessage = "Sorry, Internal server error";
                    break;
                case 503:
                    responseMessage = "Sorry, service unavailable";
                    break;
                case 304:
                    responseMessage = "Sorry, request not completed.";
                    break;
                case 501:
                    responseMessage = "Sorry, could not process that request";
                    break;
                case 301:
                    responseMessage = "Sorry, data you requested have been moved somewhere else";
                    break;
                // Any code not listed, such as 403 or 502, gets this generic text.
                default:
                    responseMessage = "Some error occurred.";
                    break;
            }
            return responseMessage;
        }
    }
}
