/*
 * Holds one leaderboard row of name, leads, dK and estimate. Its reports field lists further
 * LeaderBoard rows, so one instance can also act as the container.
 */
package com.melsalia.leadapp.model;

import java.util.ArrayList;

public class LeaderBoard {

    String Name;
    Integer leads;
    Integer dK;
    Integer estimate;

    public LeaderBoard() {
    }

    /**
     * The arguments come in the order name, dK, leads, estimate, which differs from the field
     * order. Swapping dK and leads still compiles without any warning.
     */
    public LeaderBoard(String name, Integer dK, Integer leads, Integer estimate) {
        Name = name;
        this.leads = leads;
        this.dK = dK;
        this.estimate = estimate;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Integer getLeads() {
        return leads;
    }

    public void setLeads(Integer leads) {
        this.leads = leads;
    }

    public Integer getdK() {
        return dK;
    }

    public void setdK(Integer dK) {
        this.dK = dK;
    }

    public Integer getEstimate() {
        return estimate;
    }

    public void setEstimate(Integer estimate) {
        this.estimate = estimate;
    }

    /**
     * Starts as an empty list, so getReports returns null only after setReports(null).
     */
    ArrayList<LeaderBoard> reports = new ArrayList<>();

    public ArrayList<LeaderBoard> getReports() {
        return reports;
    }

    public void setReports(ArrayList<LeaderBoard> reports) {
        this.reports = reports;
    }
}
