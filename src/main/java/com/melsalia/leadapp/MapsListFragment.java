/*
 * Hosts a toolbar and a pager with a list page at index 0 and a map page at index 1, switched only
 * by the toolbar buttons. On view creation it narrows the application's associatedLeads to leads
 * whose status is neither 4 nor 6 and writes that narrowed list back. The filter dialog narrows
 * that list further by substatus and posts the result as a sticky EventBus event for the pages to
 * receive. The add button clears the shared lead selection and opens LeadActivity.
 */
package com.melsalia.leadapp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melsalia.leadapp.model.EventBusModel;
import com.melsalia.leadapp.model.Lead;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MapsListFragment extends Fragment implements View.OnClickListener {

    View view;
    CustomViewPager viewPager;
    Button btn_map,btn_list;
    ViewPagerAdapter viewPagerAdapter;
    QuickDateAdapter quickDateAdapter;
    /**
     * Index of the chosen filter in the dialog list; starts at 0 ("All") and survives between
     * dialog openings.
     */
    int selectedPosition = 0;
    /**
     * Tracks which toolbar button is highlighted; false means the list page.
     */
    boolean isMap = false;
    private List<Lead> leadList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The narrowed list replaces the application's associatedLeads, so later readers of that
        // field see only active leads.
        leadList = getActiveLeads();
        ((LeadApplication) getActivity().getApplication()).associatedLeads = leadList;
        view = inflater.inflate(R.layout.fragment_fragment_maps_list,container,false);
        intializeFragments();
        return view;
    }

    private void intializeFragments() {

        viewPager = (CustomViewPager)view.findViewById(R.id.viewPager);
        // Combined with the touch listener below, page changes only happen through setCurrentItem
        // from the toolbar.
        viewPager.setPagingEnabled(false);
        view.findViewById(R.id.tb_filter).setOnClickListener(this);
        view.findViewById(R.id.tb_map).setOnClickListener(this);
        view.findViewById(R.id.tb_list).setOnClickListener(this);
        view.findViewById(R.id.tb_add).setOnClickListener(this);
        btn_map = (Button) view.findViewById(R.id.tb_map);
        btn_list = (Button) view.findViewById(R.id.tb_list);
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // Adding order fixes the list page at index 0 and the map page at index 1, matching the
        // setCurrentItem calls in onClick.
        viewPagerAdapter.addFragment(new ActiveLeadsFragment(), "ListFragment");
        viewPagerAdapter.addFragment(new MapsViewFragment(), "MapsFragment");
        viewPager.setAdapter(viewPagerAdapter);
        // showMap only restyles the two buttons; it does not change the pager's page.
        if(!isMap){
            showMap(false);
        }
        else{
            showMap(true);
        }
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch delivered to the pager, so swipes never move
                // it.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Clears the shared selection and spinner position before LeadActivity opens, so no
            // earlier lead stays selected.
            case R.id.tb_add:
                ((LeadApplication)getActivity().getApplicationContext()).selectedLead = null;
                ((LeadApplication)getActivity().getApplicationContext()).spinnerposition = 0;
                Intent intent = new Intent(getActivity(), LeadActivity.class);
                startActivity(intent);
                break;
            case R.id.tb_filter:
                showDialog();
                break;
            case R.id.tb_list:
                isMap = false;
                showMap(false);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tb_map:
                isMap = true;
                viewPager.setCurrentItem(1);
                showMap(true);
                break;
            default:
                break;
        }
    }

    /**
     * The highlighted button gets the white background with theme-coloured text; the other gets
     * the rounded-corner background with white text.
     */
    public  void showMap(boolean show){
        if(show) {
            btn_map.setTextColor(getActivity().getResources().getColor(R.color.app_theme_color));
            btn_map.setBackground(getActivity().getResources().getDrawable(R.drawable.toolbar_white_background));
            btn_list.setTextColor(getActivity().getResources().getColor(R.color.white));
            btn_list.setBackground(getActivity().getResources().getDrawable(R.drawable.toolbar_rounded_corner));
        }else{
            btn_map.setTextColor(getActivity().getResources().getColor(R.color.white));
            btn_map.setBackground(getActivity().getResources().getDrawable(R.drawable.toolbar_rounded_corner));
            btn_list.setTextColor(getActivity().getResources().getColor(R.color.app_theme_color));
            btn_list.setBackground(getActivity().getResources().getDrawable(R.drawable.toolbar_white_background));

        }
    }

    public void showDialog() {
        // The index of each label is the selectedPosition value handled in the Done listener
        // below.
        ArrayList<String> quickList=new ArrayList<>();
        quickList.add("All");
        quickList.add("NH");
        quickList.add("HP");
        quickList.add("CB");
        quickList.add("NI");
        quickList.add("LD");
        quickList.add("DNC");
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_quickdate);
        ListView list = (ListView) dialog.findViewById(R.id.lv_list);
        TextView txtview=(TextView) dialog.findViewById(R.id.txt_done);
        ImageView iv_close=(ImageView) dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        txtview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 posts the whole active list; 1 to 4 and 6 keep leads whose substatus
                // equals 12, 20, 11, 13 and 19 in turn; 5 keeps leads with no substatus. For
                // example, position 2 ("HP") keeps only substatus 20.
                if(selectedPosition == 0) {
                    // Sticky posting keeps the last event, so a subscriber that registers later
                    // still receives the current filtered list.
                    EventBus.getDefault().postSticky(new EventBusModel(leadList));
                }else if (selectedPosition == 1) {
                    List<Lead> filterarraylist = new ArrayList<>();
                    for (Lead lead : leadList) {
                        if (lead.getSubstatus()!=null &&
                                lead.getSubstatus().equals(12)) {
                            filterarraylist.add(lead);
                        }
                    }
                    EventBus.getDefault().postSticky(new EventBusModel(filterarraylist));

                } else if (selectedPosition == 2) {
                    List<Lead> filterarraylist = new ArrayList<>();
                    for (Lead lead : leadList) {
                        if (lead.getSubstatus()!=null &&
                                lead.getSubstatus().equals(20)) {
                            filterarraylist.add(lead);
                        }
                    }
                    EventBus.getDefault().postSticky(new EventBusModel(filterarraylist));

                } else if (selectedPosition == 3) {
                    List<Lead> filterarraylist = new ArrayList<>();
                    for (Lead lead : leadList) {
                        if (lead.getSubstatus()!=null &&
                                lead.getSubstatus().equals(11)) {
                            filterarraylist.add(lead);
                        }
                    }
                    EventBus.getDefault().postSticky(new EventBusModel(filterarraylist));

                } else if (selectedPosition == 4) {
                    List<Lead> filterarraylist = new ArrayList<>();
                    for (Lead lead : leadList) {
                        if (lead.getSubstatus()!=null &&
                                lead.getSubstatus().equals(13)) {
                            filterarraylist.add(lead);
                        }
                    }
                    EventBus.getDefault().postSticky(new EventBusModel(filterarraylist));

                } else if (selectedPosition == 6) {
                    List<Lead> filterarraylist = new ArrayList<>();
                    for (Lead lead : leadList) {
                        if (lead.getSubstatus()!=null && lead.getSubstatus().equals(19)) {
                            filterarraylist.add(lead);
                        }
                    }
                    EventBus.getDefault().postSticky(new EventBusModel(filterarraylist));

                } else if (selectedPosition == 5) {
                    List<Lead> filterarraylist = new ArrayList<>();
                    for (Lead lead : leadList) {
                        // The only branch that keeps leads without a substatus; every other branch
                        // skips them via its null check.
                        if (lead.getSubstatus()==null) {
                            filterarraylist.add(lead);
                        }
                    }

                    EventBus.getDefault().postSticky(new EventBusModel(filterarraylist));
                }
                // Dismisses after posting; a position outside 0 to 6 would post nothing.
                dialog.dismiss();
            }
        });
        // The adapter receives the current selection so the dialog opens with it highlighted.
        quickDateAdapter = new QuickDateAdapter(getActivity(), quickList, selectedPosition);
        list.setAdapter(quickDateAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The selection changes on tap, before Done; closing with the X icon keeps the new
                // selection but posts nothing.
                selectedPosition = i;
                quickDateAdapter.reinitialize(i);
                quickDateAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    /**
     * Builds a new list from the application's associatedLeads without status 4 or 6; if that list
     * is null or empty, the leadList field is returned as it stands, initially empty.
     */
    List<Lead> getActiveLeads() {

        List<Lead> tempList = ((LeadApplication) getActivity().getApplication()).associatedLeads;

        if (tempList != null && tempList.size() > 0) {

            leadList = new ArrayList<>();

            for (Lead lead : tempList) {
                // Drops leads with status 4 or 6; for example statuses 1, 4, 2, 6 keep only the
                // leads with 1 and 2.
                if (!(lead.getStatus() == 4 || lead.getStatus() == 6)) {

                    leadList.add(lead);
                }
            }
        }

        return leadList;
    }
}
