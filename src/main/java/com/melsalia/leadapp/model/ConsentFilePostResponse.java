/*
 * Gson-filled reply carrying a success flag and an express consent URL.
 */
package com.melsalia.leadapp.model;

public class ConsentFilePostResponse {
    private int success;
    private String express_consent_url;

    public int getSuccess() {
        return success;
    }

    public String getExpress_consent_url() {
        return express_consent_url;
    }
}
