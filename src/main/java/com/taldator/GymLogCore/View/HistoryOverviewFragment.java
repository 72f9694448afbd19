/*
 * Shows the workout history as a list that pages back in time, or, when workouts are passed in,
 * the rows for the first one's date. onResume picks the start date and calls updateListView, which
 * toggles the empty text against the content and installs a scroll listener. Reaching the list end
 * runs loadMoreListItems on a new thread, and its rows reach the adapter on the UI thread through
 * returnRes. nextDate is where the next page reads from, loadingMore blocks a second load, and
 * setDate, fed by the date picker, clears the list and moves nextDate. Clicking a row opens
 * HistoryDetailActivity.
 */
package com.taldator.GymLogCore.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldator.GymLogCore.Adapters.HistoryOverviewListAdapter;
import com.taldator.GymLogCore.BaseActivity;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IShareHistoryRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutinesExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutSeparatorRepository;
import com.taldator.GymLogCore.DomainModel.Services.ExerciseService;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DrawerActivity;
import com.taldator.GymLogCore.HistoryDetailActivity;
import com.taldator.GymLogCore.Misc.Analytics;
import com.taldator.GymLogCore.Misc.DrawerViewModelProvider;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimeStringsFactory;
import com.taldator.GymLogCore.Misc.TodaysWorkoutService;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WeightRepsStringsFactory;
import com.taldator.GymLogCore.Misc.Workout;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class HistoryOverviewFragment extends Fragment implements IDateTimeSetObserver
{
    private ListView listView;
    private android.view.View footerView;

    /**
     * True while a background load is running; the scroll listener starts no new page while it is
     * set.
     */
    private boolean loadingMore = false;
    /**
     * Lets one onScroll call start a load even when the list is not scrolled to its end; onResume
     * sets it and the listener clears it.
     */
    private boolean forceLoad = false;

    private ISetRepository setRepository;
    private ISettingRepository settingRepository;
    private IShareHistoryRepository shareHistoryRepository;
    private IWorkoutRoutinesExerciseRepository workoutRoutinesExerciseRepository;
    private IWorkoutSeparatorRepository workoutSeparatorRepository;
    private Time time;

    private HistoryOverviewListAdapter historyOverviewListAdapter;
    private HistoryListService historyListService;

    /**
     * Date the next background page reads from; loadMoreListItems compares it by reference to tell
     * whether a finished load is still current.
     */
    private DateTime nextDate;
    /**
     * Date preselected when the date picker opens.
     */
    private DateTime selectedDate;
    /**
     * Set by updateListView when no set exists at all; the pick-date menu item then does nothing.
     */
    private boolean viewIsEmpty;
    private View view;

    private DatePickerFragment datePickerFragment;
    /**
     * Workouts handed in through arguments or saved state; when non-null the fragment shows a
     * single date and the scroll listener never pages.
     */
    private ArrayList<Workout> workouts;
    /**
     * Rows of the last finished load, set on the UI thread just before returnRes reads and clears
     * them.
     */
    private ArrayList<HistoryListViewModel> newListItems;
    private ExerciseService exerciseService;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_history_overview, container, false);

        // A first creation takes the workouts from the arguments; a recreation takes them from the
        // state written by onSaveInstanceState under the same key.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                workouts = bundle.getParcelableArrayList("TRÅLÅLÅ");
            }
        } else {
            workouts = savedInstanceState.getParcelableArrayList("TRÅLÅLÅ");
        }

        time = new Time(new TimeStringsFactory(getActivity()).Create(), ((BaseActivity)getActivity()).getDateFormat());

        RepositoriesFactory repositoriesFactory  = ((BaseActivity)getActivity()).getRepositoriesFactory();
        setRepository = repositoriesFactory.createSetRepository();
        settingRepository = repositoriesFactory.createSettingRepository();
        shareHistoryRepository = repositoriesFactory.createShareHistoryRepository();
        workoutRoutinesExerciseRepository = repositoriesFactory.createWorkoutRoutinesExerciseRepository();
        workoutSeparatorRepository = repositoriesFactory.createWorkoutSeparatorRepository();

        exerciseService = new ExerciseService(workoutRoutinesExerciseRepository);
        listView = view.findViewById(R.id.list_view_history);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parentView, View v, int position, long id) {
                // Relies on each row view carrying its Workout as the view tag; that Workout goes
                // to the detail screen under the same key used for this fragment's arguments.
                Workout workout = (Workout)v.getTag();

                Intent detail = new Intent(getActivity(), HistoryDetailActivity.class);
                detail.putExtra("TRÅLÅLÅ", workout);
                startActivity(detail);
            }
        });

        listView.setCacheColorHint(Color.TRANSPARENT);

        LayoutInflater inflater2 = (LayoutInflater)getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflated once here, then added when a load starts and removed in returnRes.
        footerView = inflater2.inflate( R.layout.history_list_footer, null, false );
        datePickerFragment = new DatePickerFragment();
        setHasOptionsMenu(true);
        Analytics.logScreenView(getActivity(), "HistoryOverview");
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keeps the passed-in workouts so a recreated fragment shows the same date instead of
        // falling back to paging.
        savedInstanceState.putParcelableArrayList("TRÅLÅLÅ", workouts);
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            workouts = savedInstanceState.getParcelableArrayList("TRÅLÅLÅ");
        }
    }

    public void onResume( ){
        super.onResume();
        // A load marked as running before the pause would otherwise keep any new page from
        // loading.
        loadingMore = false;

        // Without passed-in workouts paging starts from now; with them, setDate jumps to the first
        // workout's date and clears any old rows.
        if (workouts == null) {
            nextDate = new DateTime();
            selectedDate = new DateTime();
        } else {
            setDate(new DateTime(workouts.get(0).getDate()));
        }

        setDateView();

        // makes the scroll listener load the first items
        forceLoad = true;
        updateListView();
    }

    private void updateListView(){
        // Only whether any set exists is used here, to choose between the empty text and the list.
        Set newestSet = setRepository.getNewestSet();
        View emptyTextView = view.findViewById(R.id.history_empty_textview);
        View contentView = view.findViewById(R.id.history_content);
        if (newestSet == null){
            viewIsEmpty = true;
            emptyTextView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            viewIsEmpty = false;
            emptyTextView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // Installed again on every update; setting a new scroll listener replaces the previous
            // one.
            handleListViewScroll();
        }

        // With passed-in workouts the rows come synchronously from the first workout's date, read
        // in ascending order, instead of from the paging loader.
        if (workouts != null) {
            ensureListAdapter();
            ArrayList<Set> sets = setRepository.getSetsByDateInAscendingOrder(workouts.get(0).getDate());
            // This local list shadows the newListItems field, so returnRes plays no part here.
            ArrayList<HistoryListViewModel> newListItems = historyListService.getViewModel(sets);

            for(int i = 0; i < newListItems.size(); i++)
                historyOverviewListAdapter.add(newListItems.get(i));

            // Needed in order to force refresh
            historyOverviewListAdapter.notifyDataSetChanged();
        }
    }

    public void onPrepareOptionsMenu(Menu menu) {
        // Both history menu items are hidden while the navigation drawer is open.
        DrawerActivity activity = (DrawerActivity) getActivity();
        menu.findItem(R.id.menu_item_history_pick_date).setVisible(!activity.isDrawerOpen());
        menu.findItem(R.id.menu_item_history_calendar).setVisible(!activity.isDrawerOpen());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.history_overview, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void ensureListAdapter() {
        // Service and adapter are built together on first use and again after onStop has dropped
        // the adapter; the adapter starts empty and rows are added by updateListView or returnRes.
        if(historyOverviewListAdapter == null) {
            historyListService = new HistoryListService(
                    time,
                    new TodaysWorkoutService(),
                    new WeightRepsConverter(new WeightRepsStringsFactory(getActivity()).Create(), settingRepository),
                    new SetsToWorkoutsAggregator(time, workoutSeparatorRepository),
                    shareHistoryRepository,
                    workoutRoutinesExerciseRepository,
                    exerciseService);
            // Create empty array for list
            ArrayList<HistoryListViewModel> newSetList = new ArrayList<HistoryListViewModel>();
            historyOverviewListAdapter = new HistoryOverviewListAdapter(getActivity(), R.layout.row_header_two_subs, newSetList);
            listView.setAdapter(historyOverviewListAdapter);
        }
    }

    private void handleListViewScroll() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (workouts == null) {
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    // lastInScreen equals totalItemCount when the last row is visible: first
                    // visible 10 plus 6 visible gives 16 of 16 total. An empty list also
                    // qualifies, since 0 + 0 == 0, which starts the first page.
                    if ((lastInScreen == totalItemCount && !(loadingMore)) || forceLoad) {
                        forceLoad = false;
                        // The footer stays for the whole load and is removed in returnRes whether
                        // or not rows arrived.
                        listView.addFooterView( footerView );
                        ensureListAdapter();

                        // With rows present the next page starts one day before the oldest shown
                        // row, so a last row dated the 12th sets nextDate to the 11th; with none,
                        // nextDate keeps the value from onResume or setDate.
                        if (historyOverviewListAdapter.getCount() > 0) {
                            HistoryListViewModel lastItemInList = historyOverviewListAdapter.getItem(historyOverviewListAdapter.getCount() - 1);
                            nextDate = new DateTime(lastItemInList.getDate());
                            nextDate = nextDate.plusDays(-1);
                        }

                        loadActivityItemsInThread();
                    }
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    private void loadActivityItemsInThread() {
        // Set before the thread starts so a scroll event arriving meanwhile cannot start a second
        // load.
        loadingMore = true;
        Thread thread =  new Thread(null, loadMoreListItems);
        thread.start();
    }

    private Runnable loadMoreListItems = new Runnable() {
        public void run() {
            // Runs off the UI thread. Rows are gathered in this load's own list; the newListItems
            // field and the adapter are touched only later, in returnRes on the UI thread.
            final DateTime loadDate = nextDate;
            ArrayList<Set> sets = setRepository.getSetsFromDateInDescendingOrder(loadDate.toDate());
            final ArrayList<HistoryListViewModel> newListItems = historyListService.getViewModel(sets);

            FragmentActivity activity = getActivity();
            // If the fragment has been detached by the time the query finishes, the results are
            // not posted. Rows of a load overtaken by setDate or onResume, which move nextDate,
            // are dropped; returnRes still removes this load's footer.
            if(activity != null)
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The comparison is by reference, so any reassignment of nextDate, even to
                        // the same day, counts as a change.
                        HistoryOverviewFragment.this.newListItems = loadDate == nextDate ? newListItems : new ArrayList<HistoryListViewModel>();
                        returnRes.run();
                    }
                });
        }
    };

    private Runnable returnRes = new Runnable() {
        public void run() {
            // Only a load that produced rows clears loadingMore; after an empty page the flag
            // stays set, so scrolling starts no further load until onResume or setDate resets it.
            if(newListItems.size() > 0){
                // The adapter may have been dropped by onStop while the load ran; the rows are
                // then discarded.
                if(historyOverviewListAdapter != null) {
                    for(int i = 0; i < newListItems.size(); i++)
                        historyOverviewListAdapter.add(newListItems.get(i));

                    // Needed in order to force refresh
                    historyOverviewListAdapter.notifyDataSetChanged();
                }

                newListItems.clear();
                loadingMore = false;
            }
            // Runs for empty and dropped loads too, so the footer never outlives its load.
            listView.removeFooterView(footerView);
        }
    };

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_item_history_pick_date)
        {
            // With no sets at all there is nothing to pick a date for, so the picker is not shown.
            if (!viewIsEmpty) {
                datePickerFragment.setDate(selectedDate);
                datePickerFragment.setObserver(this);
                datePickerFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        } else if (itemId == R.id.menu_item_history_calendar) {
            DrawerActivity activity = (DrawerActivity)getActivity();
            DrawerViewModelProvider drawerViewModelProvider = new DrawerViewModelProvider(getActivity());
            // Switches the drawer activity to the history calendar fragment.
            activity.setActiveFragment(drawerViewModelProvider.getHistoryCalendar());
        } else {
            return super.onOptionsItemSelected(item);
        }

        // Both handled items report the event as consumed, even when the picker was not shown.
        return true;
    }

    /**
     * Only the date is used here; time callbacks are ignored.
     */
    public void timeSet(int hour, int minute) {

    }

    public void dateSet(int year, int month, int day) {
        // Joda-Time months run 1 to 12, so the incoming month is treated as zero-based and
        // shifted: month 0, day 5 gives January 5 at midnight.
        setDate(new DateTime(year, month + 1, day, 0, 0));
    }

    /**
     * Does not start a load itself; it resets loadingMore so one can start at once, and a load
     * still running has its rows dropped because nextDate was reassigned.
     */
    public void setDate(DateTime date) {
        nextDate = date;
        selectedDate = date;
        setDateView();
        loadingMore = false;
        if (historyOverviewListAdapter != null) {
            historyOverviewListAdapter.clear();
        }
    }

    private void setDateView() {
        TextView tv = view.findViewById(R.id.text_view_history_date);

        String dateText = getString(R.string.workouts_before);
        // The label names nextDate, the date the list is read back from.
        dateText += " " + time.getDateFormatted(nextDate.toDate());
        tv.setText(dateText);
    }

    public void onStop() {
        super.onStop();
        // Dropping the adapter makes ensureListAdapter build a new, empty one on the next resume,
        // and makes returnRes discard rows from loads that finish after the stop.
        historyOverviewListAdapter = null;
    }

}
