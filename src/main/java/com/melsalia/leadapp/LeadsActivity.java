/*
 * Shows the logged-in user's leads in three tabs (Active, Estimated, Dead), lets the user switch
 * those tabs between list and map mode, filter them with a quick status choice, or open the lead
 * editor. onCreate wires the toolbar buttons, builds the REST services and the user, and starts
 * the lead request. If the application holds no location yet, it also reads the last network
 * location. Only when the request succeeds are the leads stored on LeadApplication and the
 * fragments and tabs built, so tabLayout and the three fragment fields stay null until then.
 * Filter and mode changes reach the fragments as sticky EventBus posts of EventBusModel carrying
 * selectedPosition and isMap.
 */
package com.melsalia.leadapp;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.melsalia.leadapp.model.EventBusModel;
import com.melsalia.leadapp.model.Lead;
import com.melsalia.leadapp.model.LeadsResponse;
import com.melsalia.leadapp.model.User;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for the four toolbar buttons registered in onCreate; onClick
 * dispatches on the view id.
 */
public class LeadsActivity extends AppCompatActivity implements View.OnClickListener {


    private List<Lead> leadList;
    public RestAPI restMapService;
    LeadsActivity me;
    Button btn_map, btn_list;
    public RestAPI restService;
    /**
     * Copied from LeadApplication in onCreate; a null value there is what triggers
     * getCurrentAddress.
     */
    LatLng currentLocation;
    public User loggedUser;

    ViewPagerAdapter viewPagerAdapter;
    CustomViewPager viewPager;
    private TabLayout tabLayout;
    EstimatedLeadsFragment estimatedLeadsFragment;
    ActiveLeadsFragment activeLeadsFragment;
    DeadLeadsFragment deadLeadsFragment;
    private GoogleApiClient googleApiClient;

    /**
     * Row index chosen in the filter dialog, from 0 ("All") to 6 ("DNC"). It is kept across dialog
     * openings so the dialog reopens with that row marked, and map/list switches post the same
     * filter again.
     */
    int selectedPosition = 0;
    QuickDateAdapter quickDateAdapter;
    /**
     * Current display mode, sent with every EventBusModel post; it starts false to match the
     * showMap(false) call in onCreate.
     */
    boolean isMap = false;
    /**
     * Written only by getCurrentAddress, which also copies it to LeadApplication.currentlocation.
     */
    LatLng currentlatlong = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leads);
        currentLocation = ((LeadApplication) getApplication()).currentlocation;
        me = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Leads");

        // The services and loggedUser must exist before getAllLeads below, which reads the user's
        // credentials and calls restService.
        restService = Helper.getRestService(getApplicationContext());
        restMapService = Helper.getMapService(getApplicationContext());
        loggedUser = new User(getApplicationContext());
        findViewById(R.id.tb_filter).setOnClickListener(this);
        findViewById(R.id.tb_map).setOnClickListener(this);
        findViewById(R.id.tb_list).setOnClickListener(this);

        findViewById(R.id.tb_add).setOnClickListener(this);
        // showMap uses these two references, so they must be assigned before the showMap(false)
        // call that follows.
        btn_map = (Button) findViewById(R.id.tb_map);
        btn_list = (Button) findViewById(R.id.tb_list);

        // Starts with the List button highlighted, matching isMap = false.
        showMap(false);
        // Asynchronous: it returns at once, and the tabs are built later in its success callback.
        getAllLeads();
        viewPager = findViewById(R.id.viewPager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // A location already stored by an earlier screen skips the lookup.
        if (currentLocation == null) {
            getCurrentAddress();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returns to the first tab on every resume. tabLayout is null until intializeFragments
        // runs after a successful lead request, and the caught NullPointerException covers resumes
        // before that point.
        try {
            tabLayout.getTabAt(0).select();
        } catch (NullPointerException ex) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_leads,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            // LeadActivity is started with no selected lead on the application and spinner
            // position 0, the same state the tb_add button sets up.
            case R.id.action_addLead:
                ((LeadApplication) getApplicationContext()).selectedLead = null;
                ((LeadApplication) getApplicationContext()).spinnerposition = 0;
                Intent intent = new Intent(this, LeadActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getAllLeads() {
        // Blocks the screen while the request runs; both callbacks dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(me, "Please wait",
                "Getting Leads...");
        // Builds an HTTP Basic header from the trimmed name and password. For example, user "a"
        // with password "b" gives "a:b" and the header "Basic YTpi". NO_WRAP keeps the Base64 text
        // on one line so the header holds no line break.
        String credentials = loggedUser.UserName.trim() + ":" + loggedUser.Password.trim();
        final String Token = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        restService.getAllLead(Token, new Callback<LeadsResponse>() {
            @Override
            public void success(LeadsResponse leadsResponses, Response response) {
                ((LeadApplication) getApplication()).associatedLeads = leadsResponses.getLeads();
                progressDialog.dismiss();
                intializeFragments();
            }

            @Override
            public void failure(RetrofitError error) {
                // A 404 status is reported as "No leads available". Errors with no response, such
                // as a network failure, and any other status get the retry message. In both cases
                // the tabs are never built.
                if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                    Toast.makeText(me, "No leads available", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(me, "Unable to get leads. Try again", Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Returns true only when a GPS provider exists and is enabled; in each other case it shows a
     * toast naming the reason and returns false.
     */
    public boolean checkGPSIsEnabled() {
        if (hasGPSDevice(LeadsActivity.this) == false) {
            Toast.makeText(LeadsActivity.this, "Gps not Supported", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(LeadsActivity.this) == true) {
            Toast.makeText(LeadsActivity.this, "Gps not enabled", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * A missing LocationManager or provider list counts as having no GPS.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    public void getCurrentAddress() {
        LocationManager locationManager = (LocationManager)
                getSystemService(LOCATION_SERVICE);
        if (locationManager != null) {
            try {
                // On Android 6.0 and later this returns silently when neither fine nor coarse
                // location is granted. No permission is requested here, so the stored location
                // stays unset.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                        checkSelfPermission(
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(
                                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Location location = new Location(LocationManager.NETWORK_PROVIDER);
                if (locationManager != null) {
                    // Reads the last cached network fix and does not request an update, so the
                    // position can be old.
                    location = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    currentlatlong = new LatLng(location.getLatitude(), location.getLongitude());
                    ((LeadApplication) getApplication()).currentlocation = currentlatlong;
                }
            } catch (Exception ex) {
                Log.i("msg", "fail to request location update, ignore", ex);
            }
        }
    }


    /**
     * Called from the lead request's success callback. It creates new fragments and a new adapter
     * each time. The tab order Active = 0, Estimated = 1, Dead = 2 is what the icon switches and
     * onResume's tab 0 rely on.
     */
    void intializeFragments() {
        activeLeadsFragment = new ActiveLeadsFragment();
        estimatedLeadsFragment = new EstimatedLeadsFragment();
        deadLeadsFragment = new DeadLeadsFragment();
        ViewPager viewPager = findViewById(R.id.pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(activeLeadsFragment, "Active");
        adapter.addFragment(estimatedLeadsFragment, "Estimated");
        adapter.addFragment(deadLeadsFragment, "Dead");
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Tab 0 starts with the white (selected) icon and the others with grey ones, matching the
        // select() call at the end.
        tabLayout.getTabAt(0).setIcon(getResources().getDrawable(R.drawable.ic_person_white_24dp));
        tabLayout.getTabAt(1).setIcon(getResources().getDrawable(R.drawable.ic_estimated_lead_grey_24dp));
        tabLayout.getTabAt(2).setIcon(getResources().getDrawable(R.drawable.ic_dead_lead_grey_24dp));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tabIndicatorColor));

        tabLayout.setTabTextColors(getResources().getColor(R.color.tabdisablecolor), getResources().getColor(R.color.white));
        // Extending ViewPagerOnTabSelectedListener and calling super keeps the pager page in step
        // with the tapped tab. The overrides only swap icons: the selected tab gets its
        // highlighted icon and the tab being left gets its grey one.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                tabLayout.setTabTextColors(getResources().getColor(R.color.tabdisablecolor), getResources().getColor(R.color.white));
                int pos = tab.getPosition();
                switch (pos) {
                    case 0:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_person_white_24dp));

                        break;
                    case 1:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_estimated_lead));
                        break;
                    case 2:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_dead_lead_24dp));

                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                tabLayout.setTabTextColors(getResources().getColor(R.color.tabdisablecolor), getResources().getColor(R.color.white));
                int pos = tab.getPosition();
                switch (pos) {
                    case 0:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_person_grey_600_24dp));

                        break;
                    case 1:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_estimated_lead_grey_24dp));
                        break;
                    case 2:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_dead_lead_grey_24dp));
                        break;
                }
            }


            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);

            }
        });
        // Selects tab 0 explicitly so its listener state and icon agree with the first page.
        tabLayout.getTabAt(0).select();
    }

    /**
     * Only restyles the two toolbar buttons: true gives Map the white background with
     * theme-coloured text and List the rounded style with white text; false does the reverse. No
     * data or fragment state changes here.
     */
    public void showMap(boolean b) {
        if (b) {
            btn_map.setTextColor(getResources().getColor(R.color.app_theme_color));
            btn_map.setBackground(getResources().getDrawable(R.drawable.toolbar_white_background));
            btn_list.setTextColor(getResources().getColor(R.color.white));
            btn_list.setBackground(getResources().getDrawable(R.drawable.toolbar_rounded_corner));
        } else {
            btn_map.setTextColor(getResources().getColor(R.color.white));
            btn_map.setBackground(getResources().getDrawable(R.drawable.toolbar_rounded_corner));
            btn_list.setTextColor(getResources().getColor(R.color.app_theme_color));
            btn_list.setBackground(getResources().getDrawable(R.drawable.toolbar_white_background));
        }
    }


    public void showDialog() {
        // Row order fixes the index posted. For example, tapping "HP" sets selectedPosition to 2,
        // and Done posts EventBusModel(2, isMap).
        ArrayList<String> quickList = new ArrayList<>();
        quickList.add("All");
        quickList.add("NH");
        quickList.add("HP");
        quickList.add("ES");
        quickList.add("NI");
        quickList.add("LD");
        quickList.add("DNC");
        Dialog dialog = new Dialog(this);
        /** Hiding Title bar of this dialog */
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        /** Setting dialogview */
        dialog.setContentView(R.layout.custom_quickdate);
        ListView list = dialog.findViewById(R.id.lv_list);
        TextView txtview = dialog.findViewById(R.id.txt_done);
        final ImageView iv_close = dialog.findViewById(R.id.iv_close);
        // Closing does not post anything. A row tapped before closing has already changed
        // selectedPosition, though, so that row is marked next time and is sent on the next map or
        // list switch.
        iv_close.setOnClickListener(v -> {
            dialog.dismiss();
        });

        txtview.setOnClickListener(v -> {
            // Each branch posts the index unchanged, so any position from 0 to 6 is forwarded as
            // it is; the sticky post keeps the last filter for subscribers that register later.
            if (selectedPosition == 0) {
                EventBus.getDefault().postSticky(new EventBusModel(0, isMap));
            } else if (selectedPosition == 1) {
                EventBus.getDefault().postSticky(new EventBusModel(1, isMap));
            } else if (selectedPosition == 2) {
                EventBus.getDefault().postSticky(new EventBusModel(2, isMap));
            } else if (selectedPosition == 3) {
                EventBus.getDefault().postSticky(new EventBusModel(3, isMap));
            } else if (selectedPosition == 4) {
                EventBus.getDefault().postSticky(new EventBusModel(4, isMap));
            } else if (selectedPosition == 6) {
                EventBus.getDefault().postSticky(new EventBusModel(6, isMap));
            } else if (selectedPosition == 5) {
                EventBus.getDefault().postSticky(new EventBusModel(5, isMap));
            }
            dialog.dismiss();
        });

        quickDateAdapter = new QuickDateAdapter(this, quickList, selectedPosition);
        list.setAdapter(quickDateAdapter);
        // A tap only records and highlights the row; nothing is posted until Done is tapped.
        list.setOnItemClickListener((parent, view, position, id) -> {
            selectedPosition = position;
            quickDateAdapter.reinitialize(position);
            quickDateAdapter.notifyDataSetChanged();
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_filter:
                showDialog();
                break;
            // Needs a network connection. It sets isMap on each fragment directly (once the leads
            // have built them) and also posts a sticky event carrying the current filter, then
            // restyles the buttons.
            case R.id.tb_map:
                if (!Helper.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    if (activeLeadsFragment != null) {
                        activeLeadsFragment.isMap = true;
                        estimatedLeadsFragment.isMap = true;
                        deadLeadsFragment.isMap = true;
                    }
                    isMap = true;
                    EventBus.getDefault().postSticky(new EventBusModel(selectedPosition, isMap));
                    showMap(true);
                }
                break;
            // Mirror of the map case with isMap false.
            case R.id.tb_list:
                if (!Helper.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    if (activeLeadsFragment != null) {
                        activeLeadsFragment.isMap = false;
                        estimatedLeadsFragment.isMap = false;
                        deadLeadsFragment.isMap = false;
                    }
                    isMap = false;
                    EventBus.getDefault().postSticky(new EventBusModel(selectedPosition, isMap));
                    showMap(false);
                }
                break;
            // Same new-lead setup as the action_addLead menu item.
            case R.id.tb_add:

                ((LeadApplication) getApplicationContext()).selectedLead = null;
                ((LeadApplication) getApplicationContext()).spinnerposition = 0;
                Intent intent = new Intent(this, LeadActivity.class);
                startActivity(intent);
                break;

        }
    }
}
