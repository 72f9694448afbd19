/*
 * Connects the set screen's rest-timer views to TimerService. startCountdown starts the service
 * with the duration, the alert setting and the notification data, then binds and registers a
 * Messenger so the service can send tick, finish and removal messages back. Each message updates
 * currentTimerValue and calls the activity's refreshFragment, which leads to updateTimer drawing
 * the value on the current fragment. updateTimer reads both the fragment and the exercise, so they
 * must be set first.
 */
package com.taldator.GymLogCore.View.Set;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.SetActivity;
import com.taldator.GymLogCore.TimerService;
import com.taldator.GymLogCore.View.SetFragment;
import com.redyApps.redyGymLog.R;

public class TimerHandler {


    private TimerClickedCommand timerClickedCommand;
    private Exercise exercise;
    private SetActivity setActivity;
    private SetFragment currentFragment;
    /**
     * Empty means no live countdown text. Otherwise it holds the remaining seconds as text, or
     * "GO!" after the finish.
     */
    private String currentTimerValue = "";
    private boolean notificationsEnabled;
    private ISettingRepository settingRepository;

    /**
     * Set by onFinish and cleared by the next updateTimer, so the finish animation starts once per
     * finished countdown.
     */
    private boolean justFinished = false;

    public TimerHandler(SetActivity setActivity, TimerClickedCommand timerClickedCommand, ISettingRepository settingRepository){
        this.setActivity = setActivity;
        this.timerClickedCommand = timerClickedCommand;
        this.settingRepository = settingRepository;
    }

    public void setCurrentFragment(SetFragment setFragment){
        this.currentFragment = setFragment;
    }

    public void setCurrentExercise(Exercise exercise){
        this.exercise = exercise;
    }

    /**
     * notificationsEnabled is kept for stopTimerServiceAndClearActionBar, which posts a
     * notification only when this flag is true.
     */
    public void startCountdown(int timerSecs, NotificationDto notificationDto, boolean notificationsEnabled){

        this.notificationsEnabled = notificationsEnabled;

        resetTimerValue();

        // Launch TimerService
        Intent intent = new Intent(setActivity, TimerService.class);
        intent.putExtra("TR\u00c5L\u00c5L\u00c5", timerSecs);
        // The timer_alert value is stored as text and parsed to an integer. A non-numeric value
        // throws NumberFormatException before the service is started.
        intent.putExtra("TR\u00c5L\u00c5L\u00c52", Integer.valueOf(settingRepository.getSetting("timer_alert").getValue()));
        intent.putExtra(TimerService.NOTIFICATION_DTO, notificationDto);

        // A countdown already under way is cancelled before the service is started with the new
        // duration.
        if (TimerService.isServiceRunning()) {
            TimerService.cancelTimer();
        }

        setActivity.startService(intent);
        doBindService();
    }

    /**
     * Returns early when no exercise is set. While the timer is enabled or running and no tick has
     * arrived, the view shows the stored seconds. A received tick such as "37" is shown directly.
     * Otherwise only the timer button is visible.
     */
    public void updateTimer() {
        if(this.exercise == null){
            Log.i(TimerHandler.class.getName(), "Timer can't be updated - exercise == null");
            return;
        }

        Log.i(TimerHandler.class.getName(), "Updating timer for " + exercise.getName());

        final Button textCountdown = currentFragment.view.findViewById(R.id.timer_countdown);
        final View timerButton = currentFragment.view.findViewById(R.id.timer_button);

        textCountdown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentTimerValue = "";
                timerClickedCommand.execute(exercise, timerButton, textCountdown);
            }
        });

        if (exercise.isTimerEnabled() || TimerService.isTimerRunning()) {

            timerButton.setVisibility(View.GONE);

            if (currentTimerValue.equals("")) {

                textCountdown.setText(String.valueOf(exercise.getTimerSecs()));

                // While the service runs but no tick has arrived yet, the stored duration stays
                // hidden so it is not mistaken for the live count.
                if (TimerService.isTimerRunning()) {
                    textCountdown.setVisibility(View.GONE);
                } else {
                    textCountdown.setVisibility(View.VISIBLE);
                }
            } else {
                textCountdown.setText(currentTimerValue);
                textCountdown.setVisibility(View.VISIBLE);
            }
        } else {
            timerButton.setVisibility(View.VISIBLE);
            textCountdown.setVisibility(View.GONE);
        }

        // Rest timer just finished the countdown
        if (justFinished) {
            timerButton.setVisibility(View.GONE);
            textCountdown.setVisibility(View.VISIBLE);
            textCountdown.setText(currentTimerValue);
            Animation scaleUpDown = AnimationUtils.loadAnimation(setActivity, R.anim.scale_up_down_repeat);
            textCountdown.startAnimation(scaleUpDown);
            justFinished = false;
        }
    }

    private Messenger mService;
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * On connect, the binder is wrapped in a Messenger and MSG_REGISTER_CLIENT is sent with
     * replyTo set to mMessenger. That reply address is how the service reaches IncomingHandler. A
     * failed send is ignored, so the client stays unregistered.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);

            try {
                // Register this client with the service
                Message msg = Message.obtain(null, TimerService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
            }
            catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    /**
     * MSG_TICK carries the remaining seconds in arg1. Other codes go to the default Handler.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TimerService.MSG_TICK:
                    onTick(msg.arg1);
                    break;
                case TimerService.MSG_GO:
                    onFinish();
                    break;
                case TimerService.MSG_REMOVE_GO:
                    stopTimerServiceAndClearActionBar();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    private void onTick(int secsUntilFinished) {
        currentTimerValue = String.valueOf(secsUntilFinished);
        setActivity.refreshFragment();
    }

    private void onFinish() {
        currentTimerValue = "GO!";
        justFinished = true;
        setActivity.refreshFragment();
    }

    /**
     * The value is cleared before the refresh, so updateTimer falls back to the stored seconds or
     * to the button.
     */
    public void stopTimerServiceAndClearActionBar() {
        currentTimerValue = "";
        unbindAndStopService();
        setActivity.refreshFragment();

        if (notificationsEnabled) {
            setActivity.makeNotification();
        }
    }

    private void resetTimerValue(){
        currentTimerValue = "";
    }

    /**
     * Binding only when the service already runs reattaches to a live countdown without
     * BIND_AUTO_CREATE creating an idle service.
     */
    public void bindToTimerService() {
        if (TimerService.isServiceRunning()) {
            doBindService();
        }
    }

    /**
     * Unlike stopTimerServiceAndClearActionBar, this also marks the timer as not running, and it
     * neither refreshes the fragment nor posts a notification.
     */
    public void stopTimerService() {
        unbindAndStopService();

        TimerService.setIsTimerRunningFalse();

        currentTimerValue = "";
    }

    public boolean isTimerRunning(){
        return TimerService.isTimerRunning();
    }
    
    void doBindService() {
        setActivity.bindService(new Intent(setActivity, TimerService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * unbindService throws when the connection is not bound; the exception is logged so stopping
     * can continue.
     */
    public void doUnbindService() {
        try{
            setActivity.unbindService(mConnection);
        }catch (Exception e){
            Log.i(TimerHandler.class.toString(), "doUnbindService failed: " + e.getMessage());
        }
    }

    private void unbindAndStopService() {
        doUnbindService();
        setActivity.stopService(new Intent(setActivity, TimerService.class));
    }
}
