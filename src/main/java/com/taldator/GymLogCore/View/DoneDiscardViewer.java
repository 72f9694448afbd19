/*
 * Swaps an activity's action bar for a custom bar with an optional header and OK and cancel
 * buttons, then puts the normal bar back or closes the activity when either button is pressed. The
 * custom view is inflated once, lazily, by whichever of display or setupButtonsEventHandlers runs
 * first, so those two can be called in either order. OK runs the done command and continues only
 * if it returns true. Cancel runs the discard command only when the activity stays open.
 */
package com.taldator.GymLogCore.View;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taldator.GymLogCore.BaseActivity;
import com.redyApps.redyGymLog.R;

public class DoneDiscardViewer  {
    private BaseActivity activity;
    private View customActionBarView;
    /**
     * When true, OK and cancel finish the activity. When false, they restore the standard action
     * bar and leave the activity open.
     */
    private boolean closeActivityAfterCommands;

    public DoneDiscardViewer(final BaseActivity activity, boolean closeActivityAfterCommands) {
        this.activity = activity;
        this.closeActivityAfterCommands = closeActivityAfterCommands;
    }

    public void display(String headerText) {
        ensureActionBarView();

        TextView header = customActionBarView.findViewById(R.id.header);
        // A null header hides the text view, so the bar shows only the buttons.
        if (headerText == null) {
            header.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);
            header.setText(headerText);
        }

        final android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        // The mask covers custom, title and home, but only custom is in the value. This turns the
        // custom view on and turns title and home off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(customActionBarView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // The parent is the Toolbar only after setCustomView has attached the view, so this step
        // must come after it. Zero insets let the custom view span the full width.
        Toolbar parent =(Toolbar) customActionBarView.getParent();
        parent.setContentInsetsAbsolute(0,0);
        actionBar.setDisplayHomeAsUpEnabled(false);
        activity.supportInvalidateOptionsMenu();
    }

    public void setupButtonsEventHandlers(final ICommandResult doneCommand, final ICommand discardCommand) {
        ensureActionBarView();

        View cancel = customActionBarView.findViewById(R.id.action_bar_cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel(discardCommand);
            }
        });
        View done = customActionBarView.findViewById(R.id.action_bar_ok_button);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A false result does nothing further, and the custom bar stays in place.
                if (doneCommand.execute()) {
                    done();
                }
            }
        });
    }

    private void done() {
        if (closeActivityAfterCommands == true) {
            activity.finish();
        } else {
            android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
            DisplayDefaultActionBar(actionBar);
            activity.supportInvalidateOptionsMenu();
        }
    }

    public void cancel(ICommand discardCommand) {
        // In closing mode, the discard command is never run. In the other mode it runs after the
        // default bar has been restored.
        if (closeActivityAfterCommands == true) {
            activity.finish();
        } else {
            android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
            DisplayDefaultActionBar(actionBar);

            discardCommand.execute();

            activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Turns the up arrow, home, title and logo back on and turns the custom view off.
     */
    private void DisplayDefaultActionBar(android.support.v7.app.ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
    }

    private void ensureActionBarView() {
        if (customActionBarView == null) {
            Context actionBarContext = activity.getSupportActionBar().getThemedContext();
            LayoutInflater inflater = (LayoutInflater) actionBarContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customActionBarView = inflater.inflate(R.layout.layout_back_save, null);
        }
    }
}
