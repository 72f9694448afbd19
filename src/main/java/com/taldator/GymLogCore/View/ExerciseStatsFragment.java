/*
 * Shows progress charts for one exercise: a line chart plus max, min, average and set/workout
 * counts, for the exercise, statistic and time window picked in three spinners. On each resume
 * DataBindTask loads the exercises that have sets off the UI thread and fills the spinners.
 * updateChartTask then reads the spinner positions, fetches the exercise's sets since the chosen
 * start date and turns them into a ChartSeries through StatsService. Each spinner's tag holds the
 * last position acted on, so selection events that only echo a programmatic change are ignored.
 * Non-pro builds are held to the first exercise and a three-month window, and their changes lead
 * to the upgrade screen instead of a redraw; pro builds save the chosen period and statistic back
 * onto the exercise.
 */
package com.taldator.GymLogCore.View;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.taldator.GymLogCore.Adapters.ExercisesSpinnerAdapter;
import com.taldator.GymLogCore.BaseActivity;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutSeparatorRepository;
import com.taldator.GymLogCore.DomainModel.Services.ChartSeries;
import com.taldator.GymLogCore.DomainModel.Services.SetStatsCalculator;
import com.taldator.GymLogCore.DomainModel.Services.StatsService;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DrawerActivity;
import com.taldator.GymLogCore.HistoryDetailActivity;
import com.taldator.GymLogCore.Misc.Analytics;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.ExerciseAlphabeticalComparator;
import com.taldator.GymLogCore.Misc.IVersion;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.SpeedCalculator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimePeriod;
import com.taldator.GymLogCore.Misc.TimeStringsFactory;
import com.taldator.GymLogCore.Misc.TodaysWorkoutService;
import com.taldator.GymLogCore.Misc.VersionFactory;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WeightRepsStringsFactory;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.Misc.WorkoutService;
import com.taldator.GymLogCore.UpgradeActivity;
import com.taldator.GymLogCore.View.Set.CustomMarkerView;
import com.redyApps.redyGymLog.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The host activity must be both a BaseActivity and a DrawerActivity, since onCreate and
 * onPrepareOptionsMenu cast to each, and an arguments bundle must be set, since onCreate reads it
 * unconditionally.
 */
public class ExerciseStatsFragment extends Fragment {

    private IVersion version;
    private ISettingRepository settingRepository;
    private IExerciseRepository exerciseRepository;
    private ISetRepository setRepository;
    private IWorkoutSeparatorRepository workoutSeparatorRepository;

    private StatsService statsService;
    private SetsToWorkoutsAggregator setsToWorkoutsAggregator;
    private Time time;
    private RepositoriesFactory repositoriesFactory;
    /**
     * Marker on the current chart; its chosen x index picks the date opened from the menu. It is
     * null from the start of each chart load until updateChart builds a new one.
     */
    private CustomMarkerView markerView;
    private LineChart lineChart;
    private Exercise selectedExercise;
    /**
     * Static, so it outlives this fragment instance: once set, spinner changes in a non-pro build
     * open the upgrade screen at most once per process, as nothing here clears it. The banner
     * click in handleVersion does not check it.
     */
    public static boolean isUpgradeActivityLaunched = false;
    private Spinner spinnerExercise;
    private Spinner spinnerPeriod;
    private Spinner spinnerStatParameter;
    /**
     * Series of the last finished chart load; its dates line up by index with the chart's x
     * values, which onOptionsItemSelected relies on when it maps a chosen point to a date.
     */
    private ChartSeries chartSeries;
    private AnimatorHelper animatorHelper;

    /**
     * Alphabetically sorted list the exercise spinner's adapter is built from, so a spinner
     * position indexes straight into it.
     */
    private List<Exercise> exercises;
    /**
     * Set by DataBindTask in the background when the list comes back empty; it switches dataBind
     * to the empty screen and stops the first chart load.
     */
    private boolean noExercises = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Repositories come from the host activity, and the fragment keeps one instance of each
        // for its lifetime.
        repositoriesFactory = ((BaseActivity)getActivity()).getRepositoriesFactory();
        exerciseRepository = repositoriesFactory.createExerciseRepository();
        settingRepository = repositoriesFactory.createSettingRepository();
        setRepository = repositoriesFactory.createSetRepository();
        workoutSeparatorRepository = repositoriesFactory.createWorkoutSeparatorRepository();

        version = VersionFactory.CreateVersion(getActivity());
        animatorHelper = new AnimatorHelper(getActivity());
        // The argument may hold no exercise; setupExercisesSpinner then falls back to the first
        // one in the loaded list.
        selectedExercise = getArguments().getParcelable("exercise_id");
        Analytics.logScreenView(getActivity(), "Stats");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_exercise_stats, container, false);

        // Needed for onCreateOptionsMenu to be called, which adds the item that opens the chosen
        // day's workout.
        setHasOptionsMenu(true);

        spinnerExercise = view.findViewById(R.id.spinner_exercises);
        spinnerPeriod = view.findViewById(R.id.spinner_period);
        spinnerStatParameter = view.findViewById(R.id.spinner_stat_parameter);

        setupLineChart(view);

        TimeStringsFactory timeStringsFactory = new TimeStringsFactory(getActivity());
        time = new Time(timeStringsFactory.Create(), ((BaseActivity)getActivity()).getDateFormat());

        // Tags start at 0, so the listeners attached later treat a selection of position 0 as
        // already handled. The exercise spinner has no tag yet, and its listener does nothing
        // until setupExercisesSpinner sets one.
        spinnerPeriod.setTag(0);
        spinnerStatParameter.setTag(0);

        // Built here because it needs time, which needs the activity's date format; both the chart
        // task and the menu action use it to group sets into workouts.
        setsToWorkoutsAggregator = new SetsToWorkoutsAggregator(time, workoutSeparatorRepository);

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        DrawerActivity da = (DrawerActivity)getActivity();
        // Hides the open item while the navigation drawer is open.
        boolean isDrawerOpen = da.isDrawerOpen();

        menu.findItem(R.id.menu_item_stats_open).setVisible(!isDrawerOpen);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.stats_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_stats_open){
            // Both fields are set only while a chart is drawn. Before that, and while a new chart
            // loads or when it has no sets, the menu item does nothing here.
            if (chartSeries != null && markerView != null) {
                // -1 means no point has been chosen on the chart, which leads to the toast below.
                int xIndex = markerView.getChosenXIndex();
                if (xIndex > -1) {
                    Date date = chartSeries.getDates().get(xIndex);
                    Exercise exercise = ((Exercise) spinnerExercise.getSelectedItem());
                    ArrayList<Exercise> exercises = new ArrayList<>();
                    exercises.add(exercise);

                    // Loads only the chosen exercise's sets on that day, in ascending order, and
                    // groups them so the detail screen gets a workout as one unit; the first
                    // workout found is the one passed on.
                    ArrayList<Set> sets = setRepository.getSetsByExercisesForDateInAscendingOrder(exercises, date);
                    List<Workout> workouts = setsToWorkoutsAggregator.aggregateSetsToWorkouts(sets);

                    Intent intent = new Intent(getActivity(), HistoryDetailActivity.class);
                    intent.putExtra("TRÅLÅLÅ", workouts.get(0));
                    intent.putExtra("TRÅLÅLÅ2", exercise.getName());
                    getActivity().startActivity(intent);
                    return true;
                } else {
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.select_date), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
        // Falls through to the default handling for other items, when no chart is shown, and after
        // the toast.
        return super.onOptionsItemSelected(item);
    }

    private void setupLineChart(View view) {
        lineChart = view.findViewById(R.id.chart);
        // Zooming by scale, pinch and double tap is turned off so the chart stays at its full
        // extent and the marker is the main touch interaction.
        lineChart.setScaleEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setDrawGridLines(true);
        // The left axis need not start at zero, so a series between 80 and 90 spreads over the
        // chart's height instead of a thin band at the top.
        lineChart.getAxisLeft().setStartAtZero(false);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setAvoidFirstLastClipping(true);
        lineChart.setDescription("");
        lineChart.setHardwareAccelerationEnabled(true);
        lineChart.setPinchZoom(false);
        lineChart.setGridBackgroundColor(getActivity().getResources().getColor(R.color.white));
        lineChart.setDoubleTapToZoomEnabled(false);
        int axisLineColor = getActivity().getResources().getColor(R.color.light_text_on_light_bg);
        lineChart.getAxisLeft().setAxisLineColor(axisLineColor);
        lineChart.getAxisLeft().setGridColor(axisLineColor);
        lineChart.getXAxis().setAxisLineColor(axisLineColor);
        lineChart.getXAxis().setTextColor(getActivity().getResources().getColor(R.color.primary_text_on_light_bg));
        lineChart.getAxisLeft().setTextColor(getActivity().getResources().getColor(R.color.primary_text_on_light_bg));
        lineChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                String leftAxisText;
                // Labels follow the statistic selected when the axis is drawn: TIME and PACE
                // values are seconds and go through TimePeriod.formatSeconds, and anything else is
                // floored to a whole number, so 72.9 shows as 72.
                if (resolveStatParameter() == StatsService.StatParameter.TIME || resolveStatParameter() == StatsService.StatParameter.PACE) {
                    TimePeriod timePeriod = new TimePeriod();
                    leftAxisText = timePeriod.formatSeconds((int) value);
                } else {
                    leftAxisText = String.valueOf((int)Math.floor(value));
                }

                return leftAxisText;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds on every resume, so coming back from the upgrade or history screens reloads the
        // exercises and redraws the chart.
        new DataBindTask().execute();
        // Reads views through getView, which onCreateView has already provided by the time
        // onResume runs.
        handleVersion();
    }


    private void dataBind(List<Exercise> exercises) {
        if (noExercises) {
            handleEmptyCase();
        } else {
            // Order matters: the exercise spinner sets selectedExercise, which the period and
            // parameter spinners read, and the listeners are attached only after the period
            // spinner has its selection and matching tag.
            setupExercisesSpinner(exercises);
            setupPeriodSpinner();
            setupSpinnerListeners();

            setupStatsParameterSpinner();
            // The parameter spinner is filled after the listeners are attached and set to the
            // stored parameter, while its tag still holds the earlier value, so if the two differ
            // its listener reacts when the selection event arrives.
            spinnerStatParameter.setSelection(selectedExercise.getStatParameter());
        }
    }

    private void handleEmptyCase() {
        View emptyText = getView().findViewById(R.id.stats_empty_textview);
        View content = getView().findViewById(R.id.stats_content);
        emptyText.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    private void setupExercisesSpinner(List<Exercise> exercises) {
        spinnerExercise = getView().findViewById(R.id.spinner_exercises);

        ExercisesSpinnerAdapter exercisesSpinnerAdapter = new ExercisesSpinnerAdapter(getActivity(), R.layout.spinner_item, exercises);
        // No exercise was passed in, so the first one is used; dataBind only gets here when the
        // list is not empty.
        if (selectedExercise == null){
            selectedExercise = exercises.get(0);
        }
        // The position is looked up by the exercise's id in the adapter built from the loaded
        // list.
        int pos = exercisesSpinnerAdapter.getPosition(selectedExercise.getId());
        exercisesSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerExercise.setAdapter(exercisesSpinnerAdapter);

        // The tag is set to the selection made here so the exercise listener ignores the event it
        // triggers. Non-pro builds show the first exercise and replace selectedExercise with it,
        // whatever was passed in.
        if (version.isProVersion()) {
            spinnerExercise.setSelection(pos);
            spinnerExercise.setTag(pos);
        } else {
            selectedExercise = exercises.get(0);
            spinnerExercise.setSelection(0);
            spinnerExercise.setTag(0);
        }
    }

    private void setupPeriodSpinner() {
        spinnerPeriod = getView().findViewById(R.id.spinner_period);

        ArrayAdapter<CharSequence> periodAdapter = ArrayAdapter.createFromResource(getActivity(),R.array.periods, R.layout.spinner_item);
        periodAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerPeriod.setAdapter(periodAdapter);

        // Pro builds restore the period stored on the exercise; non-pro builds fix it to position
        // 2, which resolveFromDate reads as the last three months.
        if (version.isProVersion()){
            spinnerPeriod.setSelection(selectedExercise.getStatPeriod());
            spinnerPeriod.setTag(selectedExercise.getStatPeriod());
        }else{
            spinnerPeriod.setSelection(2);
            spinnerPeriod.setTag(2);
        }
    }

    private void setupStatsParameterSpinner() {
        spinnerStatParameter = getView().findViewById(R.id.spinner_stat_parameter);

        // Starts from the reps-weight list so a type not matched below still gets labels.
        int statsStringArrayId = R.array.stat_parameters_reps_weight;
        switch (selectedExercise.getType()) {
            case RepsWeight:
                statsStringArrayId = R.array.stat_parameters_reps_weight;
                break;
            case TimeDistanceShort:
                statsStringArrayId = R.array.stat_parameters_time_dist;
                break;
            case TimeDistanceLong:
                statsStringArrayId = R.array.stat_parameters_time_dist;
                break;
            case TimeWeight:
                statsStringArrayId = R.array.stat_parameters_weight_time;
                break;
            case Reps:
                statsStringArrayId = R.array.stat_parameters_reps;
                break;
            case Time:
                statsStringArrayId = R.array.stat_parameters_time;
                break;
        }

        String[] arr = getResources().getStringArray(statsStringArrayId);

        ArrayList<String> spinnerArr = new ArrayList<>();

        DistanceConverter distanceConverter = new DistanceConverter(settingRepository);
        // For time-distance types the labels at positions 1, 2 and 3 get unit suffixes, matching
        // the DISTANCE, PACE and SPEED order in resolveStatParameter; position 2, for example,
        // becomes the label plus " (min/", the long distance unit and ")".
        for (int i=0; i < arr.length; i++) {
            if (selectedExercise.getType() == Exercise.ExerciseType.TimeDistanceShort ||
                    selectedExercise.getType() == Exercise.ExerciseType.TimeDistanceLong) {

                if (i == 1) {
                    spinnerArr.add(arr[i] + " (" + distanceConverter.getDistanceUnit(selectedExercise.getType()) + ")");
                } else if (i == 2) {
                    spinnerArr.add(arr[i] + " (min/" + distanceConverter.getDistanceUnitLong() + ")");
                } else if (i==3) {
                    spinnerArr.add(arr[i] + " (" + distanceConverter.getDistanceUnitLong() + "/h)");
                } else {
                    spinnerArr.add(arr[i]);
                }
            } else {
                spinnerArr.add(arr[i]);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, spinnerArr);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // Setting a new adapter resets the list, so callers set the selection and the tag again
        // afterwards.
        spinnerStatParameter.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Log.d(ExerciseStatsFragment.class.getName(), "Parameter spinner new data");
    }

    private void setupSpinnerListeners() {
        // Attaches one listener per spinner; each acts only when the new position differs from
        // that spinner's tag, and then records the position.
        setupExerciseSpinnerChanged();

        setupParameterSpinnerChanged();

        setupPeriodSpinnerChanged();
    }

    private void setupExerciseSpinnerChanged() {
        spinnerExercise.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d(ExerciseStatsFragment.class.getName(), "Exercise spinner changed");
                Object tagObj = spinnerExercise.getTag();
                if (tagObj != null) {
                    int tag = (int)tagObj;
                    if (position!= tag){
                        // Non-pro users are held to the first exercise, so their pick is undone
                        // and the spinners, the chart and the open item stay on it;
                        // spinnerChanged only offers the upgrade.
                        if (!version.isProVersion()) {
                            spinnerExercise.setSelection(tag);
                            spinnerChanged();
                            return;
                        }
                        // Indexes the fragment's exercises list with the spinner position, which
                        // works because the adapter was built from that same list.
                        Exercise newSelectedExercise = exercises.get(spinnerExercise.getSelectedItemPosition());

                        Exercise oldExercise = selectedExercise;
                        selectedExercise = newSelectedExercise;
                        //if exercise has changed type - repopulate statParameterSpinner data since the list of parameters differ from type to type
                        if (newSelectedExercise.getType() != oldExercise.getType()) {
                            setupStatsParameterSpinner();
                            // The tag takes the position the fresh adapter starts at. The lines
                            // below then move the parameter and period spinners to the new
                            // exercise's stored positions with matching tags, so their own
                            // listeners later see no change and neither redraw nor save.
                            spinnerStatParameter.setTag(spinnerStatParameter.getSelectedItemPosition());
                        }
                        spinnerStatParameter.setSelection(selectedExercise.getStatParameter());
                        spinnerStatParameter.setTag(spinnerStatParameter.getSelectedItemPosition());
                        spinnerPeriod.setSelection(selectedExercise.getStatPeriod());
                        spinnerPeriod.setTag(spinnerPeriod.getSelectedItemPosition());
                        // A single chart load for the whole change; its onPreExecute reads the
                        // newly selected exercise and the positions set above.
                        spinnerChanged();
                        // Recording the position turns the echo of this selection into a no-op.
                        spinnerExercise.setTag(position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setupParameterSpinnerChanged() {
        spinnerStatParameter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d(ExerciseStatsFragment.class.getName(), "Parameter spinner changed");
                Object tagObj = spinnerStatParameter.getTag();
                if (tagObj != null) {
                    int tag = (int) tagObj;

                    if (position != tag) {
                        // Redraws with the new statistic; pro builds also store it on the exercise
                        // so the next visit opens on it.
                        spinnerChanged();
                        if (version.isProVersion()) {
                            saveSelection();
                        }
                        spinnerStatParameter.setTag(position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setupPeriodSpinnerChanged() {
        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d(ExerciseStatsFragment.class.getName(), "Period spinner changed");
                Object tagObj = spinnerPeriod.getTag();
                if (tagObj != null) {
                    int tag = (int) tagObj;
                    if (position != tag) {
                        // Redraws with the new window; pro builds also store the period position
                        // on the exercise.
                        spinnerChanged();
                        if (version.isProVersion()) {
                            saveSelection();
                        }
                        spinnerPeriod.setTag(position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void spinnerChanged() {
        // Only pro builds redraw; otherwise the upgrade screen is opened, once per process,
        // guarded by the static flag.
        if (version.isProVersion()) {
            Log.d(ExerciseStatsFragment.class.getName(), "Updating graph");
            updateStats();
        }
        else if (!isUpgradeActivityLaunched){
            Intent intent = new Intent(getActivity(),UpgradeActivity.class);
            startActivity(intent);
            isUpgradeActivityLaunched = true;
        }
    }

    private void updateStats() {
        // A new task is started on every call, so several may run at once, and each draws its
        // result when it finishes if the view still exists.
        new updateChartTask().execute();
    }

    /**
     * Maps the parameter spinner position to a statistic, using the order of the label array
     * chosen in setupStatsParameterSpinner. A position with no case, such as -1 when nothing is
     * selected, keeps TOTAL_REPS; the Reps and Time types have one statistic each and ignore the
     * position. For example, TimeDistanceLong at position 3 gives SPEED.
     */
    private StatsService.StatParameter resolveStatParameter() {
        int selectedItem = spinnerStatParameter.getSelectedItemPosition();
        StatsService.StatParameter statParameter = StatsService.StatParameter.TOTAL_REPS;
        Exercise.ExerciseType type = selectedExercise.getType();

        switch (type) {
            case RepsWeight:
                switch (selectedItem) {
                    case 0: statParameter = StatsService.StatParameter.TOTAL_REPS;
                        break;
                    case 1: statParameter = StatsService.StatParameter.MAX_WEIGHT;
                        break;
                    case 2: statParameter = StatsService.StatParameter.TOTAL_WEIGHT;
                        break;
                    case 3: statParameter = StatsService.StatParameter.ONE_REP_MAX;
                        break;
                }
                break;
            case TimeDistanceShort:
                switch (selectedItem) {
                    case 0: statParameter = StatsService.StatParameter.TIME;
                        break;
                    case 1: statParameter = StatsService.StatParameter.DISTANCE;
                        break;
                    case 2: statParameter = StatsService.StatParameter.PACE;
                        break;
                    case 3: statParameter = StatsService.StatParameter.SPEED;
                        break;
                }
                break;
            case TimeDistanceLong:
                switch (selectedItem) {
                    case 0: statParameter = StatsService.StatParameter.TIME;
                        break;
                    case 1: statParameter = StatsService.StatParameter.DISTANCE;
                        break;
                    case 2: statParameter = StatsService.StatParameter.PACE;
                        break;
                    case 3: statParameter = StatsService.StatParameter.SPEED;
                        break;
                }
                break;
            case TimeWeight:
                switch (selectedItem) {
                    case 0: statParameter = StatsService.StatParameter.TIME;
                        break;
                    case 1: statParameter = StatsService.StatParameter.MAX_WEIGHT;
                        break;
                }
                break;
            case Reps:
                statParameter = StatsService.StatParameter.TOTAL_REPS;
                break;
            case Time:
                statParameter = StatsService.StatParameter.TIME;
                break;
        }
        return statParameter;
    }

    private void updateChart(ChartSeries chartSeries) {

        // The x labels and the single data set come from the series; the styling below reads that
        // data set back at index 0.
        LineData data = new LineData(chartSeries.getXValues(), chartSeries.getLineDataSet());

        LineDataSet set = (LineDataSet)data.getDataSets().get(0);
        set.setLineWidth(3f);
        set.setCircleRadius(4f);
        set.setColor(getActivity().getResources().getColor(R.color.accent_color));
        set.setFillColor(getActivity().getResources().getColor(R.color.accent_color));
        // A fill alpha of 50 out of 255 gives a light accent-colored shade under the line.
        set.setFillAlpha(50);
        set.setDrawFilled(true);

        set.setHighLightColor(getActivity().getResources().getColor(R.color.secondary_text_on_light_bg));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setDrawValues(false);

        lineChart.setDrawMarkerViews(true);
        // A new marker for each chart, given the x labels; onOptionsItemSelected reads its chosen
        // index, which is why updateChartTask clears the field before each load.
        markerView = new CustomMarkerView(getActivity(), R.layout.marker_view, chartSeries.getXValues());
        lineChart.setMarkerView(markerView);
        lineChart.setData(data);


        // Animates the y values in over 800 ms as the chart appears.
        lineChart.animateY(800);

    }

    private void updateStatText(ChartSeries series) {
        // Up to two decimals with no trailing zeros: 82.5 shows as "82.5" and 100.0 as "100".
        DecimalFormat df = new DecimalFormat("#.##");
        TextView max = getView().findViewById(R.id.textview_max_value);
        TextView average = getView().findViewById(R.id.textview_average_value);
        TextView sets = getView().findViewById(R.id.textview_total_sets_workouts_value);
        TextView min = getView().findViewById(R.id.textview_min_value);

        Double maxYValue = series.getMax();
        Double minYValue = series.getMin();

        // Time and pace are seconds formatted as periods, with the average truncated to whole
        // seconds. Other statistics are shown as numbers, and a negative max or min is shown as
        // "0".
        if (resolveStatParameter() == StatsService.StatParameter.TIME || resolveStatParameter() == StatsService.StatParameter.PACE) {
            TimePeriod timePeriod = new TimePeriod();
            max.setText(timePeriod.formatSeconds(maxYValue.intValue()));
            average.setText(timePeriod.formatSeconds((int)series.getAverage()));
            min.setText(timePeriod.formatSeconds(minYValue.intValue()));
        }else {
            if (maxYValue < 0) {
                max.setText("0");
            } else {
                max.setText(df.format(maxYValue));
            }
            if (minYValue < 0) {
                min.setText("0");
            } else {
                min.setText(df.format(minYValue));
            }
            average.setText(df.format(series.getAverage()));
        }

        // The bottom line shows total sets over the number of x labels; 18 sets across 6 points
        // reads "18 / 6".
        int numberOfWorkouts = series.getXValues().size();
        String text = "" + df.format(series.getTotalNumberOfSets()) + " / " + Integer.toString(numberOfWorkouts);
        sets.setText(text);
    }

    private Date resolveFromDate() {
        // Start of the window, counted back from now: positions 0 to 5 give 14 days, 1 month, 3
        // months, 6 months, 1 year and 1000 years.
        int selectedItem = spinnerPeriod.getSelectedItemPosition();
        DateTime from = null;
        switch (selectedItem) {
            case 0: from = new DateTime().minusDays(14);
                break;
            case 1: from = new DateTime().minusMonths(1);
                break;
            case 2: from = new DateTime().minusMonths(3);
                break;
            case 3: from = new DateTime().minusMonths(6);
                break;
            case 4: from = new DateTime().minusYears(1);
                break;
            case 5: from = new DateTime().minusYears(1000);
                break;

        }
        return from.toDate();
    }

    private void handleVersion() {
        // Runs on every resume: pro builds hide the upgrade banner, and other builds show it and
        // open the upgrade screen on each tap.
        if (version.isProVersion()) {
            getView().findViewById(R.id.stats_exercise_pro).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.stats_exercise_pro).setVisibility(View.VISIBLE);
            View view = getView().findViewById(R.id.stats_exercise_pro);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent upgradeIntent = new Intent(getActivity(), UpgradeActivity.class);
                    startActivity(upgradeIntent);
                }
            });
        }
    }

    private void showProgress() {
        // Hides every result view and fades in the progress indicator; updateChartTask's
        // onPostExecute reveals whichever result it gets and fades the indicator out.
        lineChart.setVisibility(View.GONE);
        View bottomInfoView = getView().findViewById(R.id.stats_bottom_info);
        bottomInfoView.setVisibility(View.GONE);
        View progressIndicator = getView().findViewById(R.id.progress_stats);
        animatorHelper.fadeIn(progressIndicator);
        View noWorkoutsView = getView().findViewById(R.id.stats_no_workouts);
        noWorkoutsView.setVisibility(View.GONE);
    }

    private void saveSelection() {
        // Stores spinner positions, not statistics, so they only carry meaning together with the
        // exercise type's label array; the save runs asynchronously.
        selectedExercise.setStatPeriod(spinnerPeriod.getSelectedItemPosition());
        selectedExercise.setStatParameter(spinnerStatParameter.getSelectedItemPosition());
        exerciseRepository.saveAsync(selectedExercise);
    }

    private class DataBindTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean success;
            try {
                // Only exercises that have sets are listed, sorted by name; an exception from the
                // repository or the sort marks the load as failed.
                exercises = exerciseRepository.getExercisesForAllSets();
                Collections.sort(exercises, new ExerciseAlphabeticalComparator());
                noExercises = exercises.size() == 0;
                success = true;
            } catch (Exception ex) {
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Skips binding if the view was destroyed in the meantime or the load failed; on
            // failure the spinners stay hidden and the progress indicator stays up.
            if (success && getView() != null) {
                dataBind(exercises);
                spinnerExercise.setVisibility(View.VISIBLE);
                spinnerPeriod.setVisibility(View.VISIBLE);
                spinnerStatParameter.setVisibility(View.VISIBLE);

                // No chart load when there are no exercises; dataBind has already swapped in the
                // empty message.
                if (!noExercises) {
                    updateStats();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinners stay hidden until onPostExecute has filled them and shows them again.
            spinnerExercise.setVisibility(View.GONE);
            spinnerPeriod.setVisibility(View.GONE);
            spinnerStatParameter.setVisibility(View.GONE);
            showProgress();
        }
    }

    private class updateChartTask extends AsyncTask<String, Void, ChartSeries> {
        /**
         * Captured on the UI thread in onPreExecute, so the background work queries the exercise
         * that was selected when the load started.
         */
        private Exercise exercise;

        @Override
        protected ChartSeries doInBackground(String... params) {
            ChartSeries series = null;
            try {
                // The window and the statistic are read from the spinners when the background work
                // runs, not when the task was created.
                Date fromDate = resolveFromDate();
                StatsService.StatParameter statParameter = resolveStatParameter();

                WeightRepsStringsFactory factory = new WeightRepsStringsFactory(getActivity());
                WeightRepsConverter weightRepsConverter = new WeightRepsConverter(factory.Create(), settingRepository);
                WorkoutService workoutService = new WorkoutService(exerciseRepository, time, new TodaysWorkoutService(), weightRepsConverter, getActivity());
                // The service chain is rebuilt for every load, with converters built on the
                // setting repository.
                statsService = new StatsService(
                        new SetStatsCalculator(setsToWorkoutsAggregator, workoutService, new SpeedCalculator(settingRepository)),
                        weightRepsConverter, new DistanceConverter(settingRepository), time);

                // Sets from the start date up to now; the service groups them into chart points
                // for the chosen statistic and exercise type.
                ArrayList<Set> sets = setRepository.getSetsForExerciseBetweenDates(exercise.getId(), fromDate, new Date());
                series = statsService.getChartSeriesCollection(sets, statParameter, exercise.getType());
            } catch (Exception ex) {
            }
            // Any exception leaves the series null, and onPostExecute then does nothing, so the
            // progress indicator stays visible.
            return series;
        }

        @Override
        protected void onPostExecute(ChartSeries series) {
            if (getView() != null && series != null) {
                chartSeries = series;
                // With no sets in the window only the no-workouts message is shown; chartSeries is
                // still replaced, but markerView stays null, so the menu item has no effect.
                if (series.getTotalNumberOfSets() == 0) {
                    View noWorkoutsText = getView().findViewById(R.id.stats_no_workouts);
                    animatorHelper.fadeIn(noWorkoutsText);
                } else {
                    updateChart(series);
                    updateStatText(series);

                    animatorHelper.fadeIn(lineChart);
                    View bottomInfoView = getView().findViewById(R.id.stats_bottom_info);
                    animatorHelper.reveal(bottomInfoView);
                }
                View progressIndicator = getView().findViewById(R.id.progress_stats);
                // The indicator fades out in both cases.
                animatorHelper.fadeOut(progressIndicator);
            }
        }

        @Override
        protected void onPreExecute() {
            exercise = (Exercise) spinnerExercise.getSelectedItem();
            // The point chosen on the old chart no longer applies; updateChart makes a new marker.
            markerView = null;
            showProgress();
        }
    }
}
