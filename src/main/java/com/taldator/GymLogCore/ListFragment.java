/*
 * Shows a scrollable list of picker values inside InputActivity and reports a tapped value back to
 * it. create stores the items, the unit label and the starting position as arguments.
 * onViewCreated builds a ListAdapter from them and scrolls to that position. Because a tap casts
 * the host to InputActivity and calls its onRowClicked, this fragment has to be hosted by
 * InputActivity.
 */
package com.taldator.GymLogCore;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldator.GymLogCore.Input.InputActivity;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;

public class ListFragment extends Fragment {

    private WearableListView vList;

    public static ListFragment create(ArrayList<String> items, String unit, int selectedIndex) {
        ListFragment listFragment = new ListFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("ITEMS", items);
        args.putString("UNIT", unit);
        args.putInt("INDEX", selectedIndex);
        listFragment.setArguments(args);
        return listFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        vList = view.findViewById(R.id.list);
        vList.setGreedyTouchMode(true);
        vList.setClickListener(new WearableListView.ClickListener() {
            @Override
            public void onClick(WearableListView.ViewHolder viewHolder) {
                // The row's view tag carries the value and must be a String for this cast to work.
                String value = (String) viewHolder.itemView.getTag();
                InputActivity input = (InputActivity) getActivity();
                input.onRowClicked(value);
            }

            @Override
            public void onTopEmptyRegionClick() {

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<String> items = getArguments().getStringArrayList("ITEMS");
        ListAdapter listAdapter = new ListAdapter(getActivity(), items, getArguments().getString("UNIT"));
        int index = getArguments().getInt("INDEX");
        vList.setAdapter(listAdapter);
        // Starts the list at the passed index; Bundle.getInt gives 0 when "INDEX" is missing.
        vList.scrollToPosition(index);
    }
}
