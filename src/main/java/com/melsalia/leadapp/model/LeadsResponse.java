/*
 * Gson-filled wrapper around the leads list the server returns.
 */
package com.melsalia.leadapp.model;

import java.util.List;

public class LeadsResponse {
    private List<Lead> leads;

    public List<Lead> getLeads() {
        return leads;
    }
}
