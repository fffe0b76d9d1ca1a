/*
 * Backs a provider list with an ArrayAdapter whose rows show each provider's name, details and
 * distance, and lets the list be narrowed by distance and by a text match on city, state, zip or
 * all details. The constructor sorts the caller's list by miles and keeps a second list,
 * originalData, with every provider. Filtering never changes originalData. The filter reads from
 * originalData and publishes into data, the same list the base adapter was given, so clear and add
 * in publishResults shrink or refill what getCount, getItem and getView see. Selection is tracked
 * by the provider's own getPos value rather than by row index.
 */
package com.cyreTra.Adapter;

import android.annotation.SuppressLint;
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
import com.cyreTra.Object.Provider;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class Adapter_provider_list extends ArrayAdapter<Provider> {

    private Context Context;
    private ArrayList<Provider> data;
    private ArrayList<Provider> originalData = new ArrayList<Provider>();
    private LayoutInflater mInflater;
    private final Object mLock = new Object();
    private int SelectedID = -1;
    private Provider DataSelected;
    private mFilter filter;

    public Adapter_provider_list(Context context, int textViewResourceId, ArrayList<Provider> data) {
        super(context, textViewResourceId, data);
        this.Context = context;

        // Sorting changes the caller's list in place before the adapter uses it. Miles are
        // truncated to int before subtracting, so 3.9 and 3.2 compare equal and keep their
        // existing order, since the sort is stable, while 3.9 still sorts before 4.1.
        Collections.sort(data, new Comparator<Provider>() {
            public int compare(Provider a1, Provider a2) {
                // Sort by miles
                return (int) a1.getMiles() - (int) a2.getMiles();
            }
        });

        this.data = data;
        mInflater = (LayoutInflater) this.Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The copy is made after sorting, so originalData has the same order. Filters rebuild the
        // shown rows from this copy after data itself has been cleared.
        cloneItems(data);
    }

    /**
     * Pos is a row index in the list currently shown, which may be filtered. The returned id is
     * the provider's getPos value, not the row index, so it does not change when filtering moves
     * the row.
     */
    public int setSelectedItem(int Pos) {
        Provider Data;

        Data = data.get(Pos);
        Integer CurrentId = Data.getPos();

        // The Integer is unboxed for this comparison. Selecting the provider that is already
        // selected leaves DataSelected unchanged and returns the same id.
        if (CurrentId != SelectedID) {
            SelectedID = CurrentId;
            DataSelected = data.get(Pos);
        }

        return SelectedID;
    }

    public Provider getItemAt(int Pos) {
        return data.get(Pos);
    }

    public Provider getSelectedItem() {
        return DataSelected;
    }

    /**
     * Returns the full, unfiltered list, not the rows currently shown.
     */
    public ArrayList<Provider> getData() {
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

        Provider data = this.data.get(position);

        if (data != null) {
            // set view font color is black
            NOTE.setTextFont(Context, Color.BLACK, viewHolder.btnSelect);

            String Title = data.getName();
            String DetailTxt = data.toString();

            viewHolder.tvTitle.setText(Title);
            viewHolder.tvDetail.setText(DetailTxt);

            // A distance of exactly zero hides the label with INVISIBLE, which keeps its space in
            // the row.
            if (data.getMiles() == 0) {
                viewHolder.tvMiles.setVisibility(View.INVISIBLE);

            } else {
                String Miles = "";
                // The comma is the grouping flag, and the width is padded to 6. US formatting keeps
                // the decimal point whatever the device's locale. For example,
                // 1234.56 formats as "1,234.6 mi" and becomes "1234.6 mi" after the comma is
                // removed; 12.34 gives "  12.3 mi".
                String strMiles = "%,6.1f mi";

                viewHolder.tvMiles.setVisibility(View.VISIBLE);

                Miles = String.format(Locale.US, strMiles, data.getMiles()).replace(",", "");

                viewHolder.tvMiles.setText(Miles);
            }

            // Packs the customer code and the name into the button hint, joined by the same
            // separator character that filter constraints use.
            viewHolder.btnSelect.setHint(data.getCustCode()
                    + "\ufffd" + data.getName());
        }

        return v;
    }

    /**
     * Copies the given items into originalData.
     */
    protected void cloneItems(ArrayList<Provider> data) {
        for (Provider single : data) {
            this.originalData.add(single);
        }
    }

    @Override
    public int getCount() {
        // Reads are guarded by the same lock the filter holds while it builds and publishes
        // results; a null list reports zero rows.
        synchronized (mLock) {
            return (this.data != null) ? this.data.size() : 0;
        }
    }

    @Override
    public Provider getItem(int position) {
        synchronized (mLock) {
            return (this.data != null) ? this.data.get(position) : null;
        }
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created on first use and reused after that.
        if (filter == null) {
            filter = new mFilter();
        }
        return filter;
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

    /**
     * Filter class for Provider List
     * 
     */
    private class mFilter extends Filter {

        /**
         * constraint is "filterBy\ufffdmiles\ufffdvalue" or "x\ufffdmiles";
         * filterBy is City, State, Zip or All, miles is a number or All
         */
        @Override
        @SuppressLint("DefaultLocale")
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The constraint needs at least one separator, because value[1] is read in both
            // branches. For example, three parts City, 25 and Spr keep cities starting with Spr
            // within 25 miles. Two parts x and 10 keep every provider within 10 miles. A trailing
            // empty value is dropped by split, so City, 25 and nothing give two parts and filter
            // by miles only.
            String[] value = constraint.toString().split("\ufffd");

            String sFilterBy = "All";
            String sMiles;
            String sValue = null;

            // get filter by value
            if (value.length > 2) {
                sFilterBy = value[0];
                sMiles = value[1];
                sValue = value[2];

            } else {
                sMiles = value[1];
            }

            ArrayList<Provider> filterDatas = new ArrayList<Provider>();

            // add all values of data to filterDatasTemp
            ArrayList<Provider> filterDatasTemp = new ArrayList<Provider>();
            // The loops iterate over a snapshot copy of originalData.
            filterDatasTemp.addAll(originalData);

            int count = filterDatasTemp.size();

            if (sValue == null || sValue.length() == 0) {
                // no search text: filter by miles only

                synchronized (mLock) {
                    if (sMiles.equals("All")) {
                        // With no text and All miles, the results point at originalData itself.
                        // publishResults copies its items into data, so originalData is left
                        // intact.
                        results.values = originalData;
                        results.count = originalData.size();

                    } else {
                        // keep providers within the given miles
                        Provider data;
                        for (int i = 0; i < count; i++) {
                            data = filterDatasTemp.get(i);
                            // The limit is inclusive: with 10, a provider at exactly 10.0 miles is
                            // kept. The miles text must parse as a double, or Double.valueOf
                            // throws NumberFormatException.
                            if (Double.valueOf(sMiles) >= data.getMiles()) {
                                filterDatas.add(data);
                            }
                        }

                        results.values = filterDatas;
                        results.count = filterDatas.size();
                    }
                }

            } else {
                // filter by city, state, zip or all details
                synchronized (mLock) {
                    sValue = sValue.toString().trim();

                    // loop all data
                    for (int i = 0; i < count; i++) {
                        Provider data = filterDatasTemp.get(i);
                        String DetailText = "";

                        // An unknown filterBy leaves DetailText empty, so the provider matches
                        // only when the trimmed search text is itself empty.
                        if (sFilterBy.equals("City")) {
                            DetailText = data.getCity();

                        } else if (sFilterBy.equals("State")) {
                            DetailText = data.getState();

                        } else if (sFilterBy.equals("Zip")) {
                            DetailText = data.getZip();

                        } else if (sFilterBy.equals("All")) {
                            DetailText = data.toString();
                        }

                        // The start of the whole text is compared case-insensitively; failing
                        // that, each space-separated word is compared case-sensitively. For
                        // example, North Springfield matches Spr through a word, but matches spr
                        // only if the whole text starts with it.
                        if (sMiles.equals("All")) {
                            // match the text start or the start of any word,
                            // without filtering by miles
                            if (!DetailText.toUpperCase().startsWith(
                                    sValue.toUpperCase())) {

                                String[] words = DetailText.split(" ");
                                for (String word : words) {

                                    if (word.startsWith(sValue)) {
                                        filterDatas.add(data);
                                        break;
                                    }
                                }
                            } else {
                                filterDatas.add(data);
                            }

                        } else {
                            // filter by miles and text start
                            if (Double.valueOf(sMiles) >= data.getMiles()) {
                                // With a distance limit, only a case-sensitive match at the start
                                // of the whole text counts, and no word matching is done.
                                if (DetailText.startsWith(sValue)) {
                                    filterDatas.add(data);
                                }
                            }
                        }
                    }

                    results.values = filterDatas;
                    results.count = filterDatas.size();
                }
            }

            return results;
        }

        /**
         * set result of data filter object is ArrayList<Provider>
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            synchronized (mLock) {
                // performFiltering sets values to an ArrayList<Provider> in every branch, so this
                // cast holds.
                ArrayList<Provider> values = (ArrayList<Provider>) results.values;

                notifyDataSetChanged();
                // clear and add work on data, the list handed to the base adapter, so the shown
                // rows become the filtered set while originalData keeps the full set.
                clear();
                int count = values.size();

                for (int i = 0; i < count; i++) {
                    add(values.get(i));
                }
            }
        }
    }

}
