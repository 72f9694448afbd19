/*
 * Shows a numbered list of targets in which the last position always uses an edit row with an add
 * button, and every earlier position is a target row with a delete button. getItemViewType returns
 * the position, so onCreateViewHolder compares the type with the last index to choose the layout.
 * onBindViewHolder makes the same comparison to fill the row.
 */
package com.taldator.GymLogCore.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldator.GymLogCore.View.TargetListVIewModel;
import com.redyApps.redyGymLog.R;

import java.util.List;

public class TargetListAdapter extends RecyclerView.Adapter<TargetListAdapter.ViewHolder> {

    private List<TargetListVIewModel> viewModels;

    public List<TargetListVIewModel> getViewModels() {
        return viewModels;
    }

    /**
     * Giving each position its own view type lets onCreateViewHolder single out the last position;
     * it also keeps holders from being shared between rows.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public TargetListAdapter(List<TargetListVIewModel> viewModels) {
        this.viewModels=viewModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder holder;
        // With three view models, viewType 2 gets row_target_edit and types 0 and 1 get
        // row_target.
        if(viewType==viewModels.size()-1)
        {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_target_edit, viewGroup, false);
            holder = new ViewHolder(v);
        }
        else
        {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_target, viewGroup, false);
            holder = new ViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        TargetListVIewModel vm = viewModels.get(position);
        // Numbers are 1-based, so after two targets the edit row shows "3", the number the next
        // target would get.
        String number = String.valueOf(position+1);
        if(position ==viewModels.size()-1) {
            viewHolder.targetSetNumber.setText(number);
            // The add button carries the edit row's model, while each delete button carries its
            // row position as an Integer for the click code to read.
            viewHolder.addButton.setTag(vm);
        }
        else
        {
            viewHolder.text.setText(vm.getTarget());
            viewHolder.targetSetNumber.setText(number);
            viewHolder.deleteButton.setTag(Integer.valueOf(position));
        }
    }

    @Override
    public int getItemCount() {
        return viewModels.size();
    }

    /**
     * One holder class serves both layouts. Fields the inflated layout lacks stay null, so text
     * and deleteButton are used only on target rows and addButton only on the edit row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View mView;
        TextView targetSetNumber;
        TextView text;
        View addButton;
        View deleteButton;

        public ViewHolder(View v) {
            super(v);
            targetSetNumber = v.findViewById(R.id.target_set_number);
            text= v.findViewById(R.id.target_text);
            addButton= v.findViewById(R.id.add_target);
            deleteButton = v.findViewById(R.id.delete_target);
            mView = v;
        }
    }
}
