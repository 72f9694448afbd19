/*
 * Fills a RecyclerView with cards about one exercise's sets, where each item is either a
 * personal-best card or a chart card. getItemViewType returns the position itself, so
 * onCreateViewHolder can fetch the item at that index and pick the layout and click behaviour from
 * its runtime type. onBindViewHolder repeats the same type test to fill the views. Each holder
 * forwards card clicks to the ISetDetailsViewHolderClicks it was built with. The personal-best
 * handler reads its model back from the card's tag, which is set during binding, and the chart
 * handler opens the statistics screen for the adapter's exercise.
 */
package com.taldator.GymLogCore.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.taldator.GymLogCore.BaseActivity;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DrawerActivity;
import com.taldator.GymLogCore.Misc.DrawerViewModelProvider;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimeStringsFactory;
import com.taldator.GymLogCore.View.Set.ChartCardViewModel;
import com.taldator.GymLogCore.View.Set.ISetDetailsViewModel;
import com.taldator.GymLogCore.View.Set.OnPersonalBestClickedCommand;
import com.taldator.GymLogCore.View.Set.PersonalBestCardViewModel;
import com.redyApps.redyGymLog.R;

import java.util.List;

public class SetDetailsRecyclerAdapter extends RecyclerView.Adapter<SetDetailsRecyclerAdapter.ViewHolder> {
    /**
     * Card models in display order; each index doubles as that card's view type, so the list must
     * stay aligned with the positions RecyclerView asks about.
     */
    private List<ISetDetailsViewModel> items;
    private SetsToWorkoutsAggregator setsToWorkoutsAggregator;
    private Exercise exercise;
    /**
     * Kept as an Activity because the personal-best click casts it to BaseActivity for the date
     * format, and the chart click starts an activity from it.
     */
    private Activity context;

    public SetDetailsRecyclerAdapter(List<ISetDetailsViewModel> items, Activity activity,Exercise exercise,SetsToWorkoutsAggregator setsToWorkoutsAggregator) {
        this.items = items;
        this.context = activity;
        this.exercise=exercise;
        this.setsToWorkoutsAggregator=setsToWorkoutsAggregator;
    }

    @Override
    public SetDetailsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder=null;
        // viewType equals the adapter position (see getItemViewType), so this is the model the new
        // holder will show, e.g. viewType 2 reads items.get(2).
        ISetDetailsViewModel setDetailsViewModel = items.get(viewType);

        if(setDetailsViewModel instanceof PersonalBestCardViewModel)
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_personal_best, parent, false);
            holder = new ViewHolder(v, new ISetDetailsViewHolderClicks() {
                @Override
                public void onRowClicked(View caller) {
                    // The caller is the CardView, whose tag onBindViewHolder set to the bound
                    // PersonalBestCardViewModel.
                    PersonalBestCardViewModel vm = (PersonalBestCardViewModel) caller.getTag();
                    // Time is built from the activity's localized time strings and date format,
                    // then handed to the command with the best sets, their date and the exercise
                    // name.
                    Time time=new Time(new TimeStringsFactory(context).Create(), ((BaseActivity)context).getDateFormat());
                    OnPersonalBestClickedCommand onPersonalBestClickedCommand = new OnPersonalBestClickedCommand(context,setsToWorkoutsAggregator,time, vm.getBestDto().getSets(), vm.getBestDto().getDate(), exercise.getName());
                    onPersonalBestClickedCommand.execute();
                }
            });
        }
        else if(setDetailsViewModel instanceof ChartCardViewModel)
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_chart, parent, false);
            holder = new ViewHolder(v, new ISetDetailsViewHolderClicks() {
                @Override
                public void onRowClicked(View caller) {
                    Intent statsIntent=new Intent(context, DrawerActivity.class);
                    // The fragment is chosen by the ordinal of EXERCISES_STATS, so the extra's
                    // value depends on the order of the FragmentTags constants.
                    int exercisesStats= DrawerViewModelProvider.FragmentTags.EXERCISES_STATS.ordinal();
                    statsIntent.putExtra("fragment_id",exercisesStats);
                    // The whole Exercise goes into the extra, which putExtra only accepts for
                    // Serializable or Parcelable types.
                    statsIntent.putExtra("exercise_id",exercise);
                    statsIntent.putExtra("stats_referrer_set",true);
                    context.startActivity(statsIntent);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ISetDetailsViewModel setDetailsViewModel = items.get(position);
        if(setDetailsViewModel instanceof PersonalBestCardViewModel)
        {
            PersonalBestCardViewModel vm = (PersonalBestCardViewModel)setDetailsViewModel;
            String input = vm.getTodayDto().getMeasurement();
            // Capitalizes the first letter of the measurement name, e.g. "weight" becomes
            // "Weight"; the name must have at least one character.
            String output = input.substring(0, 1).toUpperCase() + input.substring(1);
            holder.header.setText(output);
            holder.bestDate.setText(vm.getBestDto().getDateString());
            holder.bestMeasurement.setText(vm.getBestDto().getText() );
            holder.today_measurement.setText(vm.getTodayDto().getText());
            holder.cardView.setTag(vm);
            // Both branches set the star's visibility so a rebound holder never keeps the state
            // from an earlier bind.
            if(vm.bestIsToday())
                holder.star.setVisibility(View.VISIBLE);
            else
                holder.star.setVisibility(View.GONE);

            // Positions 1 to 3 get card_2 to card_4 in order; any other position keeps the colour
            // from the layout.
            switch (position){
                case 1:
                    holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_2));
                    break;
                case 2:
                    holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_3));
                    break;
                case 3:
                    holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_4));
                    break;
            }
        }
        else if(setDetailsViewModel instanceof ChartCardViewModel)
        {
            ChartCardViewModel vm = (ChartCardViewModel) setDetailsViewModel;
            // Axis, legend and touch settings are applied again on every bind, before any data is
            // set.
            setupLineChart(holder.lineChart);
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_1));


            LineData lineData = vm.getLineData();

            // Only the first data set is styled: a thick, white, cubic line with no value labels.
            LineDataSet lineDataSet = (LineDataSet) lineData.getDataSets().get(0);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawCubic(true);
            lineDataSet.setLineWidth(6.0f);
            lineDataSet.setCircleColor(context.getResources().getColor(R.color.white));
            // This overrides the earlier setDrawCircles(false): a single entry cannot form a line,
            // so its point is drawn as a circle to stay visible.
            lineDataSet.setDrawCircles( lineDataSet.getEntryCount() == 1);
            lineDataSet.setColor( context.getResources().getColor(R.color.white));
            lineDataSet.setDrawValues(false);

            holder.lineChart.setData(lineData);
            holder.lineChart.invalidate();
            holder.cardView.setTag(vm);
            // With no entries the chart is hidden and the empty-state text is shown in its place.
            if(lineDataSet.getEntryCount()==0){
                holder.lineChart.setVisibility(View.GONE);
                holder.empty.setVisibility(View.VISIBLE);
            }

            holder.type.setText(vm.getType());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Strips the chart down to a bare line with no axes, legend, description or touch handling, on
     * a card_1 background. setStartAtZero(false) lets the hidden left axis fit the data's own
     * range.
     */
    private void setupLineChart(LineChart lineChart) {
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisLeft().setStartAtZero(false);
        lineChart.getXAxis().setEnabled(false);
        lineChart.setBackgroundColor(context.getResources().getColor(R.color.card_1));
        lineChart.setGridBackgroundColor( context.getResources().getColor(R.color.card_1));
        lineChart.getLegend().setEnabled(false);
        lineChart.setDescription("");
        lineChart.setHardwareAccelerationEnabled(true);
        lineChart.setTouchEnabled(false);
    }

    /**
     * Supplied per holder, so the adapter decides what a card click does while the holder only
     * wires up the listener.
     */
    public interface ISetDetailsViewHolderClicks {
        void onRowClicked(View caller);
    }

    /**
     * One holder class serves both card layouts. findViewById returns null for views the inflated
     * layout lacks, so only the fields that match the card type are usable. The click target
     * cardView must exist in both layouts.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ISetDetailsViewHolderClicks viewHolderClicks;
        private final TextView header;
        private final TextView today_measurement;
        private final TextView bestMeasurement;
        private final TextView bestDate;
        private final CardView cardView;
        private final LineChart lineChart;
        private final TextView empty;
        private final TextView type;
        private final View star;
        public View mView;

        public ViewHolder(View v, ISetDetailsViewHolderClicks viewHolderClicks) {
            super(v);
            this.viewHolderClicks=viewHolderClicks;
            header= v.findViewById(R.id.header);
            today_measurement = v.findViewById(R.id.personal_best_detail_today_measure);
            bestMeasurement = v.findViewById(R.id.personal_best_detail_best_measure);
            bestDate = v.findViewById(R.id.personal_best_detail_best_date);
            cardView = v.findViewById(R.id.card_view);
            lineChart = v.findViewById(R.id.chart);
            empty = v.findViewById(R.id.empty);
            type = v.findViewById(R.id.type);
            star = v.findViewById(R.id.star);
            mView = v;
            // Clicks are taken on the card, the same view whose tag holds the bound model.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            viewHolderClicks.onRowClicked(v);
        }
    }
}
