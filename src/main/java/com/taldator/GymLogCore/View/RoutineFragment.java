/*
 * Shows one workout routine's exercises as a list, with today's workout info below it, and lets
 * the user reorder the exercises, open an exercise's sets, edit the routine or share today's
 * workout. onCreate builds the repositories, converters and controller and registers a local
 * broadcast receiver. onResume, that receiver and the sort menu each call refreshAsync, which runs
 * LoadData. LoadData builds the view model off the UI thread, then rebuilds the list adapter,
 * updates the info view and sends the rows' exercises to the wearable. Sort mode zeroes the list's
 * bottom margin and stores the old one in bottomMargin, which setBottomPullUpBarVisible later
 * restores; saveOrder writes the adapter's current row order to the repository.
 */
package com.taldator.GymLogCore.View;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.taldator.GymLogCore.Adapters.ExerciseListAdapter;
import com.taldator.GymLogCore.BaseActivity;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutinesExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine_Exercise;
import com.taldator.GymLogCore.DrawerActivity;
import com.taldator.GymLogCore.EditWorkoutRoutineActivity;
import com.taldator.GymLogCore.Misc.Analytics;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.ISettingObserver;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.SpeedCalculator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimePeriod;
import com.taldator.GymLogCore.Misc.TimeStringsFactory;
import com.taldator.GymLogCore.Misc.TodaysWorkoutService;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WeightRepsStringsFactory;
import com.taldator.GymLogCore.SetActivity;
import com.taldator.GymLogCore.ShareActivity;
import com.taldator.GymLogCore.View.Routine.RoutineController;
import com.taldator.GymLogCore.View.Routine.RoutineDiscardCommand;
import com.taldator.GymLogCore.View.Routine.RoutineDoneCommand;
import com.taldator.GymLogCore.View.Routine.RoutineRowViewModel;
import com.taldator.GymLogCore.View.Routine.RoutineViewModel;
import com.taldator.GymLogCore.View.Set.SetMetricsCalculator;
import com.taldator.GymLogCore.Wear.WearBundleSender;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Implements ISettingObserver because onCreate hands this fragment to the async setting
 * repository, which reports each requested setting back through settingLoaded.
 */
public class RoutineFragment extends Fragment implements ISettingObserver {
    private RoutineController routineController;
    private MaterialShowcaseView showcaseView;
    private ActionBar actionBar;
    private DragSortListView listView;
    private IExerciseRepository exerciseRepository;
    private IWorkoutRoutinesExerciseRepository workoutRoutinesExerciseRepository;
    private ISetRepository setRepository;
    private ISettingRepository settingAsyncRepository;
    private ISettingRepository settingRepository;
    /**
     * Both commands are built with this fragment and handed to doneDiscardViewer only when sort
     * mode starts.
     */
    private ICommandResult doneCommand;
    private ICommand discardCommand;
    private View view;
    private ExerciseListAdapter exerciseListAdapter;
    /**
     * Holds the list's bottom margin from the moment sort mode starts, so that
     * setBottomPullUpBarVisible can put it back; it stays 0 until the sort menu item is chosen.
     */
    private int bottomMargin;
    /**
     * Written on LoadData's background thread and read on the UI thread; it stays null until the
     * first successful load, which the share menu item checks for.
     */
    private RoutineViewModel viewModel;
    private WeightRepsConverter weightRepsConverter;
    private Time time;
    private DoneDiscardViewer doneDiscardViewer;
    private WorkoutInfoView workoutInfoView;
    /**
     * Read from the arguments under "routine_id". It is passed on to SetActivity and the routine
     * editor, and its id picks the routine link that saveOrder updates.
     */
    private WorkoutRoutine workoutRoutine;

    /**
     * Hides the edit, share and sort menu items, stops row taps from opening SetActivity, and is
     * passed to each new adapter. Only the sort menu item sets it in this code.
     */
    public boolean inDragMode = false;

    private BroadcastReceiver setLoggedWearBroadcastReceiver;

    /**
     * Changes only the adapter's order, not the repository. Dragging from 0 to 2 removes row 0,
     * which shifts the rows below it up by one, and then inserts the row at index 2. A drop back
     * onto the same index leaves the list alone.
     */
    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    if (from != to) {
                        RoutineRowViewModel item = exerciseListAdapter.getItem(from);
                        exerciseListAdapter.remove(item);
                        exerciseListAdapter.insert(item, to);
                    }
                }
            };

    /**
     * The host activity must be a BaseActivity, and the arguments must carry a parcelable under
     * "routine_id". The receiver is registered here and unregistered in onDestroy, so wear
     * refreshes last for the fragment's whole life, not just while its view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RepositoriesFactory repositoriesFactory = ((BaseActivity) getActivity()).getRepositoriesFactory();
        this.exerciseRepository = repositoriesFactory.createExerciseRepository();
        this.workoutRoutinesExerciseRepository = repositoriesFactory.createWorkoutRoutinesExerciseRepository();
        this.setRepository = repositoriesFactory.createSetRepository();
        // The async repository reports to this fragment, while the plain settingRepository feeds
        // the converters, the adapter and the wear metrics synchronously.
        this.settingAsyncRepository = repositoriesFactory.createSettingAsyncRepository(this);
        this.settingRepository = repositoriesFactory.createSettingRepository();
        this.doneDiscardViewer = new DoneDiscardViewer((BaseActivity)getActivity(), false);
        this.doneCommand = new RoutineDoneCommand(this);
        this.discardCommand = new RoutineDiscardCommand(this);

        WeightRepsStringsFactory strings = new WeightRepsStringsFactory(this.getActivity());
        this.weightRepsConverter = new WeightRepsConverter(strings.Create(), settingRepository);

        TimeStringsFactory timeStringsFactory = new TimeStringsFactory(this.getActivity());
        this.time = new Time(timeStringsFactory.Create(), ((BaseActivity) getActivity()).getDateFormat());

        WorkoutInfoViewModel workoutInfoViewModel = new WorkoutInfoViewModel(this.getActivity(), this.weightRepsConverter, new TodaysWorkoutService(), this.time);

        // The controller combines the exercise and set repositories, a sets-to-workouts aggregator
        // and the info view model into the RoutineViewModel that LoadData requests.
        this.routineController = new RoutineController(exerciseRepository, setRepository, new SetsToWorkoutsAggregator(this.time, repositoriesFactory.createWorkoutSeparatorRepository()), workoutInfoViewModel);

        Analytics.logScreenView(getActivity(), "Routine");

        this.workoutRoutine = getArguments().getParcelable("routine_id");

        setLoggedWearBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // inform fragment to refresh and update view
                RoutineFragment.this.refreshAsync();
            }
        };

        // Each local broadcast with action "SetLoggedFromWear" triggers a full reload.
        IntentFilter setLoggedWearFilter = new IntentFilter("SetLoggedFromWear");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(setLoggedWearBroadcastReceiver, setLoggedWearFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field because sort mode and setBottomPullUpBarVisible
        // look up dragView in it later.
        this.view = inflater.inflate(R.layout.fragment_routine, container, false);

        this.view.findViewById(R.id.layout_back_save).setVisibility(View.INVISIBLE);

        this.listView = view.findViewById(R.id.list_view_exercises);
        this.actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // setupDragSort needs listView to be assigned already, which the line above does.
        this.setupDragSort();

        // The action bar is fetched first because WorkoutInfoView takes it as a constructor
        // argument.
        this.workoutInfoView = new WorkoutInfoView(this.view, new AnimatorHelper(getActivity()), getActivity(), actionBar);

        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would not run for this
        // fragment.
        this.setHasOptionsMenu(true);
        return this.view;
    }

    private void setupDragSort() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parentView, View v, int position, long id) {
                // clearReveal runs on every tap, even in drag mode, and the host must be a
                // DrawerActivity.
                DrawerActivity activity = (DrawerActivity)getActivity();
                activity.clearReveal();
                if(!inDragMode) {
                    Intent intent = new Intent(getActivity(), SetActivity.class);
                    // The tapped row's position and the routine go to SetActivity; in drag mode a
                    // tap does nothing beyond clearReveal.
                    intent.putExtra("TRÅLÅLÅ", position);
                    intent.putExtra("routine_id", workoutRoutine);
                    startActivity(intent);
                }
            }
        });

        // With a transparent cache colour hint, scrolling draws no solid colour behind the
        // rows.
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
        DrawerActivity activity = (DrawerActivity)getActivity();
        // Each of the three items is visible only when the drawer is closed and sort mode is off.
        menu.findItem(R.id.menu_item_workout_routine_edit).setVisible(!activity.isDrawerOpen() && !inDragMode);
        menu.findItem(R.id.menu_item_workout_routine_share).setVisible(!activity.isDrawerOpen() && !inDragMode);
        menu.findItem(R.id.menu_item_workout_routine_sort).setVisible(!activity.isDrawerOpen() && !inDragMode);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated through the activity's inflater, and every menu creation asks again
        // for the showcase settings.
        this.getActivity().getMenuInflater().inflate(R.menu.workout_routine, menu);
        handleShowcaseView();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guards against a fragment that is no longer attached, since LoadData reads the activity
        // in onPreExecute.
        if(this.getActivity() != null) {
            this.refreshAsync();
        }
    }

    /**
     * Builds a new LoadData each time, because an AsyncTask instance can execute only once.
     */
    public void refreshAsync() {
        LoadData loadData = new LoadData();
        loadData.execute();
    }

    private void handleShowcaseView() {
        // The results come back asynchronously through settingLoaded, one call per key.
        settingAsyncRepository.getSetting("showcase_3");
        settingAsyncRepository.getSetting("showcase_5");
    }

    private void updateListView(List<RoutineRowViewModel> rows) {
        // A new adapter is created on every load so that the rows pick up the current inDragMode.
        this.exerciseListAdapter = new ExerciseListAdapter(this.getActivity(), R.layout.row_exercise_detail, rows, this.time, this.weightRepsConverter, inDragMode, this.settingRepository);

        // Saves the scroll position before the adapter is swapped. If the first visible row is 5
        // and its top is at -30, setSelectionFromTop(5, -30) restores that same offset. An empty
        // list has no child, so top falls back to 0.
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop());

        this.listView.setAdapter(this.exerciseListAdapter);
        this.listView.setSelectionFromTop(index, top);

        this.listView.setDropListener(onDrop);

        // A new controller is attached after every load. Drags start from the row view with id
        // imageView_drag, sorting is on and swipe removal is off.
        DragSortController controller = new DragSortController(this.listView);
        controller.setDragHandleId(R.id.imageView_drag);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(DragSortController.ON_DRAG);

        this.listView.setFloatViewManager(controller);
        this.listView.setOnTouchListener(controller);
        this.listView.setDragEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit and share items report true themselves; every other item takes its result from
        // super.
        boolean success = true;

        int itemId = item.getItemId();
        if (itemId == R.id.menu_item_workout_routine_edit) {
            Intent editWorkoutRoutineIntent = new Intent(this.getActivity(), EditWorkoutRoutineActivity.class);
            editWorkoutRoutineIntent.putExtra("routine_id", workoutRoutine);
            this.startActivity(editWorkoutRoutineIntent);
        } else if (itemId == R.id.menu_item_workout_routine_share) {
            // Sharing does nothing until a load has succeeded and set viewModel.
            if (this.viewModel != null) {
                if (this.viewModel.getWorkoutInfoViewModel().isTodaysWorkoutEmpty()) {
                    // With no workout logged today, a dialog is shown instead, and its OK button
                    // only closes it.
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                    alert.setTitle(getString(R.string.no_workout_today));
                    alert.setMessage(getString(R.string.no_workout_to_share));

                    alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    alert.show();
                } else {
                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    // The workout goes out under the same extra key that SetActivity receives the
                    // row position under.
                    intent.putExtra("TRÅLÅLÅ", this.viewModel.getWorkout());
                    startActivity(intent);
                }
            }
        } else {
            if (itemId == R.id.menu_item_workout_routine_sort) {
                // Order matters here: set the flag, show the done and discard buttons, hide the
                // pull-up bar, save and then zero the list margin, and only then refresh, so that
                // the new adapter is built with inDragMode true.
                this.inDragMode = true;

                this.doneDiscardViewer.display(null);

                this.view.findViewById(R.id.dragView).setVisibility(View.GONE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.listView.getLayoutParams();
                this.bottomMargin = layoutParams.bottomMargin;
                layoutParams.bottomMargin = 0;
                this.workoutInfoView.setSlideUpPanelHeight(0);

                this.listView.setLayoutParams(layoutParams);

                // Wires the done and discard buttons to the two commands built in onCreate.
                this.doneDiscardViewer.setupButtonsEventHandlers(this.doneCommand, this.discardCommand);

                this.refreshAsync();
            }
            // The sort item also reaches super, and the method returns whatever super returns.
            success = super.onOptionsItemSelected(item);
        }

        return success;
    }

    /**
     * Writes each row's adapter index as the position of its link to this routine, saving every
     * row and not only the ones that moved. After dragging row 0 to 2, the three rows get
     * positions 0, 1 and 2 in their new order. It needs an adapter from a completed load, and
     * every exercise must have a link for this routine's id.
     */
    public void saveOrder() {
        for (int i = 0; i < this.exerciseListAdapter.getCount(); i++) {
            RoutineRowViewModel item = exerciseListAdapter.getItem(i);

            WorkoutRoutine_Exercise workoutRoutineExercise = item.getExercise().getWorkoutRoutineExercise(workoutRoutine.getId());
            workoutRoutineExercise.setPos(i);
            workoutRoutinesExerciseRepository.save(workoutRoutineExercise);
        }
    }

    /**
     * Cancels the done and discard buttons with the discard command, then brings the pull-up bar
     * back.
     */
    public void removeDoneDiscard() {
        this.doneDiscardViewer.cancel(this.discardCommand);
        this.setBottomPullUpBarVisible();
    }

    /**
     * Restores the bar's visibility, the panel height and the list's bottom margin from the value
     * saved when sort mode started.
     */
    public void setBottomPullUpBarVisible() {
        this.view.findViewById(R.id.dragView).setVisibility(View.VISIBLE);
        this.workoutInfoView.setSlideUpPanelHeight(this.bottomMargin);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.listView.getLayoutParams();
        layoutParams.bottomMargin = this.bottomMargin;
        this.listView.setLayoutParams(layoutParams);
    }

    /**
     * Builds the view model in the background and applies it on the UI thread. The fragment
     * container is hidden before the load and revealed after it, with the new view model only
     * after a successful one.
     */
    private class LoadData extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... args) {
            boolean success;

            try {
                // Any exception makes the load report false and leaves the previous viewModel in
                // place.
                viewModel = routineController.getViewModel(workoutRoutine);
                success = true;
            } catch (Exception ex) {
                success = false;
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            FragmentActivity activity = RoutineFragment.this.getActivity();

            // The fragment may have been detached by the time the task finishes, so nothing
            // touches the UI without an activity.
            if (activity != null && result) {
                updateListView(viewModel.getRows());
                workoutInfoView.setTodayInfo(viewModel.getWorkoutInfoViewModel());

                DrawerActivity drawerActivity = ((DrawerActivity) getActivity());
                drawerActivity.revealFragmentContainer();

                // A new sender is built after every successful load. It sends the exercises in row
                // order together with the routine's id.
                WearBundleSender wearBundleSender = new WearBundleSender(RoutineFragment.this.getActivity(), new SetMetricsCalculator(weightRepsConverter, RoutineFragment.this.getActivity(), new DistanceConverter(settingRepository), new TimePeriod(), new SpeedCalculator(settingRepository)), weightRepsConverter, new DistanceConverter(settingRepository), setRepository);
                ArrayList<Exercise> exercises = new ArrayList<>();
                for (RoutineRowViewModel model : viewModel.getRows()) {
                    exercises.add(model.getExercise());
                }

                wearBundleSender.send(exercises, viewModel.getWorkoutRoutine().getId());
            } else if (activity != null) {
                // A failed load still shows the container hidden in onPreExecute, with its old
                // content.
                ((DrawerActivity) activity).revealFragmentContainer();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts. Unlike the container call,
            // it is not guarded by an activity check.
            workoutInfoView.hideControlsPreExecute();

            DrawerActivity activity = ((DrawerActivity) getActivity());
            if (activity != null) {
                activity.hideFragmentContainer();
            }
        }
    }

    @Override
    public void settingLoaded(Setting setting, String settingKey) {
        try {
            if (setting == null) {
                if (settingKey.equals("showcase_3")) {
                    this.showcaseView = new MaterialShowcaseView.Builder(this.getActivity())
                            .setTarget(this.listView)
                            .setContentText(this.getString(R.string.showview_routines))
                            .setMaskColour(this.getActivity().getResources().getColor(R.color.showcase_mask))
                            .setDismissOnTouch(true)
                            .show();

                    // store that the user has viewed this showcase view!
                    Setting newSetting = new Setting();
                    newSetting.setKey("showcase_3");
                    newSetting.setValue("1");
                    this.settingAsyncRepository.save(newSetting);
                }
            }
        } catch (Exception ex) {}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate goes with the fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(setLoggedWearBroadcastReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every time the fragment stops, the action bar goes back to the primary colour and is
        // shown, whatever the fragment changed on it while visible.
        ColorDrawable colorDrawable= new ColorDrawable(this.getActivity().getResources().getColor(R.color.primary_color));
        this.actionBar.setBackgroundDrawable(colorDrawable);
        this.actionBar.show();
    }
}
