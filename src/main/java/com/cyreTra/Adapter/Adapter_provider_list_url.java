/*
 * Supplies rows for a list of strings using the provider row layout, showing each string as the
 * title and in the select button's hint, with the distance label removed. Selection is tracked by
 * the numeric value of the string.
 */
package com.cyreTra.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyreTra.Main_elite.R;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;

public class Adapter_provider_list_url extends ArrayAdapter<String> {

	private Context Context;
	private ArrayList<String> data;
	private ArrayList<String> originalData = new ArrayList<String>();
	private LayoutInflater mInflater;
	private final Object mLock = new Object();
	private int SelectedID = -1;
	private String DataSelected;
	

	public Adapter_provider_list_url(Context context, int textViewResourceId,
			ArrayList<String> data) {
		super(context, textViewResourceId, data);
		this.Context = context;
		
		this.data = data;
		mInflater = (LayoutInflater) this.Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The item at Pos must be a decimal integer string, or Integer.valueOf throws
	 * NumberFormatException. For example, selecting the row holding 42 returns 42, and selecting
	 * it again leaves DataSelected as it was.
	 */
	public int setSelectedItem(int Pos) {
        String Data;

        Data = data.get(Pos);
        Integer CurrentId = Integer.valueOf(Data);

        if (CurrentId != SelectedID) {
            SelectedID = CurrentId;
            DataSelected = data.get(Pos);
        }

        return SelectedID;
    }
	
	public String getItemAt(int Pos) {
        return data.get(Pos);
    }
	
	public String getSelectedItem() {
        return DataSelected;
    }
	
    /**
     * Returns originalData, which holds only what cloneItems has copied into it.
     */
    public ArrayList<String> getData() {
        return originalData;
    }

	@Override
	public View getView(int position, final View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolderProvider viewHolder;
		
		if (v == null) {
			v = mInflater.inflate(R.layout.a1_provider_list_item, parent, false);

			viewHolder = new ViewHolderProvider(v);

			viewHolder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			viewHolder.tvDetail = (TextView) v.findViewById(R.id.tvDetail);
			viewHolder.tvMiles = (TextView) v.findViewById(R.id.tvMiles);
			viewHolder.btnSelect = (Button) v.findViewById(R.id.btnSelect);
			v.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolderProvider) v.getTag();
		}

		String Data = this.data.get(position);

		if (Data != null) {
			// set view font color is black
			NOTE.setTextFont(Context, Color.BLACK, viewHolder.btnSelect);
			
			viewHolder.tvTitle.setText(Data);
			
			// GONE removes the distance label from the layout completely, since string rows carry
			// no distance.
			viewHolder.tvMiles.setVisibility(View.GONE);
			viewHolder.btnSelect.setHint(Data);
		}

		return v;
	}

	/**
     * Copies the given items into originalData.
     */
    protected void cloneItems(ArrayList<String> data) {
        for (String single : data) {
            this.originalData.add(single);
        }
    }

	@Override
    public int getCount() {
        // Count and item reads share the adapter's lock; a null data list reports zero rows.
        synchronized(mLock) {
            return (this.data != null) ? this.data.size() : 0;
        }
    }

	@Override
    public String getItem(int position) {
        synchronized(mLock) {
			return (this.data != null) ? this.data.get(position) : null;
        }
    }
	
	/**
	 * Provider View Holder class
	 * 
	 */
	private class ViewHolderProvider {
		View rootView;
		public TextView tvTitle;
		public TextView tvDetail;
		public TextView tvMiles;
		public Button btnSelect;

		public ViewHolderProvider(View v) {
			rootView = v;
		}
	}
	
}
