/*
 * Opens the history detail of the workout in which a personal best was set. execute starts a task
 * that shows the progress bar. In the background, the task keeps the sets from the same day as the
 * best, groups them into workouts and picks the one for the best's date and time. Back on the main
 * thread it hides the bar and, if grouping succeeded, starts HistoryDetailActivity with that
 * workout and the exercise name.
 */
package com.taldator.GymLogCore.View.Set;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.redyApps.redyGymLog.R;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.HistoryDetailActivity;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.View.ICommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OnPersonalBestClickedCommand implements ICommand {
    private Activity activity;
    private SetsToWorkoutsAggregator setsToWorkoutsAggregator;
    private Time time;
    private List<Set> sets;
    private Date date;
    private String exerciseName;

    public OnPersonalBestClickedCommand(Activity activity,
                                        SetsToWorkoutsAggregator setsToWorkoutsAggregator,
                                        Time time,
                                        List<Set> sets,
                                        Date date,
                                        String exerciseName) {
        this.activity = activity;
        this.setsToWorkoutsAggregator = setsToWorkoutsAggregator;
        this.time = time;
        this.sets = sets;
        this.date = date;
        this.exerciseName = exerciseName;
    }

    @Override
    public void execute() {
        // Creates a new task on each call, because an AsyncTask instance runs only once.
        new Task().execute();
    }

    /**
     * Linear filter that keeps input order; it returns an empty list when no set falls on the same
     * day as date.
     */
    private List<Set> getSetsByDate(Date date, List<Set> sets) {
        ArrayList<Set> result = new ArrayList<>();

        for(Set set : sets){
            if (time.isSameDay(date, set.getDate())){
                result.add(set);
            }
        }

        return result;
    }

    private class Task extends AsyncTask<String, Void, Boolean> {
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the write visible to
         * the main thread.
         */
        private Workout workout;

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean success;
            // Any exception while grouping yields false, and onPostExecute then only hides the
            // progress bar.
            try {
                List<Set> setsByDate = getSetsByDate(date, sets);
                List<Workout> workouts = setsToWorkoutsAggregator.aggregateSetsToWorkouts(setsByDate);
                workout = setsToWorkoutsAggregator.getWorkoutByDateTime(workouts, date);
                success = true;
            } catch (Exception e) {
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Hides the progress bar in any case, then starts the detail screen only after
            // successful grouping.
            if (activity != null) {
                activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
            }
            if (activity != null && result) {
                Intent intent = new Intent(activity, HistoryDetailActivity.class);
                // The workout and the exercise name are the two extras the detail screen receives.
                intent.putExtra("TR\u00c5L\u00c5L\u00c5", workout);
                intent.putExtra("TR\u00c5L\u00c5L\u00c52", exerciseName);
                activity.startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs before the background work, so the bar stays visible while grouping runs.
            activity.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        }
    }

}
