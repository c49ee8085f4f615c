/*
 * DefaultCallback uses Gson to read a failed response body into this class, so the field names
 * must match the JSON keys exactly. Keys that are absent stay null.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

/**
 * Error body of a failed request: error_description for the token request, message for the
 * other APIs.
 */
public class ErrorBean {

    private String error_description;
    private String message;

    public String getError_description() {
        return error_description;
    }

    public String getMessage() {
        return message;
    }
}
