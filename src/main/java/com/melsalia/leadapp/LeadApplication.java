package com.melsalia.leadapp;

import android.app.Application;

import com.google.android.gms.maps.model.LatLng;
import com.melsalia.leadapp.model.Jobtype;
import com.melsalia.leadapp.model.Lead;
import com.melsalia.leadapp.model.status.Substatus;

import java.util.ArrayList;
import java.util.List;

/** Holds the data the screens share while the app runs. */
public class LeadApplication extends Application {
    public List<Jobtype> jobtypeList = new ArrayList<>();
    /** The substatuses of the Active status. */
    public List<Substatus> substatusList = new ArrayList<>();
    /** The signed-in user's leads, as last loaded. */
    public List<Lead> associatedLeads;
    /** The lead open in LeadActivity; null for a new lead. */
    public Lead selectedLead;
    /** The substatus spinner position a new lead opens at. */
    public int spinnerposition;
    public LatLng currentlocation;
    /** Set when LeadActivity added a lead, until the list has shown it. */
    public boolean isLeadAdded;
}
