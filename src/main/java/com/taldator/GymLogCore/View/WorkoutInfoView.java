/*
 * Drives the workout summary on the routine screen and its sliding panel. The constructor looks up
 * the text and image views once and attaches a slide listener. As the panel opens, the listener
 * fades collapsed-state views out, fades the panel header in and hides the action bar.
 * setTodayInfo copies a WorkoutInfoViewModel's strings into the collapsed summary and the panel.
 * hideControlsPreExecute hides the summary views, and setSlideUpPanelHeight relies on the
 * constructor having found the panel.
 */
package com.taldator.GymLogCore.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.redyApps.redyGymLog.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class WorkoutInfoView{

    private View view;
    private AnimatorHelper animator;
    private Context context;
    private TextView weightView;
    private TextView durationView;
    private View empty;
    private TextView workout_time_slide;
    private TextView weight_slide;
    private TextView sets;
    private TextView exercises_done;
    private TextView reps;
    private SlidingUpPanelLayout slideUpPanel;
    private ActionBar actionBar;
    private TextView noWorkout;

    public WorkoutInfoView(View view, AnimatorHelper animator, Context context, ActionBar actionBar){
        this.view = view;
        this.animator = animator;
        this.context = context;
        this.actionBar = actionBar;
        workout_time_slide = view.findViewById(R.id.workout_time);
        weight_slide = view.findViewById(R.id.weight);
        sets = view.findViewById(R.id.sets);
        exercises_done = view.findViewById(R.id.exercises_done);
        reps = view.findViewById(R.id.reps);
        empty = view.findViewById(R.id.empty);
        durationView = view.findViewById(R.id.textview_workout_today_duration);
        weightView = view.findViewById(R.id.textview_workout_today_total_weight);
        noWorkout = view.findViewById(R.id.no_workout_dark);

        setupSlidingUpPanel();
    }

    public void setTodayInfo(WorkoutInfoViewModel viewModel)
    {
        View summary = view.findViewById(R.id.summary);

        // An empty workout fades in the no-workout views and leaves the collapsed duration and
        // weight texts as they were. Otherwise those texts are filled and the summary fades in.
        if (viewModel.isTodaysWorkoutEmpty())
        {
            animator.fadeIn(noWorkout);
            animator.fadeIn(empty);
        }
        else
        {
            durationView.setText(viewModel.getDuration());
            weightView.setText(viewModel.getVolume());
            animator.fadeIn(summary);
            empty.setVisibility(View.GONE);
        }

        // The panel texts are set in both cases.
        workout_time_slide.setText(viewModel.getDuration());
        weight_slide.setText(viewModel.getVolume());
        sets.setText(viewModel.getSets());
        exercises_done.setText(viewModel.getExercises());
        reps.setText(viewModel.getReps());
    }

    public void setupSlidingUpPanel()
    {
        slideUpPanel = view.findViewById(R.id.sliding_layout);
        View durationImage = view.findViewById(R.id.sliding_routine_duration_image);
        View header = view.findViewById(R.id.sliding_routine_header);
        View weightImage = view.findViewById(R.id.sliding_routine_weight_image);
        // One drawable is reused: each slide changes its alpha and sets it again as the action bar
        // background.
        ColorDrawable colorDrawable  = new ColorDrawable(context.getResources().getColor(R.color.primary_color));

        slideUpPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

                // slideOffset runs from 0 when collapsed to 1 when expanded. At 0.25: alpha is
                // 191, alphaDouble is 127, alphaIn is (int)127.5 - 255 = -128 and alphaSeconday is
                // 89. At 0.75: alphaDouble is -127 and alphaIn is 382 - 255 = 127. alphaDouble and
                // alphaSeconday reach 0 by offset 0.5, while alphaIn rises from 0 there to 255 at
                // 1.
                int alpha = (int) (255 - slideOffset * 255);
                int alphaDouble = (int) (255 - 2 * slideOffset * 255);
                int alphaIn = (int)(2 * slideOffset * 255) - 255;
                int alphaSeconday = (int) (179 - 2 * slideOffset * 179);

                // The clamps keep the values inside the 0 to 255 range taken by argb and setAlpha;
                // alphaSeconday tops out at 179.
                if(alphaDouble > 255)
                    alphaDouble = 255;
                if(alphaDouble < 0)
                    alphaDouble = 0;
                if(alphaIn > 255)
                    alphaIn = 255;
                if(alphaIn < 0)
                    alphaIn = 0;
                if(alphaSeconday > 179)
                    alphaSeconday = 179;
                if(alphaSeconday < 0)
                    alphaSeconday = 0;
                if(alpha > 255)
                    alpha = 255;

                colorDrawable.setAlpha(alpha);
                actionBar.setBackgroundDrawable(colorDrawable);

                // The action bar is hidden once the panel is more than 30 percent open.
                if(slideOffset > 0.3F)
                    actionBar.hide();
                else
                    actionBar.show();

                // From half open, the header fades in and the collapsed-state texts and images are
                // fully transparent. Below that, the collapsed views fade and the header stays
                // transparent.
                if(slideOffset >= 0.5F)
                {
                    ((TextView) header).setTextColor(Color.argb(alphaIn, 255, 255, 255));
                    ((ImageView) durationImage).setAlpha(0);
                    ((ImageView) weightImage).setAlpha(0);
                    durationView.setTextColor(Color.argb(0, 255, 255, 255));
                    weightView.setTextColor(Color.argb(0, 255, 255, 255));
                    noWorkout.setTextColor(Color.argb(0, 255, 255, 255));
                }
                else {
                    ((ImageView) durationImage).setAlpha(alphaDouble);
                    ((ImageView) weightImage).setAlpha(alphaDouble);
                    durationView.setTextColor(Color.argb(alphaDouble, 255, 255, 255));
                    weightView.setTextColor(Color.argb(alphaDouble, 255, 255, 255));
                    noWorkout.setTextColor(Color.argb(alphaSeconday, 255, 255, 255));
                    ((TextView) header).setTextColor(Color.argb(0, 255, 255, 255));
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {


            }
        });
    }

    public void setSlideUpPanelHeight(int slideUpPanelHeight)
    {
        slideUpPanel.setPanelHeight(slideUpPanelHeight);
    }

    public void hideControlsPreExecute()
    {
        view.findViewById(R.id.summary).setVisibility(View.GONE);
        view.findViewById(R.id.no_workout_dark).setVisibility(View.GONE);
    }
}
