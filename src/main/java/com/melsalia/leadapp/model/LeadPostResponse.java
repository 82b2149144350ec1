/*
 * Result of posting a lead: an error value of caller-chosen type T, plus int lead_id and success
 * fields that stay 0 until set.
 */
package com.melsalia.leadapp.model;

public class LeadPostResponse<T> {

  private T error;
  private int lead_id;
  private int success;

  public int getSuccess() {
    return success;
  }

  public void setSuccess(int success) {
    this.success = success;
  }

  public int getLead_id() {
    return lead_id;
  }

  public void setLead_id(int lead_id) {
    this.lead_id = lead_id;
  }

  public T getError() {
    return error;
  }

  public void setError(T error) {
    this.error = error;
  }
}
