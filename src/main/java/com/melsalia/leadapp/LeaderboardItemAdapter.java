/*
 * Adapts a list of Report objects to list rows, inflating leaderboard_item only when no recycled
 * view is given and filling four text fields from the Report at that position. Count, items and
 * rows all read the current reports list, which reinitailize replaces along with the context.
 */
package com.melsalia.leadapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsalia.leadapp.model.Report;

import java.util.List;

/** Leaderboard rows: name, doors, leads and estimates. */
public class LeaderboardItemAdapter extends BaseAdapter {
    private Context context;
    private List<Report> reports;

    public LeaderboardItemAdapter(Context context, List<Report> reports) {
        this.context = context;
        this.reports = reports;
    }

    /** Shows another list; the caller calls notifyDataSetChanged. */
    public void reinitailize(Context context, List<Report> reports) {
        this.context = context;
        this.reports = reports;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Report getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across a list swap.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled instead of inflated again; every field is set on each call,
        // so no old values remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.leaderboard_item, parent, false);
        }
        // Counts go through String.valueOf because TextView.setText(int) would treat the number as
        // a resource id.
        Report report = reports.get(position);
        ((TextView) convertView.findViewById(R.id.row_name)).setText(report.getName());
        ((TextView) convertView.findViewById(R.id.row_doors)).setText(String.valueOf(report.getDoors()));
        ((TextView) convertView.findViewById(R.id.row_leads)).setText(String.valueOf(report.getLeads()));
        ((TextView) convertView.findViewById(R.id.row_estimates)).setText(String.valueOf(report.getEstimates()));
        return convertView;
    }
}
