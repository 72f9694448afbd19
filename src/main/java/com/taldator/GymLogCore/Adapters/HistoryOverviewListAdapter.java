/*
 * Lists past workouts, one row per HistoryListViewModel. Each row shows a date header, duration
 * and weight lines, and a shared icon controlled by isShared. The row's tag is the workout itself,
 * not the view model, so click handlers get the workout directly. Views are recycled through
 * convertView, so every text and the icon's visibility are set on each call.
 */
package com.taldator.GymLogCore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taldator.GymLogCore.View.HistoryListViewModel;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;

public class HistoryOverviewListAdapter extends ArrayAdapter<HistoryListViewModel> {

    private ArrayList<HistoryListViewModel> items;

    public HistoryOverviewListAdapter(Context context, int textViewResourceId,
                              ArrayList<HistoryListViewModel> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        HistoryListViewModel viewModel = items.get(position);

        if(v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_header_two_subs, null);
        }

        TextView header =v.findViewById(R.id.textview_list_header);
        TextView duration =v.findViewById(R.id.textview_list_sub1);
        TextView weight =v.findViewById(R.id.textview_list_sub2);

        header.setText(viewModel.getDateString());
        duration.setText(viewModel.getDuration());
        weight.setText(viewModel.getWeight());

        // Handlers reading this tag get the workout object, not the row's view model.
        v.setTag(viewModel.getWorkout());

        // Both branches set visibility because a recycled row may come from a shared workout.
        if(viewModel.isShared()) {
            v.findViewById(R.id.imageView_shared).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.imageView_shared).setVisibility(View.GONE);
        }

        return v;
    }
}
