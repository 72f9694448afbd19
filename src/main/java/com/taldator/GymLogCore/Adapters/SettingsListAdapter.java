/*
 * Builds settings rows for a list, showing each model either as a checkbox that runs the model's
 * command when clicked, or as a plain header text, plus a subtext line. Rows are recycled through
 * convertView, so each branch sets visibility for both the checkbox and the header. setViewModels
 * replaces the list that getView reads from.
 */
package com.taldator.GymLogCore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taldator.GymLogCore.View.Settings.SettingsViewModel;
import com.redyApps.redyGymLog.R;

import java.util.List;

public class SettingsListAdapter extends ArrayAdapter<SettingsViewModel> {
    private List<SettingsViewModel> viewModels;

    public SettingsListAdapter(Context context, int textViewResourceId, List<SettingsViewModel> items) {
        super(context, textViewResourceId, items);
        viewModels = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout params from the parent are not applied to the
            // row root.
            v = vi.inflate(R.layout.row_setting, null);
        }
        TextView header = v.findViewById(R.id.textview_list_header);
        TextView subText1 = v.findViewById(R.id.textview_list_sub1);

        final SettingsViewModel viewModel = viewModels.get(position);

        final CheckBox checkbox = v.findViewById(R.id.settings_checkbox);
        if(viewModel.isCheckBox())
        {
            checkbox.setVisibility(View.VISIBLE);
            // The click handler reads the model from this tag, so it always runs the command of
            // the model the checkbox is currently bound to.
            checkbox.setTag(viewModel);
            header.setVisibility(View.GONE);
            checkbox.setText(viewModel.getText());
            checkbox.setChecked(viewModel.isCheckBoxChecked());
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsViewModel tag = (SettingsViewModel)checkbox.getTag();
                    // Only the command runs here. The checkbox shows its own toggled state until
                    // the row is bound again from isCheckBoxChecked.
                    tag.getCommand().execute();
                }
            });
        }
        else
        {
            checkbox.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);
            header.setText(viewModel.getText());

        }

        subText1.setText(viewModel.getSubText());
        // The row view also carries its model, so any listener given the row can read which
        // setting it shows.
        v.setTag(viewModel);
        return v;
    }

    public void setViewModels(List<SettingsViewModel> viewModels) {
        this.viewModels=viewModels;
    }
 }
