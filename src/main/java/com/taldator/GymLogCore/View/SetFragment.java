/*
 * Shows one exercise's set-logging page: a toolbar with timer and note buttons, input controls, a
 * list of recent sets and a sliding panel with today's result and personal best. onCreate reads
 * the page index and workout routine from the arguments, and onCreateView builds the repositories
 * and helpers, wires them together and fills the page through onPageView. The log button hands the
 * exercise and routine to SetSaveCommand, which is given this fragment, and setSaved is the public
 * entry that adds a saved set to the top of the list and refreshes the best figures. The host must
 * be a SetActivity, because the exercise, the timer command and the timer handler are all read
 * from it by pos.
 */
package com.taldator.GymLogCore.View;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldator.GymLogCore.Adapters.SetRecyclerAdapter;
import com.taldator.GymLogCore.BaseActivity;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutineRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutSeparatorRepository;
import com.taldator.GymLogCore.DomainModel.Services.SetStatsCalculator;
import com.taldator.GymLogCore.DomainModel.Services.StatsService;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.DrawerActivity;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.DrawerViewModelProvider;
import com.taldator.GymLogCore.Misc.PercentCalculator;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.SpeedCalculator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimePeriod;
import com.taldator.GymLogCore.Misc.TimeStringsFactory;
import com.taldator.GymLogCore.Misc.TodaysWorkoutService;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WeightRepsStringsFactory;
import com.taldator.GymLogCore.Misc.WorkoutService;
import com.taldator.GymLogCore.SetActivity;
import com.taldator.GymLogCore.View.HistoryDetail.SetEditRoutineDetailCommand;
import com.taldator.GymLogCore.View.Set.LatestSetsUpdater;
import com.taldator.GymLogCore.View.Set.NoteEditCommand;
import com.taldator.GymLogCore.View.Set.PersonalBestFactory;
import com.taldator.GymLogCore.View.Set.PersonalBestUpdater;
import com.taldator.GymLogCore.View.Set.SetClickedDialog;
import com.taldator.GymLogCore.View.Set.SetInputControlsHandler;
import com.taldator.GymLogCore.View.Set.SetListController;
import com.taldator.GymLogCore.View.Set.SetMetricsCalculator;
import com.taldator.GymLogCore.View.Set.SetRowViewModel;
import com.taldator.GymLogCore.View.Set.SetSaveCommand;
import com.taldator.GymLogCore.View.Set.SetTypeFactory;
import com.redyApps.redyGymLog.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class SetFragment extends Fragment {

    public View view;
    /**
     * Page index passed to SetActivity.getExercise; it is set once in onCreate and every exercise
     * lookup in this fragment goes through it.
     */
    public int pos;
    public LatestSetsUpdater latestSetsUpdater;
    /**
     * Shared by the list population, the set-click dialog commands and setSaved, so it must exist
     * before onPageView runs.
     */
    public SetRecyclerAdapter adapter;
    /**
     * Filled lazily by getListView; setSaved uses this field directly and so relies on onPageView
     * having already called getListView.
     */
    public RecyclerView listView;
    private View logBtn;
    private IWorkoutSeparatorRepository workoutSeparatorRepository;
    private RepositoriesFactory repositoriesFactory;
    private WorkoutRoutine workoutRoutine;
    /**
     * True only while the panel state is EXPANDED (any other state, such as dragging, counts as
     * false); backPressed uses it to decide between collapsing and finishing.
     */
    private boolean panelExpanded = false;
    /**
     * A separate list with the id cards_list, assigned as the last step of onCreateView, so
     * getRecyclerView returns null until then.
     */
    private RecyclerView recyclerView;
    private TextView timerText;
    private WeightRepsConverter weightRepsConverter;
    private SetSaveCommand setSaveCommand;

    private View timerButton;
    private SetTypeFactory setTypeFactory;
    private SetInputControlsHandler setInputControlsHandler;
    private ISetRepository setRepository;
    private SetListController setListController;
    private SetsToWorkoutsAggregator setsToWorkoutsAggregator;
    private ISettingRepository settingRepository;
    private PersonalBestUpdater personalBestUpdater;
    private SlidingUpPanelLayout slideUpPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null here; if the int key is absent, Bundle.getInt gives 0,
        // which selects the first exercise.
        Bundle mybundle = getArguments();
        pos = mybundle.getInt("TRÅLÅLÅ");
        // The same routine object is sent back under the same key when the home item navigates to
        // the routine detail screen.
        workoutRoutine = mybundle.getParcelable("routine_id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_set, container, false);
        logBtn = view.findViewById(R.id.button_log);

        // The host is cast to BaseActivity, and every repository in this fragment comes from its
        // factory.
        repositoriesFactory = ((BaseActivity) getActivity()).getRepositoriesFactory();
        IExerciseRepository exerciseRepository = repositoriesFactory.createExerciseRepository();
        IWorkoutRoutineRepository workoutRoutineRepository = repositoriesFactory.createWorkoutRoutineRepository();
        setRepository = repositoriesFactory.createSetRepository();
        settingRepository = repositoriesFactory.createSettingRepository();

        Time time = new Time(new TimeStringsFactory(getActivity()).Create(), ((BaseActivity) getActivity()).getDateFormat());
        TodaysWorkoutService todaysWorkoutService = new TodaysWorkoutService();
        workoutSeparatorRepository = repositoriesFactory.createWorkoutSeparatorRepository();
        setsToWorkoutsAggregator = new SetsToWorkoutsAggregator(time, workoutSeparatorRepository);
        weightRepsConverter = new WeightRepsConverter(new WeightRepsStringsFactory(getActivity()).Create(), settingRepository);
        WorkoutService workoutService = new WorkoutService(exerciseRepository, time, todaysWorkoutService, weightRepsConverter, getActivity());
        // The exercise is read once here only to pass its type to the factories; the click
        // listeners look it up again at click time.
        Exercise exercise = getSetActivity().getExercise(pos);
        DistanceConverter distanceConverter = new DistanceConverter(settingRepository);

        PersonalBestFactory personalBestFactory = new PersonalBestFactory(settingRepository, workoutService, setsToWorkoutsAggregator, weightRepsConverter, getActivity(), time, exercise.getType(), distanceConverter, new TimePeriod());
        StatsService statsService = new StatsService(new SetStatsCalculator(new SetsToWorkoutsAggregator(time, workoutSeparatorRepository), workoutService, new SpeedCalculator(settingRepository)), weightRepsConverter, new DistanceConverter(settingRepository), time);
        personalBestUpdater = new PersonalBestUpdater(this, view, setRepository, personalBestFactory, time, statsService, setsToWorkoutsAggregator, getActivity(), settingRepository);

        setTypeFactory = new SetTypeFactory(getSetActivity(), repositoriesFactory, view, exercise.getType());

        setSaveCommand = new SetSaveCommand(setRepository, view, getActivity(), repositoriesFactory, workoutRoutineRepository, this, setTypeFactory, workoutSeparatorRepository, time, settingRepository);
        setInputControlsHandler = setTypeFactory.createSetInputControlsHandler();
        SetMetricsCalculator setMetricsCalculator = new SetMetricsCalculator(weightRepsConverter, getActivity(), distanceConverter, new TimePeriod(), new SpeedCalculator(settingRepository));
        setListController = new SetListController(setsToWorkoutsAggregator, time, setMetricsCalculator, getActivity(), new PercentCalculator());
        // Both timer views must be found before setupToolbarItems and setupOnClickListeners, which
        // call methods on them.
        timerText = view.findViewById(R.id.timer_countdown);
        timerButton = view.findViewById(R.id.timer_button);

        View toolbar = view.findViewById(R.id.toolbar_log_set);
        // Needs setInputControlsHandler and setListController from above, so it has to be built
        // after them.
        latestSetsUpdater = new LatestSetsUpdater(this, view.findViewById(R.id.text_recent_sets_empty), logBtn, toolbar, setRepository, setInputControlsHandler, setListController, new AnimatorHelper(getSetActivity()));
        setHasOptionsMenu(true);

        setupToolbarItems();
        setupOnClickListeners();

        // Created before onPageView, which passes it to the latest-sets updater to fill the list.
        adapter = new SetRecyclerAdapter(getActivity(), this, time);

        TextView weightUnit = view.findViewById(R.id.weight_unit);
        weightUnit.setText(weightRepsConverter.getCurrentUnit());
        setupSlidingUpPanel();

        setInputControlsHandler.showHideControls();
        // Fills the list and the personal best panel, so latestSetsUpdater, personalBestUpdater
        // and adapter must all exist by this point.
        onPageView();
        setupClickListeners();

        recyclerView = view.findViewById(R.id.cards_list);
        return view;
    }

    private void setupOnClickListeners() {
        view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        view.findViewById(R.id.info_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

                Exercise exercise = getSetActivity().getExercise(pos);

                builder.setMessage(exercise.getNote());

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Looks up the same id as in onCreateView, so the field keeps pointing to the same view.
        timerButton = view.findViewById(R.id.timer_button);
        // The icon and the countdown text run the same host command, so tapping either one starts
        // or handles the timer in the same way.
        timerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Exercise exercise = getSetActivity().getExercise(pos);
                getSetActivity().timerClickedCommand.execute(exercise, timerButton, timerText);
            }
        });

        timerText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Exercise exercise = getSetActivity().getExercise(pos);
                getSetActivity().timerClickedCommand.execute(exercise, timerButton, timerText);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment can resume while detached, and getSetActivity would then return null.
        if (getActivity() != null) {
            getSetActivity().timerHandler.bindToTimerService();
        }
    }

    private void onPageView() {
        Exercise exercise = getSetActivity().getExercise(pos);

        TextView setHeader = view.findViewById(R.id.set_header);

        setHeader.setText(exercise.getName());
        updateListAndSetDetails(exercise);
    }

    /**
     * Loads the recent sets for the exercise id into the list through the adapter, then sets
     * today's result and personal best and fades them in.
     */
    public void updateListAndSetDetails(Exercise exercise) {
        latestSetsUpdater.populateLatestListAndSetRepsAndWeight(getListView(), adapter, exercise.getId());
        personalBestUpdater.setTodaysResultAndPersonalBestAndFadeIn(exercise);
    }

    /**
     * Shows either the countdown text or the timer icon; for example, an exercise with the timer
     * enabled and 90 seconds shows the text "90" and hides the icon.
     */
    private void setupToolbarItems() {
        SetActivity setActivity = getSetActivity();
        if (setActivity != null) {
            Exercise exercise = getSetActivity().getExercise(pos);

            if (exercise.isTimerEnabled()) {
                timerButton.setVisibility(View.GONE);
                timerText.setVisibility(View.VISIBLE);
                String countdownText = String.valueOf(exercise.getTimerSecs());
                timerText.setText(countdownText);
            } else {
                timerButton.setVisibility(View.VISIBLE);
                timerText.setVisibility(View.GONE);
            }

            // A running timer hides both views, whichever one the branch above made visible.
            if (getSetActivity().timerHandler.isTimerRunning()) {
                timerButton.setVisibility(View.GONE);
                timerText.setVisibility(View.GONE);
            }

            View noteItem = view.findViewById(R.id.info_button);
            noteItem.setVisibility(View.GONE);

            String note = exercise.getNote();
            // A note that is null or only whitespace keeps the info button hidden; only a note
            // with visible text shows it.
            if (note != null && !note.trim().equals("")) {
                noteItem.setVisibility(View.VISIBLE);
            }

            TextView exerciseName = view.findViewById(R.id.text_view_set_exercise_name);
            exerciseName.setText(exercise.getName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch(item.getItemId()) {
            // Goes to the drawer activity's routine detail fragment, chosen by enum ordinal, for
            // this routine; CLEAR_TOP reuses an instance already on the stack, and the host then
            // finishes.
            case android.R.id.home:
                Intent intent = new Intent (getSetActivity(), DrawerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                int id = DrawerViewModelProvider.FragmentTags.ROUTINE_DETAIL.ordinal();
                intent.putExtra("fragment_id", id);
                intent.putExtra("routine_id", this.workoutRoutine);
                startActivity(intent);

                getSetActivity().finish();
                break;

            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    public SetActivity getSetActivity() {
        return (SetActivity) getActivity();
    }

    /**
     * The divider and layout manager are added only on the first call, so repeated calls do not
     * stack dividers.
     */
    private RecyclerView getListView() {
        if (listView == null) {
            listView = view.findViewById(R.id.list_view_sets);
            listView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            listView.setLayoutManager(linearLayoutManager);
        }
        return listView;
    }

    /**
     * Builds new commands and a new metrics calculator on each click; only the repositories,
     * adapter, controller and updater are shared with the rest of the page.
     */
    public void showSetClickDialog(Set setClicked, int posClicked){
        NoteEditCommand noteEditCommand = new NoteEditCommand(setRepository, getSetActivity(), adapter);

        SetEditRoutineDetailCommand setEditCommand = new SetEditRoutineDetailCommand(setClicked.getExercise().getId(), setClicked, getActivity());
        SetMetricsCalculator setMetricsCalculator = new SetMetricsCalculator(weightRepsConverter, getActivity(), new DistanceConverter(settingRepository), new TimePeriod(), new SpeedCalculator(settingRepository));
        View emptyView = getView().findViewById(R.id.text_recent_sets_empty);
        SetClickedDialog setClickedDialog = new SetClickedDialog(getSetActivity(), setRepository, setEditCommand, noteEditCommand, setMetricsCalculator, workoutSeparatorRepository, setsToWorkoutsAggregator, adapter, setListController, emptyView, personalBestUpdater, null);
        setClickedDialog.show(setClicked, posClicked);
    }

    private void setupClickListeners() {
        logBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Exercise exercise = getSetActivity().getExercise(pos);
                addButtonClick(exercise, workoutRoutine);
            }
        });
    }

    /**
     * Does nothing once the fragment is detached; otherwise it tells the host about the saved set
     * and then updates the list and the best figures.
     */
    public void setSaved(Exercise exercise, Set setSaved, boolean notificationEnabled) {
        SetActivity setActivity = getSetActivity();
        if (setActivity != null) {
            setActivity.setSaved(setSaved, notificationEnabled);

            List<Set> sets = adapter.getSets();
            // The empty-list text is hidden only when the list goes from zero sets to one.
            if (sets.size() == 0) {
                getView().findViewById(R.id.text_recent_sets_empty).setVisibility(View.GONE);
            }
            // Adds the set to the list returned by the adapter, then rebuilds the row models from
            // that whole list.
            sets.add(setSaved);

            List<SetRowViewModel> rowViewModels = setListController.getRowViewModels(sets);
            // Only the first row model is added and scrolled to, which puts the new set at the top
            // instead of redrawing the list.
            SetRowViewModel setRowViewModel = rowViewModels.get(0);
            adapter.addItem(setRowViewModel);
            listView.scrollToPosition(0);

            personalBestUpdater.setTodaysResultAndPersonalBestAndimateToday(exercise, sets);
        }
    }

    private void addButtonClick(Exercise exercise, WorkoutRoutine workoutRoutine) {
        setSaveCommand.insert(exercise, workoutRoutine);
    }

    private void setupSlidingUpPanel() {
        slideUpPanel = view.findViewById(R.id.sliding_layout);
        View topView = view.findViewById(R.id.top_drag_view);
        slideUpPanel.setDragView(topView);

        final ImageView todayImage = view.findViewById(R.id.today_image);
        final TextView personalBestToday = view.findViewById(R.id.personal_best_today);

        final ImageView bestImage = view.findViewById(R.id.best_image);
        final TextView personalBestBest = view.findViewById(R.id.personal_best_best);

        final TextView setHeader = view.findViewById(R.id.set_header);
        final TextView personalBestHeader = view.findViewById(R.id.personal_best_header);
        // The header starts fully transparent and only becomes visible in the upper half of the
        // slide.
        setHeader.setTextColor(Color.argb(0, 255, 255, 255));

        final ColorDrawable colorDrawable = new ColorDrawable(getActivity().getResources().getColor(R.color.primary_color));

        slideUpPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

                // slideOffset runs from 0 when collapsed to 1 when expanded; at 0.25 alpha is 191,
                // alphaDouble 127, alphaIn -127 (clamped to 0) and alphaSeconday 89; at 0.75 alpha
                // is 63 and alphaIn 127.
                int alpha = (int) (255 - (255 * slideOffset));
                int alphaDouble = (int) (255 - (255 * (2 * slideOffset)));
                int alphaIn = (int) (255 * (2 * slideOffset)) - 255;
                int alphaSeconday = (int) (179 - (179 * (2 * slideOffset)));

                // The doubled terms run out of the 0 to 255 range (or 0 to 179) once slideOffset
                // passes 0.5, so they are clamped before being used as colour alphas.
                if (alphaDouble > 255) alphaDouble = 255;
                if (alphaDouble < 0) alphaDouble = 0;

                if (alphaIn > 255) alphaIn = 255;
                if (alphaIn < 0) alphaIn = 0;

                if (alphaSeconday > 179) alphaSeconday = 179;
                if (alphaSeconday < 0) alphaSeconday = 0;

                colorDrawable.setAlpha(alpha);

                // From 0.5 upward the best figures stay hidden and the header fades in; below 0.5
                // the best figures fade out and the header stays hidden, so the two groups never
                // show at the same time.
                if (slideOffset >= 0.5) {
                    setHeader.setTextColor(Color.argb(alphaIn, 255, 255, 255));
                    personalBestBest.setTextColor(Color.argb(0, 255, 255, 255));
                    personalBestToday.setTextColor(Color.argb(0, 255, 255, 255));
                    todayImage.setAlpha(0);
                    bestImage.setAlpha(0);
                    personalBestHeader.setTextColor(Color.argb(0, 255, 255, 255));
                } else {
                    todayImage.setAlpha(alphaDouble);
                    bestImage.setAlpha(alphaDouble);
                    personalBestBest.setTextColor(Color.argb(alphaDouble, 255, 255, 255));
                    personalBestToday.setTextColor(Color.argb(alphaDouble, 255, 255, 255));
                    personalBestHeader.setTextColor(Color.argb(alphaSeconday, 255, 255, 255));
                    setHeader.setTextColor(Color.argb(0, 255, 255, 255));
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                panelExpanded = newState == SlidingUpPanelLayout.PanelState.EXPANDED;
            }
        });
    }

    public void updateTimeOnSets() {
        adapter.updateTimeOnSets();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Back first collapses an expanded panel and finishes the activity only when the panel is not
     * expanded.
     */
    public void backPressed() {
        if (panelExpanded) {
            slideUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            getActivity().finish();
        }
    }
}
