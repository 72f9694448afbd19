/*
 * Hosts the app's screens as fragments in one content frame and switches between them through a
 * side navigation drawer. The drawer entries are built by DrawerListViewAggregator in a background
 * task and shown through DrawerListAdapter. Each row carries its DrawerViewModel as its tag, and
 * choosing a row goes through setActiveFragment, which swaps the fragment, adopts the model's
 * DrawerState, sets the title, closes the drawer and reloads the entries. DrawerState records
 * which screen is shown and survives recreation through the saved bundle. A .db file opened from
 * another app leads, after a permission check, to the restore import dialog.
 */
package com.taldator.GymLogCore;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.taldator.GymLogCore.Adapters.DrawerListAdapter;
import com.taldator.GymLogCore.Backup.LocalDataAccess;
import com.taldator.GymLogCore.Backup.ManualRestoreService;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import de.cketti.library.changelog.ChangeLog;
import com.taldator.GymLogCore.Misc.DrawerListViewAggregator;
import com.taldator.GymLogCore.Misc.DrawerViewModelProvider;
import com.taldator.GymLogCore.Misc.IFilePermissionsHandlesObserver;
import com.taldator.GymLogCore.Misc.INumberOfRoutinesChangedObserver;
import com.taldator.GymLogCore.Misc.PermissionsHandler;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.View.AnimatorHelper;
import com.taldator.GymLogCore.View.DrawerState;
import com.taldator.GymLogCore.View.DrawerViewModel;
import com.taldator.GymLogCore.View.RoutineFragment;
import com.redyApps.redyGymLog.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DrawerActivity extends BaseActivity implements INumberOfRoutinesChangedObserver, IFilePermissionsHandlesObserver {
    public static final String EXERCISE = "exercise_id";
    public static final String ROUTINE = "routine_id";
    public static final String SET = "set_id";
    public static final String STATS_REFERRER_SET = "stats_referrer_set";

    public static final String FRAGMENT_ID = "fragment_id";

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    /**
     * Holds the result of the last onPrepareOptionsMenu, which the toggle triggers on open and
     * close; isDrawerOpen returns this value instead of asking the layout.
     */
    private boolean drawerOpen;
    private View fragmentContainer;

    private Fragment selectedFragment;
    /**
     * Tag of the screen on display. It starts as the achievements tag until setActiveFragment or a
     * restored DrawerState replaces it. onBackPressed decides navigation from it, so it must stay
     * in step with selectedFragment.
     */
    private String selectedFragmentTag = DrawerViewModelProvider.FragmentTags.ACHIEVEMENTS.toString();

    private DrawerState drawerState;
    private DrawerViewModelProvider drawerViewModelProvider;
    private DrawerListViewAggregator drawerListViewAggregator;
    /**
     * Read from DrawerState only when the exercise statistics screen is activated; when true, Back
     * on that screen goes to the default handling instead of the routine overview.
     */
    private boolean referrerIsSet;

    private ManualRestoreService manualRestoreService;
    /**
     * A .db URI received from another app, kept from onStart until the permission callback opens
     * it.
     */
    private Uri externalDataUri;
    /**
     * The view whose centre starts the next circular reveal; when it is null,
     * revealFragmentContainer fades the container in instead.
     */
    private View viewClicked;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawer);

        fragmentContainer = findViewById(R.id.content_frame);
        drawerViewModelProvider = new DrawerViewModelProvider(this);
        RepositoriesFactory repositoriesFactory = getRepositoriesFactory();
        // The aggregator gets both the view model provider and the workout routine repository, and
        // LoadRoutines queries it for the drawer entries.
        drawerListViewAggregator = new DrawerListViewAggregator(drawerViewModelProvider, repositoriesFactory.createWorkoutRoutineRepository());

        manualRestoreService = new ManualRestoreService(this, new LocalDataAccess(this));

        drawerList = findViewById(R.id.left_drawer);
        drawerList.setCacheColorHint(Color.TRANSPARENT); //transparent cache color hint

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // Starts the asynchronous load; the adapter is set only when the task finishes, so until
        // then the list shows nothing.
        refreshDrawerList();

        // Set the list's click listener
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        //ActionBarDrawerToggle ties together the function of the the DrawerLayout and the AB
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Puts back the activity title, which setTitleAndCloseDrawer set to the current
                // screen's title, replacing the app name shown while the drawer was open.
                getSupportActionBar().setTitle(getTitle());
                invalidateOptionsMenu(); //creates call to onPrepareOptionsMenu()
            }

            /**  Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(getString(R.string.app_name));
                invalidateOptionsMenu(); //creates call to onPrepareOptionsMenu()
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        ChangeLog cl = new ChangeLog(this);
        // Shows the change log dialog only when the library reports a first run of this version
        // and the last recorded version code is below Setting.CURRENT_MAJOR.
        if (cl.isFirstRun() && cl.getLastVersionCode() < Setting.CURRENT_MAJOR) {
            cl.getLogDialog().show();
        }
    }

    @Override
    public void refreshDrawerList() {
        // Each call starts a new LoadRoutines task, and setActiveFragment calls it after every
        // switch.
        new LoadRoutines().execute();
    }


    /**
     * If someone opens a DB file from an external app, then
     * it comes here and prepares the import of the data
     */
    @Override
    public void onStart() {
        super.onStart();

        Uri data = getIntent().getData();

        if (data != null) {
            String docPath = data.getPath();

            // Only the text after the last '.' counts. A missing path, a path with no dot, or only a
            // leading one, gets an empty extension and is rejected.
            String extension = "";
            int i = docPath != null ? docPath.lastIndexOf('.') : -1;
            if (i > 0) {
                extension = docPath.substring(i + 1);
            }

            // The comparison is case sensitive: /x/backup.db passes, while /x/backup.DB only shows
            // the toast.
            if (extension.equals("db")) {
                // Stored for DoAfterPermissionsCheckAction, which onRequestPermissionsResult also
                // calls with the returned request code.
                externalDataUri = data;

                PermissionsHandler permissionsHandler = new PermissionsHandler(this, this);
                // 434 is the request code that DoAfterPermissionsCheckAction must see before it
                // opens externalDataUri.
                permissionsHandler.handleReadWritePermissions(PermissionsHandler.DO_RESTORE_FROM_INTENT);
            } else {
                Toast.makeText(this, "File: " + docPath + " is not a valid database file.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        //reset intent data passed in so that the file is not handled again
        getIntent().setData(null);
    }

    /**
     * Called after onStart, which itself is called after onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Fresh start: the DrawerState is built from the launching intent, and a FragmentID extra,
        // as written by restartAndShowBackupFragment, overrides its fragment id.
        if (savedInstanceState == null) {
            drawerState = new DrawerState(getIntent());

            int fragmentIdToActivate = getIntent().getIntExtra("FragmentID", -1);
            if (fragmentIdToActivate != -1) {
                drawerState.setFragmentId(fragmentIdToActivate);
            }

            Log.i("Drawer", "onPostCreate savedInstanceState not set");
        } else {
            Log.i("Drawer", "onPostCreate savedInstanceState set");
            // Recreation: the state written by onSaveInstanceState is read back under the same
            // key, and its tag becomes the current tag.
            drawerState = savedInstanceState.getParcelable("TRÅLÅLÅ");
            selectedFragmentTag = drawerState.getSelectedFragmentTag();
        }

        // Called here, after onRestoreInstanceState has run, so the drawer indicator matches the
        // drawer's restored position.
        drawerToggle.syncState();
        // Shows the screen named by the state's fragment id. On recreation onRestoreInstanceState
        // has already set a fragment, and this replaces it again from the saved state.
        setActiveFragment();
    }


    @Override
    public void onBackPressed() {
        // On the routine detail screen, Back first leaves drag mode and only a later Back returns
        // to the overview. The cast relies on the selected fragment being a RoutineFragment
        // whenever the tag names the detail screen.
        if (selectedFragmentTag.contains(DrawerViewModelProvider.FragmentTags.ROUTINE_DETAIL.toString())) {
            //if in drag mode remove that first, if in routine view, exit to overview
            RoutineFragment routineFragment = (RoutineFragment) selectedFragment;
            if (routineFragment.inDragMode) {
                routineFragment.removeDoneDiscard();
            } else {
                setActiveFragment(drawerViewModelProvider.getRoutineOverview());
            }
        } else if (!selectedFragmentTag.contains(DrawerViewModelProvider.FragmentTags.ROUTINE_OVERVIEW.toString())) {
            if (selectedFragmentTag.contains(DrawerViewModelProvider.FragmentTags.EXERCISES_STATS.toString()) && referrerIsSet) {
                super.onBackPressed();
            } else if (selectedFragmentTag.contains(DrawerViewModelProvider.FragmentTags.HISTORY_OVERVIEW_MULTIPLE_WORKOUTS.toString())) {
                super.onBackPressed();
            } else {
                setActiveFragment(drawerViewModelProvider.getRoutineOverview());
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The tag is copied into the state just before saving, because setActiveFragment keeps it
        // in its own field and not in drawerState.
        drawerState.setSelectedFragmentTag(selectedFragmentTag);
        outState.putParcelable("TRÅLÅLÅ", drawerState);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved state is matched to a drawer view model by its tag, and that screen is shown.
        drawerState = savedInstanceState.getParcelable("TRÅLÅLÅ");
        selectedFragmentTag = drawerState.getSelectedFragmentTag();

        DrawerViewModel drawerViewModel = drawerListViewAggregator.getDrawerViewModelByTag(selectedFragmentTag, drawerState);

        setActiveFragment(drawerViewModel);
    }


    private void setActiveFragment() {
        int fragmentId = drawerState.getFragmentId();
        // The fragment id is a FragmentTags ordinal. For example BACKUP.ordinal(), written by
        // restartAndShowBackupFragment, maps back to BACKUP here. An id outside the enum throws.
        // Tags without a case, such as ACHIEVEMENTS, set no fragment.
        DrawerViewModelProvider.FragmentTags fragmentTag = DrawerViewModelProvider.FragmentTags.values()[fragmentId];

        switch (fragmentTag) {
            case ROUTINE_OVERVIEW:
                setActiveFragment(drawerViewModelProvider.getRoutineOverview());
                break;
            case ROUTINE_DETAIL:
                WorkoutRoutine workoutRoutine = drawerState.getWorkoutRoutine();
                setActiveFragment(drawerViewModelProvider.getViewModelForRoutine(workoutRoutine));
                break;
            case EXERCISES_STATS:
                Exercise exercise = drawerState.getExercise();
                // This branch is the only one that updates referrerIsSet, so the flag keeps its
                // last value while other screens are shown.
                referrerIsSet = drawerState.isReferrerIsSet();
                setActiveFragment(drawerViewModelProvider.getExercisesStats(exercise));
                break;
            case HISTORY_OVERVIEW_MULTIPLE_WORKOUTS:
                ArrayList<Workout> workoutsList = drawerState.getWorkouts();
                setActiveFragment(drawerViewModelProvider.getHistoryOverview(workoutsList));
                break;
            case BACKUP:
                setActiveFragment(drawerViewModelProvider.getBackup());
                break;
            default:
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar home/up action should open or close the drawer.
                if (drawerLayout.isDrawerOpen(drawerList)) {
                    drawerLayout.closeDrawer(drawerList);
                } else {
                    drawerLayout.openDrawer(drawerList);
                }

                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //remember whether the nav drawer is open
        drawerOpen = drawerLayout.isDrawerOpen(drawerList);

        return super.onPrepareOptionsMenu(menu);
    }


    public boolean isDrawerOpen() {
        return drawerOpen;
    }


    public String getSelectedFragmentTag() {
        return selectedFragmentTag;
    }


    public void hideFragmentContainer() {
        fragmentContainer.setVisibility(View.INVISIBLE);
    }


    public void revealFragmentContainer() {
        // The circular reveal needs API 21 or later; older devices, or a switch with no clicked
        // view, get a fade instead.
        if (viewClicked != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator revealAnimator;

            // Centre of the clicked view is the origin of the circle: a view with left 100 and
            // right 300 gives cx 200.
            int cx = (viewClicked.getLeft() + viewClicked.getRight()) / 2;
            int cy = (viewClicked.getTop() + viewClicked.getBottom()) / 2;

            // The larger side is the end radius, so a 1080 by 1920 container ends at radius 1920.
            int finalRadius = Math.max(fragmentContainer.getWidth(), fragmentContainer.getHeight());
            int initRad = 0;

            revealAnimator = ViewAnimationUtils.createCircularReveal(fragmentContainer, cx, cy, initRad, finalRadius);

            // The container is made visible before the animation starts, since
            // hideFragmentContainer leaves it invisible.
            fragmentContainer.setVisibility(View.VISIBLE);
            revealAnimator.start();
        } else {
            AnimatorHelper animatorHelper = new AnimatorHelper(this);
            animatorHelper.fadeIn(fragmentContainer);
        }
    }


    public void restartAndShowBackupFragment() {
        Intent intent = getIntent();
        // Stores the backup screen as an ordinal, which onPostCreate reads as FragmentID. The
        // current intent is reused, so its other extras go to the new instance as well.
        intent.putExtra("FragmentID", DrawerViewModelProvider.FragmentTags.BACKUP.ordinal());
        finish();

        startActivity(intent);
    }

    @Override
    public void DoAfterPermissionsCheckAction(int callBackType) {
        // Only the restore request is handled here; every request code is also passed on to the
        // fragments in onRequestPermissionsResult.
        if (callBackType == PermissionsHandler.DO_RESTORE_FROM_INTENT) {
            try {
                // The URI was stored in onStart; the content resolver opens file and content URIs
                // alike. Clearing the data afterwards stops onStart from offering the same file again.
                InputStream is = getContentResolver().openInputStream(externalDataUri);
                manualRestoreService.showImportDialog(is);
                getIntent().setData(null);
            } catch (FileNotFoundException e) {
                Toast.makeText(this, "Cannot open: " + externalDataUri.getPath(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void clearReveal() {
        // With no clicked view, the next revealFragmentContainer call fades in.
        viewClicked = null;
    }

    public void setActiveFragmentWithReveal(DrawerViewModel drawerViewModel, View viewClicked) {
        // The view is stored after the switch, so a later revealFragmentContainer call starts the
        // circle from it.
        setActiveFragment(drawerViewModel);
        this.viewClicked = viewClicked;
    }

    public void setActiveFragment(DrawerViewModel drawerViewModel) {
        // The view model's DrawerState becomes the activity's, so a later save records this
        // screen.
        drawerState = drawerViewModel.getDrawerState();
        selectedFragment = drawerViewModel.getFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace swaps out whatever is in the content frame and tags the new fragment; without
        // addToBackStack, Back cannot undo the switch through the fragment manager.
        fragmentManager.beginTransaction().replace(R.id.content_frame, selectedFragment, drawerViewModel.getFragmentTag()).commit();

        setTitleAndCloseDrawer(drawerViewModel);
        selectedFragmentTag = drawerViewModel.getFragmentTag();
        // Every switch reloads the drawer entries in the background.
        refreshDrawerList();
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            //the view model of the clicked item is stored as the view's tag
            DrawerViewModel drawerViewModel = (DrawerViewModel) view.getTag();
            // Rows whose tag holds no view model are ignored.
            if (drawerViewModel != null) {
                setActiveFragment(drawerViewModel);
            }
        }
    }

    private void setTitleAndCloseDrawer(DrawerViewModel drawerViewModel) {
        setTitle(drawerViewModel.getTitle());
        drawerLayout.closeDrawer(drawerList);

        getSupportActionBar().setTitle(drawerViewModel.getTitle());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runs the activity's own restore check with the request code first, then gives the result
        // to each non-null fragment so the one that asked can react.
        DoAfterPermissionsCheckAction(requestCode);

        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * Builds the drawer view models off the main thread and sets a new adapter on the main thread.
     * A failure produces no adapter, so the previous list stays in place.
     */
    private class LoadRoutines extends AsyncTask<String, Void, Boolean> {
        private List<DrawerViewModel> items;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean loaded;

            try {
                Log.i(DrawerActivity.class.toString(), "Loading routines...");
                // Runs on a background thread; any exception here makes the result false.
                items = drawerListViewAggregator.getDrawerViewModels();
                Log.i(DrawerActivity.class.toString(), "Routines loaded.");
                loaded = true;
            } catch (Exception e) {
                loaded = false;
            }

            return loaded;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                DrawerListAdapter drawerListAdapter = new DrawerListAdapter(DrawerActivity.this, R.layout.row_drawer, items, DrawerActivity.this);
                drawerList.setAdapter(drawerListAdapter);
            }
        }
    }
}
