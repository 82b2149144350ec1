/*
 * Holds one lead record: contact and address strings, Integer classification codes, dates,
 * coordinates, Short-valued flags, consent details, a rating, appointments and display distance
 * values. Each getter and setter maps to a single field, with two exceptions: getReplacedUrl
 * rewrites the consent URL, and getJobName looks up a label in a Jobtype list the caller supplies.
 * There are three constructors. The full one fills every field, the shorter one skips the
 * distance, consent-source, consent-URL, substatus and added-by coordinate fields, and the no-arg
 * one leaves everything for the setters. No constructor or setter validates or copies its
 * arguments.
 */
package com.melsalia.leadapp.model;

import com.melsalia.leadapp.model.distance.LeadDistance;

import java.util.Date;
import java.util.List;

public class Lead {

  /**
   * Contact, address, zip and later year_built are plain strings with no format enforced, so
   * leading zeros and non-numeric text are kept unchanged.
   */
  private String first_name;
  private String last_name;
  private String email;
  private String address1;
  private String address2;
  private String phone1;
  private String phone2;
  /**
   * Raw Integer codes; nothing in this class maps them to labels.
   */
  private Integer type1;
  private Integer type2;
  private String city;
  private String state;
  private String zip;
  private String notes;
  private Integer lead_id;
  private Date sourced_on;
  private Integer view;
  /**
   * with_dm and the other is_* fields except is_updated are Short rather than Boolean, so each one
   * can be null or any short value. No method here interprets them.
   */
  private Short with_dm;
  /**
   * Boxed Doubles, so a lead without coordinates holds null here, not 0.0.
   */
  private Double latitude;
  private Double longitude;
  private String contact;
  private Date added_on;
  private Short is_zillow;
  private Short is_valid_email;
  private Integer division;
  private Integer status;
  private Integer added_by;
  private Integer source;
  private Short is_year_built_verified;
  private Short is_mobile_lead;
  /**
   * getJobName takes an int, so a caller that passes this field while it is null would throw
   * NullPointerException on unboxing.
   */
  private Integer job_type;
  private Short is_high_potential;
  private Boolean is_updated;
  private String year_built;
  private Integer express_consent_source;
  private Integer substatus;
  /**
   * A second coordinate pair, separate from latitude and longitude. Only the full constructor or
   * the setters fill it.
   */
  private Double added_by_latitude;
  private Double added_by_longitude;

  /**
   * Starts at 0, so a Lead built with the no-arg or the shorter constructor reports 0 instead of
   * null. The full constructor overwrites it with its argument, which may be null.
   */
  private Integer ValueDistance = 0;
  /**
   * leadDistance and showTextDistance are package-private and have no initial value. The shorter
   * constructor leaves both null.
   */
  LeadDistance leadDistance;
  String showTextDistance;
  //Consent URL
  private String express_consent_url;
  /**
   * rating sits fourth in the full constructor but after year_built in the shorter one. Callers
   * must match each constructor's own order.
   */
  private Integer rating;
  /**
   * A single appointment and a list of appointment responses are held side by side. Both may be
   * null, and the class never keeps them in sync.
   */
  private Appointment appointment;
  private List<AppointmentResponse> appointments;

  /**
   * Leaves every field null except ValueDistance, which stays 0, so the setters must fill the
   * lead.
   */
  public Lead() {

  }

    /**
     * Sets all 44 fields. valueDistance goes into the capitalised ValueDistance field, so passing
     * null replaces the default 0.
     */
    public Lead(String first_name, String last_name, String email, Integer rating, String address1, String address2,
                String phone1, String phone2, Integer type1, Integer type2, String city, String state, String zip,
                String notes, Integer lead_id, Date sourced_on, Integer view, Short with_dm, Double latitude,
                Double longitude, String contact, Date added_on, Short is_zillow, Short is_valid_email, Integer division,
                Integer status, Integer added_by, Integer source, Short is_year_built_verified, Short is_mobile_lead,
                Integer job_type, Short is_high_potential, Boolean is_updated, String year_built,
                Integer express_consent_source, Integer substatus, Double added_by_latitude, Double added_by_longitude,
                LeadDistance leadDistance, Integer valueDistance, String showTextDistance, String express_consent_url, Appointment appointment, List<AppointmentResponse> appointments) {

        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.address1 = address1;
        this.address2 = address2;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.type1 = type1;
        this.type2 = type2;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.notes = notes;
        this.lead_id = lead_id;
        this.sourced_on = sourced_on;
        this.view = view;
        this.with_dm = with_dm;
        this.latitude = latitude;
        this.longitude = longitude;
        this.contact = contact;
        this.added_on = added_on;
        this.is_zillow = is_zillow;
        this.is_valid_email = is_valid_email;
        this.division = division;
        this.status = status;
        this.added_by = added_by;
        this.source = source;
        this.is_year_built_verified = is_year_built_verified;
        this.is_mobile_lead = is_mobile_lead;
        this.job_type = job_type;
        this.is_high_potential = is_high_potential;
        this.is_updated = is_updated;
        this.year_built = year_built;
        this.express_consent_source = express_consent_source;
        this.substatus = substatus;
        this.added_by_latitude = added_by_latitude;
        this.added_by_longitude = added_by_longitude;
        this.leadDistance = leadDistance;
        this.ValueDistance = valueDistance;
        this.showTextDistance = showTextDistance;
        this.express_consent_url = express_consent_url;
        this.rating = rating;
        this.appointment = appointment;
        this.appointments = appointments;
    }

    /**
     * Sets the same fields as the full constructor apart from express_consent_source, substatus,
     * the added-by coordinates, leadDistance, ValueDistance, showTextDistance and
     * express_consent_url. Those stay null, except ValueDistance, which stays 0.
     */
    public Lead(String first_name, String last_name, String email, String address1, String address2,
                String phone1, String phone2, Integer type1, Integer type2, String city, String state, String zip,
                String notes, Integer lead_id, Date sourced_on, Integer view, Short with_dm, Double latitude,
                Double longitude, String contact, Date added_on, Short is_zillow, Short is_valid_email, Integer division,
                Integer status, Integer added_by, Integer source, Short is_year_built_verified, Short is_mobile_lead,
                Integer job_type, Short is_high_potential, Boolean is_updated, String year_built, Integer rating, Appointment appointment, List<AppointmentResponse> appointments) {

        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.address1 = address1;
        this.address2 = address2;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.type1 = type1;
        this.type2 = type2;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.notes = notes;
        this.lead_id = lead_id;
        this.sourced_on = sourced_on;
        this.view = view;
        this.with_dm = with_dm;
        this.latitude = latitude;
        this.longitude = longitude;
        this.contact = contact;
        this.added_on = added_on;
        this.is_zillow = is_zillow;
        this.is_valid_email = is_valid_email;
        this.division = division;
        this.status = status;
        this.added_by = added_by;
        this.source = source;
        this.is_year_built_verified = is_year_built_verified;
        this.is_mobile_lead = is_mobile_lead;
        this.job_type = job_type;
        this.is_high_potential = is_high_potential;
        this.is_updated = is_updated;
        this.rating = rating;
        this.year_built = year_built;
        this.appointment = appointment;
        this.appointments = appointments;
    }

  public Integer getExpress_consent_source() {
    return express_consent_source;
  }

  public void setExpress_consent_source(Integer express_consent_source) {
    this.express_consent_source = express_consent_source;
  }

  public String getExpress_consent_url() {
    return express_consent_url;
  }

  public void setExpress_consent_url(String express_consent_url) {
    this.express_consent_url = express_consent_url;
  }

  /**
   * Returns url with correct Https protocol.
   */
  public String getReplacedUrl() {
    return this.getExpress_consent_url().replace("//", "https://");
  }

  public String getFirst_name() {
    return first_name;
  }

  public void setFirst_name(String first_name) {
    this.first_name = first_name;
  }

  public String getLast_name() {
    return last_name;
  }

  public void setLast_name(String last_name) {
    this.last_name = last_name;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getAddress1() {
    return address1;
  }

  public void setAddress1(String address1) {
    this.address1 = address1;
  }

  public String getAddress2() {
    return address2;
  }

  public void setAddress2(String address2) {
    this.address2 = address2;
  }

  public String getPhone1() {
    return phone1;
  }

  public void setPhone1(String phone1) {
    this.phone1 = phone1;
  }

  public String getPhone2() {
    return phone2;
  }

  public void setPhone2(String phone2) {
    this.phone2 = phone2;
  }

  public Integer getType1() {
    return type1;
  }

  public void setType1(Integer type1) {
    this.type1 = type1;

  }

  public Integer getRating() {
    return rating;
  }

  /**
   * Stores the argument as rating even though the parameter is named type1. The type1 field stays
   * unchanged.
   */
  public void setRating(Integer type1) {
    this.rating = type1;

  }

  public Integer getType2() {
    return type2;
  }

  public void setType2(Integer type2) {
    this.type2 = type2;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getZip() {
    return zip;
  }

  public void setZip(String zip) {
    this.zip = zip;
  }

  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public Integer getLead_id() {
    return lead_id;
  }

  public void setLead_id(Integer lead_id) {
    this.lead_id = lead_id;
  }

  public Date getSourced_on() {
    return sourced_on;
  }

  public void setSourced_on(Date sourced_on) {
    this.sourced_on = sourced_on;
  }

  public Integer getView() {
    return view;
  }

  public void setView(Integer view) {
    this.view = view;
  }

  public Short getWith_dm() {
    return with_dm;
  }

  public void setWith_dm(Short with_dm) {
    this.with_dm = with_dm;
  }

  public Double getLatitude() {
    return latitude;
  }

  public void setLatitude(Double latitude) {
    this.latitude = latitude;
  }

  public Double getLongitude() {
    return longitude;
  }

  public void setLongitude(Double longitude) {
    this.longitude = longitude;
  }

  public String getContact() {
    return contact;
  }

  public void setContact(String contact) {
    this.contact = contact;
  }

  public Date getAdded_on() {
    return added_on;
  }

  public void setAdded_on(Date added_on) {
    this.added_on = added_on;
  }

  public Short getIs_zillow() {
    return is_zillow;
  }

  public void setIs_zillow(Short is_zillow) {
    this.is_zillow = is_zillow;
  }

  public Short getIs_valid_email() {
    return is_valid_email;
  }

  public void setIs_valid_email(Short is_valid_email) {
    this.is_valid_email = is_valid_email;
  }

  public Integer getDivision() {
    return division;
  }

  public void setDivision(Integer division) {
    this.division = division;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public Integer getAdded_by() {
    return added_by;
  }

  public void setAdded_by(Integer added_by) {
    this.added_by = added_by;
  }

  public Integer getSource() {
    return source;
  }

  public void setSource(Integer source) {
    this.source = source;
  }

  public Short getIs_year_built_verified() {
    return is_year_built_verified;
  }

  public void setIs_year_built_verified(Short is_year_built_verified) {
    this.is_year_built_verified = is_year_built_verified;
  }

  /**
   * Holds whatever text was set. Nothing in this class derives it from leadDistance or
   * ValueDistance.
   */
  public String getShowTextDistance() {
    return showTextDistance;
  }

  public void setShowTextDistance(String showTextDistance) {
    this.showTextDistance = showTextDistance;
  }

  public Short getIs_mobile_lead() {
    return is_mobile_lead;
  }

  public void setIs_mobile_lead(Short is_mobile_lead) {
    this.is_mobile_lead = is_mobile_lead;
  }

  public Integer getJob_type() {
    return job_type;
  }

  public void setJob_type(Integer job_type) {
    this.job_type = job_type;
  }

  public Short getIs_high_potential() {
    return is_high_potential;
  }

  public void setIs_high_potential(Short is_high_potential) {
    this.is_high_potential = is_high_potential;
  }

  public Boolean getIs_updated() {
    return is_updated;
  }

  public void setIs_updated(Boolean is_updated) {
    this.is_updated = is_updated;
  }

  public String getYear_built() {
    return year_built;
  }

  public void setYear_built(String year_built) {
    this.year_built = year_built;
  }

  public Integer getSubstatus() {
    return substatus;
  }

  public void setSubstatus(Integer substatus) {
    this.substatus = substatus;
  }

  /**
   * Ignores this lead's own job_type field and uses only the arguments. It scans the list in order
   * and returns the label of the first entry whose id equals job_type, so for ids [1, 3, 3] and
   * job_type 3 the first entry with id 3 wins.
   */
  public String getJobName(int job_type, List<Jobtype> jobTypes) {
    if (jobTypes != null && jobTypes.size() > 0) {
      for (Jobtype jobtype : jobTypes) {
        // Compares with ==, so the outcome depends on the declared return type of Jobtype.getId().
        if (jobtype.getId() == job_type) {
          return jobtype.getLabel();
        }
      }
    }
    // Returned when the list is null or empty or no id matches, so callers cannot tell these cases
    // apart from an entry whose label is empty.
    return "";
  }

  /**
   * Returns 0 by default, but can return null after the full constructor or
   * setValueDistance(null).
   */
  public Integer getValueDistance() {
    return ValueDistance;
  }

  public void setValueDistance(Integer ValueDistance) {
    this.ValueDistance = ValueDistance;
  }

  /**
   * No default value. It is null unless the full constructor or the setter supplied one.
   */
  public LeadDistance getLeadDistance() {
    return leadDistance;
  }

  public void setLeadDistance(LeadDistance leadDistance) {
    this.leadDistance = leadDistance;
  }

  public Double getAdded_by_latitude() {
    return added_by_latitude;
  }

  public void setAdded_by_latitude(Double added_by_latitude) {
    this.added_by_latitude = added_by_latitude;
  }

  public Double getAdded_by_longitude() {
    return added_by_longitude;
  }

  public void setAdded_by_longitude(Double added_by_longitude) {
    this.added_by_longitude = added_by_longitude;
  }

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this lead.
     */
    public List<AppointmentResponse> getAppointments() {
        return appointments;
    }

    /**
     * Keeps the caller's list by reference. Later changes the caller makes to that list also
     * change this lead.
     */
    public void setAppointments(List<AppointmentResponse> appointments) {
        this.appointments = appointments;
    }
}
