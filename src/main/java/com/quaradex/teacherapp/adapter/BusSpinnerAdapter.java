/*
 * Feeds a spinner from a bus list. Every row, closed or in the drop-down, is built by one helper.
 * The helper either reuses the given view or inflates row_simple_spinner, then sets its text1
 * label.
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
import com.quaradex.teacherapp.pojo.bus.Bus;

import java.util.List;

/**
 * Adapter for the bus spinner. An entry whose id is null or empty is the placeholder and is shown
 * as "Select Bus".
 */
public class BusSpinnerAdapter extends ArrayAdapter {

    List<Bus> buses;
    /**
     * Filled lazily on the first row that needs inflating and reused after that.
     */
    LayoutInflater inflater;

    public BusSpinnerAdapter(Activity activity, int resource, int resFields, List<Bus> buses) {
        super(activity, resource, resFields, buses);
        this.buses = buses;
    }

    /**
     * Builds the row for both the closed spinner and its drop-down.
     */
    private View getRowView(View convertView, int position) {
        Bus bus = buses.get(position);

        TextView label;
        if (convertView == null) {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the spinner supplies the layout params; the resource ids
            // passed to the constructor never shape these rows.
            convertView = inflater.inflate(R.layout.row_simple_spinner, null, false);
        }
        label = (TextView) convertView.findViewById(android.R.id.text1);

        // Id "7" shows the bus title, while a null or "" id shows the fixed label.
        if (bus.getId() != null && !bus.getId().equalsIgnoreCase("")) {
            label.setText(bus.getTitle());
        } else {
            label.setText("Select Bus");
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
}
