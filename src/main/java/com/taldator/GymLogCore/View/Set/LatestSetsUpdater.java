/*
 * Loads the recent sets of one exercise off the main thread, then fills the set screen with them.
 * populateLatestListAndSetRepsAndWeight starts a GetLatestTask. Its onPreExecute hides the empty
 * view, button, toolbar and list, and doInBackground queries the repository. onPostExecute then
 * builds row view models, binds the adapter and animates the hidden views back in. Every task this
 * object starts shares the collaborators given to the constructor.
 */
package com.taldator.GymLogCore.View.Set;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taldator.GymLogCore.Adapters.SetRecyclerAdapter;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.View.AnimatorHelper;
import com.taldator.GymLogCore.View.SetFragment;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;
import java.util.List;

public class LatestSetsUpdater {

    private SetFragment setFragment;
    private View recentSetsEmptyView;
    private View fab;
    private View toolbar;
    private ISetRepository setRepository;
    private SetInputControlsHandler setInputControlsHandler;
    private SetListController setListController;
    private AnimatorHelper animatorHelper;

    public LatestSetsUpdater(SetFragment setFragment,
                             View recentSetsEmptyView,
                             View fab,
                             View toolbar,
                             ISetRepository setRepository,
                             SetInputControlsHandler setInputControlsHandler,
                             SetListController setListController,
                             AnimatorHelper animatorHelper) {
        this.setFragment = setFragment;
        this.recentSetsEmptyView = recentSetsEmptyView;
        this.fab = fab;
        this.toolbar = toolbar;
        this.setRepository = setRepository;
        this.setInputControlsHandler = setInputControlsHandler;
        this.setListController = setListController;
        this.animatorHelper = animatorHelper;
    }

    public void populateLatestListAndSetRepsAndWeight(RecyclerView listView, SetRecyclerAdapter adapter, int exerciseId) {
        // Starts a new task on each call, because an AsyncTask can run only once; this path always
        // asks for the input controls to be filled.
        new GetLatestTask(listView, adapter, exerciseId, true).execute();
    }

    private class GetLatestTask extends AsyncTask<String, Void, ArrayList<Set>> {
        private RecyclerView listView;
        private SetRecyclerAdapter adapter;
        private int exerciseId;
        /**
         * When this is true and at least one set comes back, the input controls are prefilled from
         * the first set in the list.
         */
        private boolean setRepsAndWeight;

        private GetLatestTask(RecyclerView listView, SetRecyclerAdapter adapter, int exerciseId, boolean setRepsAndWeight) {
            this.listView = listView;
            this.adapter = adapter;
            this.exerciseId = exerciseId;
            this.setRepsAndWeight = setRepsAndWeight;
        }

        @Override
        protected ArrayList<Set> doInBackground(String... params) {
            return setRepository.get20LatestByExerciseId(exerciseId);
        }

        @Override
        protected void onPostExecute(ArrayList<Set> sets) {
            // The fragment may have been detached while the query ran; without an activity there
            // is nothing to update, and the animation below needs the activity as its context.
            if (setFragment.getActivity() != null && listView != null ) {
                setInputControlsHandler.setInputTypes();

                // An empty result only shows the empty view, and the adapter is still bound below
                // with zero row view models.
                if (sets.size() == 0) {
                    recentSetsEmptyView.setVisibility(View.VISIBLE);
                }
                else if (setRepsAndWeight) {
                        setInputControlsHandler.setControlValuesFromSet(sets.get(0));
                }

                List<SetRowViewModel> rowViewModels = setListController.getRowViewModels(sets);
                adapter.setViewModels(rowViewModels);
                listView.setAdapter(adapter);
                // The views hidden in onPreExecute come back here, apart from the empty view,
                // which keeps the state set above.
                Animation mAnimation = AnimationUtils.loadAnimation(setFragment.getActivity(), R.anim.fab_reveal);
                fab.setVisibility(View.VISIBLE);
                fab.startAnimation(mAnimation);
                animatorHelper.reveal(toolbar);
                animatorHelper.fadeIn(listView);
            }
        }


        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the query, so the screen starts blank; listView must
            // be non-null at this point.
            recentSetsEmptyView.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            toolbar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}
