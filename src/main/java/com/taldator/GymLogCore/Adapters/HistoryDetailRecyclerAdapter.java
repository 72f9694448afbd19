/*
 * RecyclerView adapter listing the sets of a past workout; each row shows the exercise name, two
 * metrics, a strain label and a note icon. A tap goes from ViewHolder.onClick to the listener
 * built in onCreateViewHolder, and then to the activity's showSetClickedDialog. The set and
 * position passed on come from the view model stored in the row's tag. The activity can later call
 * updateStrain or updateNote with that position; each changes the view model and redraws that
 * single row.
 */
package com.taldator.GymLogCore.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.HistoryDetailActivity;
import com.taldator.GymLogCore.View.Set.SetRowViewModel;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryDetailRecyclerAdapter extends RecyclerView.Adapter<HistoryDetailRecyclerAdapter.ViewHolder> implements ISetRecyclerAdapter {

    private List<SetRowViewModel> items;
    private HistoryDetailActivity historyDetailActivity;

    /**
     * The given list is kept by reference, so changes made to it by the caller show up once the
     * adapter is notified.
     */
    public HistoryDetailRecyclerAdapter(List<SetRowViewModel> objects, HistoryDetailActivity context){
        items = objects;
        historyDetailActivity = context;
    }

    @Override
    public HistoryDetailRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_history_detail, parent, false);

        IHistoryDetailsViewHolderClicks listener = new IHistoryDetailsViewHolderClicks() {
            @Override
            public void onRowClicked(View caller) {
                // The tag is the view model set in onBindViewHolder, so the position sent on is
                // the one recorded at the row's last bind.
                SetRowViewModel vm = (SetRowViewModel)caller.getTag();
                historyDetailActivity.showSetClickedDialog(vm.getSet(), vm.getPos());
            }
        };

        ViewHolder holder = new ViewHolder(v, listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SetRowViewModel vm = items.get(position);
        // The position is recorded in the view model so the click listener can pass it back to the
        // activity.
        vm.setPos(position);

        holder.exerciseName.setText(vm.getExerciseName());
        holder.mView.setTag(vm);

        holder.metric1.setText(vm.getMetric1());
        holder.metric2.setText(vm.getMetric2());

        // Only easy and hard strain get a label; any other strain value clears the text.
        if(vm.getStrain() == Set.STRAIN_EASY) {
            String text = historyDetailActivity.getString(R.string.was_too_easy);
            holder.strainView.setText(text);
            holder.strainView.setTextColor(historyDetailActivity.getResources().getColor(R.color.accent_color));
        } else if (vm.getStrain() == Set.STRAIN_HARD) {
            String text = historyDetailActivity.getString(R.string.was_too_hard);
            holder.strainView.setText(text);
            holder.strainView.setTextColor(historyDetailActivity.getResources().getColor(R.color.accent_color));
        } else {
            holder.strainView.setText("");
        }

        // Both branches set visibility because holders are reused across rows.
        if(vm.isHasNote()){
            holder.setNoteImage.setVisibility(View.VISIBLE);
        } else {
            holder.setNoteImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void updateStrain(int posClicked, int strain) {
        items.get(posClicked).setStrain(strain);
        notifyItemChanged(posClicked);
    }

    @Override
    public void updateNote(int pos, boolean noteSet) {
        items.get(pos).setHasNote(noteSet);
        notifyItemChanged(pos);
    }

    @Override
    public List<Set> getSets() {
        ArrayList<Set> sets = new ArrayList<>();
        for(SetRowViewModel vm : items) {
            sets.add(vm.getSet());
        }

        return sets;
    }

    @Override
    public void setViewModels(List<SetRowViewModel> rowViewModels) {
        items = rowViewModels;
    }

    /**
     * Caches the row's child views and sends taps on the whole row to the listener supplied by the
     * adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View mView;
        private final TextView metric1;
        private final TextView metric2;
        private final TextView exerciseName;
        private final TextView strainView;
        private final View setNoteImage;
        private IHistoryDetailsViewHolderClicks viewHolderClicks;

        public ViewHolder(View v, IHistoryDetailsViewHolderClicks viewHolderClicks) {
            super(v);
            this.viewHolderClicks = viewHolderClicks;

            metric1 = v.findViewById(R.id.metric1);
            strainView = v.findViewById(R.id.strain);
            metric2 = v.findViewById(R.id.metric2);
            exerciseName = v.findViewById(R.id.exercise_name);
            setNoteImage = v.findViewById(R.id.set_note_image);

            mView = v;
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            viewHolderClicks.onRowClicked(v);
        }
    }

    /**
     * Callback from a ViewHolder to the adapter, carrying the tapped row view.
     */
    public interface IHistoryDetailsViewHolderClicks {
        void onRowClicked(View caller);
    }
}
