/*
 * Shows the user's workout routines in a drag-sortable list where a routine can be opened,
 * created, deleted or reordered. Each onResume starts a LoadDataTask, which reads the routines and
 * two showcase settings into fields off the UI thread; its onPostExecute then rebuilds the
 * adapter, the empty hint and the one-time showcases, and reveals the floating button. The
 * inDragMode flag is shared by item clicks, the options menu, adapter building and the button
 * animations. The sort menu item sets that flag and shows a done/discard bar whose commands are
 * given this fragment.
 */
package com.taldator.GymLogCore.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.taldator.GymLogCore.Adapters.WorkoutRoutineAdapter;
import com.taldator.GymLogCore.BaseActivity;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutineRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutinesExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.DrawerActivity;
import com.taldator.GymLogCore.EditWorkoutRoutineActivity;
import com.taldator.GymLogCore.Misc.Analytics;
import com.taldator.GymLogCore.Misc.DrawerViewModelProvider;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimeStringsFactory;
import com.taldator.GymLogCore.View.RoutineOverview.RoutineOverviewDiscardCommand;
import com.taldator.GymLogCore.View.RoutineOverview.RoutineOverviewDoneCommand;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class RoutineOverviewFragment extends Fragment {

    /**
     * Set by onDeleteClick so the dialog's positive listener can read it later; a second
     * onDeleteClick before confirming replaces it.
     */
    private WorkoutRoutine workoutRoutineForDelete;
    /**
     * Replaced as a whole by LoadDataTask on a background thread and read on the UI thread
     * afterwards; it stays null until the first load completes.
     */
    private ArrayList<WorkoutRoutine> workoutRoutines;
    private WorkoutRoutineAdapter workoutRoutineAdapter;
    /**
     * Kept so fillList can put back the original selector after drag mode has swapped in a
     * transparent one.
     */
    private Drawable defaultSelector;
    /**
     * While true, item clicks are ignored, the sort item is hidden, the adapter is built in drag
     * mode and the floating button stays hidden.
     */
    private boolean inDragMode = false;
    private DragSortListView listView;
    private DoneDiscardViewer doneDiscardViewer;
    private ICommand discardCommand;
    private ICommandResult doneCommand;
    private ISettingRepository settingRepository;
    private DrawerViewModelProvider drawerViewModelProvider;
    private IWorkoutRoutineRepository workoutRoutineRepository ;
    private IWorkoutRoutinesExerciseRepository workoutRoutineExerciseRepository;
    private View fab;
    private AnimatorHelper animatorHelper;

    /**
     * Copies of the settings from the last load; null means that showcase has not yet been
     * recorded as shown.
     */
    private Setting showCase1Setting;
    private Setting showCase2Setting;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_routine_overview, container, false);
        fab = fragmentView.findViewById(R.id.routine_overview_new);

        // The host activity must be a BaseActivity here; other methods also cast it to
        // DrawerActivity.
        final RepositoriesFactory repositoriesFactory =((BaseActivity)getActivity()).getRepositoriesFactory();
        workoutRoutineRepository = repositoriesFactory.createWorkoutRoutineRepository();
        workoutRoutineExerciseRepository = repositoriesFactory.createWorkoutRoutinesExerciseRepository();
        settingRepository = repositoriesFactory.createSettingRepository();
        drawerViewModelProvider = new DrawerViewModelProvider(getActivity());

        // The commands are created once per view and only attached to the bar's buttons when the
        // sort item is chosen.
        doneDiscardViewer = new DoneDiscardViewer((BaseActivity) getActivity(), false);
        doneCommand = new RoutineOverviewDoneCommand(this);
        discardCommand = new RoutineOverviewDiscardCommand(this);

        listView = fragmentView.findViewById(R.id.list_view_workout_routines);
        // Captured before fillList can replace the selector.
        defaultSelector = listView.getSelector();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parentView, View view, int position, long id) {
                // Taps during sorting are ignored so a drag does not also open the routine.
                if (! inDragMode) {
                    View txtRoutine = view.findViewById(R.id.textview_workout_routine);
                    // Depends on the row's text view carrying its WorkoutRoutine as the view tag.
                    WorkoutRoutine workoutRoutine = (WorkoutRoutine) txtRoutine.getTag();
                    DrawerActivity drawerActivity= (DrawerActivity) getActivity();
                    drawerActivity.setActiveFragmentWithReveal(drawerViewModelProvider.getViewModelForRoutine(workoutRoutine), view);
                }
            }
        });

        listView.setCacheColorHint(Color.TRANSPARENT);

        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not called.
        setHasOptionsMenu(true);

        Analytics.logScreenView(getActivity(), "Routine overview");
        animatorHelper = new AnimatorHelper(getActivity());
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes changes saved in EditWorkoutRoutineActivity appear on
        // return.
        updateListView();
        updateDrawerList();
        // Set here rather than in onCreateView because getView() returns null until onCreateView
        // has returned.
        setupClickListeners();
    }

    /**
     * Calls getView(), so it must only run while the fragment's view exists.
     */
    public void setInDragMode(boolean dragMode) {

        if (dragMode) {
            animatorHelper.fadeOut(getView().findViewById(R.id.routine_overview_new));
        } else {
            animatorHelper.fadeIn(getView().findViewById(R.id.routine_overview_new));
        }
        inDragMode = dragMode;
    }

    private void setupClickListeners() {

        View emptyView = getView().findViewById(R.id.text_workout_routines_empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startEditRoutineActivity();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startEditRoutineActivity();
            }
        });
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {


        DrawerActivity drawerActivity = (DrawerActivity) getActivity();
        MenuItem sortMenuItem = menu.findItem(R.id.menu_item_routine_overview_sort);
        // Sorting is offered only when the drawer is closed and the list is not already being
        // sorted.
        sortMenuItem.setVisible(!drawerActivity.isDrawerOpen() && !inDragMode);
    }


    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        menuInflater.inflate(R.menu.start, menu);
        super.onCreateOptionsMenu(menu, menuInflater);

    }


    /**
     * Hides the hint first, then fades it in only when the list is empty and showcase_1 is already
     * saved; on the first empty load the hint appears instead when the showcase is dismissed.
     */
    private void setEmptyView() {
        View emptyLayout = getView().findViewById(R.id.text_workout_routines_empty);

        emptyLayout.setVisibility(View.GONE);
        if (workoutRoutines.size() == 0 &&
                settingRepository.getSetting("showcase_1") != null) {
            animatorHelper.fadeIn(getView().findViewById(R.id.text_workout_routines_empty));
        }
    }

    private void handleShowCaseViewNewRoutine() {


        // Runs only for an empty list on a load where showcase_1 had not been saved yet.
        if (workoutRoutines.size() == 0 && showCase1Setting == null) {

            View view =  getActivity().findViewById(R.id.routine_overview_new);

            new MaterialShowcaseView.Builder(getActivity())
                    .setTarget(view)
                    .setContentText(getString(R.string.new_routine_text))
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                            // The view may already be gone when the user dismisses the showcase.
                            if (getView() != null)
                                animatorHelper.fadeIn(getView().findViewById(R.id.text_workout_routines_empty));
                        }
                    })
                    .setDismissOnTouch(true)
                    .setMaskColour(getActivity().getResources().getColor(R.color.showcase_mask))
                    .show();


            // A failure to save is swallowed, so the showcase would show again on the next empty
            // load.
            try {
                Setting s = new Setting();
                s.setKey("showcase_1");
                s.setValue("1");
                settingRepository.save(s);
            } catch (Exception ex) {
            }

        }



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // True reports the item as handled; other items go to the base implementation.
        boolean result = true;

        if (item.getItemId() == R.id.menu_item_routine_overview_sort) {
            setInDragMode(true);
            doneDiscardViewer.display(null);
            doneDiscardViewer.setupButtonsEventHandlers(doneCommand, discardCommand);
            // A reload is needed because fillList passes inDragMode to a new adapter, so the rows
            // are rebuilt in sort form.
            updateListView();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void onEditClick(View view){

        Intent intent = new Intent(getActivity(), EditWorkoutRoutineActivity.class);
        // Despite the key name, the whole WorkoutRoutine object is put in the extra, which
        // requires it to be Serializable or Parcelable.
        intent.putExtra("routine_id", (WorkoutRoutine) view.getTag());
        startActivity(intent);
    }

    public void onDeleteClick(View view) {

        workoutRoutineForDelete = (WorkoutRoutine) view.getTag();

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.delete) + " " + workoutRoutineForDelete.getName());
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // The routine's exercise links are deleted before the routine itself.
                workoutRoutineExerciseRepository.deleteForWorkoutRoutine(workoutRoutineForDelete.getId());
                workoutRoutineRepository.delete(workoutRoutineForDelete.getId());
                // The reload is asynchronous, so the setEmptyView below still sees the old list;
                // onPostExecute calls setEmptyView again with the fresh one.
                updateListView();
                updateDrawerList();
                setEmptyView();
            }
        }); // End set positive button

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancelling only closes the dialog; nothing is deleted.
                return;
            }
        });

        alert.show();
    }

    private void updateDrawerList() {
        // Requires the host to be a DrawerActivity; refreshDrawer below is the variant that
        // tolerates a detached fragment.
        DrawerActivity drawerActivity = (DrawerActivity) getActivity();
        drawerActivity.refreshDrawerList();
    }

    private void startEditRoutineActivity() {
        Intent intent = new Intent(getActivity(), EditWorkoutRoutineActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a fresh adapter over the shared list on every load; skipped when the fragment is no
     * longer attached.
     */
    private void fillList() {

         if (getActivity() != null){

             Time time = new
                     Time(new TimeStringsFactory(getActivity()).Create(), ((BaseActivity)getActivity()).getDateFormat());

             workoutRoutineAdapter = new
                     WorkoutRoutineAdapter(getActivity(), R.layout.row_workout_routine, workoutRoutines, time, this, inDragMode);

             listView.setAdapter(workoutRoutineAdapter);
             listView.setItemsCanFocus(true);

             if (inDragMode) {
                 listView.setSelector(R.drawable.transparent);
             } else {
                 listView.setSelector(defaultSelector);
             }

             // The drag controller is attached in both modes; drags start only from the icon_drag
             // handle, sorting is on and removing rows is off.
             listView.setDropListener(onDrop);
             DragSortController controller = new DragSortController(listView);
             controller.setDragHandleId(R.id.icon_drag);
             controller.setRemoveEnabled(false);
             controller.setSortEnabled(true);
             controller.setDragInitMode(DragSortController.ON_DRAG);
             listView.setFloatViewManager(controller);
             listView.setOnTouchListener(controller);
             listView.setDragEnabled(true);

             // The second showcase is shown at most once, on the first load with at least one
             // routine, and is then recorded as showcase_2.
             if (workoutRoutines.size() > 0 && showCase2Setting == null){
                 new MaterialShowcaseView.Builder(getActivity())
                         .setTarget(listView)
                         .setContentText(getString(R.string.routines_text))
                         .setMaskColour(getActivity().getResources().getColor(R.color.showcase_mask))
                         .setDismissOnTouch(true)
                         .show();

                 Setting showcaseSetting = new Setting();
                 showcaseSetting.setKey("showcase_2");
                 showcaseSetting.setValue("1");
                 settingRepository.save(showcaseSetting);
             }
         }

    }

    /**
     * Returns at once; the list, empty hint and button update in LoadDataTask.onPostExecute.
     */
    public void updateListView() {

        new LoadDataTask().execute();
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Moves the item inside the adapter only: for rows [A,B,C] and a drop from 0 to 2,
            // removing A gives [B,C] and inserting at 2 gives [B,C,A]; nothing is saved until
            // saveOrder runs.
            if (from != to) {
                WorkoutRoutine item = workoutRoutineAdapter.getItem(from);
                workoutRoutineAdapter.remove(item);
                workoutRoutineAdapter.insert(item, to);
            }
        }
    };

    public void saveOrder() {
        // Writes each routine's current adapter index as its pos and saves each routine
        // separately, e.g. [B,C,A] saves B=0, C=1, A=2.
        for (int i = 0; i < workoutRoutineAdapter.getCount(); i++) {
            WorkoutRoutine workoutRoutine = workoutRoutineAdapter.getItem(i);
            workoutRoutine.setPos(i);
            workoutRoutineRepository.save(workoutRoutine);
        }
    }

    public void refreshDrawer() {
        DrawerActivity drawerActivity = ((DrawerActivity) getActivity());
        // The activity is null when the fragment is detached, so the refresh is skipped.
        if (drawerActivity != null)
            drawerActivity.refreshDrawerList();
    }

    private class LoadDataTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... args) {

            // Runs off the UI thread; these fields are read on the UI thread in onPostExecute.
            workoutRoutines = workoutRoutineRepository.getAll();
            showCase1Setting = settingRepository.getSetting("showcase_1");
            showCase2Setting = settingRepository.getSetting("showcase_2");
            return true;
        }

        @Override
        protected void onPreExecute(){
            // The button stays hidden during loading and is revealed with an animation in
            // onPostExecute, unless the list is in sort mode.
            fab.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The task can finish after the view has been destroyed, and then no UI is touched.
            if (getView() != null){
                fillList();
                setEmptyView();
                handleShowCaseViewNewRoutine();
                // In sort mode the button stays hidden; leaving sort mode fades it back in.
                if (!inDragMode) {
                    Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_reveal);
                    fab.setVisibility(View.VISIBLE);
                    fab.startAnimation(mAnimation);
                }
            }
        }

    }
}
