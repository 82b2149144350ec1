package com.melsalia.leadapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for a list of labels. The selected row shows its indicator, and each row's icon is the
 * drawable named after its lowercased label, spaces as underscores.
 */
public class QuickDateAdapter extends BaseAdapter {
    private ArrayList<String> objects = new ArrayList<String>();
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Position of the row whose indicator is visible. Any row index, or -1 for none, is accepted.
     */
    int selectedposition=0;
    public QuickDateAdapter() {}

    public QuickDateAdapter(Context context, ArrayList<String> quickList,int selectedposition)
    {
        this.context=context;
        objects=quickList;
        this.selectedposition=selectedposition;
        layoutInflater = LayoutInflater.from(context);

    }
    /**
     * Only stores the new position. The caller must call notifyDataSetChanged so the rows redraw.
     */
    public void reinitialize(int selectedposition)
    {
        this.selectedposition=selectedposition;
    }


    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public String getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root layout params from the XML are not applied.
            convertView = layoutInflater.inflate(R.layout.custom_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        holder = (ViewHolder) convertView.getTag();
        holder.text1.setText(objects.get(position));

      // Both branches set visibility, because a recycled view may carry the previous row's state.
      if(selectedposition==position)
      {
          holder.ivNotificatinType.setVisibility(View.VISIBLE);
      }
      else
      {
          holder.ivNotificatinType.setVisibility(View.INVISIBLE);
      }
        String mDrawableName = objects.get(position).toLowerCase().replace(' ', '_');
        // The label must match a drawable name once lowercased with spaces as underscores, for
        // example "This Week" becomes "this_week". getIdentifier returns 0 when nothing matches,
        // and getDrawable then fails.
        int resID = context.getResources().getIdentifier(mDrawableName , "drawable", context.getPackageName());
        holder.leadsIcon.setImageDrawable(context.getResources().getDrawable(resID));

return convertView;
    }

    protected class ViewHolder {
        private ImageView ivNotificatinType;
        private TextView text1;
        private ImageView leadsIcon;

        public ViewHolder(View v) {
            ivNotificatinType = (ImageView) v.findViewById(R.id.iv_notificatinType);
            text1 = (TextView) v.findViewById(R.id.text1);
            leadsIcon = (ImageView) v.findViewById(R.id.leadsIcon);
        }
    }
}
