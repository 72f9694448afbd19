/*
 * Shows an exercise's recorded sets as RecyclerView rows with time, metrics, strain, percent
 * change, set number and a note marker. The fragment supplies the row models through setViewModels
 * before the list is shown. addItem inserts a new row at the top and flags it for a reveal
 * animation on its next bind. A row click sends the row's set and current index to the fragment's
 * dialog, and the fragment later passes that index to updateStrain or updateNote to refresh one
 * row. updateTimeOnSets recomputes the relative time shown on every row.
 */
package com.taldator.GymLogCore.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.View.Set.SetRowViewModel;
import com.taldator.GymLogCore.View.Set.StrainViewSetter;
import com.taldator.GymLogCore.View.SetFragment;
import com.redyApps.redyGymLog.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class SetRecyclerAdapter extends RecyclerView.Adapter<SetRecyclerAdapter.ViewHolder> implements ISetRecyclerAdapter {
    private List<SetRowViewModel> items;
    private Activity activity;
    /**
     * Set by addItem and cleared on the next bind of position 0, so the reveal plays once per
     * inserted set.
     */
    private boolean animateFirstItem = false;
    private SetFragment setFragment;
    private Time time;

    /**
     * items stays null until setViewModels is called, and getItemCount, addItem and getSets all
     * read it.
     */
    public SetRecyclerAdapter(Activity activity, SetFragment setFragment, Time time) {
        this.activity = activity;
        this.setFragment = setFragment;
        this.time = time;
    }

    @Override
    public void setViewModels(List<SetRowViewModel> rowViewModels) {
        // The list is kept by reference, so addItem inserts into the caller's list as well.
        // Nothing is notified here; the caller must trigger the refresh.
        items = rowViewModels;
    }

    @Override
    public SetRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_set_detail, parent, false);

        return new ViewHolder(v, new ISetViewHolderClicks() {
            @Override
            public void onRowClicked(View caller) {
                // The caller is mView, whose tag onBindViewHolder set to this row's model.
                SetRowViewModel vm = (SetRowViewModel) caller.getTag();
                setFragment.showSetClickDialog(vm.getSet(), items.indexOf(vm));
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SetRowViewModel vm = items.get(position);
        // The position stored here goes stale once addItem shifts the rows below, so a click
        // hands updateStrain and updateNote the row's current index in items instead.
        vm.setPos(position);
        holder.mView.setTag(vm);
        holder.timeView.setText(vm.getTime());
        // Time and percent are shown on every bind and hidden again further down where needed, so
        // recycled rows start from a known state.
        holder.timeView.setVisibility(View.VISIBLE);
        holder.percent.setVisibility(View.VISIBLE);
        holder.metric1.setText(vm.getMetric1());
        holder.metric2.setText(vm.getMetric2());

        if(vm.isHasDivider())
                holder.setDivider.setVisibility(View.VISIBLE);
        else
            holder.setDivider.setVisibility(View.GONE);

        // A new StrainViewSetter is built on every bind to style the strain text from the model's
        // value.
        StrainViewSetter strainViewSetter = new StrainViewSetter(activity);
        strainViewSetter.SetStrain(holder.strainView, vm.getStrain() );

        // Only position 0 can animate, matching addItem's insert at index 0. The flag is cleared
        // before the animation starts, so later rebinds of row 0 do not replay it.
        if(position == 0&&animateFirstItem)
        {
            animateFirstItem = false;
            Animation revealAnimation = AnimationUtils.loadAnimation( activity, R.anim.circle_reveal);
            holder.circle.startAnimation(revealAnimation);
        }

        // Sets in the current workout get the accent circle; all others get the gray one.
        if(vm.isInCurrentWorkout())
            holder.circle.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.circle_accent));
        else
            holder.circle.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.circle_gray));

        holder.circle.setText(String.valueOf(vm.getSetNo()));

        setPercent(vm.getPercent(), holder.percent);

        // With no second metric the percent is hidden, even if setPercent has just shown it.
        if(vm.getMetric2()==null)
            holder.percent.setVisibility(View.GONE);

        if(vm.isHasNote())
            holder.note.setVisibility(View.VISIBLE);
        else
            holder.note.setVisibility(View.GONE);



    }

    /**
     * Formats a change with at most one decimal. For example, 12.34 shows "+ 12.3 %" in green, and
     * -5.0 shows "-5 %" in the primary colour. Exactly 0 hides the view.
     */
    private void setPercent(double percent, TextView textView) {
        DecimalFormat df = new DecimalFormat("#.#");

        if ( percent > 0) {
            textView.setText("+ " + df.format(percent) + " %");
            textView.setTextColor(activity.getResources().getColor(R.color.green));
            textView.setVisibility(View.VISIBLE);
        }
        if ( percent < 0) {
            textView.setText(df.format(percent) + " %");
            textView.setTextColor(activity.getResources().getColor(R.color.primary_color));
            textView.setVisibility(View.VISIBLE);
        }
        if (  percent == 0) {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(SetRowViewModel rowViewModel) {
        // Notifies only this insertion, so the existing rows shift down by one without a full
        // rebind.
        items.add(0, rowViewModel);
        notifyItemInserted(0);
        animateFirstItem = true;
    }

    /**
     * Uses one shared current instant for every row so all relative times agree, then rebinds
     * everything. Does nothing before setViewModels.
     */
    public void updateTimeOnSets() {
        if (items != null) {
            DateTime currentDate = new DateTime();
            for (SetRowViewModel row : items) {
                DateTime setDate = new DateTime(row.getDate());
                String displayTime = time.getDisplayTimeForDate(currentDate, setDate);
                row.setTime(displayTime);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void updateStrain(int posClicked, int strain) {
        // posClicked must be a current index into items; it selects both the model to change and
        // the row to rebind.
        items.get(posClicked).setStrain(strain);
        this.notifyItemChanged(posClicked);
    }

    @Override
    public void updateNote(int pos, boolean noteSet) {
        items.get(pos).setHasNote(noteSet);
        this.notifyItemChanged(pos);
    }

    @Override
    public List<Set> getSets() {
        // Returns a new list of the domain sets in display order, so the caller can change it
        // without touching the adapter's rows.
        List<Set> sets = new ArrayList<Set>();
        for (SetRowViewModel vm:items) {
            sets.add(vm.getSet());
        }
        return sets;
    }

    public interface ISetViewHolderClicks {
        void onRowClicked(View caller);
    }

    /**
     * The listener is on the whole row, and onClick passes mView so the handler always gets the
     * view that carries the tag.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ISetViewHolderClicks setViewHolderClicks;

        private final TextView timeView;
        private final TextView metric1;
        private final TextView strainView;
        private final TextView metric2;
        private final TextView percent;
        private final View setDivider;
        private final TextView circle;
        private final View note;

        public View mView;

        public ViewHolder(View v, ISetViewHolderClicks setViewHolderClicks) {
            super(v);
            this.setViewHolderClicks = setViewHolderClicks;
            timeView = v.findViewById(R.id.textview_set_detail_time);
            metric1 = v.findViewById(R.id.textview_set_detail_reps_weight);
            strainView = v.findViewById(R.id.textview_set_detail_strain);
            metric2 = v.findViewById(R.id.textView_set_1rm);
            percent = v.findViewById(R.id.textView_percent);
            setDivider = v.findViewById(R.id.set_divide);
            circle = v.findViewById(R.id.set_circle);
            note = v.findViewById(R.id.set_note_image);
            mView = v;
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            setViewHolderClicks.onRowClicked(mView);
        }
    }
}
