/*
 * ListView adapter for the options shown when a set is clicked. Divider entries get a divider
 * layout; other entries get a row with text, an optional image and an optional background circle,
 * with the view model as the row's tag. A new view is inflated on each call and convertView is
 * ignored, so an image or circle hidden for one row never carries over to another.
 */
package com.taldator.GymLogCore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldator.GymLogCore.View.Set.SetClickedViewModel;
import com.redyApps.redyGymLog.R;

import java.util.List;

public class SetClickedDialogAdapter extends ArrayAdapter<SetClickedViewModel> {

    private List<SetClickedViewModel> items;

    public SetClickedDialogAdapter(Context context, int resource,
                                   List<SetClickedViewModel> objects) {
        super(context, resource, objects);
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        // Left unassigned until a branch inflates it; convertView is never used.
        SetClickedViewModel viewModel = items.get(position);

        if (viewModel.isDivider()) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.drawer_divider, null);
        } else {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_set_clicked_dialog, null);

            //header row
            TextView header = v.findViewById(R.id.text);
            ImageView imageView = v.findViewById(R.id.image);
            View circle = v.findViewById(R.id.circle);

            // The view model is stored on the row so click handling can read it back from the
            // view.
            v.setTag(viewModel);

            // A positive image id is shown; zero or less hides the image view.
            if (viewModel.getImageId() > 0) {
                imageView.setImageResource(viewModel.getImageId());
            } else {
                imageView.setVisibility(View.GONE);
            }

            // A positive drawable id becomes the circle's background; otherwise the circle is
            // hidden.
            if (viewModel.getDrawableId() > 0) {
                circle.setBackgroundResource(viewModel.getDrawableId());
            } else {
                circle.setVisibility(View.GONE);
            }


            header.setText(viewModel.getText());
        }
        return v;
    }

}
