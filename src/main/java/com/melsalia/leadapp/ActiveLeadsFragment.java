/*
 * Builds the active lead list from the application's associatedLeads, keeps it in leadList, and
 * gives LeadsAdapter a list through its leadList field, which the sort and filter code replaces or
 * reorders in place. Filters copy matching leads out of leadList into a new list, so leadList
 * keeps every active lead and each filter starts from all of them. The map is filled once
 * getMapAsync delivers it, and again after each filter, with marker ids mapped back to leads in
 * hashMap. Sort taps toggle direction through isnameup and isdkup, and isclick records the last
 * sort mode. Events arrive only between onStart and onStop.
 */
package com.melsalia.leadapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

/**
 * Lists the user's active leads, sorts them by name or distance, and shows them either as a list or
 * as map markers. The view mode and the substatus filter arrive as EventBusModel events while the
 * fragment is started.
 */
public class ActiveLeadsFragment extends Fragment implements LeadsAdapter.ClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    private List<Lead> leadList = new ArrayList<>();
    private RecyclerView recyclerView;
    private LeadsAdapter leadsAdapter;
    private LinearLayout ll_mapview,ll_recyclerview;
    /**
     * Null until onMapReady; each caller of plotGoogleMapLeads checks it first, because that
     * method uses it without a check.
     */
    GoogleMap googleMap;

    LeadNameAscending distanceAsc,nameAscendingcompartor;
    LeadNameDescending distanceDsc,nameDesending;
    /**
     * Maps a Marker's id to its lead; filled in plotGoogleMapLeads as each marker is added.
     */
    HashMap<String, Lead> hashMap = new HashMap<>();
    /**
     * Read only when the view is created, to pick the first panel; onEvent sets visibility
     * directly without touching it.
     */
    boolean isMap = false;
    boolean isstartchecked = false, isendchecked = false;
    private Button btn_name,btn_distance;
    private RelativeLayout rlName,rlDistance;
    private ImageView nameUp, nameDown,distanceUp,distanceDown;
    /**
     * isnameup is true after nameAsc, so the next name tap runs nameDsc; isdkup is true after
     * dkUp, so the next distance tap runs dkDown. Each button clears the other column's flag, so
     * switching columns starts with nameAsc or dkUp.
     */
    boolean isnameup = false, isdkup = false;
    /**
     * Sort mode replayed after filters 0 and 1: 1 and 2 call nameAsc and nameDsc, 3 and 4 call
     * dkUp and dkDown. Each of those sorts sets it.
     */
    int isclick =0;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process restart.
     */
    public ActiveLeadsFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is shared on the application object. It is cleared after one refresh, so each
        // added lead triggers only one rebuild of the list and one scroll.
        if (((LeadApplication) getActivity().getApplication()).isLeadAdded) {
            // getActiveLeads also reassigns leadList, so the adapter and leadList share the new
            // unsorted list again, and any active substatus filter is dropped until the next
            // event.
            leadsAdapter.leadList = getActiveLeads();
            leadsAdapter.notifyDataSetChanged();
            // Uses the size of the list just rebuilt; with the reversed layout the last index sits
            // at the top end of the list.
            recyclerView.scrollToPosition(leadList.size() - 1);
            ((LeadApplication) getActivity().getApplication()).isLeadAdded = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // The map lives in a child fragment; getMapAsync hands the GoogleMap to onMapReady later,
        // which stores it and plots leadList.
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);
        getActiveLeads();
        // The adapter gets the same list object as leadList, so sorting the adapter's list
        // reorders leadList too, until a filter substitutes a separate list.
        leadList = getActiveLeads();
        leadsAdapter = new LeadsAdapter(leadList, this, getActivity());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.leadsListView);
        ll_mapview =(LinearLayout)view.findViewById(R.id.ll_mapview);
        ll_recyclerview =(LinearLayout)view.findViewById(R.id.ll_recylerview);
        // With a reversed layout, adapter position 0 is laid out at the bottom and later positions
        // above it; the name sorts scroll to position 0 to bring the first sorted lead into view.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(leadsAdapter);
        // isMap starts false, so the list panel shows first until an event switches to the map.
        if (isMap == true) {
            ll_mapview.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        } else {
            ll_mapview.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);
        }

        rlName = (RelativeLayout) view.findViewById(R.id.rl_name);
        btn_name = (Button) view.findViewById(R.id.txt_name);
        nameUp = (ImageView) view.findViewById(R.id.name_up);
        nameDown = (ImageView) view.findViewById(R.id.name_down);
        rlDistance = (RelativeLayout) view.findViewById(R.id.rl_name);
        btn_distance = (Button) view.findViewById(R.id.txt_distance);
        distanceUp = (ImageView) view.findViewById(R.id.distance_up);
        distanceDown = (ImageView) view.findViewById(R.id.distance_down);

        nameAscendingcompartor = new LeadNameAscending();
        nameDesending = new LeadNameDescending();

        distanceAsc = new LeadNameAscending();
        distanceDsc = new LeadNameDescending();
        // The initial sort sets isclick to 1 and isnameup to true, so the first tap on the name
        // button runs nameDsc.
        if (leadsAdapter.leadList != null) {
            nameAsc();
        }
        btn_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing isdkup makes the next distance tap start from dkUp.
                isdkup = false;
                if (!isnameup) {
                    nameAsc();
                } else {
                    nameDsc();
                }
            }
        });
        btn_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing isnameup makes the next name tap start from nameAsc.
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

    @Subscribe
    public void onEvent(EventBusModel eventBusModel) {

        // Visibility is applied first on every event; then selectposition picks a filter: 0 all
        // leads, 1 substatus 12, 2 substatus 20, 3 substatus 21, 4 substatus 13, 5 no substatus, 6
        // substatus 19. Any other value only switches the panel.
        if (eventBusModel.isIsshowmap()) {
            ll_mapview.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        } else {
            ll_mapview.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);
        }
        if (eventBusModel.getSelectposition() == 0) {
            // Restores the full list object, so the replayed sort below reorders leadList itself.
            leadsAdapter.leadList = leadList;
            leadsAdapter.notifyDataSetChanged();
            // Only positions 0 and 1 replay the last sort mode; positions 2 to 6 call nameAsc,
            // which sets isclick to 1. Example: after dkUp (isclick 3), choosing position 2 and
            // then position 0 replays nameAsc, not dkUp.
            if (isclick == 1) {
                nameAsc();

            } else if (isclick == 2) {
                nameDsc();
            } else if (isclick == 3) {
                dkUp();

            } else if (isclick == 4) {
                dkDown();
            }
            // The map is cleared first so markers from the previous filter disappear before the
            // new set is drawn.
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(leadList);
            }

        } else if (eventBusModel.getSelectposition() == 1) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                // equals boxes the literal to Integer, so the match is by value; the null check
                // keeps leads without a substatus out of every filter except position 5.
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(12)) {
                    filterarraylist.add(lead);
                }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            // A new list goes to the adapter and leadList is not modified, so the next event
            // filters from every active lead again.
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            if (isclick == 1) {
                nameAsc();

            } else if (isclick == 2) {
                nameDsc();
            } else if (isclick == 3) {
                dkUp();

            } else if (isclick == 4) {
                dkDown();
            }
        } else if (eventBusModel.getSelectposition() == 2) {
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
            // Resets the sort to nameAsc whatever isclick held.
            nameAsc();


        } else if (eventBusModel.getSelectposition() == 3) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(21)) {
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

        } else if (eventBusModel.getSelectposition() == 4) {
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
                // Selects leads with no substatus; plotGoogleMapLeads draws these with the ld
                // icon.
                if (lead.getSubstatus() == null) {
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




    /**
     * position indexes the adapter's list, which may be filtered and sorted, so the lead is read
     * from leadsAdapter.leadList rather than leadList; it is handed over through the application
     * object before the activity starts.
     */
    @Override
    public void onItemClick(int position) {
        ((LeadApplication) getActivity().getApplication()).selectedLead = leadsAdapter.leadList.get(position);
        Intent intent = new Intent(getActivity(), LeadActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds leadList as a fresh copy, so leaving leads out never changes associatedLeads, and
     * returns it. Example: statuses 1, 4, 6, 2 yield the leads with 1 and 2, in associatedLeads
     * order.
     */
    List<Lead> getActiveLeads() {
     // Leaves leadList untouched when the application list is null or empty: then it stays the
     // empty list it starts as.
     if(((LeadApplication) getActivity().getApplication()).associatedLeads!=null && ((LeadApplication) getActivity().getApplication()).associatedLeads.size()>0) {
         List<Lead> tempList = ((LeadApplication) getActivity().getApplication()).associatedLeads;
         leadList = new ArrayList<>();
         for (Lead lead : tempList) {
             // Statuses 4 and 6 are excluded, as the inline note says. A null status would throw
             // on unboxing.
             if ((lead.getStatus() != 4) && lead.getStatus() != 6) {           //leads with status 4 or 6 are not active
                 leadList.add(lead);
             }
         }
     }
     return leadList;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means onEvent runs only after onCreateView
        // has bound the views it changes.
        if (!EventBus.getDefault().isRegistered(getActivity())) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusModel stickyEvent = EventBus.getDefault().removeStickyEvent(EventBusModel.class);
        if(stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker behaviour: the camera moves to the marker
        // and its info window opens.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        // Plots leadList, the full active list, whatever filter was last chosen.
        googleMap = gMap;


        if (googleMap != null) {
            googleMap.clear();
            plotGoogleMapLeads(leadList);
        }
    }

    /**
     * Precondition: googleMap is non-null. Without fine or coarse location permission, only a
     * toast is shown and nothing is plotted; setMyLocationEnabled needs one of them.
     */
    public void plotGoogleMapLeads(List<Lead> leadArrayList) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Please enable location permission to Acme Leads", Toast.LENGTH_LONG).show();

        } else {
            googleMap.setMyLocationEnabled(true);


            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int substatus =0;
            // A null or empty list leaves the map with no markers and the camera unmoved.
            if (leadArrayList != null && leadArrayList.size() != 0) {
            for (Lead lead : leadArrayList) {
                // A lead with null latitude gets no marker and is left out of the bounds.
                if (lead.getLatitude() != null) {
                    String markerTitle = "";
                    // The title is "Last, First" when both names are non-empty, otherwise
                    // whichever one is non-empty, otherwise empty. Example: first name X and last
                    // name Y give "Y, X".
                    if (lead.getFirst_name() != null && lead.getFirst_name().length() > 0 && lead.getLast_name() != null && lead.getLast_name().length() > 0) {
                         markerTitle = lead.getLast_name() + ", " + lead.getFirst_name();

                    }else if(lead.getFirst_name() != null && lead.getFirst_name().length() > 0){
                        markerTitle = lead.getFirst_name();
                    }
                   else if(lead.getLast_name() != null && lead.getLast_name().length() > 0){
                        markerTitle = lead.getLast_name();
                    }

                    MarkerOptions markerOptions = new MarkerOptions();
                    LatLng latLng = new LatLng(lead.getLatitude(), lead.getLongitude());
                    markerOptions.position(latLng);
                    markerOptions.title(markerTitle);

                    markerOptions.snippet(lead.getAddress1() +" "+lead.getAddress2());

                    // Substatuses 11, 12, 13, 19 and 20 get their own icons; any other value, such
                    // as 21, keeps the default marker, and a null substatus gets the ld icon.
                    if (lead.getSubstatus()!=null) {
                        substatus = lead.getSubstatus();
                        switch (substatus) {

                            case 11:
                                // Each icon is taken from a bitmap drawable and scaled to 70 by 70
                                // pixels without filtering; the cast holds only for bitmap
                                // resources, not vector drawables.
                                Drawable es = getResources().getDrawable(R.drawable.es);
                                android.graphics.Bitmap esbitmap = ((BitmapDrawable) es).getBitmap();
                                android.graphics.Bitmap esbitmap1 = esbitmap.createScaledBitmap(esbitmap,70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(esbitmap1));
                                break;
                            case 12:
                                Drawable nh = getResources().getDrawable(R.drawable.nh);
                                android.graphics.Bitmap nhbitmap = ((BitmapDrawable) nh).getBitmap();
                                android.graphics.Bitmap nhbitmap1 = nhbitmap.createScaledBitmap(nhbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(nhbitmap1));
                                break;
                            case 13:
                                Drawable ni = getResources().getDrawable(R.drawable.ni);
                                android.graphics.Bitmap nibitmap = ((BitmapDrawable) ni).getBitmap();
                                android.graphics.Bitmap nibitmap1 = nibitmap.createScaledBitmap(nibitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(nibitmap1));
                                break;
                            case 19:
                                Drawable dnc = getResources().getDrawable(R.drawable.dnc);
                                android.graphics.Bitmap dncbitmap = ((BitmapDrawable) dnc).getBitmap();
                                android.graphics.Bitmap dncbitmap1 = dncbitmap.createScaledBitmap(dncbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(dncbitmap1));
                                break;

                            case 20:
                                Drawable hp = getResources().getDrawable(R.drawable.hp);
                                android.graphics.Bitmap hpbitmap = ((BitmapDrawable) hp).getBitmap();
                                android.graphics.Bitmap hpbitmap1 = hpbitmap.createScaledBitmap(hpbitmap,70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpbitmap1));
                                break;

                        }

                    }else{
                        Drawable ld = getResources().getDrawable(R.drawable.ld);
                        android.graphics.Bitmap ldbitmap = ((BitmapDrawable) ld).getBitmap();
                        android.graphics.Bitmap ldbitmap1 = ldbitmap.createScaledBitmap(ldbitmap, 70, 70, false);
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ldbitmap1));
                    }




                    markerOptions.draggable(true);

                     // The bounds are collected; the camera centers on them.
                     builder.include(markerOptions.getPosition());
                    //Adding marker on the Google Maps
                    Marker markerg =  googleMap.addMarker(markerOptions);
                    hashMap.put(markerg.getId(), lead);
                    if (leadArrayList != null && leadArrayList.size() > 0) {

                        // Runs once per marker, centering the camera on the markers so far. A
                        // single-lead list has no end longitude, so the camera is not moved.
                        Double startLatitude = leadArrayList.get(0).getLatitude();
                        Double endLongitude = null;
                        if (leadArrayList.size() > 1){
                            endLongitude = leadArrayList.get(leadArrayList.size() - 1).getLongitude();
                        }
                        if (startLatitude != null && endLongitude != null) {
                            // build() throws when no point has been included; here the current
                            // marker's point always has been. newLatLng keeps the zoom, and each
                            // marker moves the camera again, so the last move centres on all
                            // markers included.
                            LatLng latLng_start = builder.build().getCenter();
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng_start));

                        } else {
                            Log.e("ERRR","startLatitude or endLongitude is null");
                        }

                    } else {
                        Log.e("ERRR","leadArrayList is null or empty");
                    }

                }



            }
            }

        }
    }
    public void nameAsc() {
        // isclick is set before anything that could throw, so the mode is recorded even when the
        // NullPointerException is swallowed, for example when a view or the adapter's list is
        // null.
        try {
            isclick = 1;
            nameUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
            nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
            distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
            distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
            nameDesending.sortingType = 0;
            // Sorts the adapter's list in place with the LeadNameDescending instance set to
            // sortingType 0; when that list is leadList, leadList is reordered too.
            Collections.sort(leadsAdapter.leadList, nameDesending);
            leadsAdapter.notifyDataSetChanged();
            isnameup = true;
            if (leadList.size() > 0) {
                recyclerView.scrollToPosition(0);
            }
        } catch (NullPointerException ex) {
        }

    }

    /**
     * Mirrors nameAsc: highlights the down arrow, sorts with the LeadNameAscending instance at
     * sortingType 0, and clears isnameup so the next name tap runs nameAsc.
     */
    public void nameDsc() {
        try {
            isclick = 2;
            nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
            nameDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
            distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
            distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
            nameAscendingcompartor.sortingType = 0;
            Collections.sort(leadsAdapter.leadList, nameAscendingcompartor);
            leadsAdapter.notifyDataSetChanged();
            if (leadList.size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            isnameup = false;
        } catch (NullPointerException ex) {
        }
    }

    /**
     * Unlike the name sorts, the distance sorts have no NullPointerException guard and do not
     * scroll back to position 0.
     */
    private void dkDown() {
        isclick = 4;
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
        distanceDsc.sortingType = 1;
        // Sorts ascending by distance value (whole metres). A null distance throws.
        Collections.sort(leadsAdapter.leadList, (o1, o2) -> o1.getValueDistance() - o2.getValueDistance());
        // Example: distances 300, 120 and 500 end up as 120, 300, 500.
        leadsAdapter.notifyDataSetChanged();
        // Clearing isdkup means the next distance tap runs dkUp again.
        isdkup = false;
    }

    public void dkUp() {
        isclick = 3;
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceAsc.sortingType = 1;
        // Same as dkDown with the operands swapped, so the sort is descending by distance.
        Collections.sort(leadsAdapter.leadList, (o1, o2) -> o2.getValueDistance() - o1.getValueDistance());
        // Example: distances 300, 120 and 500 end up as 500, 300, 120.
        leadsAdapter.notifyDataSetChanged();
        isdkup = true;
    }

}
