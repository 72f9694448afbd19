/*
 * Builds share-target rows with a name, an icon and a subtext, reusing convertView when the list
 * supplies one.
 */
package com.taldator.GymLogCore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldator.GymLogCore.View.ShareViewModel;
import com.redyApps.redyGymLog.R;

import java.util.List;

public class ShareListAdapter  extends ArrayAdapter<ShareViewModel> {
    private final List<ShareViewModel> items;

    public ShareListAdapter(Context context, int textViewResourceId, List<ShareViewModel> items) {
        super(context, textViewResourceId, items);
        this.items=items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_share, null);
        }
        ShareViewModel shareViewModel= items.get(position);
        TextView name = v.findViewById(R.id.share_name);
        name.setText(shareViewModel.getName());
        TextView subText = v.findViewById(R.id.textview_shared_sub);
        // Converts the subtext to sentence case, e.g. "EXPORT TEXT" becomes "Export text"; the
        // text must not be empty.
        String text=shareViewModel.getSubText();
        text=text.toLowerCase();
        text=text.substring(0,1).toUpperCase()+text.substring(1);
        subText.setText(text);
        ImageView imageView= v.findViewById(R.id.share_icon);
        imageView.setImageResource(shareViewModel.getImageId());
        // The model is stored on the name view, not the row, so a handler must read the tag from
        // that child.
        name.setTag(shareViewModel);
        return v;
    }
}
