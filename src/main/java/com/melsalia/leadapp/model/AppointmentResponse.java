package com.melsalia.leadapp.model;

/** An entry of a lead's appointments list; the app reads none of its fields. */
public class AppointmentResponse {
}
