/*
 * Gson-filled root of the statuses reply, holding a list of Status objects.
 */
package com.melsalia.leadapp.model.status;

import java.util.List;

public class StatusModel {
    private List<Status> statuses;

    public List<Status> getStatuses() {
        return statuses;
    }
}
