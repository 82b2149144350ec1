/*
 * Shows the leads of status 4 from the application's associatedLeads, either as a sortable
 * RecyclerView list or as markers on a Google map. onCreateView builds that list with
 * getDeadLeads, gives the same list object to the adapter and sorts it by name ascending, while
 * onMapReady plots it once the map arrives. EventBusModel events, delivered while the fragment is
 * registered between onStart and onStop, switch between map and list, replace the adapter's list
 * with a substatus subset, then re-plot and re-sort. The sort methods reorder
 * leadsAdapter.leadList in place and record their choice in isclick, so onEvent relies on
 * onCreateView having run first.
 */
package com.melsalia.leadapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melsalia.leadapp.model.EventBusModel;
import com.melsalia.leadapp.model.Lead;
import com.melsalia.leadapp.sort.LeadNameAscending;
import com.melsalia.leadapp.sort.LeadNameDescending;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeadLeadsFragment extends Fragment implements LeadsAdapter.ClickListener,OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    private RecyclerView recyclerView;
    private LeadsAdapter leadsAdapter;
    /**
     * Full set of status-4 leads. Every substatus filter in onEvent starts from it, and while the
     * adapter holds this same object, any sort reorders it too.
     */
    private List<Lead> leadList = new ArrayList<>();
    GoogleMap googleMap;
    LinearLayout ll_mapview,ll_recyclerview;
    /**
     * Marker id to Lead, filled by plotGoogleMapLeads for each marker it adds.
     */
    HashMap<String, Lead> hashMap = new HashMap<>();
    boolean isstartchecked=false,isendchecked=false;
    private Button btn_name,btn_distance;
    private RelativeLayout rlName,rlDistance;
    private ImageView nameUp, nameDown;
    private ImageView distanceUp, distanceDown;
    /**
     * The sort methods set sortingType on these comparator objects, but only the two name sorts
     * pass comparators to Collections.sort; the distance sorts use lambdas.
     */
    LeadNameAscending nameAscendingcompartor,distanceAsc;
    LeadNameDescending nameDesending,distanceDsc;
    /**
     * Direction toggles: true means the next click of that button sorts the other way. Each button
     * clears the other's flag, so switching buttons restarts that button's cycle.
     */
    boolean isnameup=false,isdkup=false;
    /**
     * Last sort applied: 0 none yet, 1 name ascending, 2 name descending, 3 distance farthest
     * first, 4 distance nearest first. onEvent replays it for positions 0 and 1.
     */
    int isclick=0;
    /**
     * Starts false, so onCreateView shows the list and hides the map until an event says
     * otherwise.
     */
    boolean isMap=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Rebinds every row from leadsAdapter.leadList each time the fragment resumes, such as on
        // return from LeadActivity, so rows show the current state of their Lead objects.
        // onCreateView has always created the adapter by this point in the lifecycle.
        super.onResume();
        leadsAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // getMapAsync returns at once and calls onMapReady later, so googleMap stays null until
        // then and every plotting path checks it first.
        mapFrag.getMapAsync(this);
        getDeadLeads();
        // getDeadLeads has already stored its result in leadList, and the adapter receives that
        // same object rather than a copy.
        leadList = getDeadLeads();
        leadsAdapter = new LeadsAdapter(leadList, this, getActivity());
        ll_mapview = view.findViewById(R.id.ll_mapview);
        ll_recyclerview = view.findViewById(R.id.ll_recylerview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
         recyclerView = (RecyclerView) view.findViewById(R.id.leadsListView);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setAdapter(leadsAdapter);

        rlName = view.findViewById(R.id.rl_name);
        btn_name = view.findViewById(R.id.txt_name);
        nameUp = view.findViewById(R.id.name_up);
        nameDown = view.findViewById(R.id.name_down);

        rlDistance = view.findViewById(R.id.rl_name);
        btn_distance = view.findViewById(R.id.txt_distance);
        distanceUp = view.findViewById(R.id.distance_up);
        distanceDown = view.findViewById(R.id.distance_down);
        nameAscendingcompartor = new LeadNameAscending();
        nameDesending = new LeadNameDescending();
        distanceAsc = new LeadNameAscending();
        distanceDsc = new LeadNameDescending();

        // The initial order is name ascending, which sets isclick to 1 and isnameup to true, so
        // the first click on the name button sorts descending.
        if (leadsAdapter.leadList != null) {
            nameAsc();
        }

        if (isMap) {
            ll_mapview.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        } else {
            ll_mapview.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);
        }

        // Trace from the start: isnameup is already true, so the first click calls nameDsc and
        // sets it false, the second calls nameAsc and sets it true again. Clearing isdkup makes
        // the next distance click begin with dkUp.
        btn_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isdkup = false;
                if (!isnameup) {
                    nameAsc();
                } else {
                    nameDsc();
                }
            }
        });

        // isdkup false calls dkUp, farthest first, which sets it true, so the next click calls
        // dkDown. Clearing isnameup makes the next name click sort ascending.
        btn_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isnameup = false;
                if (!isdkup) {
                    dkUp();
                } else {
                    dkDown();
                }
            }
        });


        return view;
    }

    /**
     * Reads from leadsAdapter.leadList, the filtered and sorted list that the rows show, so
     * position matches the tapped row. The lead is stored in LeadApplication.selectedLead before
     * LeadActivity starts.
     */
    @Override
    public void onItemClick(int position) {
        ((LeadApplication) getActivity().getApplication()).selectedLead = leadsAdapter.leadList.get(position);
        Intent intent = new Intent(getActivity(), LeadActivity.class);
        startActivity(intent);
    }

    /**
     * Keeps only leads whose status is 4. If associatedLeads is null or empty, leadList is
     * returned unchanged: empty on the first call, otherwise the earlier result.
     */
    List<Lead> getDeadLeads() {
        List<Lead> tempList = ((LeadApplication) getActivity().getApplication()).associatedLeads;
        if (tempList != null && tempList.size() > 0) {
            // A fresh list is built rather than the old one cleared, so a list the adapter already
            // holds keeps its contents until the adapter is given the new one.
            leadList = new ArrayList<>();
            for (Lead lead : tempList) {
                if (lead.getStatus() == 4) {
                    leadList.add(lead);
                }
            }
        }
        return leadList;
    }

    // Switches between map and list, then filters the leads by the selected substatus
    @Subscribe
    public void onEvent(EventBusModel eventBusModel) {
        // Visibility is set for every event, before any filtering, so a selectposition outside 0
        // to 6 only switches the view and leaves list and map as they were.
        if (eventBusModel.isIsshowmap()) {
            ll_mapview.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        } else {
            ll_mapview.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);
        }

        // Position 0 shows every status-4 lead. The adapter gets leadList itself, so the replayed
        // sort reorders leadList too; with isclick still 0 the order stays as it is.
        if (eventBusModel.getSelectposition() == 0) {
            leadsAdapter.leadList = leadList;
            leadsAdapter.notifyDataSetChanged();
            if (isclick == 1) {
                nameAsc();
            }
            else if (isclick == 2) {
                nameDsc();
            }
            else if (isclick == 3) {
                dkUp();
            }
            else if (isclick == 4) {
                dkDown();
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(leadList);
            }
        }
        else if (eventBusModel.getSelectposition() == 1) {
            // Positions 1, 2, 3, 4 and 6 keep leads whose substatus equals 12, 20, 11, 13 and 19
            // respectively. The null check first drops leads with no substatus, which only
            // position 5 keeps.
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(12)) {
                    filterarraylist.add(lead);
                }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            // Only positions 0 and 1 replay the last sort. Positions 2 to 6 always sort by name
            // ascending, which also resets isclick to 1.
            if (isclick == 1) {
                nameAsc();
            }
            else if (isclick == 2) {
                nameDsc();
            }
            else if (isclick == 3) {
                dkUp();
            }
            else if (isclick == 4) {
                dkDown();
            }
        }
        else if (eventBusModel.getSelectposition() == 2) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(20)) {
                    filterarraylist.add(lead);
                }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            // Example: after dkDown sets isclick to 4, choosing position 2 sorts by name ascending
            // and sets isclick to 1, so a later switch to position 0 replays name ascending, not
            // distance.
            nameAsc();
        }
        else if (eventBusModel.getSelectposition() == 3) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(11)) {
                    filterarraylist.add(lead);
                }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            nameAsc();
        }
        else if (eventBusModel.getSelectposition() == 4) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(13)) {
                    filterarraylist.add(lead);
                }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            nameAsc();
        }
        else if (eventBusModel.getSelectposition() == 6) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(19)) {
                    filterarraylist.add(lead);
                }
            }

            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            nameAsc();
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
        }
        else if (eventBusModel.getSelectposition() == 5) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                // Position 5 keeps only leads with no substatus; plotGoogleMapLeads gives these
                // the ld icon.
                if (lead.getSubstatus() == null ) {
                    filterarraylist.add(lead);
                }
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            nameAsc();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(getActivity())) {
            // Registration lets onEvent receive EventBusModel posts while the fragment is started.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // removeStickyEvent with a class removes and returns the stored sticky EventBusModel, if
        // any; the next call removes that same event by instance.
        EventBusModel stickyEvent = EventBus.getDefault().removeStickyEvent(EventBusModel.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        // After unregistering, EventBusModel posts made while the fragment is stopped are not
        // delivered to onEvent until onStart registers it again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        // Plots the full leadList rather than the adapter's current subset, so a filter chosen
        // before the map was ready does not appear on the map until the next event.
        googleMap = gMap;
        if (googleMap != null) {
            googleMap.clear();
            plotGoogleMapLeads(leadList);
        }
    }

    /**
     * googleMap must be set, since the first line uses it without a check; every caller here tests
     * it for null first.
     */
    public void plotGoogleMapLeads(List<Lead> leadArrayList) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Stops before adding any marker unless fine or coarse location is granted, because
        // setMyLocationEnabled needs one of them. A missing permission is only reported with a
        // toast, not requested.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Please enable location permission to College Works App", Toast.LENGTH_LONG).show();
            return;
        }
        googleMap.setMyLocationEnabled(true);
        // Collects marker positions so the camera can be centered on their bounds.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (leadArrayList != null && leadArrayList.size() != 0) {
            for (Lead lead : leadArrayList) {
                // Leads without a latitude get no marker and add nothing to the bounds.
                if (lead.getLatitude() != null) {
                    String title = "";
                    // Example: first name Ann and last name Lee give the title "Lee, Ann"; only
                    // Ann gives "Ann"; both null or empty give an empty title.
                    if (lead.getFirst_name() != null && lead.getFirst_name().length() > 0 && lead.getLast_name() != null && lead.getLast_name().length() > 0) {
                        title = lead.getLast_name() + ", " + lead.getFirst_name();
                    } else if (lead.getFirst_name() != null && lead.getFirst_name().length() > 0) {
                        title = lead.getFirst_name();
                    } else if (lead.getLast_name() != null && lead.getLast_name().length() > 0) {
                        title = lead.getLast_name();
                    }
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(lead.getLatitude(), lead.getLongitude()));
                    markerOptions.title(title);
                    markerOptions.snippet(lead.getAddress1() + " " + lead.getAddress2());
                    // Substatus picks the icon: 12 nh, 11 es, 13 ni, 19 dnc, 20 hp. Any other
                    // substatus leaves the map's default marker, and no substatus uses ld.
                    if (lead.getSubstatus() != null) {
                        switch (lead.getSubstatus()) {
                            case 12:
                                Drawable nh = getResources().getDrawable(R.drawable.nh);
                                // The cast requires these drawables to be nhbitmap drawables. A
                                // vector or XML drawable would throw ClassCastException here.
                                android.graphics.Bitmap nhbitmap = ((BitmapDrawable) nh).getBitmap();
                                // Each icon is scaled to 70 by 70 pixels with filtering off,
                                // whatever the drawable's own size.
                                Bitmap nhbitmap1 = Bitmap.createScaledBitmap(nhbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(nhbitmap1));
                                break;
                            case 11:
                                Drawable es = getResources().getDrawable(R.drawable.es);
                                android.graphics.Bitmap esbitmap = ((BitmapDrawable) es).getBitmap();
                                android.graphics.Bitmap esbitmap1 = Bitmap.createScaledBitmap(esbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(esbitmap1));
                                break;
                            case 13:
                                Drawable ni_map = getResources().getDrawable(R.drawable.ni);
                                android.graphics.Bitmap nitbitmap = ((BitmapDrawable) ni_map).getBitmap();
                                android.graphics.Bitmap nitbitmap1 = Bitmap.createScaledBitmap(nitbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(nitbitmap1));
                                break;
                            case 19:
                                Drawable dnc = getResources().getDrawable(R.drawable.dnc);
                                android.graphics.Bitmap dncbitmap = ((BitmapDrawable) dnc).getBitmap();
                                android.graphics.Bitmap dncbitmap1 = Bitmap.createScaledBitmap(dncbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(dncbitmap1));
                                break;
                            case 20:
                                Drawable hp = getResources().getDrawable(R.drawable.hp);
                                android.graphics.Bitmap hpbitmap = ((BitmapDrawable) hp).getBitmap();
                                android.graphics.Bitmap hpbitmap1 = Bitmap.createScaledBitmap(hpbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpbitmap1));
                                break;
                        }
                    } else {
                        Drawable ld = getResources().getDrawable(R.drawable.ld);
                        android.graphics.Bitmap ldbitmap = ((BitmapDrawable) ld).getBitmap();
                        android.graphics.Bitmap ldbitmap1 = Bitmap.createScaledBitmap(ldbitmap, 70, 70, false);
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ldbitmap1));
                    }
                    markerOptions.draggable(true);
                    // The position enters the bounds before the camera check below, so build
                    // always has at least this marker and does not fail on empty bounds.
                    builder.include(markerOptions.getPosition());
                    Marker markerg = googleMap.addMarker(markerOptions);
                    // Marker ids come from the map, so each added marker gets its own key here.
                    hashMap.put(markerg.getId(), lead);
                    // The camera moves once the loop reaches a lead equal to the last element, to
                    // the center of the bounds of the markers so far. An earlier lead that is
                    // equal to the last one moves it sooner.
                    if (leadArrayList.get(leadArrayList.size() - 1).equals(lead)) {
                        LatLng location = builder.build().getCenter();
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                    }
                }
            }
        }
    }

    /**
     * Sorts the adapter's current list in place with the descending name comparator and highlights
     * the down arrow. Setting isnameup false makes the next name click sort ascending.
     */
    public void nameDsc() {
        isclick = 2;
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
        nameAscendingcompartor.sortingType = 0;
        Collections.sort(leadsAdapter.leadList, nameDesending);
        leadsAdapter.notifyDataSetChanged();
        isnameup = false;
    }

    /**
     * Sorts the adapter's current list in place with the ascending name comparator and highlights
     * the up arrow. It runs from onCreateView, the name button and onEvent, so whichever list the
     * adapter holds at that moment is the one reordered.
     */
    public void nameAsc() {
        isclick = 1;
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        nameDesending.sortingType = 0;
        Collections.sort(leadsAdapter.leadList, nameAscendingcompartor);
        leadsAdapter.notifyDataSetChanged();
        isnameup = true;
    }
    /**
     * Resets both name arrows, highlights only the distance down arrow and sets isdkup false, so
     * the next distance click calls dkUp.
     */
    private void dkDown() {
        isclick = 4;
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
        distanceDsc.sortingType = 1;

        // Sorts by nearest distance first. Collections.sort is stable, so tied leads keep their
        // earlier order.
        Collections.sort(leadsAdapter.leadList,(lead1,lead2)-> lead1.getValueDistance()- lead2.getValueDistance());
        leadsAdapter.notifyDataSetChanged();
        isdkup = false;
    }

    /**
     * Resets both name arrows, highlights only the distance up arrow and sets isdkup true, so the
     * next distance click calls dkDown.
     */
    public void dkUp() {
        isclick = 3;
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceAsc.sortingType = 1;
        // Sorts by farthest distance first, with the same stable ties as the nearest-first sort.
        Collections.sort(leadsAdapter.leadList,(lead1,lead2)-> lead2.getValueDistance()- lead1.getValueDistance());
        leadsAdapter.notifyDataSetChanged();
        isdkup = true;
    }
}
