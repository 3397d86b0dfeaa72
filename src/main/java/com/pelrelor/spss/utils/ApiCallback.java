package com.pelrelor.spss.utils;

/**
 * Interface for calling web service
 */
public interface ApiCallback {
    /**
     * Method for post execution
     *
     * @param response to be parsed
     * @param error    any occurred
     */
    void callback(String response, ServerError error);
}
