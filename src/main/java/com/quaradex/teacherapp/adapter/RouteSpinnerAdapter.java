/*
 * Feeds route lookups to a Spinner, using one row layout for both the selected view and the
 * drop-down. getRowView inflates a row once, caches its label in a holder stored as the view's
 * tag, and on reuse reads that holder back from the tag. An item with a null or empty id shows
 * "Select Route" in place of its name, serving as a placeholder entry.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.lookup.LookupItem;

import java.util.List;

/**
 * Adapter for route spinners.
 */
public class RouteSpinnerAdapter extends ArrayAdapter {

    List<LookupItem> routes;
    LayoutInflater inflater;

    public RouteSpinnerAdapter(Activity activity, int resource, int resFields, List<LookupItem> routes) {
        super(activity, resource, resFields, routes);
        this.routes = routes;
    }

    private View getRowView(View convertView, int position) {
        LookupItem route = routes.get(position);

        RouteViewHolder holder;
        if (convertView == null) {
            holder = new RouteViewHolder();
            // The inflater is fetched the first time a new row has to be built.
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row gets no layout params from the spinner.
            convertView = inflater.inflate(R.layout.row_simple_spinner, null, false);
            holder.label = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (RouteViewHolder) convertView.getTag();
        }

        // Comparing case-insensitively with "" is the same as an empty check, so only a null or
        // empty id falls through to the placeholder text.
        if(route.getId() != null && !route.getId().equalsIgnoreCase("")) {
            holder.label.setText(route.getName());
        } else {
            holder.label.setText("Select Route");
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRowView(convertView, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(convertView, position);
    }

    private class RouteViewHolder{
        TextView label;
    }
}
