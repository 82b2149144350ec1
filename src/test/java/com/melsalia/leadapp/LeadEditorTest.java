/*
 * Exercises the lead editor and the consent upload calls against the stub server, checking both
 * what the server stored and what the app's shared state shows afterwards. The editor tests open
 * LeadActivity from the leads screen or directly, fill fields with the inherited type helper and
 * spinner selections, and press save. They wait for the editor to finish, then read the stored
 * lead back by first name. The upload test bypasses the UI: it calls the REST service through the
 * inherited call helper, then reads the lead list to see the files attached.
 */
package com.melsalia.leadapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melsalia.leadapp.model.ConsentFilePostResponse;
import com.melsalia.leadapp.model.Lead;
import com.melsalia.leadapp.model.LeadsResponse;
import com.melsalia.leadapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import retrofit.mime.TypedFile;

@RunWith(RobolectricTestRunner.class)
public class LeadEditorTest extends AppTestSupport {

    static String text(LeadActivity editor, int id) {
        return ((EditText) editor.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first stored lead whose first name matches, or null if none does; entries
     * without a first_name are skipped so get never runs on a missing key.
     */
    JsonObject storedLead(String firstName) {
        for (JsonElement lead : server.data.getAsJsonArray("leads")) {
            if (lead.getAsJsonObject().has("first_name") && firstName.equals(lead.getAsJsonObject().get("first_name").getAsString())) {
                return lead.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Waits until the active leads fragment exists and has built its view, because its adapter is
     * read right after.
     */
    LeadsActivity openLeads() {
        LeadsActivity leads = launch(LeadsActivity.class);
        waitFor(() -> leads.activeLeadsFragment != null && leads.activeLeadsFragment.getView() != null);
        return leads;
    }

    @Test
    public void addALeadFromTheLeadsScreen() {
        signIn("ann", "ann123");
        // The saved lead records this location as its coordinates, checked against the stored
        // latitude below.
        app.currentlocation = new LatLng(39.95, -75.16);
        LeadsActivity leads = openLeads();
        // Both the menu item and the tb_add button open the editor; only the second editor is
        // filled and saved.
        shadowOf(leads).clickMenuItem(R.id.action_addLead);
        follow(leads, LeadActivity.class);
        leads.findViewById(R.id.tb_add).performClick();
        LeadActivity editor = follow(leads, LeadActivity.class);
        type(editor, R.id.et_first_name, "Olga");
        type(editor, R.id.et_last_name, "Park");
        type(editor, R.id.et_phone1, "2155551111");
        type(editor, R.id.et_address1, "1 Elm St");
        Spinner state = editor.findViewById(R.id.sp_state);
        // The state is chosen by its full name, but the server stores the abbreviation PA.
        state.setSelection(new StateUtils(editor.getResources()).getStateIndex("Pennsylvania"));
        ((Spinner) editor.findViewById(R.id.sp_job_type)).setSelection(2);
        ((Spinner) editor.findViewById(R.id.sp_substatus)).setSelection(2);
        editor.findViewById(R.id.btn_save).performClick();
        waitFor(editor::isFinishing);

        JsonObject stored = storedLead("Olga");
        assertEquals("PA", stored.get("state").getAsString());
        // Spinner positions are not always stored as-is: job type position 2 is stored as 2, but
        // substatus position 2 is stored as 20.
        assertEquals(2, stored.get("job_type").getAsInt());
        assertEquals(20, stored.get("substatus").getAsInt());
        // added_by holds the signed-in user's id.
        assertEquals(1, stored.get("added_by").getAsInt());
        assertEquals(39.95, stored.get("latitude").getAsDouble(), 1e-9);
        assertTrue(app.isLeadAdded);
        // The saved lead is appended to app.associatedLeads with the id the server assigned it.
        assertEquals(stored.get("lead_id").getAsInt(), app.associatedLeads.get(app.associatedLeads.size() - 1).getLead_id().intValue());

        // A newly opened leads screen also lists the new lead.
        LeadsActivity reloaded = openLeads();
        assertTrue(firstNames(adapterOf(reloaded.activeLeadsFragment).leadList).contains("Olga"));
    }

    @Test
    public void aLeadWithoutNamesIsRefused() {
        signIn("ann", "ann123");
        int before = server.data.getAsJsonArray("leads").size();
        LeadActivity editor = launch(LeadActivity.class);
        type(editor, R.id.et_phone1, "2155552222");
        editor.findViewById(R.id.btn_save).performClick();
        // With neither name given, save is refused with a toast; the editor stays open and the
        // server's lead count is unchanged.
        waitFor(() -> "A lead needs a first or a last name".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        assertEquals(before, server.data.getAsJsonArray("leads").size());
    }

    @Test
    public void editAnExistingLead() {
        signIn("ann", "ann123");
        LeadsActivity leads = openLeads();
        // Tapping a row opens the editor prefilled from that lead; the job type label is looked up
        // in app.jobtypeList at the spinner's position.
        row(leads.activeLeadsFragment, "Alice Baker").performClick();
        LeadActivity editor = follow(leads, LeadActivity.class);
        assertEquals("Alice", text(editor, R.id.et_first_name));
        assertEquals("2155550101", text(editor, R.id.et_phone1));
        assertEquals("Pennsylvania", ((Spinner) editor.findViewById(R.id.sp_state)).getSelectedItem());
        assertEquals("Roofing", app.jobtypeList.get(((Spinner) editor.findViewById(R.id.sp_job_type)).getSelectedItemPosition()).getLabel());
        assertEquals(1, ((Spinner) editor.findViewById(R.id.sp_substatus)).getSelectedItemPosition());

        type(editor, R.id.et_phone1, "2155559999");
        ((Spinner) editor.findViewById(R.id.sp_substatus)).setSelection(6);
        editor.findViewById(R.id.btn_save).performClick();
        waitFor(editor::isFinishing);

        JsonObject stored = storedLead("Alice");
        assertEquals("2155559999", stored.get("phone1").getAsString());
        assertEquals(19, stored.get("substatus").getAsInt());
        assertEquals("PA", stored.get("state").getAsString());
        // The lead held in app.selectedLead is found in the active list and carries the new
        // substatus.
        Lead shown = app.selectedLead;
        assertTrue(adapterOf(leads.activeLeadsFragment).leadList.contains(shown));
        assertEquals(19, shown.getSubstatus().intValue());
    }

    @Test
    public void consentUploadsReachTheLead() throws Exception {
        saveUser("ann", "ann123");
        // The test uploads a four-byte temporary file, which deleteOnExit removes when the JVM
        // exits.
        File file = File.createTempFile("consent", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        String token = new User(app).getAuthenticationToken();
        RestAPI rest = Helper.getRestService(app);
        // The signature upload for lead 3 stores the bytes under /consent/3/ followed by the file
        // name.
        ConsentFilePostResponse reply = call(callback -> rest.uploadSignatureFile(token, 3, new TypedFile("image/png", file), 0, callback));
        assertEquals(1, reply.getSuccess());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, server.consentFiles.get("/consent/3/" + file.getName()));
        // The type argument is given explicitly because the result is discarded and there is
        // nothing to infer it from; this call uploads to lead 2 with source 1.
        AppTestSupport.<ConsentFilePostResponse>call(callback -> rest.uploadConsentFile(token, 2, new TypedFile("image/png", file), 1, callback));

        // The type is given explicitly here too, so that getLeads can be called on the result.
        List<Lead> leads = AppTestSupport.<LeadsResponse>call(callback -> rest.getAllLead(token, callback)).getLeads();
        // Index 1 holds lead 2, whose URL and consent source come from the second upload; the
        // following entry's express consent URL ends with the same file name.
        Lead lead = leads.get(1);
        assertEquals(2, lead.getLead_id().intValue());
        assertEquals("https://127.0.0.1:8089/consent/2/" + file.getName(), lead.getReplacedUrl());
        assertEquals(1, lead.getExpress_consent_source().intValue());
        assertTrue(leads.get(2).getExpress_consent_url().endsWith(file.getName()));
    }
}
