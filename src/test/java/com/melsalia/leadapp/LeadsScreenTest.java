/*
 * Covers the leads screen for ann and for cara, a user with no leads. It checks the three status
 * tabs, sorting by name and by distance, the substatus filter, the list and map toggle, and the
 * call and message dialogs. Each test may first edit the stub server's seed leads, then opens the
 * screen through openLeads, which saves the user's credentials and waits for the active tab's
 * fragment view. Lists are compared by lead id or first name through inherited helpers, and single
 * rows are fetched with row by a name.
 */
package com.melsalia.leadapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeadsScreenTest extends AppTestSupport {

    LeadsActivity openLeads(String user, String password) {
        saveUser(user, password);
        LeadsActivity leads = launch(LeadsActivity.class);
        waitFor(() -> leads.activeLeadsFragment != null && leads.activeLeadsFragment.getView() != null);
        return leads;
    }

    @Test
    public void tabsHoldTheUsersLeadsByStatus() {
        // The sixth stored lead gets job type 0 and loses its last name; the last line of the test
        // then looks up its row by the first name alone.
        JsonObject hank = server.data.getAsJsonArray("leads").get(5).getAsJsonObject();
        hank.addProperty("job_type", 0);
        hank.remove("last_name");
        LeadsActivity leads = openLeads("ann", "ann123");
        TabLayout tabs = leads.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Active", tabs.getTabAt(0).getText().toString());
        assertEquals("Estimated", tabs.getTabAt(1).getText().toString());
        assertEquals("Dead", tabs.getTabAt(2).getText().toString());
        assertNotNull(tabs.getTabAt(2).getIcon());

        // Selecting the last tab makes the estimated and dead fragments build their views, so all
        // three lists can be read.
        tabs.getTabAt(2).select();
        waitFor(() -> leads.deadLeadsFragment.getView() != null && leads.estimatedLeadsFragment.getView() != null);
        // Leads 1 to 6 are active, lead 7 is estimated and lead 8 is dead.
        assertEquals(List.of(1, 2, 3, 4, 5, 6), ids(adapterOf(leads.activeLeadsFragment).leadList));
        assertEquals(List.of(7), ids(adapterOf(leads.estimatedLeadsFragment).leadList));
        assertEquals(List.of(8), ids(adapterOf(leads.deadLeadsFragment).leadList));
        row(leads.activeLeadsFragment, "Hank");
    }

    @Test
    public void aUserWithoutLeadsIsTold() {
        saveUser("cara", "cara123");
        LeadsActivity leads = launch(LeadsActivity.class);
        // cara has no leads, so a toast says so; the map and list buttons still switch the isMap
        // flag.
        waitFor(() -> "No leads available".equals(ShadowToast.getTextOfLatestToast()));
        leads.findViewById(R.id.tb_map).performClick();
        assertTrue(leads.isMap);
        leads.findViewById(R.id.tb_list).performClick();
        assertFalse(leads.isMap);
    }

    @Test
    public void nameSortTogglesAndDistanceSortOrdersByDistance() {
        grantLocation(39.9526, -75.1652);
        LeadsActivity leads = openLeads("ann", "ann123");
        LeadsAdapter adapter = adapterOf(leads.activeLeadsFragment);
        View nameButton = leads.activeLeadsFragment.getView().findViewById(R.id.txt_name);

        // The first click sorts names ascending, and the second click reverses the order.
        nameButton.performClick();
        List<String> once = firstNames(adapter.leadList);
        nameButton.performClick();
        List<String> twice = firstNames(adapter.leadList);
        List<String> reversed = new ArrayList<>(twice);
        java.util.Collections.reverse(reversed);
        assertEquals(reversed, once);
        assertTrue(once.get(0).compareTo(once.get(once.size() - 1)) < 0);

        // Distance labels arrive asynchronously, so the wait covers only leads with a latitude.
        waitFor(() -> adapter.leadList.stream().filter(lead -> lead.getLatitude() != null)
                .allMatch(lead -> lead.getShowTextDistance() != null));
        // Alice's row reads 0.0 mi from the granted location, while Hank's row shows an empty
        // label.
        assertEquals("0.0 mi", ((TextView) row(leads.activeLeadsFragment, "Alice Baker").findViewById(R.id.address)).getText().toString());
        assertEquals("", ((TextView) row(leads.activeLeadsFragment, "Hank Green").findViewById(R.id.address)).getText().toString());
        assertTrue(adapter.leadList.stream().anyMatch(lead -> lead.getValueDistance() > 10000));

        View distanceButton = leads.activeLeadsFragment.getView().findViewById(R.id.txt_distance);
        // Unlike the name sort, the first click on distance orders the list descending and the
        // second ascending.
        distanceButton.performClick();
        for (int i = 1; i < adapter.leadList.size(); i++) {
            assertTrue(adapter.leadList.get(i - 1).getValueDistance() >= adapter.leadList.get(i).getValueDistance());
        }
        distanceButton.performClick();
        for (int i = 1; i < adapter.leadList.size(); i++) {
            assertTrue(adapter.leadList.get(i - 1).getValueDistance() <= adapter.leadList.get(i).getValueDistance());
        }
    }

    @Test
    public void filterKeepsTheChosenSubstatus() {
        LeadsActivity leads = openLeads("ann", "ann123");
        LeadsAdapter adapter = adapterOf(leads.activeLeadsFragment);

        leads.findViewById(R.id.tb_filter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = dialog.findViewById(R.id.lv_list);
        // The dialog offers seven options; option 0 brings back all six active leads, while
        // options 2 and 5 each keep one lead.
        assertEquals(7, rows.getAdapter().getCount());
        chooseFilter(dialog, 2);
        assertEquals(List.of(2), ids(adapter.leadList));

        leads.findViewById(R.id.tb_filter).performClick();
        chooseFilter(ShadowDialog.getLatestDialog(), 5);
        assertEquals(List.of(6), ids(adapter.leadList));

        leads.findViewById(R.id.tb_filter).performClick();
        chooseFilter(ShadowDialog.getLatestDialog(), 0);
        assertEquals(List.of(1, 2, 3, 4, 5, 6), ids(adapter.leadList));
    }

    @Test
    public void mapShowsAMarkerPerLeadWithCoordinates() {
        // With the third stored lead's status set to 4, the active map below shows four titles.
        server.data.getAsJsonArray("leads").get(2).getAsJsonObject().addProperty("status", 4);
        grantLocation(39.95, -75.16);
        LeadsActivity leads = openLeads("ann", "ann123");
        leads.findViewById(R.id.tb_map).performClick();
        View fragmentView = leads.activeLeadsFragment.getView();
        // Map mode shows the map container and hides the list; the view is kept so the switch back
        // can be checked on the same fragment view.
        assertEquals(View.VISIBLE, fragmentView.findViewById(R.id.ll_mapview).getVisibility());
        assertEquals(View.GONE, fragmentView.findViewById(R.id.ll_recylerview).getVisibility());

        List<String> titles = new ArrayList<>();
        for (Marker marker : leads.activeLeadsFragment.googleMap.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Marker titles read last name first and are sorted, so marker order does not matter.
        titles.sort(null);
        assertEquals(List.of("Baker, Alice", "Carter, Dan", "Evans, Frank", "Fox, Gina"), titles);
        assertEquals("Hall, Ivy", leads.estimatedLeadsFragment.googleMap.getMarkers().get(0).getTitle());
        ((TabLayout) leads.findViewById(R.id.tabs)).getTabAt(2).select();
        waitFor(() -> leads.deadLeadsFragment.googleMap != null);
        // The dead tab's camera target is the midpoint between its extreme marker coordinates, as
        // on the home map.
        assertEquals((40.0084 + 39.9442) / 2, leads.deadLeadsFragment.googleMap.getCameraTarget().latitude, 1e-9);
        assertEquals((-75.291 + -75.1604) / 2, leads.deadLeadsFragment.googleMap.getCameraTarget().longitude, 1e-9);

        leads.findViewById(R.id.tb_list).performClick();
        assertEquals(View.VISIBLE, fragmentView.findViewById(R.id.ll_recylerview).getVisibility());
    }

    @Test
    public void callAndMessageOpenTheDialerAndSms() {
        LeadsActivity leads = openLeads("ann", "ann123");
        row(leads.activeLeadsFragment, "Alice Baker").findViewById(R.id.iv_call).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Alice has two numbers: the dialog shows the second, and choosing the first dials it with
        // ACTION_DIAL.
        assertEquals("2155550102", ((TextView) dialog.findViewById(R.id.tv_call_two)).getText().toString());
        dialog.findViewById(R.id.tv_call_one).performClick();
        Intent dial = shadowOf(leads).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:2155550101", dial.getDataString());

        row(leads.activeLeadsFragment, "Dan Carter").findViewById(R.id.iv_message).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Dan has one number, so the second entry is hidden and messaging opens an sms: URI with
        // ACTION_VIEW.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_call_two).getVisibility());
        dialog.findViewById(R.id.tv_call_one).performClick();
        Intent sms = shadowOf(leads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:2155550201", sms.getDataString());

        View noNumbers = row(leads.activeLeadsFragment, "Hank Green");
        // A lead without numbers has both icons INVISIBLE, which keeps their space in the row;
        // getNextStartedActivity removes intents as it returns them, so null here means nothing
        // else was launched.
        assertEquals(View.INVISIBLE, noNumbers.findViewById(R.id.iv_call).getVisibility());
        assertEquals(View.INVISIBLE, noNumbers.findViewById(R.id.iv_message).getVisibility());
        assertNull(shadowOf(leads).getNextStartedActivity());
    }
}
