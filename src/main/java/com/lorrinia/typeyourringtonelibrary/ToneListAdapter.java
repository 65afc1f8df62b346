/*
 * Supplies rows for the app picker list. Each row is inflated from the custom app item layout and
 * shows the AppInfo icon and label at the given position.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ToneListAdapter extends ArrayAdapter<AppInfo>
{
	private ArrayList<AppInfo> items;
	  public LayoutInflater inflater =  null;

    public ToneListAdapter(Context context, int textViewResourceId,
            List<AppInfo> objects) 
    {
            super(context, textViewResourceId, objects);
            // The cast requires the list passed in to be an ArrayList. getView reads items from
            // this same list that the base adapter was given.
            this.items = (ArrayList<AppInfo>) objects;
            inflater = LayoutInflater.from(context);
    }

     @Override
     public final View getView(int position, View convertView, ViewGroup parent) 
     {
             AppInfo i = items.get(position);
             
            // Each call inflates a new row with no parent.
            View v = inflater.inflate(LayoutIds.custom_app_list_item,null);             
            
            ImageView iv=(ImageView)v.findViewById(ViewIds.listItemAppIcon);
            iv.setImageDrawable(i.icon);
            
            TextView tvA=(TextView)v.findViewById(ViewIds.listItemAppTitle);
            tvA.setText(i.label);
            
            return v;
     }
}
