/*
 * Shows the application's active leads as markers on a map and redraws them when a new lead list
 * arrives over the default EventBus. onCreateView filters the leads held by LeadApplication into
 * leadList and asks the child map fragment for its map. Once onMapReady hands over the GoogleMap,
 * plotGoogleMapLeads adds a marker for each lead that has a latitude and centers the camera on
 * them. Plotting needs googleMap to be set, so onEvent skips events that arrive before the map is
 * ready. Each added marker's id is kept in hashMap against its lead.
 */
package com.melsalia.leadapp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MapsViewFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Set only in onMapReady, so it stays null until the asynchronous map load completes; onEvent
     * checks for that before replotting.
     */
    GoogleMap googleMap;
    /**
     * Maps a marker id, as returned by Marker.getId, to the lead it was drawn for; entries are
     * added during plotting.
     */
    HashMap<String, Lead> hashMap = new HashMap<String, Lead>();
    LatLng latLng;
    private TypedArray leadAnnotationImage;
    /**
     * Active leads as filtered by getActiveLeads, plotted once when the map becomes ready.
     */
    private List<Lead> leadList;
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_maps_view, container, false);
        getActiveLeads();
        // getActiveLeads also assigns leadList itself. If the application holds no leads, the
        // previous leadList is returned unchanged, and that is null on a first creation.
        leadList = getActiveLeads();
        // Loaded but never read in this class, so it is recycled at once.
        leadAnnotationImage = getActivity().getResources().obtainTypedArray(R.array.lead_map);
        leadAnnotationImage.recycle();
        initMap();
        return view;

    }

    /**
     * getMapAsync does not return the map; it calls onMapReady on this fragment once the map is
     * usable.
     */
    private void initMap() {
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);


    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default marker-click behavior, such as opening the
        // info window with the title and snippet set during plotting.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;

            // Plots the list prepared in onCreateView. If leadList is null here,
            // plotGoogleMapLeads adds no markers, the same as for an empty list.
            plotGoogleMapLeads(leadList);

    }

    /**
     * Builds a fresh list from LeadApplication.associatedLeads that leaves out leads whose status
     * is 4 or 6. When the source list is null or empty, nothing is rebuilt and whatever leadList
     * already holds is returned.
     */
    List<Lead> getActiveLeads() {
        List<Lead> tempList = ((LeadApplication) getActivity().getApplication()).associatedLeads;
        if (tempList != null && tempList.size() > 0)

        {
            leadList = new ArrayList<Lead>();
            for (Lead lead : tempList) {
                if (lead.getStatus() != 4 && lead.getStatus() != 6) {
                    leadList.add(lead);
                }
            }
        }
        return leadList;
    }

    /**
     * Adds one marker per lead with a latitude, picks its icon from the lead's substatus, and
     * moves the camera on reaching the list's last element. Without fine or coarse location
     * permission it shows a toast and returns before adding any marker, since setMyLocationEnabled
     * needs one of them.
     */
    public void plotGoogleMapLeads(List<Lead> leadArrayList) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Please enable location permission to College Works App", Toast.LENGTH_LONG).show();
            return;
        }
        googleMap.setMyLocationEnabled(true);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // A null or empty list adds no markers and leaves the camera where it is.
        if (leadArrayList == null || leadArrayList.size() == 0) {


        } else {


            for (Lead lead : leadArrayList) {

                if (lead.getLatitude() != null) {
                    // The title is "Last, First" when both names are non-empty; for example, first
                    // "Ana" and last "Diaz" give "Diaz, Ana". Otherwise it is whichever name is
                    // present, or empty when neither is set.
                    String title = "";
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

                    // A null substatus gets the ld icon. Substatuses 11, 12, 13, 19 and 20 each
                    // get their own icon, and any other value sets no icon, so the map draws its
                    // default marker.
                    if (lead.getSubstatus() != null) {
                    switch (lead.getSubstatus()) {
                        case 11:

                            // Each case loads its drawable, casts it to BitmapDrawable to get the
                            // bitmap, and scales it to 70 by 70 pixels without filtering before
                            // using it as the icon.
                            Drawable es = getResources().getDrawable(R.drawable.es);
                            Bitmap esbitmap = ((BitmapDrawable) es).getBitmap();
                            // Resize the bitmap to 70x70 (width x height)
                            Bitmap esbitmap1 = Bitmap.createScaledBitmap(esbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(esbitmap1));

                            break;
                        case 12:

                            Drawable nh = getResources().getDrawable(R.drawable.nh);
                            Bitmap nhbitmap = ((BitmapDrawable) nh).getBitmap();
                            // Resize the nhbitmap to 70x70 (width x height)
                            Bitmap nhbitmap1 = Bitmap.createScaledBitmap(nhbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(nhbitmap1));

                            break;
                        case 13:

                            Drawable ni_map = getResources().getDrawable(R.drawable.ni);
                            Bitmap nitbitmap = ((BitmapDrawable) ni_map).getBitmap();
                            // Resize the bitmap to 70x70 (width x height)
                            Bitmap nitbitmap1 = Bitmap.createScaledBitmap(nitbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(nitbitmap1));

                            break;
                        case 19:
                            Drawable dnc = getResources().getDrawable(R.drawable.dnc);
                            Bitmap dncbitmap = ((BitmapDrawable) dnc).getBitmap();
                            // Resize the bitmap to 70x70 (width x height)
                            Bitmap dncbitmap1 = Bitmap.createScaledBitmap(dncbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(dncbitmap1));

                            break;
                        case 20:
                            Drawable hp = getResources().getDrawable(R.drawable.hp);
                            Bitmap hpbitmap = ((BitmapDrawable) hp).getBitmap();
                            // Resize the bitmap to 70x70 (width x height)
                            Bitmap hpbitmap1 = Bitmap.createScaledBitmap(hpbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpbitmap1));

                            break;
                    }
                }else {

                        Drawable ld = getResources().getDrawable(R.drawable.ld);
                        Bitmap ldbitmap = ((BitmapDrawable) ld).getBitmap();
                        // Resize the bitmap to 70x70 (width x height)
                        Bitmap ldbitmap1 = Bitmap.createScaledBitmap(ldbitmap, 70, 70, false);
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ldbitmap1));

                }

                    // Draggable markers can be moved on the map with a long press.
                    markerOptions.draggable(true);
                    // The builder collects every marker position; the camera centers on their bounds.
                    builder.include(markerOptions.getPosition());

                    Marker markerg = googleMap.addMarker(markerOptions);

                    // Keyed by marker id so a marker can later be traced back to its lead.
                    hashMap.put(markerg.getId(), lead);
                    // Compared with equals against the last list element, so the camera moves
                    // once, after the final lead is added. If that last lead has no latitude this
                    // block is never reached and the camera stays put.
                    if (leadArrayList.get(leadArrayList.size() - 1).equals(lead)) {
                        // Centers on the bounds of all markers. For example, leads at (40, -75)
                        // and (41, -80) center the camera on (40.5, -77.5).
                        LatLng location = builder.build().getCenter();
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));


                    }


                }
            }

        }

    }




        @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onStart() {
        super.onStart();

        // Registers this fragment so onEvent receives EventBusModel posts while the fragment is
        // started.
        if (!EventBus.getDefault().isRegistered(getActivity())) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears any sticky EventBusModel so an old lead list is not handed to the next
        // subscriber; removeStickyEvent by class returns the removed event, or null when none was
        // posted.
        EventBusModel stickyEvent = EventBus.getDefault().removeStickyEvent(EventBusModel.class);
        // Better check that an event was actually posted before
        if(stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);

        }
        // Unregistering in onStop pairs with registering in onStart, so events posted while the
        // fragment is stopped are not delivered to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventBusModel eventBusModel) {

            // Events that arrive before onMapReady are dropped. clear removes all existing markers
            // first, so the new list replaces what is shown rather than adding to it.
            if(googleMap!=null) {
                googleMap.clear();
                plotGoogleMapLeads(eventBusModel.getLeadArrayList());
            }
    }

}
