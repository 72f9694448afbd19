/*
 * Builds the navigation drawer's list rows from DrawerViewModel items. Divider entries get a bare
 * divider layout. Every other entry gets a row layout that shows either the main or the sub text
 * by type, turns light grey when its fragment tag matches the activity's selected tag, and shows
 * an icon when it has one. getView inflates a fresh view on every call and ignores convertView, so
 * a divider layout is never reused for a text row or the other way round.
 */
package com.taldator.GymLogCore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldator.GymLogCore.DrawerActivity;
import com.taldator.GymLogCore.View.DrawerViewModel;
import com.taldator.GymLogCore.View.DrawerViewModelType;
import com.redyApps.redyGymLog.R;

import java.util.List;

public class DrawerListAdapter extends ArrayAdapter<DrawerViewModel> {

    private List<DrawerViewModel> items;
    /**
     * Asked for the selected fragment tag each time a non-divider row is bound.
     */
    private DrawerActivity drawerActivity;

    public DrawerListAdapter(Context context, int textViewResourceId,
                              List<DrawerViewModel> objects, DrawerActivity drawerActivity) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.drawerActivity = drawerActivity;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        DrawerViewModel viewModel = items.get(position);

        // Dividers return at once, with no tag, background or icon set.
        if(viewModel.isDivider()) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.drawer_divider, null);
            return v;
        } else {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_drawer, null);

            // A type other than SUB or HEADER leaves both text views at their layout defaults,
            // with no text set.
            if(viewModel.getType() == DrawerViewModelType.SUB) {
                //sub row
                v.findViewById(R.id.text_view_drawer_main).setVisibility(View.GONE);
                v.findViewById(R.id.text_view_drawer_sub).setVisibility(View.VISIBLE);
                TextView textView = v.findViewById(R.id.text_view_drawer_sub);
                textView.setText(viewModel.getText());
            } else if (viewModel.getType() == DrawerViewModelType.HEADER){
                //header row
                v.findViewById(R.id.text_view_drawer_main).setVisibility(View.VISIBLE);
                v.findViewById(R.id.text_view_drawer_sub).setVisibility(View.GONE);
                TextView textView = v.findViewById(R.id.text_view_drawer_main);
                textView.setText(viewModel.getText());
            }

            // The view model is stored on the row so click handling can read it back from the
            // view.
            v.setTag(viewModel);

            // equals is called on the activity's selected tag, so that tag must be non-null
            // whenever a non-divider row is bound.
            if(drawerActivity.getSelectedFragmentTag().equals(viewModel.getFragmentTag())) {
                v.setBackgroundColor(getContext().getResources().getColor(R.color.bg_light_grey));
            } else {
                v.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            }

            setIcon(v, viewModel);
        }

        return v;
    }

    /**
     * Shows the icon only for a positive resource id; zero or a negative id hides the image view
     * so the row keeps no empty icon space.
     */
    private void setIcon(View v, DrawerViewModel viewModel){
        int iconResourceId = viewModel.getIconResourceId();

        ImageView imageView = v.findViewById(R.id.drawer_row_icon);
        if(iconResourceId > 0){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(iconResourceId);
        } else {
            imageView.setVisibility(View.GONE);

        }
    }
}
