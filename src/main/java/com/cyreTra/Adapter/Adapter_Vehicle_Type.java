package com.cyreTra.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.TextView;

import com.cyreTra.Main_elite.R;
import com.cyreTra.Object.BS_VehicleType;

import java.util.ArrayList;

/**
 * The vehicle types of BS_4_Vehicle_Type. Its filter keeps the types that seat the passenger
 * count it is given (as text); the selected type is marked. Each row hands its position to the
 * screen's onClick handlers (onClickItemSelection on the row, onClickChooseItem on its Choose
 * button) as the hint of the button.
 */
public class Adapter_Vehicle_Type extends ArrayAdapter<BS_VehicleType> {
    private final int resource;
    private ArrayList<BS_VehicleType> all;
    private BS_VehicleType selected;

    public Adapter_Vehicle_Type(Context context, int resource, ArrayList<BS_VehicleType> list) {
        super(context, resource, new ArrayList<>(list));
        this.resource = resource;
        all = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        BS_VehicleType item = getItem(position);
        ((TextView) row.findViewById(R.id.tvVehicleType)).setText(item.getVehicle_type_desc());
        ((TextView) row.findViewById(R.id.tvPassenger)).setText("Up to " + item.getMaxPassenger() + " passengers");
        ((Button) row.findViewById(R.id.btnChoose)).setHint(String.valueOf(position));
        row.setBackgroundColor(item == selected ? 0xFFB3D4FC : Color.WHITE);
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence passengers) {
                ArrayList<BS_VehicleType> seats = new ArrayList<>();
                for (BS_VehicleType v : all) {
                    if (v.getMaxPassenger() >= Integer.parseInt(passengers.toString())) seats.add(v);
                }
                FilterResults results = new FilterResults();
                results.values = seats;
                results.count = seats.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence passengers, FilterResults results) {
                clear();
                addAll((ArrayList<BS_VehicleType>) results.values);
            }
        };
    }

    /** Lets go of the vehicle types when the screen closes. */
    public void clearMemory() {
        all = new ArrayList<>();
        selected = null;
    }

    /** Selects the type with this id, if the list has it. */
    public void setSelectedDefaultBy(int vehicleType) {
        selected = null;
        for (BS_VehicleType v : all) {
            if (v.getVehicle_type() == vehicleType) selected = v;
        }
        notifyDataSetChanged();
    }

    /** The row of the selected type; -1 when none is selected or shown. */
    public int getSelectedIndex() {
        return selected == null ? -1 : getPosition(selected);
    }

    public void setItemSelected(int position) {
        selected = getItem(position);
        notifyDataSetChanged();
    }

    public BS_VehicleType getItemSelected() {
        return selected;
    }
}
