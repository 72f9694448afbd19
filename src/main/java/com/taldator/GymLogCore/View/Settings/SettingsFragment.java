/*
 * Shows the settings list and runs the command of whichever row is tapped. onCreateView obtains
 * the setting repository and the version. onResume rebuilds the view models and the adapter.
 * Commands call updateListView after saving so the rows redraw from fresh view models.
 */
package com.taldator.GymLogCore.View.Settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldator.GymLogCore.Adapters.SettingsListAdapter;
import com.taldator.GymLogCore.BaseActivity;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.Misc.Analytics;
import com.taldator.GymLogCore.Misc.IVersion;
import com.taldator.GymLogCore.Misc.VersionFactory;
import com.taldator.GymLogCore.View.IRefreshable;
import com.redyApps.redyGymLog.R;

public class SettingsFragment extends Fragment implements IRefreshable {

    private SettingsListAdapter settingsListAdapter;
    private ISettingRepository settingRepository;
    private ListView listView;
    private SettingsViewModelProvider viewModelProvider;
    private IVersion version;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_settings, container, false);
        RepositoriesFactory repositoriesFactory = ((BaseActivity) getActivity()).getRepositoriesFactory();
        version = VersionFactory.CreateVersion(getActivity());
        settingRepository = repositoriesFactory.createSettingRepository();

        Analytics.logScreenView(getActivity(), "Settings");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume, so setting values are read again each time. HandleListViewClick
        // must run before the adapter is attached, because it is what assigns listView.
        viewModelProvider = new SettingsViewModelProvider(this, settingRepository, version);

        HandleListViewClick();
        settingsListAdapter = new SettingsListAdapter(getActivity(), R.layout.row_setting, viewModelProvider.getViewModels());
        listView.setAdapter(settingsListAdapter);
    }

    private void HandleListViewClick() {
        listView = getView().findViewById(R.id.list_view_settings);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parentView, View v, int position, long id) {

                // The row's view model comes from the tag on the row view, which the adapter is
                // expected to set. The position argument is not used.
                SettingsViewModel viewModel = (SettingsViewModel) v.getTag();
                viewModel.getCommand().execute();
            }
        });

        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    public void updateListView() {
        // Skips the refresh once the fragment is detached, for example when a dialog callback
        // fires after the screen is left. It relies on onResume having already created the adapter
        // and the view model provider.
        if (getActivity() != null) {
            settingsListAdapter.setViewModels(viewModelProvider.getViewModels());
            settingsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh(){
        updateListView();
    }

}
