/*
 * Turns one form into a lead and back through LeadApplication's shared state. onCreate fills the
 * state, job type and substatus spinners, then either preselects the stored substatus position or
 * copies the selected lead into the fields. saveLead writes the form into a Lead, sends it with
 * addLead or updateLead under the saved user's token, and closes the screen only on a reply whose
 * success is 1. Spinner positions index SUBSTATUS_LABELS and jobtypeList, and labels reach
 * substatus ids only through substatusList.
 */
package com.melsalia.leadapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.leadapp.model.Jobtype;
import com.melsalia.leadapp.model.Lead;
import com.melsalia.leadapp.model.LeadPostResponse;
import com.melsalia.leadapp.model.User;
import com.melsalia.leadapp.model.ViewType;
import com.melsalia.leadapp.model.status.Substatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adds a lead (LeadApplication.selectedLead null) or edits the selected one. The substatus
 * entries follow CustomSpinner's icon order; the select entry and LD save no substatus.
 */
public class LeadActivity extends AppCompatActivity {
    /**
     * Index 0 is the prompt and indices 1 to 6 are labels matched by exact text against
     * substatusList, so a label the server spells differently never resolves to an id.
     */
    private static final String[] SUBSTATUS_LABELS = {"Select Substatus", "NH", "HP", "ES", "NI", "LD", "DNC"};
    /**
     * Position of LD, the entry an edited lead shows when none of its substatus matches a label
     * here.
     */
    private static final int NO_SUBSTATUS_POSITION = 5;

    LeadApplication application;
    Lead lead;
    StateUtils stateUtils;
    EditText firstName, lastName, email, phone1, phone2, address1, address2, city, zip, notes;
    Spinner stateSpinner, jobTypeSpinner, substatusSpinner;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead);
        application = (LeadApplication) getApplication();
        lead = application.selectedLead;
        stateUtils = new StateUtils(getResources());
        firstName = findViewById(R.id.et_first_name);
        lastName = findViewById(R.id.et_last_name);
        email = findViewById(R.id.et_email);
        phone1 = findViewById(R.id.et_phone1);
        phone2 = findViewById(R.id.et_phone2);
        address1 = findViewById(R.id.et_address1);
        address2 = findViewById(R.id.et_address2);
        city = findViewById(R.id.et_city);
        zip = findViewById(R.id.et_zip);
        notes = findViewById(R.id.et_notes);
        stateSpinner = findViewById(R.id.sp_state);
        jobTypeSpinner = findViewById(R.id.sp_job_type);
        substatusSpinner = findViewById(R.id.sp_substatus);

        stateSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.StateName)));
        List<String> jobLabels = new ArrayList<>();
        // Spinner positions follow jobtypeList order, which saveLead and showLead rely on to map a
        // position to an id.
        for (Jobtype jobtype : application.jobtypeList) {
            jobLabels.add(jobtype.getLabel());
        }
        jobTypeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, jobLabels));
        List<ViewType> viewTypes = new ArrayList<>();
        // One ViewType per label keeps adapter positions equal to SUBSTATUS_LABELS indices.
        for (String label : SUBSTATUS_LABELS) {
            viewTypes.add(new ViewType(label));
        }
        substatusSpinner.setAdapter(new CustomSpinner(this, R.layout.viewtype_item, viewTypes));

        if (lead == null) {
            setTitle("Add Lead");
            substatusSpinner.setSelection(application.spinnerposition);
        } else {
            setTitle("Edit Lead");
            showLead();
        }
        findViewById(R.id.btn_save).setOnClickListener(v -> saveLead());
    }

    private void showLead() {
        firstName.setText(lead.getFirst_name());
        lastName.setText(lead.getLast_name());
        email.setText(lead.getEmail());
        phone1.setText(lead.getPhone1());
        phone2.setText(lead.getPhone2());
        address1.setText(lead.getAddress1());
        address2.setText(lead.getAddress2());
        city.setText(lead.getCity());
        zip.setText(lead.getZip());
        notes.setText(lead.getNotes());
        // Turns the stored state key into its name, and the name into a position in the StateName
        // array.
        stateSpinner.setSelection(stateUtils.getStateIndex(stateUtils.getStateNameByKey(lead.getState())));
        // If several job types share the lead's id the last one wins; a lead with no job type
        // leaves the spinner at its first entry.
        for (int i = 0; i < application.jobtypeList.size(); i++) {
            if (lead.getJob_type() != null && application.jobtypeList.get(i).getId() == lead.getJob_type()) {
                jobTypeSpinner.setSelection(i);
            }
        }
        // Default when no substatus matches; the loop keeps the last match. For example, a lead
        // whose substatus id belongs to the entry labelled HP ends at position 2, while an entry
        // whose label is not in SUBSTATUS_LABELS (indexOf gives -1) is skipped.
        int substatusPosition = NO_SUBSTATUS_POSITION;
        for (Substatus substatus : application.substatusList) {
            int labelPosition = Arrays.asList(SUBSTATUS_LABELS).indexOf(substatus.getLabel());
            if (lead.getSubstatus() != null && substatus.getId() == lead.getSubstatus() && labelPosition >= 0) {
                substatusPosition = labelPosition;
            }
        }
        substatusSpinner.setSelection(substatusPosition);
    }

    /** The id of the Active substatus with the chosen label, or null when the list has none. */
    private Integer chosenSubstatus() {
        // The label at the spinner position is looked up by text, and the first Substatus with
        // that label supplies the id; choosing the prompt gives null unless the list holds a
        // substatus with that label.
        String label = SUBSTATUS_LABELS[substatusSpinner.getSelectedItemPosition()];
        for (Substatus substatus : application.substatusList) {
            if (substatus.getLabel().equals(label)) {
                return substatus.getId();
            }
        }
        return null;
    }

    private void saveLead() {
        Helper.hideSoftKeyboard(this);
        // For an edit, target is the selected Lead itself, so its fields take the form values
        // before the request goes out and keep them whatever the reply is.
        final Lead target = lead == null ? new Lead() : lead;
        target.setFirst_name(firstName.getText().toString().trim());
        target.setLast_name(lastName.getText().toString().trim());
        target.setEmail(email.getText().toString().trim());
        target.setPhone1(phone1.getText().toString().trim());
        target.setPhone2(phone2.getText().toString().trim());
        target.setAddress1(address1.getText().toString().trim());
        target.setAddress2(address2.getText().toString().trim());
        target.setCity(city.getText().toString().trim());
        target.setZip(zip.getText().toString().trim());
        target.setNotes(notes.getText().toString().trim());
        target.setState(stateUtils.getStateKeyByName((String) stateSpinner.getSelectedItem()));
        int jobPosition = jobTypeSpinner.getSelectedItemPosition();
        // With an empty job type list the spinner has no selection (position -1), and the lead
        // gets job type 0.
        target.setJob_type(jobPosition >= 0 ? application.jobtypeList.get(jobPosition).getId() : 0);
        target.setSubstatus(chosenSubstatus());

        progressDialog = ProgressDialog.show(this, "Please wait", "Saving Lead...");
        String token = new User(getApplicationContext()).getAuthenticationToken();
        RestAPI restService = Helper.getRestService(getApplicationContext());
        Callback<LeadPostResponse> callback = new Callback<LeadPostResponse>() {
            @Override
            public void success(LeadPostResponse response, Response httpResponse) {
                progressDialog.dismiss();
                // A reply with HTTP success can still carry a success value other than 1; then the
                // server's error text is shown and the form stays open for another try.
                if (response.getSuccess() != 1) {
                    Toast.makeText(LeadActivity.this, String.valueOf(response.getError()), Toast.LENGTH_LONG).show();
                    return;
                }
                // lead, not target, decides this: only an added lead receives the id from the
                // reply and goes into the shared list, which is created first if none was loaded,
                // with isLeadAdded set for the list screen.
                if (lead == null) {
                    target.setLead_id(response.getLead_id());
                    if (application.associatedLeads == null) {
                        application.associatedLeads = new ArrayList<>();
                    }
                    application.associatedLeads.add(target);
                    application.isLeadAdded = true;
                }
                Toast.makeText(LeadActivity.this, "Lead saved", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(LeadActivity.this, "Unable to save lead. Try again", Toast.LENGTH_SHORT).show();
            }
        };
        if (lead == null) {
            // A new lead is Active (status 1), the status whose substatuses the spinner offers.
            target.setStatus(1);
            // The added-by coordinates are sent only when a location is known; otherwise they stay
            // unset.
            if (application.currentlocation != null) {
                target.setAdded_by_latitude(application.currentlocation.latitude);
                target.setAdded_by_longitude(application.currentlocation.longitude);
            }
            restService.addLead(token, target, callback);
        } else {
            restService.updateLead(token, lead.getLead_id(), target, callback);
        }
    }
}
