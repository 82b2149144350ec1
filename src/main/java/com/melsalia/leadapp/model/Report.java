/*
 * Holds a name with totals of doors, estimates and leads. It has only the default constructor, so
 * each field is null until its setter runs.
 */
package com.melsalia.leadapp.model;

public class Report {

  private Integer doors;
  private Integer estimates;
  private Integer leads;
  private String name;

  public Integer getDoors() {
    return doors;
  }

  public void setDoors(Integer doors) {
    this.doors = doors;
  }

  public Integer getEstimates() {
    return estimates;
  }

  public void setEstimates(Integer estimates) {
    this.estimates = estimates;
  }

  public Integer getLeads() {
    return leads;
  }

  public void setLeads(Integer leads) {
    this.leads = leads;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

}
