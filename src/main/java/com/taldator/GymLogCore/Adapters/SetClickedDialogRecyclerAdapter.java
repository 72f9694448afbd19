/*
 * RecyclerView version of the set-clicked option list. Each row shows text and an optional image,
 * and its tag holds the view model. A tap hides the dialog, then runs that model's command with
 * the model's set and clicked position. Each position is its own view type, so holders are not
 * shared between positions.
 */
package com.taldator.GymLogCore.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldator.GymLogCore.View.Set.SetClickedDialog;
import com.taldator.GymLogCore.View.Set.SetClickedViewModel;
import com.redyApps.redyGymLog.R;

import java.util.List;

public class SetClickedDialogRecyclerAdapter extends RecyclerView.Adapter<SetClickedDialogRecyclerAdapter.ViewHolder> {

    private List<SetClickedViewModel> items;
    private SetClickedDialog setClickedDialog;

    public SetClickedDialogRecyclerAdapter(List<SetClickedViewModel> objects, SetClickedDialog setClickedDialog){
        items = objects;
        this.setClickedDialog = setClickedDialog;
    }

    @Override
    public SetClickedDialogRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_set_clicked_dialog, parent, false);

        ISetClicked listener = new ISetClicked() {
            @Override
            public void onRowClicked(View caller) {
                // The dialog is hidden before the command runs.
                setClickedDialog.hide();

                SetClickedViewModel vm = (SetClickedViewModel)caller.getTag();
                // The command, the set and the clicked position all come from the tapped row's
                // view model.
                vm.getCommand().execute(vm.getSet(), vm.getPosClicked());
            }
        };

        return new ViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SetClickedViewModel vm = items.get(position);

        holder.header.setText(vm.getText());

        // No else branch here. Each position has its own view type, so a holder is never rebound
        // for a different position, and an image left at the layout default cannot be carried over
        // from another row.
        if(vm.getImageId() > 0)
        {
            holder.imageView.setImageResource(vm.getImageId());
        }

        holder.mView.setTag(vm);

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a distinct view type, so RecyclerView creates a
        // separate holder for each position instead of recycling one across positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the text and image views and sends taps on the whole row to the listener supplied by
     * the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View mView;
        private final TextView header;
        private final ImageView imageView;
        private ISetClicked viewHolderClicks;

        public ViewHolder(View v, ISetClicked viewHolderClicks) {
            super(v);
            this.viewHolderClicks = viewHolderClicks;
            header = v.findViewById(R.id.text);
            imageView = v.findViewById(R.id.image);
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
    public interface ISetClicked {
        void onRowClicked(View caller);
    }
}
