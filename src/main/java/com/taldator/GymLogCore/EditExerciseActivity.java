/*
 * Creates or edits one exercise, with the Exercise read from the intent extra "exercise_id" on
 * first start and from the saved-state bundle under the same key after recreation. A null exercise
 * means a new one, which decides the header text and whether the type spinner gets a preselected
 * entry. The setting repository is asynchronous and reports back to this activity, so fillSpinner
 * only asks for "weight_unit" and settingLoaded builds the spinner once the value arrives. OK
 * hands the current exercise and repository to EditExerciseDoneCommand and closes; cancel just
 * closes.
 */
package com.taldator.GymLogCore;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.taldator.GymLogCore.Adapters.TargetListAdapter;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.taldator.GymLogCore.Misc.ISettingObserver;
import com.taldator.GymLogCore.View.EditExercise.EditExerciseDoneCommand;
import com.taldator.GymLogCore.View.TargetListVIewModel;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;

public class EditExerciseActivity extends BaseActivity implements ISettingObserver {

    /**
     * Stays null while a new exercise is being created; onCreate and settingLoaded both branch on
     * that.
     */
    private Exercise exercise;
    private IExerciseRepository exerciseRepository;
    private ISettingRepository settingRepository;

    private RecyclerView mRecyclerView;
    private TargetListAdapter mAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_exercise);

        TextView header = findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);

        // After recreation the bundle holds the exercise written by onSaveInstanceState, so the
        // intent is not read again.
        if (savedInstanceState == null) {
            exercise = getIntent().getParcelableExtra("exercise_id");
        }
        else {
            exercise = savedInstanceState.getParcelable("exercise_id");
        }

        if (exercise != null) {
            EditText name = findViewById(R.id.edit_exercise_name);
            EditText note = findViewById(R.id.edit_exercise_note);

            name.setText(exercise.getName());
            note.setText(exercise.getNote());

            header.setText(getString(R.string.edit_exercise));
        }
        else {
            header.setText(getString(R.string.new_exercise));
        }

        RepositoriesFactory repositoriesFactory = getRepositoriesFactory();
        exerciseRepository = repositoriesFactory.createExerciseRepository();
        // The activity is passed as the observer, so setting results come back through
        // settingLoaded rather than as return values.
        settingRepository = repositoriesFactory.createSettingAsyncRepository(this);

        setupBackSaveClickListeners();
        fillSpinner();
    }

    private void setupBackSaveClickListeners() {
        //this activity has a custom action bar

        View okButton = findViewById(R.id.action_bar_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time so the command gets the exercise field as it is then,
                // including one restored after recreation.
                EditExerciseDoneCommand editExerciseDoneCommand = new EditExerciseDoneCommand(exercise, exerciseRepository, EditExerciseActivity.this);
                editExerciseDoneCommand.execute();
                finish();
            }
        });

        View cancelButton = findViewById(R.id.action_bar_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("exercise_id", exercise);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        exercise = savedInstanceState.getParcelable("exercise_id");
    }


    private void fillSpinner() {
        // Only starts the request; the spinner stays empty until settingLoaded runs.
        settingRepository.getSetting("weight_unit");
    }

    @Override
    public void settingLoaded(Setting weightUnitSetting, String keyName) {
        Spinner spinner = findViewById(R.id.edit_exercise_type);

        String[] exercise_types_array = getResources().getStringArray(R.array.exercise_types);

        ArrayList<String> exerciseTypesDisplay = new ArrayList<>();

        // Only entries 1 and 2 get a unit suffix: with value "0" they read "… (km)" and "… (m)",
        // and with any other value "… (mi)" and "… (ft)". Every other entry is copied unchanged.
        for (int i=0; i < exercise_types_array.length; i++) {
            if (i == 1) {
                if (weightUnitSetting.getValue().equals("0"))
                    exerciseTypesDisplay.add(exercise_types_array[i] + " (km)");
                else
                    exerciseTypesDisplay.add(exercise_types_array[i] + " (mi)");
            } else if (i == 2) {
                if (weightUnitSetting.getValue().equals("0"))
                    exerciseTypesDisplay.add(exercise_types_array[i] + " (m)");
                else
                    exerciseTypesDisplay.add(exercise_types_array[i] + " (ft)");
            } else {
                exerciseTypesDisplay.add(exercise_types_array[i]);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, exerciseTypesDisplay);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        // The stored type index is used as a spinner position, so it must lie within the resource
        // array. Passing false selects without animating, and new exercises keep the first entry.
        if (exercise != null)
            spinner.setSelection(exercise.getTypeInt(), false);
    }

    public void onAddClick(View view) {
        // Appends a row with a fixed target text, then sets the adapter again so the list rebinds
        // with the grown list.
        TargetListVIewModel targetListViewModel = new TargetListVIewModel();
        targetListViewModel.setTarget("7 x 91");
        mAdapter.getViewModels().add(targetListViewModel);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void onDeleteClick(View view) {
        // The tag is read as the row's position, and remove(int) deletes by index, so it must be a
        // valid index into the view models.
        int tag = (int) view.getTag();

        mAdapter.getViewModels().remove(tag);
        mRecyclerView.setAdapter(mAdapter);
    }
}
