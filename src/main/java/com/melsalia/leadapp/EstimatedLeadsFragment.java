/*
 * Shows the leads whose status is 6, taken from the application's associatedLeads, either as a
 * RecyclerView list or as markers on a Google map. onCreateView builds the list, starts the map
 * loading and applies a name sort when the adapter's list is set; the name and distance buttons
 * then toggle between up and down sorts, recording the choice in isclick, isnameup, isdkup and the
 * arrow icons. Between onStart and onStop the fragment is registered on the default EventBus, and
 * each EventBusModel switches the visible panel and, for positions 0 to 6, shows leadList or a
 * sub-status subset of it, redraws the markers and repeats a name sort. leadList stays the source
 * for every filter, while leadsAdapter.leadList holds what is shown and sorted. Tapping a row puts
 * that Lead on the application object and opens LeadActivity.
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

public class EstimatedLeadsFragment extends Fragment implements LeadsAdapter.ClickListener, OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener {
    /**
     * Holds the status-6 leads and is the source every onEvent filter reads from. After onEvent
     * position 0 it is the same object as leadsAdapter.leadList, so later sorts reorder it in
     * place.
     */
    private List<Lead> leadList = new ArrayList<>();
    private RecyclerView recyclerView;
    private LeadsAdapter leadsAdapter;
    LinearLayout ll_mapview;
    LinearLayout ll_recyclerview;
    GoogleMap googleMap;
    /**
     * Maps each added marker's id to the Lead it was drawn for; plotGoogleMapLeads adds an entry
     * per marker.
     */
    HashMap<String, Lead> hashMap = new HashMap<>();

    /**
     * Picks the panel shown when the view is first built; onEvent decides it afterwards.
     */
    boolean isMap = false;
    boolean isstartchecked = false;
    boolean isendchecked = false;
    /**
     * True after nameAsc finishes and false after nameDsc or a distance tap; the name button reads
     * it to choose the next direction.
     */
    boolean isnameup = false;
    /**
     * True after dkUp and false after dkDown or a name tap; the distance button reads it to choose
     * the next direction.
     */
    boolean isdkup = false;
    /**
     * Stays 0 until a sort method runs. nameAsc and nameDsc set it before sorting, so it changes
     * even when their sort throws and is caught.
     */
    int isclick=0;

    private Button btn_name, btn_distance;
    private RelativeLayout rlName;
    private ImageView nameDown, nameUp;
    private RelativeLayout rlDistance;
    private ImageView distanceDown, distanceUp;

    LeadNameAscending distanceAsc;
    LeadNameDescending distanceDsc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows from the adapter's current list each time the fragment resumes. This
        // relies on onCreateView having built leadsAdapter before onResume.
        leadsAdapter.notifyDataSetChanged();
    }
    /**
     * nameDsc sorts with nameAscendingcompartor, and nameAsc sorts with nameDesending.
     */
    LeadNameAscending nameAscendingcompartor;
    LeadNameDescending nameDesending;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // getMapAsync returns at once and onMapReady runs later, so googleMap stays null until
        // then; each onEvent branch checks for null before drawing.
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);
        getDeadLeads();
        leadList = getDeadLeads();

        ll_recyclerview = (LinearLayout) view.findViewById(R.id.ll_recylerview);

        // The adapter starts with the status-6 list from getDeadLeads, before any filter has been
        // picked.
        leadsAdapter = new LeadsAdapter(leadList, this, getActivity());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.leadsListView);
        ll_mapview = (LinearLayout) view.findViewById(R.id.ll_mapview);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        recyclerView.setAdapter(leadsAdapter);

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
        // Sets the starting sort: nameAsc makes isclick 1 and isnameup true, so the first tap on
        // the name button runs nameDsc.
        if(leadsAdapter.leadList!=null){
            nameAsc();
        }
        // With isMap at its initial false, the list is visible and the map hidden until an
        // EventBusModel says otherwise.
        if (isMap) {
            ll_mapview.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        } else {
            ll_mapview.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);
        }
        btn_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing isdkup makes the next distance tap start with dkUp. Example: after the
                // start-up sort isnameup is true, so the first tap runs nameDsc and the second
                // runs nameAsc.
                isdkup=false;
                if(!isnameup) {
                    nameAsc();
                }
                else {
                    nameDsc();
                }
        }
        });
        btn_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing isnameup makes the next name tap start with nameAsc. Example: isdkup
                // starts false, so the first tap runs dkUp and the second runs dkDown.
                isnameup=false;
                if(!isdkup) {
                    dkUp();
                }else {
                    dkDown();
                }
            }
        });

        return view;

    }
    /**
     * The position indexes leadsAdapter.leadList, the filtered and sorted list on screen, not
     * leadList. The Intent carries no extras; the chosen Lead is handed over only through the
     * application's selectedLead field.
     */
    @Override
    public void onItemClick(int position) {

        ((LeadApplication) getActivity().getApplication()).selectedLead = leadsAdapter.leadList.get(position);

        Intent intent = new Intent(getActivity(), LeadActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds leadList as a side effect when associatedLeads has entries, keeping their order. It
     * needs an attached activity, since getActivity() is dereferenced at once.
     */
    List<Lead> getDeadLeads() {
        List<Lead> tempList= ((LeadApplication) getActivity().getApplication()).associatedLeads;
        // When associatedLeads is null or empty, leadList is not replaced and the current field
        // value is returned. On the first call this value is an empty list.
        if (tempList != null && tempList.size() > 0) {
            leadList = new ArrayList<>();

            for (Lead lead : tempList) {
                // Keeps only leads whose status is 6; a lead with a null status throws here on
                // intValue().
                if (lead.getStatus().intValue() == 6) {
                    leadList.add(lead);
                }

            }
        }
        return leadList;
    }

    // Filters the shown leads by the sub-status picked in the selected position
    @Subscribe
    public void onEvent(EventBusModel eventBusModel) {
        // The panel switch runs before the position check, so a position outside 0 to 6 changes
        // only which panel is visible.
        if(eventBusModel.isIsshowmap()){
            ll_mapview.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        }else{
            ll_mapview.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);
        }
        if (eventBusModel.getSelectposition() == 0) {

            // Position 0 hands the adapter leadList itself, not a copy, so any sort that follows
            // reorders leadList.
            leadsAdapter.leadList = leadList;
            leadsAdapter.notifyDataSetChanged();
            // When the map is not ready yet no markers are drawn here; onMapReady later plots all
            // of leadList, whatever filter is picked.
            if(googleMap!=null){
                googleMap.clear();
                plotGoogleMapLeads(leadList);
            }
            // isclick holds the last sort (1 name up, 2 name down, 3 and 4 distance), and a
            // name sort is applied again.
            if(isclick==1){
                nameAsc();
            }
            else if(isclick==2){
                nameDsc();
            }

        }
        else if (eventBusModel.getSelectposition() == 1) {
            List<Lead> filterarraylist = new ArrayList<>();
            // Each filter starts again from the full leadList. Example: picking position 1 and
            // then 2 shows the sub-status 20 leads of leadList, not a subset of the position 1
            // result.
            for(Lead lec:leadList){
                if(lec.getSubstatus() != null) {
                    // The literal is boxed to an Integer for equals, and leads with a null
                    // sub-status are left out before this test.
                    if (lec.getSubstatus().equals(12)) {
                        filterarraylist.add(lec);
                    }
                }
            }
            if(googleMap!=null){
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            // The adapter gets a new list, so sorts after this reorder only that list and leave
            // leadList as it was. With isclick at 3 or 4 no sort follows and the rows keep
            // leadList order.
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            if(isclick==1){
                nameAsc();
            }
            else if (isclick==2){
                nameDsc();}
        } else if(eventBusModel.getSelectposition()==2) {
            List<Lead> filterarraylist = new ArrayList<>();
            for(Lead lec:leadList){
                if(lec.getSubstatus() != null) {
                    if (lec.getSubstatus().equals(20)) {
                        filterarraylist.add(lec);
                    }
                }
            }
            if(googleMap!=null){
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            if(isclick==1){
                nameAsc();
            }
            else if (isclick==2){
                nameDsc();}
        }
        else if(eventBusModel.getSelectposition()==3) {
            List<Lead> filterarraylist = new ArrayList<>();
            for(Lead lec:leadList){
                if(lec.getSubstatus() != null) {
                    if (lec.getSubstatus().equals(11)) {
                        filterarraylist.add(lec);
                    }
                }
            }
            if(googleMap!=null){
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            if(isclick==1){
                nameAsc();
            }
            else if (isclick==2){
                nameDsc();}
        }
        else if(eventBusModel.getSelectposition()==4) {
            List<Lead> filterarraylist = new ArrayList<>();
            for(Lead lec:leadList){
                if(lec.getSubstatus() != null) {
                    if (lec.getSubstatus().equals(13)) {
                        filterarraylist.add(lec);
                    }
                }
            }
            if(googleMap!=null){
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            if(isclick==1){
                nameAsc();
            }
            else if (isclick==2){
                nameDsc();}
        }
        else if(eventBusModel.getSelectposition()==6) {
            List<Lead> filterarraylist = new ArrayList<>();
            for(Lead lec:leadList){
                if(lec.getSubstatus() != null) {
                    if (lec.getSubstatus().equals(19)) {
                        filterarraylist.add(lec);
                    }
                }
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            if(isclick==1){
                nameAsc();
            }
            else if (isclick==2){
                nameDsc();}
            if(googleMap!=null){
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
        }
        else if(eventBusModel.getSelectposition()==5){
            List<Lead> filterarraylist = new ArrayList<>();

            for(Lead lec:leadList){
                if(lec.getSubstatus() == null) {
                   filterarraylist.add(lec);
                }
            }
            if(googleMap!=null){
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            if(isclick==1){
                nameAsc();
            }
            else if (isclick==2){
                nameDsc();}
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(getActivity())) {
            // While registered, onEvent receives EventBusModel posts; onStop unregisters, so posts
            // made while the fragment is stopped do not reach it.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // removeStickyEvent with a class removes and returns the stored sticky EventBusModel, if
        // there is one, before the fragment leaves the bus.
        EventBusModel stickyEvent = EventBus.getDefault().removeStickyEvent(EventBusModel.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        EventBus.getDefault().unregister(this);

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        return false;
    }
    @Override
    public void onMapReady(GoogleMap gMap) {
        // Stores the map so onEvent can redraw it later. The first plot always uses the full
        // leadList.
        googleMap = gMap;
        if (googleMap != null) {
            googleMap.clear();
            plotGoogleMapLeads(leadList);
        }

    }

    /**
     * Callers must pass a ready, non-null googleMap, and they clear it first, since this method
     * only adds markers.
     */
    public void plotGoogleMapLeads(List<Lead> leadArrayList) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Without fine or coarse location permission the method shows a toast and returns, so no
        // markers are drawn at all.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(),"Please enable location permission to College Works App",Toast.LENGTH_LONG).show();
            return;
        }
        // Turning on the my-location layer needs one of the two location permissions, which the
        // check above ensures.
        googleMap.setMyLocationEnabled(true);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if(leadArrayList!=null && leadArrayList.size()!=0){
            for (Lead lead : leadArrayList) {

                // Leads without a latitude get no marker and do not widen the bounds.
                if (lead.getLatitude() != null ) {

                    String title = "";
                    // Example: first name Ann and last name Lee give the title "Lee, Ann"; only
                    // Ann gives "Ann"; two empty or null names give an empty title.
                    if ((lead.getFirst_name() != null && lead.getFirst_name().length() > 0) && (lead.getLast_name() != null && lead.getLast_name().length() > 0)) {
                        title = lead.getLast_name() + ", " + lead.getFirst_name();
                    } else if (lead.getFirst_name() != null && lead.getFirst_name().length() > 0) {
                        title = lead.getFirst_name();
                    } else if (lead.getLast_name() != null && lead.getLast_name().length() > 0) {
                        title = lead.getLast_name();
                    }
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(lead.getLatitude(), lead.getLongitude()));
                    markerOptions.title(title);
                    markerOptions.snippet(lead.getAddress1()+" "+lead.getAddress2());
                    // Marker icon depends on the lead's sub-status
                    if (lead.getSubstatus()!=null){

                        // Compares unboxed values. A sub-status that is not null and not 11, 20,
                        // 12, 13 or 19 sets no icon, so the map's default marker is used.
                        if(lead.getSubstatus() == 11){
                            Drawable es= getResources().getDrawable(R.drawable.es);
                            Bitmap esbitmap=((BitmapDrawable)es).getBitmap();
                            // Each icon is scaled to 70 by 70 pixels with filtering off. The cast
                            // above needs the drawable resource to be a bitmap.
                            Bitmap esbitmap_map= Bitmap.createScaledBitmap(esbitmap,70,70,false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(esbitmap_map ));
                         }
                        else if(lead.getSubstatus() == 20){
                            Drawable hp= getResources().getDrawable(R.drawable.hp);
                            Bitmap hpbitmap=((BitmapDrawable)hp).getBitmap();
                            Bitmap hpbitmap_map= Bitmap.createScaledBitmap(hpbitmap,70,70,false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpbitmap_map ));
                         }
                        else if(lead.getSubstatus() == 12){
                            Drawable nh= getResources().getDrawable(R.drawable.nh);
                            Bitmap nhbitmap=((BitmapDrawable)nh).getBitmap();
                            Bitmap nh_map= Bitmap.createScaledBitmap(nhbitmap,70,70,false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(nh_map ));
                          }
                        else if(lead.getSubstatus() == 13){
                            Drawable ni= getResources().getDrawable(R.drawable.ni);
                            Bitmap nitbitmap=((BitmapDrawable)ni).getBitmap();
                            Bitmap ni_map= Bitmap.createScaledBitmap(nitbitmap,70,70,false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ni_map ));
                          }
                        else if(lead.getSubstatus() == 19){

                            Drawable dnc= getResources().getDrawable(R.drawable.dnc);
                            Bitmap dncbitmap=((BitmapDrawable)dnc).getBitmap();
                            Bitmap dnc_map= Bitmap.createScaledBitmap(dncbitmap,70,70,false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(dnc_map ));
                        }

                    }else {
                        Drawable ld= getResources().getDrawable(R.drawable.ld);
                        Bitmap ldbitmap=((BitmapDrawable)ld).getBitmap();
                        Bitmap ldbitmap_map= Bitmap.createScaledBitmap(ldbitmap,70,70,false);
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ldbitmap_map ));
                    }
                    markerOptions.draggable(true);

                    // Only positions of drawn markers go into the bounds, so the centre used below
                    // ignores leads without a latitude.
                    builder.include(markerOptions.getPosition());
                    Marker markerg = googleMap.addMarker(markerOptions);
                    hashMap.put(markerg.getId(), lead);

                    // The camera is moved only once, when the loop reaches the last lead in the
                    // list, to the center of the bounds of all markers.
                    if (leadArrayList.get(leadArrayList.size() - 1).equals(lead)) {
                        LatLng eventLoc = builder.build().getCenter();
                        // newLatLng only pans the camera; the zoom level stays as it was.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(eventLoc));
                    }
                }
            }
        }

    }

    /**
     * Marks the name-up arrow white and the others plain, then sorts the adapter's current list
     * with nameDesending in sortingType 0.
     */
    public void nameAsc() {
        // A NullPointerException, for example from a null adapter list, is swallowed; isclick is
        // already 1 but isnameup keeps its old value.
        try{
            isclick = 1;
            nameUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
            nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
            distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
            distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
            // The comparator instance is shared, so its sortingType is set again on each call
            // before sorting.
            nameDesending.sortingType = 0;
            Collections.sort(leadsAdapter.leadList, nameDesending);
            leadsAdapter.notifyDataSetChanged();
            isnameup=true;
        }
        catch (NullPointerException e){

        }

    }

    /**
     * Marks the name-down arrow white, then sorts the adapter's current list with
     * nameAscendingcompartor in sortingType 0; NullPointerExceptions are swallowed as in nameAsc.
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
            isnameup=false;

        }catch (NullPointerException e){

        }
    }

    /**
     * Marks only the distance-down arrow white and sorts the adapter's current list by distance.
     */
    private void dkDown() {
        isclick = 4;
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
        distanceDsc.sortingType=1;
            // Descending-arrow state, sorted by getValueDistance(), smallest first. Equal
            // distances keep their relative order.
            Collections.sort(leadsAdapter.leadList, (lhs, rhs) -> lhs.getValueDistance() - rhs.getValueDistance());
            leadsAdapter.notifyDataSetChanged();
        // Leaving isdkup false makes the next distance tap run dkUp.
        isdkup=false;
    }

    /**
     * Marks only the distance-up arrow white and sorts the adapter's current list by distance.
     */
    public void dkUp() {
        isclick = 3;
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        distanceDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceAsc.sortingType=1;
        // Up-arrow state, sorted with the comparison reversed, so the largest distance comes
        // first. A null getValueDistance() throws here, because this method has no catch.
        Collections.sort(leadsAdapter.leadList, (lhs, rhs) -> rhs.getValueDistance() - lhs.getValueDistance());
        leadsAdapter.notifyDataSetChanged();
        // Setting isdkup makes the next distance tap run dkDown.
        isdkup=true;

    }

}
