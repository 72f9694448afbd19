/*
 * Exports every stored set to a CSV file on external storage, then either just keeps it or also
 * hands it to a share chooser. Each export button first goes through PermissionsHandler with an
 * action code. DoAfterPermissionsCheckAction maps that code to doExport(true) for local or
 * doExport(false) for share, and onRequestPermissionsResult reuses the request code as the same
 * action code. doExport sends non-pro users to UpgradeActivity; otherwise it starts
 * ExportToLocalStorageTask, which swaps the clicked button for a progress view, writes the file
 * off the UI thread and reports the result by toast. onCreateView sets the version and repository
 * factory that everything else reads.
 */
package com.taldator.GymLogCore.View;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taldator.GymLogCore.BaseActivity;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.Export.ExportCsv;
import com.taldator.GymLogCore.Export.ExportDtoMapper;
import com.taldator.GymLogCore.Misc.Analytics;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.IFilePermissionsHandlesObserver;
import com.taldator.GymLogCore.Misc.IVersion;
import com.taldator.GymLogCore.Misc.PermissionsHandler;
import com.taldator.GymLogCore.Misc.TimePeriod;
import com.taldator.GymLogCore.Misc.VersionFactory;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WeightRepsStringsFactory;
import com.taldator.GymLogCore.UpgradeActivity;
import com.redyApps.redyGymLog.R;

import java.io.File;
import java.io.IOException;

public class ExcelExportFragment extends Fragment implements IFilePermissionsHandlesObserver {
    private IVersion version;
    private RepositoriesFactory repositoriesFactory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_excel_export, container, false);
        version = VersionFactory.CreateVersion(getActivity());
        repositoriesFactory = ((BaseActivity) getActivity()).getRepositoriesFactory();
        Analytics.logScreenView(getActivity(), "Export");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on each resume, so the listeners, the path text and the premium box state are
        // set up again every time the fragment returns.
        setupButtonClickListeners();
        addPathsToText();
        handleVersion();
    }

    private void setupButtonClickListeners(){
        // One handler per resume is shared by both buttons. The action code each button passes is
        // what later selects local or share.
        final PermissionsHandler permissionsHandler = new PermissionsHandler(getActivity(), this);
        View exportButtonLocal = getView().findViewById(R.id.export_local_button);
        exportButtonLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               permissionsHandler.handleReadWritePermissions(PermissionsHandler.DO_EXPORT_LOCAL);
            }
        });

        View exportButtonCloud = getView().findViewById(R.id.export_cloud_button);
        exportButtonCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionsHandler.handleReadWritePermissions(PermissionsHandler.DO_EXPORT_SHARE);
            }
        });
    }

    private void doExport(boolean local){
        if (version.isProVersion()) {
            // The file name comes from a string resource and the file goes in the external storage
            // root. The same resource fills the path text in addPathsToText.
            final File sd = Environment.getExternalStorageDirectory();
            String exportFileName = getActivity().getString(R.string.export_file_name);
            File file = new File(sd, exportFileName);
            // The local flag travels in the task constructor, while the file goes in as the
            // execute parameter.
            new ExportToLocalStorageTask(local).execute(file);
        } else {
            Intent intent = new Intent(getActivity(), UpgradeActivity.class);
            startActivity(intent);
        }
    }

    private void showMessage(String string) {
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(getActivity(), string, duration);
        toast.show();
    }

    /**
     * Runs the export off the UI thread. onPreExecute and onPostExecute, which run on the UI
     * thread, toggle whichever button and progress pair matches the local flag.
     */
    private class ExportToLocalStorageTask extends AsyncTask<File, Void, Boolean> {
        private String errorMessage;
        private File file;
        private boolean local;

        private ExportToLocalStorageTask(boolean local){
            this.local = local;
        }

        @Override
        protected Boolean doInBackground(File... params) {
            try {
                // The file is kept in a field so onPostExecute can put it into the share intent.
                file = params[0];
                ISetRepository setRepository = repositoriesFactory.createSetRepository();
                ISettingRepository settingRepository = repositoriesFactory.createSettingRepository();
                ExportDtoMapper exportDtoMapper = new ExportDtoMapper(getActivity(),
                        new WeightRepsConverter(new WeightRepsStringsFactory(getActivity()).Create(),
                                settingRepository),
                        new TimePeriod(), new DistanceConverter(settingRepository));
                ExportCsv exportCsv = new ExportCsv(params[0]);
                Log.i(ExcelExportFragment.class.toString(), "Exporting to: " + params[0].getAbsolutePath());
                // Loads all sets and maps them through the weight and distance converters built
                // from the setting repository. It then writes the rows to the CSV file.
                exportCsv.exportData(exportDtoMapper.mapToExportDto(setRepository.getAllSets()));
            } catch (IOException e) {
                errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            if (local) {
                getView().findViewById(R.id.export_local_button).setVisibility(View.GONE);
                getView().findViewById(R.id.progress_local).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.export_cloud_button).setVisibility(View.GONE);
                getView().findViewById(R.id.progress_cloud).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (local) {
                // If the fragment's view is gone by the time the export ends, the method stops
                // here, so neither the chooser nor any toast is shown.
                if(getView()==null)return;
                getView().findViewById(R.id.export_local_button).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.progress_local).setVisibility(View.GONE);
            } else {
                if(getView()==null)return;
                getView().findViewById(R.id.export_cloud_button).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.progress_cloud).setVisibility(View.GONE);
            }
            if (result) {
                // Invoke another activity
                if (!local) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    shareIntent.setType("application/octet-stream");
                    startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.export)));
                }
                showMessage(getActivity().getString(R.string.export_completed));
            } else {
                showMessage(errorMessage);
            }
        }
    }

    private void addPathsToText() {
        TextView localStorageTextView = getView().findViewById(R.id.textview_export_local_storage);
        String rawText = localStorageTextView.getText().toString();
        // The text view's own text serves as the format pattern, with the export file name
        // substituted into its placeholder.
        String formattedText = String.format(rawText, getActivity().getString(R.string.export_file_name) );
        localStorageTextView.setText(formattedText);
    }

    /**
     * Pro users get the premium box hidden. Others see it, and tapping it opens UpgradeActivity,
     * the same screen doExport opens for them.
     */
    private void handleVersion() {
        if (version.isProVersion()) {
            getView().findViewById(R.id.premium_box).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.premium_box).setVisibility(View.VISIBLE);
            View proView = getView().findViewById(R.id.premium_box);
            proView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), UpgradeActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void DoAfterPermissionsCheckAction(int callBackType) {
        // Codes other than the two export codes do nothing.
        if (callBackType == PermissionsHandler.DO_EXPORT_LOCAL) {
            doExport(true);
        }
        if (callBackType == PermissionsHandler.DO_EXPORT_SHARE) {
            doExport(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. An empty array, as for a cancelled request, counts as
        // denied and shows the failure toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DoAfterPermissionsCheckAction(requestCode);
        } else {
            Toast.makeText(getActivity(), "Operation not completed!", Toast.LENGTH_LONG).show();
        }
    }
}
