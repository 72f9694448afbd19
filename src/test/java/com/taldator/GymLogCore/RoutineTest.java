/*
 * Robolectric tests that drive the routine overview, the routine editor, the exercise editor and
 * the routine screen through their real views, then check the intents they start and what the
 * repositories hold. Each test seeds exercises, routines, sets and settings through helpers
 * inherited from AppTest, starts an activity, clicks views found by resource id and lets the main
 * looper run with settle or row before reading anything back. Shared helpers such as row, text,
 * tick and openRoutine scroll list rows into view before reading them, so positions past the first
 * screen still resolve to a child view.
 */
package com.taldator.GymLogCore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine_Exercise;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.View.RoutineFragment;
import com.taldator.GymLogCore.Wear.ListenerService;
import com.mobeta.android.dslv.DragSortListView;
import com.redyApps.redyGymLog.R;

import org.joda.time.DateTime;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoutineTest extends AppTest {

    /**
     * Runs before every test, so each one starts from settings seeded with "0"; a test needing
     * another unit or option sets it itself before starting an activity.
     */
    @Before
    public void seed() {
        seedSettings("0");
    }

    /**
     * Starts a fresh DrawerActivity on each call, so tests call it again after changing stored
     * data to get an instance that reads the new state.
     */
    private DrawerActivity drawer() {
        return start(DrawerActivity.class, new Intent(app, DrawerActivity.class));
    }

    /**
     * Selects the position, then drains the main looper so the list lays out children for it, then
     * maps the adapter position to a child index by subtracting the first visible position; with
     * first visible 3, position 5 gives child 2.
     */
    static View row(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void overviewListsRoutinesByPositionAndOpensTheEditor() {
        // No routines exist yet, so this instance shows the empty state and the new-routine
        // button.
        DrawerActivity empty = drawer();
        // Opening the overview flips this setting to "1".
        assertEquals("1", settingValue("showcase_1"));
        empty.findViewById(R.id.routine_overview_new).performClick();
        Intent fab = nextStarted(empty);
        assertEquals(EditWorkoutRoutineActivity.class.getName(), fab.getComponent().getClassName());
        // No extras means the editor opens to create a routine rather than edit one.
        assertNull(fab.getExtras());
        ViewGroup content = empty.findViewById(android.R.id.content);
        // Clicks the view added last to the activity content before the empty-state text is
        // checked and clicked.
        content.getChildAt(content.getChildCount() - 1).performClick();
        settle();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.text_workout_routines_empty).getVisibility());
        empty.findViewById(R.id.text_workout_routines_empty).performClick();
        assertEquals(EditWorkoutRoutineActivity.class.getName(), nextStarted(empty).getComponent().getClassName());

        // Legs is created first but gets pos 1, so the assertions below show the list follows pos
        // rather than creation order.
        WorkoutRoutine legs = routine("Legs");
        WorkoutRoutine arms = routine("Arms");
        legs.setPos(1);
        legs.setLastTrained(new Date());
        repos.createWorkoutRoutineRepository().save(legs);
        ListView list = drawer().findViewById(R.id.list_view_workout_routines);
        assertEquals("Arms", text(row(list, 0), R.id.textview_workout_routine));
        assertEquals("Legs", text(row(list, 1), R.id.textview_workout_routine));
        // A routine with no last-trained date shows "Never".
        assertEquals("Never", text(row(list, 0), R.id.textview_workout_routine_last_trained));
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.trained_today).getVisibility());
        // Only Legs, trained just now, shows the trained-today marker.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.trained_today).getVisibility());
        // Once routines are listed this second setting is also flipped to "1".
        assertEquals("1", settingValue("showcase_2"));
    }

    /**
     * No extras, so the editor opens in new-routine mode.
     */
    private EditWorkoutRoutineActivity editor() {
        return start(EditWorkoutRoutineActivity.class, new Intent(app, EditWorkoutRoutineActivity.class));
    }

    /**
     * Finds the row by matching the adapter item's name instead of assuming a position, and throws
     * an AssertionError naming the exercise when none matches.
     */
    private static View exerciseRow(EditWorkoutRoutineActivity editor, String name) {
        ListView list = editor.findViewById(R.id.exerciseListViewCheckbox);
        for (int i = 0; i < list.getCount(); i++) {
            if (((Exercise) list.getItemAtPosition(i)).getName().equals(name)) return row(list, i);
        }
        throw new AssertionError(name);
    }

    /**
     * Clicking a checkbox toggles it, so ticking the same exercise twice clears it again, which
     * the blank-name test relies on.
     */
    private static void tick(EditWorkoutRoutineActivity editor, String name) {
        exerciseRow(editor, name).findViewById(R.id.checkbox_exercise).performClick();
    }

    /**
     * Reads the routine-to-exercise link rows by routine id; it still works after the routine is
     * deleted, which is how that test checks the links are gone.
     */
    private List<WorkoutRoutine_Exercise> links(WorkoutRoutine routine) {
        return repos.createWorkoutRoutinesExerciseRepository().getByWorkoutRoutine(routine.getId());
    }

    @Test
    public void newRoutineIsSavedWithALinkPerTickedExercise() {
        exercise("Ab wheel", 4);
        exercise("Ac curl", 0);
        EditWorkoutRoutineActivity editor = editor();
        // Opening the routine editor flips this setting to "1".
        assertEquals("1", settingValue("showcase_4"));
        editor.findViewById(R.id.edit_routine_new_exercise).performClick();
        assertEquals(EditExerciseActivity.class.getName(), nextStarted(editor).getComponent().getClassName());

        ((EditText) editor.findViewById(R.id.edit_workout_routine_name)).setText("Core");
        tick(editor, "Ab wheel");
        tick(editor, "Ac curl");
        editor.findViewById(R.id.action_bar_ok_button).performClick();
        // OK triggers the save and finishes the editor; waitFor polls until the activity reports
        // finishing before the repositories are read.
        waitFor(editor::isFinishing);

        List<WorkoutRoutine> routines = repos.createWorkoutRoutineRepository().getAll();
        assertEquals(1, routines.size());
        assertEquals("Core", routines.get(0).getName());
        List<String> linked = new ArrayList<>();
        for (Exercise e : repos.createExerciseRepository().getExercisesForWorkoutRoutine(routines.get(0))) linked.add(e.getName());
        assertEquals(2, linked.size());
        assertTrue(linked.contains("Ab wheel") && linked.contains("Ac curl"));
        // Every link of a freshly created routine is stored with pos 0.
        for (WorkoutRoutine_Exercise link : links(routines.get(0))) assertEquals(0, link.getPos());
    }

    /**
     * Skips any queued intents for MainActivity and returns the next other one, or null when the
     * queue runs out.
     */
    private static Intent started(DrawerActivity drawer) {
        Intent intent;
        do intent = nextStarted(drawer);
        while (intent != null && intent.getComponent().getClassName().equals(MainActivity.class.getName()));
        return intent;
    }

    private static String dialogTitle() {
        return ((TextView) latestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    /**
     * Settles after the click so the deletion and the list refresh it triggers run before
     * assertions.
     */
    private static void confirm() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * OK and cancel live in the action bar's custom view, not in the activity layout, so they are
     * looked up there.
     */
    private static View actionBarButton(BaseActivity activity, int id) {
        return activity.getSupportActionBar().getCustomView().findViewById(id);
    }

    /**
     * Clicks the row with position and id both set to the position, settles, then returns whatever
     * fragment now fills content_frame, cast to RoutineFragment.
     */
    private RoutineFragment openRoutine(DrawerActivity drawer, int position) {
        ListView list = drawer.findViewById(R.id.list_view_workout_routines);
        list.performItemClick(row(list, position), position, position);
        settle();
        return (RoutineFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Scrolls each row into view through row before reading its name, so lists taller than the
     * screen are read completely.
     */
    private List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) names.add(text(row(list, i), R.id.textview_exercise_detail));
        return names;
    }

    @Test
    public void exerciseIsCreatedAndEditedWithTypeAndNote() {
        EditExerciseActivity created = start(EditExerciseActivity.class, new Intent(app, EditExerciseActivity.class));
        Spinner type = created.findViewById(R.id.edit_exercise_type);
        // With the seeded unit setting, the type spinner labels distances in km and m.
        assertEquals("Time and distance (km)", type.getAdapter().getItem(1));
        assertEquals("Time and short distance (m)", type.getAdapter().getItem(2));
        assertEquals("Repetitions", type.getAdapter().getItem(4));
        ((EditText) created.findViewById(R.id.edit_exercise_name)).setText("Ab run");
        ((EditText) created.findViewById(R.id.edit_exercise_note)).setText("outdoors");
        type.setSelection(1);
        created.findViewById(R.id.action_bar_ok_button).performClick();
        // A valid OK finishes the exercise editor straight away.
        assertTrue(created.isFinishing());

        // Switching the unit setting to "1" before the next editor opens makes the spinner show mi
        // and ft instead.
        setting("weight_unit", "1");
        EditWorkoutRoutineActivity editor = editor();
        exerciseRow(editor, "Ab run").findViewById(R.id.button_exercise_edit).performClick();
        // Starts the editor from the exact intent the edit button fired, so it loads the stored
        // exercise.
        EditExerciseActivity edited = start(EditExerciseActivity.class, nextStarted(editor));
        assertEquals("outdoors", ((EditText) edited.findViewById(R.id.edit_exercise_note)).getText().toString());
        type = edited.findViewById(R.id.edit_exercise_type);
        assertEquals(1, type.getSelectedItemPosition());
        assertEquals("Time and distance (mi)", type.getAdapter().getItem(1));
        assertEquals("Time and short distance (ft)", type.getAdapter().getItem(2));
        ((EditText) edited.findViewById(R.id.edit_exercise_name)).setText("Ab sprint");
        edited.findViewById(R.id.action_bar_ok_button).performClick();

        Exercise saved = null;
        // Asserts saved is still null on each match, so exactly one "Ab " exercise may exist: the
        // rename updated the row instead of adding one.
        for (Exercise e : repos.createExerciseRepository().getAll()) if (e.getName().startsWith("Ab ")) { assertNull(saved); saved = e; }
        assertEquals("Ab sprint", saved.getName());
        assertEquals("outdoors", saved.getNote());
        // The type chosen at creation, index 1, survives the rename.
        assertEquals(1, saved.getTypeInt());
    }

    @Test
    public void deletedExerciseLeavesTheListsButKeepsItsSets() {
        Exercise wheel = exercise("Ab wheel", 4);
        set(wheel, new Date(), 10, -1);
        EditWorkoutRoutineActivity editor = editor();
        exerciseRow(editor, "Ab wheel").findViewById(R.id.icon_delete).performClick();
        assertEquals("Delete Ab wheel", dialogTitle());
        confirm();

        // The exercise row is kept and only flagged deleted.
        assertTrue(repos.createExerciseRepository().get(wheel.getId()).isDeleted());
        ListView list = editor.findViewById(R.id.exerciseListViewCheckbox);
        for (int i = 0; i < list.getCount(); i++) assertNotEquals("Ab wheel", ((Exercise) list.getItemAtPosition(i)).getName());
        // The exercise's set outlives the delete.
        assertEquals(1, repos.createSetRepository().getAllSetsForExercise(wheel.getId()).size());
    }

    @Test
    public void deletedRoutineTakesItsLinksButNotItsExercisesOrSets() {
        Exercise squat = exercise("Ab squat", 0);
        set(squat, new Date(), 5, 100000);
        WorkoutRoutine legs = routine("Legs", squat);
        routine("Arms");
        DrawerActivity drawer = drawer();
        ListView list = drawer.findViewById(R.id.list_view_workout_routines);
        row(list, 0).findViewById(R.id.icon_delete).performClick();
        // The dialog title confirms that row 0 is Legs before the delete is confirmed.
        assertEquals("Delete Legs", dialogTitle());
        confirm();

        // Unlike an exercise, a deleted routine is removed outright, and its links with it.
        assertNull(repos.createWorkoutRoutineRepository().get(legs.getId()));
        assertEquals(0, links(legs).size());
        // The overview list refreshes in place, leaving only Arms.
        assertEquals(1, list.getCount());
        assertEquals("Ab squat", repos.createExerciseRepository().get(squat.getId()).getName());
        assertEquals(1, repos.createSetRepository().getAllSetsForExercise(squat.getId()).size());
    }

    @Test
    public void routinesAreReorderedByDragOnDoneOnly() {
        routine("A");
        routine("B");
        routine("C");
        DrawerActivity drawer = drawer();
        DragSortListView list = drawer.findViewById(R.id.list_view_workout_routines);
        // The sort menu item puts the overview into sort mode, which hides the new-routine button.
        shadowOf(drawer).clickMenuItem(R.id.menu_item_routine_overview_sort);
        settle();
        assertEquals(View.GONE, drawer.findViewById(R.id.routine_overview_new).getVisibility());
        // Moving index 0 to 2 turns A, B, C into B, C, A.
        list.moveItem(0, 2);
        // Cancel throws the drag away, so A is back on top and the new-routine button returns.
        actionBarButton(drawer, R.id.action_bar_cancel_button).performClick();
        settle();
        assertEquals("A", text(row(list, 0), R.id.textview_workout_routine));
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.routine_overview_new).getVisibility());

        shadowOf(drawer).clickMenuItem(R.id.menu_item_routine_overview_sort);
        settle();
        list.moveItem(0, 2);
        // OK stores the dragged order B, C, A, giving A pos 2.
        actionBarButton(drawer, R.id.action_bar_ok_button).performClick();
        settle();
        List<WorkoutRoutine> routines = repos.createWorkoutRoutineRepository().getAll();
        assertEquals("B", routines.get(0).getName());
        assertEquals("A", routines.get(2).getName());
        assertEquals(2, routines.get(2).getPos());
    }

    @Test
    public void routineExercisesAreReorderedByDragOnDoneOnly() {
        Exercise a = exercise("A", 0), b = exercise("B", 0), c = exercise("C", 0);
        WorkoutRoutine routine = routine("Full", a, b, c);
        DrawerActivity drawer = drawer();
        ListView list = openRoutine(drawer, 0).getView().findViewById(R.id.list_view_exercises);
        shadowOf(drawer).clickMenuItem(R.id.menu_item_workout_routine_sort);
        settle();
        ((DragSortListView) list).moveItem(2, 0);
        // Back leaves sort mode the same way cancel does, without saving.
        drawer.onBackPressed();
        settle();
        assertEquals(Arrays.asList("A", "B", "C"), names(list));

        shadowOf(drawer).clickMenuItem(R.id.menu_item_workout_routine_sort);
        settle();
        ((DragSortListView) list).moveItem(2, 0);
        actionBarButton(drawer, R.id.action_bar_ok_button).performClick();
        settle();
        assertEquals(Arrays.asList("C", "A", "B"), names(list));
        // Each link's pos must equal the index of its exercise's name in "CAB": C 0, A 1, B 2.
        for (WorkoutRoutine_Exercise link : links(routine))
            assertEquals("CAB".indexOf(repos.createExerciseRepository().get(link.getExercise().getId()).getName()), link.getPos());
    }

    @Test
    public void routineScreenShowsExercisesNewestSetsAndTodaysWorkout() {
        Exercise press = exercise("Press", 0), curl = exercise("Curl", 0);
        WorkoutRoutine arms = routine("Arms", press, curl);
        // Curl was last trained three days ago, while Press gets two sets today at minute 1 and
        // minute 6.
        DateTime today = new DateTime().withTimeAtStartOfDay();
        set(curl, today.minusDays(3).toDate(), 8, 20000);
        set(press, today.plusMinutes(1).toDate(), 10, 50000);
        set(press, today.plusMinutes(6).toDate(), 6, 60000);
        DrawerActivity drawer = drawer();
        View screen = openRoutine(drawer, 0).getView();
        ListView list = screen.findViewById(R.id.list_view_exercises);

        assertEquals(Arrays.asList("Press", "Curl"), names(list));
        // Newest Press set: 6 reps at 60000 g, shown as "6 x 60 kg".
        assertEquals("6 x 60 kg", text(row(list, 0), R.id.textview_exercise_detail_reps_weight));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.trained_today).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.trained_today).getVisibility());
        // The time between today's first and last set, minute 1 to minute 6, is 5 minutes.
        assertEquals("5 minutes", text(screen, R.id.workout_time));
        // Today's total weight is 10 × 50 kg + 6 × 60 kg = 500 + 360 = 860 kg.
        assertEquals("860 kg", text(screen, R.id.weight));
        assertEquals("2 sets", text(screen, R.id.sets));
        assertEquals("1 exercise", text(screen, R.id.exercises_done));
        // Reps over today's sets: 10 + 6 = 16; only Press counts as an exercise done.
        assertEquals("16 repetitions", text(screen, R.id.reps));

        // Tapping Curl at position 1 opens SetActivity with that position and the routine as
        // extras.
        list.performItemClick(row(list, 1), 1, 1);
        Intent set = started(drawer);
        assertEquals(SetActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(1, set.getIntExtra("TRÅLÅLÅ", -1));
        assertEquals(arms.getId(), ((WorkoutRoutine) set.getParcelableExtra("routine_id")).getId());

        shadowOf(drawer).clickMenuItem(R.id.menu_item_workout_routine_edit);
        Intent edit = started(drawer);
        assertEquals(EditWorkoutRoutineActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(arms.getId(), ((WorkoutRoutine) edit.getParcelableExtra("routine_id")).getId());

        shadowOf(drawer).clickMenuItem(R.id.menu_item_workout_routine_share);
        Intent share = started(drawer);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The shared workout carries exactly today's two sets; Curl's older set is left out.
        assertEquals(2, ((Workout) share.getParcelableExtra("TRÅLÅLÅ")).getSets().size());

        Intent fromWatch = new Intent(ListenerService.SET_LOGGED_FROM_WEAR);
        // LocalBroadcastManager.sendBroadcast returns true only when a receiver matches, so this
        // shows the routine screen listens for sets logged from the watch.
        assertTrue(LocalBroadcastManager.getInstance(app).sendBroadcast(fromWatch));
        drawer.onBackPressed();
        settle();
        // After back the same broadcast finds no receiver, so the screen unregistered it on
        // leaving.
        assertFalse(LocalBroadcastManager.getInstance(app).sendBroadcast(fromWatch));
    }

    private static void ok(EditWorkoutRoutineActivity editor, String name) {
        ((EditText) editor.findViewById(R.id.edit_workout_routine_name)).setText(name);
        editor.findViewById(R.id.action_bar_ok_button).performClick();
        // Settles so any toast or finish the click causes has happened before the caller checks.
        settle();
    }

    @Test
    public void routineEditorRefusesABlankNameOrNoTick() {
        exercise("Ab wheel", 4);
        EditWorkoutRoutineActivity editor = editor();
        // A single space counts as no name.
        ok(editor, " ");
        assertEquals("Please enter a name for the routine.", ShadowToast.getTextOfLatestToast());
        ok(editor, "Core");
        // With a name but nothing ticked, the exercise check fires.
        assertEquals("Please select at least one exercise.", ShadowToast.getTextOfLatestToast());
        tick(editor, "Ab wheel");
        // With a tick but an empty name, the name message is shown.
        ok(editor, "");
        assertEquals("Please enter a name for the routine.", ShadowToast.getTextOfLatestToast());
        // The second tick clears the box, so no exercise is selected again.
        tick(editor, "Ab wheel");
        ok(editor, "Core");
        assertEquals("Please select at least one exercise.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // None of the four attempts finished the editor or stored a routine.
        assertEquals(0, repos.createWorkoutRoutineRepository().getAll().size());
    }

    @Test
    public void editedRoutineKeepsThePositionsOfKeptExercises() {
        Exercise a = exercise("Ab", 0), b = exercise("Ac", 0), c = exercise("Ad", 0);
        exercise("Ae", 0);
        WorkoutRoutine routine = routine("Old", a, b, c);
        // The routine's own pos of 4 must survive the edit.
        routine.setPos(4);
        repos.createWorkoutRoutineRepository().save(routine);
        DrawerActivity overview = drawer();
        row(overview.findViewById(R.id.list_view_workout_routines), 0).findViewById(R.id.icon_edit).performClick();
        // started skips MainActivity, so the editor is built from the intent the edit icon fired
        // and loads the routine.
        EditWorkoutRoutineActivity editor = start(EditWorkoutRoutineActivity.class, started(overview));
        assertEquals("Old", ((EditText) editor.findViewById(R.id.edit_workout_routine_name)).getText().toString());
        // Ac is already linked, so this tick removes it, while Ae gets added.
        tick(editor, "Ac");
        tick(editor, "Ae");
        ok(editor, "New");
        assertTrue(editor.isFinishing());

        WorkoutRoutine saved = repos.createWorkoutRoutineRepository().get(routine.getId());
        assertEquals("New", saved.getName());
        assertEquals(4, saved.getPos());
        List<WorkoutRoutine_Exercise> links = links(routine);
        // After the edit, kept links keep their stored pos (Ab 0, Ad 2), the new Ae link gets 0
        // and Ac's link is gone, leaving three.
        assertEquals(3, links.size());
        for (WorkoutRoutine_Exercise link : links) {
            int id = link.getExercise().getId();
            assertEquals(id == c.getId() ? 2 : 0, link.getPos());
            assertNotEquals(b.getId(), id);
        }
        ListView list = openRoutine(drawer(), 0).getView().findViewById(R.id.list_view_exercises);
        // The routine screen orders by pos, so Ab and Ae at 0 come before Ad at 2.
        assertEquals(Arrays.asList("Ab", "Ae", "Ad"), names(list));
    }

    @Test
    public void softDeletedExerciseIsLeftOutOfEveryList() {
        Exercise kept = exercise("Kept", 0), gone = exercise("Gone", 0);
        WorkoutRoutine routine = routine("R", kept, gone);
        set(gone, new DateTime().minusDays(1).toDate(), 5, 1000);
        set(kept, new DateTime().minusDays(1).toDate(), 5, 1000);
        // Only the deleted flag is set and saved; the links and the set stay stored.
        gone.setDeleted(true);
        repos.createExerciseRepository().save(gone);

        assertEquals(Arrays.asList(kept.getId()), ids(repos.createExerciseRepository().getExercisesForWorkoutRoutine(routine)));
        assertEquals(Arrays.asList(kept.getId()), ids(repos.createExerciseRepository().getExercisesForAllSets()));
        assertFalse(ids(repos.createExerciseRepository().getAll()).contains(gone.getId()));
        // The soft-deleted exercise is missing from the routine, all-sets and getAll queries, yet
        // its set is still stored.
        assertEquals(1, repos.createSetRepository().getAllSetsForExercise(gone.getId()).size());
        ListView list = openRoutine(drawer(), 0).getView().findViewById(R.id.list_view_exercises);
        assertEquals(Arrays.asList("Kept"), names(list));
    }

    /**
     * Turns exercises into their ids in list order, so equality checks order as well as
     * membership.
     */
    private static List<Integer> ids(List<Exercise> exercises) {
        List<Integer> ids = new ArrayList<>();
        for (Exercise e : exercises) ids.add(e.getId());
        return ids;
    }

    @Test
    public void sharingWithoutSetsTodaySaysThereIsNothingToShare() {
        Exercise press = exercise("Press", 0);
        routine("Arms", press);
        set(press, new DateTime().minusDays(2).toDate(), 10, 50000);
        DrawerActivity drawer = drawer();
        View screen = openRoutine(drawer, 0).getView();
        assertEquals("0 sets", text(screen, R.id.sets));
        assertEquals(View.INVISIBLE, row(screen.findViewById(R.id.list_view_exercises), 0).findViewById(R.id.trained_today).getVisibility());
        shadowOf(drawer).clickMenuItem(R.id.menu_item_workout_routine_share);
        assertEquals("No workout today", dialogTitle());
        // Apart from MainActivity, nothing was started: the "No workout today" dialog appears
        // instead of ShareActivity.
        assertNull(started(drawer));
    }
}
