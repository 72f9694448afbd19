package com.taldator.GymLogCore.View;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Shows and hides views with a short animation. The final visibility is set at once and the
 * animation only affects drawing, so callers can rely on the visibility straight after the call.
 */
public class AnimatorHelper {

    private long duration;

    public AnimatorHelper(Context context) {
        duration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    public void fadeIn(View view) {
        view.clearAnimation();
        if (view.getVisibility() == View.VISIBLE)
            return;
        view.setVisibility(View.VISIBLE);
        view.startAnimation(createFade(0f, 1f));
    }

    /**
     * A view that is not visible is only set GONE, so it does not flash up while fading.
     */
    public void fadeOut(View view) {
        view.clearAnimation();
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.GONE);
            return;
        }
        // A parent keeps drawing a GONE child while its animation runs, so the fade stays visible.
        view.startAnimation(createFade(1f, 0f));
        view.setVisibility(View.GONE);
    }

    /**
     * A circular reveal from the centre needs API 21 and a laid-out, attached view; otherwise
     * the view fades in.
     */
    public void reveal(View view) {
        if (view.getVisibility() != View.VISIBLE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && view.isAttachedToWindow() && view.getWidth() > 0 && view.getHeight() > 0) {
            view.clearAnimation();
            int cx = view.getWidth() / 2;
            int cy = view.getHeight() / 2;
            float finalRadius = (float) Math.hypot(cx, cy);
            Animator revealAnimator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
            revealAnimator.setDuration(duration);
            view.setVisibility(View.VISIBLE);
            revealAnimator.start();
        } else {
            fadeIn(view);
        }
    }

    private Animation createFade(float from, float to) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        return animation;
    }
}
