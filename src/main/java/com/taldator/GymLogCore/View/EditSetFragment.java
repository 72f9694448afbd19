/*
 * Lets the user edit one stored set. The set is read from the fragment arguments, and input
 * controls are chosen by the exercise type. The user can change the set's date and time through
 * date and time picker dialogs. The picked date and time live in five int fields, are shown in two
 * text views, and are rebuilt into a DateTime by getDateTime when asked. The OK button runs a
 * SetEditDoneCommand built over a SetSaveCommand and this fragment, then finishes the host
 * activity, while Cancel finishes it with no save. onCreate fills the set and date fields that
 * onCreateView and onResume then read.
 */
package com.taldator.GymLogCore.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldator.GymLogCore.BaseActivity;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimeStringsFactory;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WeightRepsStrings;
import com.taldator.GymLogCore.SetActivity;
import com.taldator.GymLogCore.View.Set.SetEditDoneCommand;
import com.taldator.GymLogCore.View.Set.SetInputControlsHandler;
import com.taldator.GymLogCore.View.Set.SetSaveCommand;
import com.taldator.GymLogCore.View.Set.SetTypeFactory;
import com.redyApps.redyGymLog.R;

import java.text.DateFormat;

import org.joda.time.DateTime;

public class EditSetFragment extends Fragment implements IDateTimeSetObserver {
    private Set set;
    private View view;
    private SetInputControlsHandler setInputControlsHandler;
    private WeightRepsConverter weightRepsConverter;
    private Time time;
    private ICommandResult doneCommand;
    /**
     * These are the edited date and time parts. The month is one-based as in Joda, and seconds are
     * not kept, so a set stored at 14:05:37 comes back from getDateTime as 14:05:00.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an argument bundle holding the set as a Parcelable
        // under "set_id", because everything below dereferences set.
        set = getArguments().getParcelable("set_id");
        DateTime dateTime = new DateTime(set.getDate());
        year = dateTime.getYear();
        month = dateTime.getMonthOfYear();
        day = dateTime.getDayOfMonth();
        hour = dateTime.getHourOfDay();
        minute = dateTime.getMinuteOfHour();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_set_edit, container, false);
        RepositoriesFactory repositoriesFactory = ((BaseActivity) getActivity()).getRepositoriesFactory();
        ISetRepository setRepository = repositoriesFactory.createSetRepository();
        weightRepsConverter = new WeightRepsConverter(new WeightRepsStrings(), repositoriesFactory.createSettingRepository());
        // The exercise type decides which input controls the factory sets up inside the inflated
        // view.
        SetTypeFactory setTypeFactory = new SetTypeFactory(getSetActivity(), repositoriesFactory, view, set.getExercise().getType());
        time = new Time(new TimeStringsFactory(getActivity()).Create(), ((BaseActivity)getActivity()).getDateFormat());
        SetSaveCommand setSaveCommand = new SetSaveCommand(setRepository, view, getActivity(),
                repositoriesFactory, null, null, setTypeFactory,
                repositoriesFactory.createWorkoutSeparatorRepository(),
                time, repositoriesFactory.createSettingRepository());
        // The command is built once per view from this fragment, the save command and the original
        // set, and only the OK button runs it.
        doneCommand = new SetEditDoneCommand(this, setSaveCommand, set);
        // The listeners are attached before setInputControlsHandler exists. This works because
        // they only run on a click, after onCreateView has returned.
        setupClickHandlers();
        setInputControlsHandler = setTypeFactory.createSetInputControlsHandler();
        setInputControlsHandler.showHideControls();
        return view;
    }

    private void setupClickHandlers() {
        view.findViewById(R.id.action_bar_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.action_bar_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs before the activity is finished. Cancel goes straight to finish,
                // so its edits are dropped.
                doneCommand.execute();
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Control values are reloaded from the set on every resume, while the picked date and time
        // fields keep their edited values.
        initUiFromSet();
    }

    private void initUiFromSet(){
        setInputControlsHandler.setControlValuesFromSet(set);
        TextView weightUnit = view.findViewById(R.id.weight_unit);
        weightUnit.setText(weightRepsConverter.getCurrentUnit());
        setInputControlsHandler.setInputTypes();


        TextView header = view.findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);
        header.setText(set.getExercise().getName());

        setDateAndTimeViews();

        // Each picker gets the currently edited date and this fragment as its observer, and the
        // result comes back through dateSet or timeSet.
        final View editTime = view.findViewById(R.id.edit_time);
        final View editDate = view.findViewById(R.id.edit_date);

        editDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.setDate(getDateTime());
                newFragment.setObserver(EditSetFragment.this);
                newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });
        editTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment newFragment = new TimePickerFragment();
                newFragment.setObserver(EditSetFragment.this);
                newFragment.setDate(getDateTime());
                newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
            }
        });
    }

    private void setDateAndTimeViews() {
        TextView date = view.findViewById(R.id.date);
        // Here time still names the Time field, because the TextView local called time is declared
        // only on the next line. So the date string comes from the app's date format, while the
        // time string below uses the device's time format.
        date.setText(time.getDateFormatted(getDateTime().toDate()));

        TextView time = view.findViewById(R.id.time);
        DateFormat dateFormat = android.text.format.DateFormat.getTimeFormat(getActivity());
        String timeString = dateFormat.format(getDateTime().toDate());
        time.setText(timeString);
    }

    public SetActivity getSetActivity(){
        return (SetActivity) getActivity();
    }

    @Override
    public void timeSet(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        setDateAndTimeViews();
    }

    @Override
    public void dateSet(int year, int month, int day) {
        this.year = year;
        // The picker reports months zero-based, so March arrives as 2 and is stored as 3.
        this.month = month+1; // zero-based month to Joda's one-based month
        this.day = day;
        setDateAndTimeViews();
    }

    /**
     * Builds the DateTime in the default time zone from the five fields, with seconds and
     * milliseconds set to zero.
     */
    public DateTime getDateTime(){
        return new DateTime(year,
                month,
                day,
                hour,
                minute);
    }
}
