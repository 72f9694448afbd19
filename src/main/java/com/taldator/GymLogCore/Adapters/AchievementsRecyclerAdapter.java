/*
 * Binds achievements to the rows of a RecyclerView. onCreateViewHolder inflates a row and caches
 * its three text views in a ViewHolder, and onBindViewHolder fills them from the achievement at
 * that position. The pro flag is fixed at construction and chooses between the real texts and
 * placeholders. The constructor stores the caller's list reference, so later changes to that list
 * show only after the adapter is notified.
 */
package com.taldator.GymLogCore.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldator.GymLogCore.Misc.Achievement;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;

/**
 * One row per achievement. Without pro, the values show as "?" and only the names are readable.
 * A null list shows no rows.
 */
public class AchievementsRecyclerAdapter extends RecyclerView.Adapter<AchievementsRecyclerAdapter.ViewHolder> {
    private ArrayList<Achievement> items;
    private boolean isPro;

    public AchievementsRecyclerAdapter(ArrayList<Achievement> items, boolean isPro) {
        this.items = items;
        this.isPro = isPro;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_achievement, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only reached with a non-null list, because getItemCount reports zero rows for a null one
        // and the RecyclerView binds nothing then.
        Achievement achievement = items.get(position);
        holder.name.setText(achievement.getName());
        // The name is shown in both modes. Only the two value texts depend on pro.
        if (isPro) {
            holder.text.setText(achievement.getText());
            holder.text2.setText(achievement.getText2());
        } else {
            holder.text.setText("?");
            // A row without a second value keeps it empty rather than showing a placeholder.
            holder.text2.setText(achievement.getText2() == null ? null : "?");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. This gives zero rows instead of a NullPointerException.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the three text views once per inflated row, so each later bind does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView text;
        private final TextView text2;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.achievement_name);
            text = v.findViewById(R.id.achievement_text);
            text2 = v.findViewById(R.id.achievement_text2);
        }
    }
}
