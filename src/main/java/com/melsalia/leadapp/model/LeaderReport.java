/*
 * Gson-filled wrapper whose report list holds the leaderboard rows.
 */
package com.melsalia.leadapp.model;

import java.util.List;

public class LeaderReport {
    private List<Report> report;

    public List<Report> getReport() {
        return report;
    }
}
