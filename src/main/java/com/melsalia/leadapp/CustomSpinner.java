/*
 * Adapts ViewType entries for a spinner, inflating a viewtype_item row that shows the entry's name
 * and an icon chosen by position; the closed spinner and its drop-down both go through
 * getCustomView, so they look alike.
 */
package com.melsalia.leadapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsalia.leadapp.model.ViewType;

import java.util.List;

public class CustomSpinner extends ArrayAdapter<ViewType> {


    /**
     * Used to get the inflater and the resources for each row.
     */
    private Context context;

    /**
     * The same list passed to the superclass; rows read their names from it by position.
     */
    private List<ViewType> objects;


    public CustomSpinner(Context context, int resourceId, List<ViewType> viewTypes) {
        super(context, resourceId, viewTypes);

        this.objects = viewTypes;

        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);

    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);

    }

    // Builds a row for both the selected view and the drop-down list

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused; passing parent with
        // false applies the parent's layout params without attaching the row.
        View row =inflater.inflate(R.layout.viewtype_item, parent, false);

        TextView title = (TextView) row.findViewById(R.id.spinner_title);
        ImageView image = (ImageView) row.findViewById(R.id.spinner_image);

        ViewType viewType = objects.get(position);
        title.setText(viewType.getViewName());

        // The icon depends only on position, not on the ViewType, so reordering the list changes
        // which name gets which icon; positions 0 and above 6 keep the layout's image.
        if(position==0)
        {
            // position 0 keeps the layout's default image
        }
        else if (position ==1)
        {
            // Positions 1, 2, 4, 5 and 6 use the icons that plotGoogleMapLeads draws for substatus
            // 12, 20, 13, none and 19.
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.nh));

        }
        else if (position ==2)
        {
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.hp));

        }
        else if (position ==3)
        {
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.es));

        }
        else if (position ==4)
        {
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.ni));

        }else if (position ==5)
        {
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.ld));

        }else if (position ==6)
        {
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.dnc));

        }

        return row;

    }


}
