/*
 * Shows a month calendar that highlights days with workouts and opens them on tap. The shown year
 * and zero-based month are fields, set in onCreate and by the month-change listener. Each month
 * change, and each resume, starts an UpdateTask that loads that month's sets and groups them into
 * workouts with SetsToWorkoutsAggregator. Back on the UI thread, the task swaps in the new
 * day-to-workouts map and redraws the highlight decorator. A tap looks the day up in that map and
 * opens either a detail screen for one workout or the drawer's multiple-workouts view for several.
 * The options menu adds an item that switches the drawer activity to the history list.
 */
package com.taldator.GymLogCore.View;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.taldator.GymLogCore.BaseActivity;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutSeparatorRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DrawerActivity;
import com.taldator.GymLogCore.HistoryDetailActivity;
import com.taldator.GymLogCore.Misc.DrawerViewModelProvider;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimeStringsFactory;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.View.HistoryCalendar.WorkoutHighlightDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class HistoryCalendarFragment extends Fragment {

    private MaterialCalendarView calendarView;
    private ISetRepository setRepository;
    private IWorkoutSeparatorRepository workoutSeparatorRepository;
    /**
     * Maps each day of the shown month to its workouts. UpdateTask builds a new map off the UI
     * thread and puts it here in onPostExecute; onDayClicked reads it.
     */
    private HashMap<CalendarDay, List<Workout>> dateWorkouts = new HashMap<>();
    private View view;
    /**
     * The year and month are kept in Calendar style, with the month zero-based (January is 0), the
     * form GregorianCalendar takes in UpdateTask.
     */
    private int year;
    private int month;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RepositoriesFactory repositoriesFactory = ((BaseActivity) getActivity()).getRepositoriesFactory();
        workoutSeparatorRepository = repositoriesFactory.createWorkoutSeparatorRepository();
        setRepository = repositoriesFactory.createSetRepository();
        DateTime dateTime = DateTime.now();
        year = dateTime.year().get();
        // Joda months are one-based, so March (3) is stored as 2.
        month = dateTime.monthOfYear().get()-1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history_calendar, container, false);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setupCalendarView needs the view from onCreateView. It reattaches the listeners on each
        // resume before the first task starts.
        setupCalendarView();
        new UpdateTask().execute();
    }

    private class UpdateTask extends AsyncTask<Void, Void, List<CalendarDay>>{
        /**
         * This map is filled only on the background thread and handed over to dateWorkouts in
         * onPostExecute.
         */
        private HashMap<CalendarDay, List<Workout>> monthWorkouts = new HashMap<>();

        @Override
        protected List<CalendarDay> doInBackground(Void... params) {
            try {
                // Waits 200 ms before querying, and an interruption just ends the wait early.
                Thread.sleep(200L);
            } catch (InterruptedException e) {
            }
            GregorianCalendar g = new GregorianCalendar(year, month, 1);
            // For year 2024 and month 1 (February) this gives 29 days. from is 2024-02-01 00:00
            // and to is 2024-03-01 00:00, the last day plus one, so the range spans the whole last
            // day.
            int daysInMonth = g.getActualMaximum(Calendar.DATE);
            int monthCorrected = month+1;
            Date from = new DateTime(year, monthCorrected, 1, 0, 0).toDate();
            Date to = new DateTime(year, monthCorrected, daysInMonth, 0, 0).plusDays(1).toDate();
            ArrayList<Set> sets = setRepository.getSetsBetweenDates(from, to);
            // Returns null when the fragment has lost its activity. onPostExecute treats null as
            // nothing to do and keeps the old map and highlights.
            if(getActivity()==null)return null;
            Time time = new Time(new TimeStringsFactory(getActivity()).Create(), ((BaseActivity)getActivity()).getDateFormat());
            SetsToWorkoutsAggregator setsToWorkoutsAggregator = new SetsToWorkoutsAggregator(time, workoutSeparatorRepository);
            List<Workout> workouts = setsToWorkoutsAggregator.aggregateSetsToWorkouts(sets);
            List<CalendarDay> daysWithWorkouts = new ArrayList<>();
            // A new map, so days from a previously shown month cannot be clicked once it replaces
            // the old one. A day with two workouts is added twice to daysWithWorkouts, and its
            // entry is rebuilt with the same list.
            for(Workout w : workouts){
                CalendarDay calendarDay = CalendarDay.from(w.getDate());
                daysWithWorkouts.add(calendarDay);
                List<Workout> workoutsOnThisDay = setsToWorkoutsAggregator.getWorkoutsByDay(workouts, w.getDate());
                monthWorkouts.remove(calendarDay);
                monthWorkouts.put(calendarDay, workoutsOnThisDay);
            }
            return daysWithWorkouts;
        }

        @Override
        protected void onPreExecute() {
            Log.i(HistoryCalendarFragment.class.getName(), "Starter task");
        }

        @Override
        protected void onPostExecute(List<CalendarDay> daysWithWorkouts) {
            if(daysWithWorkouts == null){
                return;
            }
            if(getActivity() == null){
                return;
            }
            Log.i(HistoryCalendarFragment.class.getName(), "Slutter task");
            dateWorkouts = monthWorkouts;
            // Old decorators are removed first, so only this month's workout days stay
            // highlighted.
            calendarView.removeDecorators();
            calendarView.addDecorator(new WorkoutHighlightDecorator(getActivity(), getActivity().getResources().getColor(R.color.dark_primary_color), daysWithWorkouts));
            calendarView.invalidateDecorators();
        }
    }

    private void setupCalendarView() {
        calendarView = view.findViewById(R.id.calendarView);
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                HistoryCalendarFragment.this.year  = date.getYear();
                HistoryCalendarFragment.this.month = date.getMonth();
                Log.i(HistoryCalendarFragment.class.getName(), "month changed");
                // Stores the newly shown month and reloads its workouts.
                new UpdateTask().execute();
            }
        });
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Clears the selection so the tapped day is not left marked, then handles the tap
                // as a plain action.
                calendarView.clearSelection();
                onDayClicked(date);
            }
        });
    }

    private void onDayClicked(CalendarDay calendarDay){
        List<Workout> relevantDatesWorkouts = dateWorkouts.get(calendarDay);
        // Days with no entry in the current map do nothing.
        if(relevantDatesWorkouts == null || relevantDatesWorkouts.size() == 0){
            return;
        }
        // With one workout, its detail screen opens directly. With several, the drawer activity
        // opens on the multiple-workouts fragment, chosen by the enum ordinal in "fragment_id",
        // with the list under the same extra key.
        if(relevantDatesWorkouts.size()==1){
            Intent i = new Intent(getActivity(), HistoryDetailActivity.class);
            i.putExtra("TR\u00c5L\u00c5L\u00c5", relevantDatesWorkouts.get(0));
            startActivity(i);
        }
        else{
            Intent parentActivityIntent = new Intent(getActivity(), DrawerActivity.class);
            int val = DrawerViewModelProvider.FragmentTags.HISTORY_OVERVIEW_MULTIPLE_WORKOUTS.ordinal();
            parentActivityIntent.putExtra("fragment_id", val);
            parentActivityIntent.putParcelableArrayListExtra("TR\u00c5L\u00c5L\u00c5", (ArrayList<Workout>) relevantDatesWorkouts);
            startActivity(parentActivityIntent);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        DrawerActivity activity = (DrawerActivity) getActivity();
        // The list item is hidden while the drawer is open.
        menu.findItem(R.id.menu_item_history_list).setVisible(!activity.isDrawerOpen());
    }

      @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.history_calendar, menu);
        super.onCreateOptionsMenu(menu, inflater);
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Switches the drawer activity's fragment to the history overview and reports the item as
        // handled. Other items go to the default handling.
        if(item.getItemId() == R.id.menu_item_history_list) {
            DrawerActivity activity = (DrawerActivity) getActivity();
            DrawerViewModelProvider drawerViewModelProvider = new DrawerViewModelProvider(getActivity());
            activity.setActiveFragment(drawerViewModelProvider.getHistoryOverview());
        }
        else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
