/*
 * Shows each FlightInfo as a plain TextView holding its title, and keeps one selected position
 * that is drawn light gray while the other rows are white. setItemSelected stores that position
 * and redraws the list; getSelectedIndex and getItemSelected read it back.
 */
package com.cyreTra.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyreTra.Object.FlightInfo;

import java.util.ArrayList;

/**
 * The titles of a flight's flight-view pictures; the selected one is highlighted.
 */
public class Adapter_Flight_Info extends ArrayAdapter<FlightInfo> {
    /**
     * -1 means no row is selected, so no row is highlighted.
     */
    private int selected = -1;

    public Adapter_Flight_Info(Context context, int resource, ArrayList<FlightInfo> data) {
        super(context, resource, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast straight to TextView, because every view this adapter hands out
        // is one it built here.
        TextView tv = convertView == null ? new TextView(getContext()) : (TextView) convertView;
        tv.setPadding(20, 20, 20, 20);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(position == selected ? Color.LTGRAY : Color.WHITE);
        tv.setText(getItem(position).getTitle());
        return tv;
    }

    public int getSelectedIndex() { return selected; }

    public void setItemSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /**
     * Needs a selection first, since with the starting -1 getItem is asked for a position outside
     * the list.
     */
    public FlightInfo getItemSelected() { return getItem(selected); }
}
