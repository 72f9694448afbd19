/*
 * Feeds a WearableListView with one row per string item. onCreateViewHolder inflates row_list, and
 * onBindViewHolder writes the value and the shared unit into it. Rows are recycled, so the tag is
 * set again on every bind and always matches the value shown.
 */
package com.taldator.GymLogCore;

import android.app.Activity;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.redyApps.redyGymLog.R;

import java.util.ArrayList;

/**
 * Rows of ListFragment: each shows a value with the unit. The row's tag holds the bare value,
 * which the click listener hands on.
 */
public class ListAdapter extends WearableListView.Adapter {
    private final LayoutInflater inflater;
    private final ArrayList<String> items;
    /**
     * The same unit text is shown on every row.
     */
    private final String unit;

    public ListAdapter(Activity activity, ArrayList<String> items, String unit) {
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.unit = unit;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WearableListView.ViewHolder(inflater.inflate(R.layout.row_list, parent, false));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        // The list must be non-null and the position within its size.
        String value = items.get(position);
        View itemView = holder.itemView;
        ((TextView) itemView.findViewById(R.id.value)).setText(value);
        ((TextView) itemView.findViewById(R.id.unit)).setText(unit);
        // The tag holds the value without the unit, for example "12" rather than "12 kg", so the
        // click listener gets the bare value.
        itemView.setTag(value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
