package com.pelrelor.spss.pojo;

import java.util.List;

/**
 * Answer of registration.aspx and edit_registration.aspx: a list of status entries.
 */
public class RegistrationResponse {

    private List<Status> status;

    public List<Status> getStatus() {
        return status;
    }

    public static class Status {

        private String status;
        private String message;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }
}
