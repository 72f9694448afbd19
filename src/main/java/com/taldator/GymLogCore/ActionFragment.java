package com.taldator.GymLogCore;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.redyApps.redyGymLog.R;

/**
 * One action page: an icon button with a label. A tap reports the page's action to the listener.
 */
public class ActionFragment extends Fragment {

    public interface Listener {
        void onActionPerformed(int action);
    }

    /**
     * Held in a field, not the arguments, so it is lost when the framework recreates the
     * fragment; a tap then does nothing.
     */
    private Listener listener;

    public static ActionFragment create(int iconRes, String text, Listener listener, int action) {
        ActionFragment fragment = new ActionFragment();
        Bundle args = new Bundle();
        args.putInt("ICON", iconRes);
        args.putString("TEXT", text);
        args.putInt("ACTION", action);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_action, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView button = view.findViewById(R.id.action_button);
        button.setImageResource(getArguments().getInt("ICON"));
        ((TextView) view.findViewById(R.id.action_text)).setText(getArguments().getString("TEXT"));
        final int action = getArguments().getInt("ACTION");
        ((TextView) view.findViewById(R.id.action_label)).setText(action == ActionListener.SET_EDIT ? R.string.edit : R.string.log);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onActionPerformed(action);
            }
        });
    }
}
