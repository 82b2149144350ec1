/*
 * Binds Lead objects to RecyclerView rows, each showing a name, a distance text, a substatus icon,
 * and call and message buttons. Row taps are passed to the owner's ClickListener by adapter
 * position. The call and message buttons open the same call_item dialog listing the lead's two
 * phone numbers; tapping a number launches the dialer or an SMS view. The most recently opened
 * dialog is held in the dialog field, so its close button can dismiss it.
 */
package com.melsalia.leadapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.melsalia.leadapp.model.Lead;
import com.melsalia.leadapp.model.distance.LeadDistance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LeadsAdapter extends RecyclerView.Adapter<LeadsAdapter.MyViewHolder> {

    /**
     * Read at bind time; a null list shows zero rows.
     */
    public List<Lead> leadList;
    public ClickListener clickListener;
    public RestAPI restMapService;
    /**
     * Replaced by each showCallDialog or showMessageDialog. Close listeners dismiss whatever the
     * field holds, which is the dialog just opened as long as only one is showing.
     */
    Dialog dialog;
    public Context context;


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, address;
        public ImageView iv_callbutton, substatus_icon, iv_msgbutton;


        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            address = view.findViewById(R.id.address);
            iv_callbutton = view.findViewById(R.id.iv_call);
            substatus_icon = view.findViewById(R.id.img_substatus);
            iv_msgbutton = view.findViewById(R.id.iv_message);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a row is being
            // removed, and that value is passed on unchanged.
            clickListener.onItemClick(getAdapterPosition());
        }
    }

    public interface ClickListener {
        void onItemClick(int pos);
    }

    /**
     * The context must belong to an application of type LeadApplication, because binding reads
     * jobtypeList from it.
     */
    public LeadsAdapter(List<Lead> leadList, ClickListener clickListener, Context context) {
        this.clickListener = clickListener;
        this.leadList = leadList;
        this.context = context;
        restMapService = Helper.getMapService(context);
        loadDistances();
    }

    /**
     * Asks the distance matrix service for each lead's distance from the current location, stores
     * it on the lead (LeadDistance, its text and its value) and redraws the rows. Nothing is asked
     * while no location is known, for a lead without coordinates, or for one that already has its
     * distance (a tab's list is built again each time the tab's view is).
     */
    private void loadDistances() {
        LatLng origin = ((LeadApplication) context.getApplicationContext()).currentlocation;
        if (origin == null || leadList == null) {
            return;
        }
        for (final Lead lead : leadList) {
            if (lead.getLatitude() == null || lead.getLongitude() == null || lead.getLeadDistance() != null) {
                continue;
            }
            Map<String, String> options = new HashMap<>();
            options.put("origins", origin.latitude + "," + origin.longitude);
            options.put("destinations", lead.getLatitude() + "," + lead.getLongitude());
            restMapService.getDistance(options, new Callback<LeadDistance>() {
                @Override
                public void success(LeadDistance leadDistance, Response response) {
                    LeadDistance.Element element = leadDistance.getRows().get(0).getElements().get(0);
                    if ("OK".equals(element.getStatus())) {
                        lead.setLeadDistance(leadDistance);
                        lead.setShowTextDistance(element.getDistance().getText());
                        lead.setValueDistance(element.getDistance().getValue());
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("distance", "no distance for lead " + lead.getLead_id(), error);
                }
            });
        }
    }

    @Override
    public LeadsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leads_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Lead lead = leadList.get(position);
        // Maps substatus codes to icons: 13 to ni, 12 to nh, 0 to ld, 21 to es, 19 to dnc and 20
        // to hp. For example, substatus 19 shows the dnc icon, and any other code or null shows
        // ld.
        if (lead.getSubstatus() != null) {
            switch (lead.getSubstatus()) {
                case 13:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ni));
                    break;
                case 12:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.nh));
                    break;
                case 0:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ld));
                    break;
                case 21:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.es));
                    break;
                case 19:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.dnc));
                    break;
                case 20:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.hp));
                    break;
                default:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ld));
                    break;
            }
        } else {
            holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ld));
        }
        // Job type 0 and all other job types set the title and the distance text in the same way.
        // The address is always set, to "" when the distance text is missing, so a reused row
        // never shows another lead's distance.
        if (lead.getJob_type() == 0) {
            if (lead.getFirst_name() != null && lead.getLast_name() != null) {
                holder.title.setText(lead.getFirst_name() + " " + lead.getLast_name());
            } else {
                holder.title.setText(lead.getFirst_name() == null || lead.getFirst_name().isEmpty() ? "" : lead.getFirst_name());
            }
            if (lead.getShowTextDistance() != null) {
                holder.address.setText(lead.getShowTextDistance());
            } else {
                holder.address.setText("");
            }
        } else {
            String spinnerName = lead.getJobName(lead.getJob_type(), ((LeadApplication) context.getApplicationContext()).jobtypeList);
            // An empty or null first name gives a blank title, else the first name. The value is
            // replaced on the next line whenever both names are present.
            holder.title.setText(lead.getFirst_name() == null || lead.getFirst_name().isEmpty() ? "" : lead.getFirst_name());

            if (lead.getFirst_name() != null && lead.getLast_name() != null) {
                holder.title.setText(lead.getFirst_name() + " " + lead.getLast_name());
            }
            if (lead.getShowTextDistance() != null) {
                holder.address.setText(lead.getShowTextDistance());
            } else {
                holder.address.setText("");
            }
        }

        // Rows are reused, so both branches set the visibility explicitly. INVISIBLE keeps the
        // buttons' space, so the row layout does not shift.
        if (TextUtils.isEmpty(lead.getPhone2()) && TextUtils.isEmpty(lead.getPhone1())) {
            holder.iv_callbutton.setVisibility(View.INVISIBLE);
            holder.iv_msgbutton.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_callbutton.setVisibility(View.VISIBLE);
            holder.iv_msgbutton.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind, because the holder is reused; each closure
        // captures the lead for this position.
        holder.iv_callbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog(lead.getPhone1(), lead.getPhone2());
            }
        });
        holder.iv_msgbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialog(lead.getPhone1(), lead.getPhone2());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (leadList == null) {
            return 0;
        } else {
            return leadList.size();
        }
    }

    /**
     * Opens the dialer for the chosen number. ACTION_DIAL only fills in the number, so no call
     * permission is needed.
     */
    public void showCallDialog(String phone1, final String phone2) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.call_item);

        final TextView call_one = (TextView) dialog.findViewById(R.id.tv_call_one);
        final TextView call_two = (TextView) dialog.findViewById(R.id.tv_call_two);
        call_one.setText(phone1);
        call_two.setText(phone2);

        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (TextUtils.isEmpty(phone1)) {
            call_one.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(phone2)) {
            call_two.setVisibility(View.GONE);
        }
        call_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone1));
                context.startActivity(intent);
            }
        });
        call_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone2));
                context.startActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * Reuses the call_item layout, retitled "Message", but each number opens an SMS view instead
     * of the dialer.
     */
    public void showMessageDialog(String phone1, final String phone2) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.call_item);
        final TextView call_one = (TextView) dialog.findViewById(R.id.tv_call_one);
        final TextView call_two = (TextView) dialog.findViewById(R.id.tv_call_two);
        TextView txttitle = dialog.findViewById(R.id.alert_title);
        txttitle.setText("Message");
        call_one.setText(phone1);
        call_two.setText(phone2);

        if (TextUtils.isEmpty(phone1)) {
            call_one.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(phone2)) {
            call_two.setVisibility(View.GONE);
        }
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        call_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number goes both into the sms: URI and into the "address" extra, so either
                // one can supply the recipient.
                Uri uri = Uri.parse("sms:" + phone1);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.putExtra("address", phone1);
                context.startActivity(it);
            }
        });
        call_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("sms:" + phone2);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.putExtra("address", phone2);
                context.startActivity(it);
            }
        });
        dialog.show();
    }
}
