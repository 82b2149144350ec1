/*
 * Plain holder for one appointment: a nullable Integer id, plus a start date-time and a duration
 * that are both kept as unparsed strings. The no-arg constructor leaves all three null.
 */
package com.melsalia.leadapp.model;

public class Appointment {
    private Integer appointment_id;
    /**
     * Kept as text exactly as given, with no format check, so callers must parse it themselves.
     */
    private String start_datetime;
    private String duration;


    public Appointment(Integer appointment_id, String start_datetime, String duration) {
        this.appointment_id = appointment_id;
        this.start_datetime = start_datetime;
        this.duration = duration;
    }

    public Appointment() {
    }

    public Integer getAppointment_id() {
        return appointment_id;
    }

    public void setAppointment_id(Integer appointment_id) {
        this.appointment_id = appointment_id;
    }

    public String getStart_datetime() {
        return start_datetime;
    }

    public void setStart_datetime(String start_datetime) {
        this.start_datetime = start_datetime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
