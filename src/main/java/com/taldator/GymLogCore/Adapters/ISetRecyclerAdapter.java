/*
 * Contract for set-list RecyclerView adapters: replace view models, read back sets, and update
 * strain or note at one position. The two notify methods match RecyclerView.Adapter's own.
 */
package com.taldator.GymLogCore.Adapters;

import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.View.Set.SetRowViewModel;

import java.util.List;

public interface ISetRecyclerAdapter {
    void notifyDataSetChanged();
    void notifyItemRemoved(int position);
    List<Set> getSets();
    void setViewModels(List<SetRowViewModel> rowViewModels);
    void updateNote(int pos, boolean noteSet);
    void updateStrain(int posClicked, int strain);
}
