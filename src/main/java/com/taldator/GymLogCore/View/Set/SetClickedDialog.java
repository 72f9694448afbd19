/*
 * Shows an action dialog for a tapped set. The rows are three strain choices (easy, sufficient,
 * hard), a divider, then note, edit and delete. Each row's view model carries an
 * ISetClickedCommand together with the clicked set and its list position. Tapping a list row runs
 * that command and then cancels the dialog. The title is the set's first metric from
 * SetMetricsCalculator. show must run before hide, because hide cancels the dialog that show
 * created.
 */
package com.taldator.GymLogCore.View.Set;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldator.GymLogCore.Adapters.ISetRecyclerAdapter;
import com.taldator.GymLogCore.Adapters.SetClickedDialogAdapter;
import com.taldator.GymLogCore.Adapters.SetClickedDialogRecyclerAdapter;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutSeparatorRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.View.IRefreshable;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;

/**
 * Keeps the collaborators needed to build the commands behind each dialog row, plus the dialog
 * last shown so hide can cancel it.
 */
public class SetClickedDialog {

    private Activity context;
    private AlertDialog alertDialog;
    private ISetRepository setRepository;
    private ISetClickedCommand setEditCommand;
    private NoteEditCommand noteEditCommand;
    private SetMetricsCalculator setMetricsCalculator;
    private IWorkoutSeparatorRepository workoutSeparatorRepository;
    private SetsToWorkoutsAggregator setsToWorkoutsAggregator;
    private ISetRecyclerAdapter setRecyclerAdapter;
    private SetListController setListController;
    private View emptyView;
    private PersonalBestUpdater personalBestUpdater;
    private IRefreshable refreshable;


    public SetClickedDialog(Activity context, ISetRepository setRepository, ISetClickedCommand setEditCommand, NoteEditCommand noteEditCommand, SetMetricsCalculator setMetricsCalculator, IWorkoutSeparatorRepository workoutSeparatorRepository, SetsToWorkoutsAggregator setsToWorkoutsAggregator, ISetRecyclerAdapter setRecyclerAdapater, SetListController setListController, View emptyView, PersonalBestUpdater personalBestUpdater, IRefreshable refreshable) {
        this.context = context;
        this.setRepository = setRepository;
        this.setEditCommand = setEditCommand;
        this.noteEditCommand = noteEditCommand;
        this.setMetricsCalculator = setMetricsCalculator;
        this.workoutSeparatorRepository = workoutSeparatorRepository;
        this.setsToWorkoutsAggregator = setsToWorkoutsAggregator;
        this.setRecyclerAdapter = setRecyclerAdapater;
        this.setListController = setListController;
        this.emptyView = emptyView;
        this.personalBestUpdater = personalBestUpdater;
        this.refreshable = refreshable;
    }

    public void show(Set setClicked,int posClicked) {
        // A new delete command is built on each show. It receives the list adapter, empty view,
        // list controller, personal-best updater, aggregator, separator repository and refreshable
        // passed into this class.
        SetDeleteCommand setDeleteCommand = new SetDeleteCommand(setRepository,setRecyclerAdapter,emptyView,setListController,personalBestUpdater,setsToWorkoutsAggregator,workoutSeparatorRepository,refreshable);
        ArrayList<SetClickedViewModel> setClickedViewModels =  new ArrayList<SetClickedViewModel>();
        // Strain rows use -1 as imageId and a coloured circle as drawableId. The action rows below
        // do the reverse: an icon as imageId and -1 as drawableId.
        setClickedViewModels.add(new SetClickedViewModel(-1, context.getString(R.string.easy),false, new StrainChangedCommand(Set.STRAIN_EASY,setRepository,setRecyclerAdapter),setClicked,posClicked, R.drawable.circle_green));
        setClickedViewModels.add(new SetClickedViewModel(-1, context.getString(R.string.sufficient),false, new StrainChangedCommand(Set.STRAIN_SUFFICIENT,setRepository,setRecyclerAdapter),setClicked,posClicked, R.drawable.circle_yellow));
        setClickedViewModels.add(new SetClickedViewModel(-1, context.getString(R.string.hard),false, new StrainChangedCommand(Set.STRAIN_HARD,setRepository,setRecyclerAdapter),setClicked,posClicked, R.drawable.circle_red));
        // The divider row carries no command, no set and position -1.
        setClickedViewModels.add(new SetClickedViewModel(-1, "",true,null,null,-1, -1));
        setClickedViewModels.add(new SetClickedViewModel(R.drawable.icon_note, context.getString(R.string.note),false, noteEditCommand,setClicked,posClicked, -1));
        setClickedViewModels.add(new SetClickedViewModel(R.drawable.icon_edit, context.getString(R.string.edit),false, setEditCommand,setClicked,posClicked, -1));
        setClickedViewModels.add(new SetClickedViewModel(R.drawable.icon_discard, context.getString(R.string.delete),false, setDeleteCommand,setClicked,posClicked, -1));

        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        // The same view-model list feeds both a RecyclerView adapter and a ListView adapter. The
        // row click handling shown here is wired on the ListView.
        SetClickedDialogRecyclerAdapter adapter = new SetClickedDialogRecyclerAdapter(setClickedViewModels, this);
        View view = context.getLayoutInflater().inflate(R.layout.dialog_set_clicked, null);
        RecyclerView list = view.findViewById(R.id.list);

        ListView listView = view.findViewById(R.id.list_view);

        SetClickedDialogAdapter setClickedDialogAdapter = new SetClickedDialogAdapter(context, R.layout.row_set_clicked_dialog,setClickedViewModels);
        listView.setAdapter(setClickedDialogAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parentView, View v, int position, long id) {
                // Each row view's tag holds its view model, set by the adapter. A row without a
                // tag is ignored, and the dialog stays open.
                SetClickedViewModel vm = (SetClickedViewModel)v.getTag();
                if (vm != null) {
                    vm.getCommand().execute(vm.getSet(),vm.getPosClicked());
                    // The dialog closes only after the command has run, so the command still acts
                    // on the set and position from this show call.
                    SetClickedDialog.this.hide();
                }
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        // The title is metric1 of the metrics computed for the clicked set using its exercise
        // type.
        alert.setTitle(setMetricsCalculator.calculateMetrics(setClicked, setClicked.getExercise().getType()).metric1);
        alert.setView(view);
        alertDialog = alert.create();

        alertDialog.show();
    }


    /**
     * Cancels the dialog from the last show. Before any show, alertDialog is still null and this
     * throws NullPointerException.
     */
    public void hide() {
        alertDialog.cancel();
    }
}
