/*
 * Works out an exercise's personal best, today's best and the set-details cards in the background,
 * then shows them in the set fragment. Each public method starts a new CalculatePersonalBestTask
 * with its own flags. onPreExecute finds the views. doInBackground loads the sets when none were
 * passed, reads the "personal_best_measurement" setting, picks the matching IPersonalBest and
 * builds a chart card plus one card per personal-best kind. onPostExecute runs only while the
 * fragment has an activity: it fills the text views, may animate the today field, installs the
 * adapter and may resize the sliding panel.
 */
package com.taldator.GymLogCore.View.Set;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.taldator.GymLogCore.Adapters.SetDetailsRecyclerAdapter;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Filters.SetsFilter;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Services.ChartSeries;
import com.taldator.GymLogCore.DomainModel.Services.StatsService;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.View.SetFragment;
import com.redyApps.redyGymLog.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class PersonalBestUpdater {

    private SetFragment setFragment;
    private View fragmentView;
    private ISetRepository setRepository;
    private PersonalBestFactory personalBestFactory;
    private Time time;
    private StatsService statsService;
    private SetsToWorkoutsAggregator setsToWorkoutsAggregator;
    private Context context;
    /**
     * Holds the "personal_best_measurement" setting. Its integer value picks the personal-best
     * kind for RepsWeight exercises and picks the chart statistic and label.
     */
    private ISettingRepository settingRepository;


    public PersonalBestUpdater(SetFragment setFragment, View fragmentView, ISetRepository setRepository, PersonalBestFactory personalBestFactory, Time time, StatsService statsService, SetsToWorkoutsAggregator setsToWorkoutsAggregator, Context context, ISettingRepository settingsRepository) {
        this.setFragment = setFragment;
        this.fragmentView = fragmentView;
        this.setRepository = setRepository;
        this.personalBestFactory = personalBestFactory;
        this.time = time;
        this.statsService = statsService;
        this.setsToWorkoutsAggregator = setsToWorkoutsAggregator;
        this.context = context;
        this.settingRepository = settingsRepository;
    }

    /**
     * A null set list makes the task read every set of the exercise from the repository.
     * fadeAfterLoad makes onPostExecute size the sliding panel once the views are filled.
     */
    public void setTodaysResultAndPersonalBestAndFadeIn(Exercise exercise) {
        new CalculatePersonalBestTask(exercise, null, false, true).execute();
    }

    /**
     * Uses the caller's sets instead of a repository read, with no animation and no panel
     * resizing.
     */
    public void setTodaysResultAndPersonalBest(Exercise exercise, List<Set> sets) {
        new CalculatePersonalBestTask(exercise,sets, false, false).execute();
    }

    /**
     * Like setTodaysResultAndPersonalBest, but lets onPostExecute animate the today field when the
     * newest set raised the all-time best.
     */
    public void setTodaysResultAndPersonalBestAndimateToday(Exercise exercise, List<Set> sets) {
        new CalculatePersonalBestTask(exercise, sets, true, false).execute();
    }


    /**
     * Installs a new LinearLayoutManager on the fragment's recycler view each time it is called,
     * so the adapter set in onPostExecute always gets a linear layout.
     */
    private RecyclerView getListView() {
        RecyclerView listView = setFragment.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(setFragment.getSetActivity());
        listView.setLayoutManager(layoutManager);
        return listView;
    }

    /**
     * Its fields carry state across the AsyncTask phases. Views are captured in onPreExecute on
     * the UI thread, results are written in doInBackground, and both are read in onPostExecute,
     * which runs after doInBackground returns.
     */
    private class CalculatePersonalBestTask extends AsyncTask<String, Void, Boolean> {

        private List<Set> sets;
        private Exercise exercise;
        private boolean animateToday;
        private boolean fadeAfterLoad;

        private SlidingUpPanelLayout slidingLayout;
        private View set_bottom;

        private PersonalBestDto personalBestDto;
        private PersonalBestDto todaysBestDto;

        private TextView best;
        private TextView header;
        private TextView today;
        private ArrayList<ISetDetailsViewModel> SetDetailsViewModels;

        /**
         * Best over all sets except today's newest. It stays null when nothing was logged today,
         * and onPostExecute then counts the best as not improved.
         */
        private PersonalBestDto personalBestWithoutNewestSet;

        private CalculatePersonalBestTask(Exercise exercise,List<Set> sets, boolean animateToday, boolean fadeAfterLoad)
        {
            this.exercise = exercise;
            this.sets = sets;
            this.animateToday = animateToday;
            this.fadeAfterLoad = fadeAfterLoad;
        }


        @Override
        protected Boolean doInBackground(String... params) {

            List<Set> allSetsForExercise = sets;

            // A null list means the caller asked for a fresh read from the repository.
            if (sets == null) {
                allSetsForExercise = setRepository.getAllSetsForExercise(exercise.getId());
            }
            // Today's sets are in ascending date order, so the last element is the newest set
            // logged today.
            List<Set> setsToday = new SetsFilter().SetsByExerciseForDateAscending(allSetsForExercise, exercise.getId(), DateTime.now());

            // Get personal best
            List<IPersonalBest> allBests = personalBestFactory.createPersonalBest();
            Setting pbSetting = settingRepository.getSetting("personal_best_measurement");
            // The setting value must be an integer string; otherwise Integer.parseInt throws
            // NumberFormatException on the background thread.
            int pbSettingInt = Integer.parseInt(pbSetting.getValue());
            // Exercises other than RepsWeight always use the first personal-best kind. For
            // RepsWeight the setting is the index, e.g. value 2 picks allBests.get(2), which
            // resolveStatParameter charts as MAX_WEIGHT.
            IPersonalBest personalBest = allBests.get(0);

            if (exercise.getType() == Exercise.ExerciseType.RepsWeight)
                personalBest = allBests.get(pbSettingInt);

            personalBestDto = personalBest.getBest(allSetsForExercise,exercise.getType());
            personalBestDto.setSets(allSetsForExercise);

            // Dropping every set whose id equals the newest one leaves the history before that
            // set. The best of that history shows whether the newest set raised the record.
            if (setsToday != null && setsToday.size() > 0) {
                Set newestSet = setsToday.get(setsToday.size() - 1);
                ArrayList<Set> allSetsExceptNewest = new ArrayList<Set>();
                for (Set set: allSetsForExercise) {
                    if (newestSet.getId() != set.getId()) {
                        allSetsExceptNewest.add(set);
                    }
                }
                personalBestWithoutNewestSet = personalBest.getBest(allSetsExceptNewest, exercise.getType());
            }

            // Get todays best
            todaysBestDto = personalBest.getBest(setsToday, exercise.getType());

            // Card order is the chart card first, then one personal-best card per entry of
            // allBests, in the order the factory returns them.
            SetDetailsViewModels = new ArrayList<ISetDetailsViewModel>();

            // Get chart data for the last 6 months
            List<Set> setsLast6Months =  new SetsFilter().setsSinceDateAscending(allSetsForExercise, DateTime.now().minusMonths(6));

            // The statistic and its label come from parallel switches on the same type and
            // setting, so the chart values and the card title match.
            StatsService.StatParameter pbStatParameter = resolveStatParameter(exercise, pbSettingInt);
            ChartSeries chartSeries = statsService.getChartSeriesCollection(setsLast6Months, pbStatParameter, exercise.getType());
            LineDataSet dataSet = chartSeries.getLineDataSet();
            LineData data = new LineData(chartSeries.getXValues(), dataSet);
            ChartCardViewModel chartCardViewModel = new ChartCardViewModel(data,resolveStatParameterString(exercise,pbSettingInt));
            SetDetailsViewModels.add(chartCardViewModel);


            // Get personal best stats
            for (IPersonalBest pb : allBests) {
                PersonalBestDto best = pb.getBest(allSetsForExercise, exercise.getType());
                best.setSets(allSetsForExercise);
                PersonalBestCardViewModel vm = new PersonalBestCardViewModel(best, pb.getBest(setsToday,exercise.getType()));
                SetDetailsViewModels.add(vm);
            }


            return true;
        }



        @Override
        protected void onPostExecute(Boolean val) {

            // A null activity means the fragment was detached while the task ran. Skipping the
            // block avoids touching its views and calling getString without an activity.
            if (setFragment.getActivity() != null) {
                // Show personal best in set details
                best.setText(personalBestDto.getText());
                String measurement = personalBestDto.getMeasurement();
                if (measurement != null) {
                    // When the measurement is null, the header keeps whatever text it already had.
                    header.setText(setFragment.getString(R.string.personal_best) + " - " + measurement);
                }
                today.setText(todaysBestDto.getText());

                // True only when a set was logged today and the all-time best is strictly greater
                // than the best without the newest set. For example, 100 against 95 gives true,
                // while 100 against 100 gives false.
                boolean improvedBest = (personalBestWithoutNewestSet == null) || (personalBestDto.getValue() <= personalBestWithoutNewestSet.getValue())?false:true;


                // If todays best has been achieved and was just logged, then animate the today field
                if (personalBestDto != null && time.isSameDay(todaysBestDto.getDate(), personalBestDto.getDate()) && (personalBestDto.getValue() > 0) && animateToday && improvedBest) {
                    today.startAnimation(AnimationUtils.loadAnimation(setFragment.getActivity(), R.anim.scale_up_down));
                }


                // Show set details
                SetDetailsRecyclerAdapter adapter = new SetDetailsRecyclerAdapter(SetDetailsViewModels,setFragment.getSetActivity(), exercise,setsToWorkoutsAggregator);
                getListView().setAdapter(adapter);

                // slidingLayout and set_bottom are looked up only when this flag is set, so
                // slideInSlideAreaFromBottom may only be called under the same flag.
                if (fadeAfterLoad) {
                    slideInSlideAreaFromBottom();
                }
            }

        }

        /**
         * Sets the panel's collapsed height to the height of top_drag_view, and uses that same
         * height as the bottom margin of set_bottom so set_bottom ends where the panel begins.
         */
        private void slideInSlideAreaFromBottom() {
            View top_drag_view = fragmentView.findViewById(R.id.top_drag_view);

            // Panel height and bottom margin of set_bottom follow the height of top_drag_view
            int dragAreaHeight = top_drag_view.getHeight();
            slidingLayout.setPanelHeight(dragAreaHeight);
            // The new params replace set_bottom's current ones: wrap-content width, full height
            // and the bottom margin computed above.
            RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            buttonLayoutParams.setMargins(0, 0, 0, dragAreaHeight);
            set_bottom.setLayoutParams(buttonLayoutParams);

        }



        /**
         * Runs on the UI thread before doInBackground and finds the views once, for use in
         * onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            best = fragmentView.findViewById(R.id.personal_best_best);
            header = fragmentView.findViewById(R.id.personal_best_header);
            today = fragmentView.findViewById(R.id.personal_best_today);

            if (fadeAfterLoad) {
                slidingLayout = fragmentView.findViewById(R.id.sliding_layout);
                set_bottom = fragmentView.findViewById(R.id.set_bottom);
            }

        }

    }






    /**
     * Maps exercise type to the chart statistic. Time and TimeWeight chart time, both distance
     * types chart distance, and Reps charts total reps. RepsWeight uses the setting: 0 gives total
     * weight, 1 gives one-rep max and 2 gives max weight; any other value throws
     * IllegalArgumentException. Types not listed keep TOTAL_REPS.
     */
    private StatsService.StatParameter resolveStatParameter(Exercise exercise, int pbMeasurement) {
        StatsService.StatParameter statParameter = StatsService.StatParameter.TOTAL_REPS;
        Exercise.ExerciseType type = exercise.getType();
        switch (type) {
            case Time:
                statParameter = StatsService.StatParameter.TIME;
                break;
            case TimeDistanceLong:
                statParameter = StatsService.StatParameter.DISTANCE;
                break;
            case TimeDistanceShort:
                statParameter = StatsService.StatParameter.DISTANCE;
                break;
            case TimeWeight:
                statParameter = StatsService.StatParameter.TIME;
                break;
            case Reps:
                statParameter = StatsService.StatParameter.TOTAL_REPS;
                break;
            case RepsWeight:
                switch (pbMeasurement) {
                    case 0:  // total volume
                        statParameter = StatsService.StatParameter.TOTAL_WEIGHT;
                        break;

                    case 1:  // one rep max
                        statParameter = StatsService.StatParameter.ONE_REP_MAX;
                        break;

                    case 2:  // max weight
                        statParameter = StatsService.StatParameter.MAX_WEIGHT;
                        break;

                    default:
                        throw new IllegalArgumentException("Unknown personal best measurement: " + pbMeasurement);
                }
                break;
            default:
        }
        return statParameter;
    }

    /**
     * Gives the chart card's label, case by case in step with resolveStatParameter. A type not
     * listed yields an empty string, and an unknown RepsWeight setting throws
     * IllegalArgumentException.
     */
    private String resolveStatParameterString(Exercise exercise, int pbMeasurement) {
        String string = "";
        Exercise.ExerciseType type = exercise.getType();
        switch (type) {
            case Time:
                string = context.getString(R.string.time);
                break;
            case TimeDistanceLong:
                string = context.getString(R.string.distance);
                break;
            case TimeDistanceShort:
                string = context.getString(R.string.distance);
                break;
            case TimeWeight:
                string = context.getString(R.string.time);
                break;
            case Reps:
                string = context.getString(R.string.total_reps);
                break;
            case RepsWeight:
                switch (pbMeasurement) {
                    case 0:  // total volume
                        string = context.getString(R.string.volume);
                        break;

                    case 1:  // one rep max
                        string = context.getString(R.string.one_rm);
                        break;

                    case 2:  // max weight
                        string = context.getString(R.string.max_weight);
                        break;

                    default:
                        throw new IllegalArgumentException("Unknown personal best measurement: " + pbMeasurement);
                }
                break;
            default:
        }
        return string;
    }
}
