package com.taldator.GymLogCore;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Vibrator;
import android.util.Log;

import com.taldator.GymLogCore.DomainModel.Setting;
import com.taldator.GymLogCore.View.Set.NotificationDto;
import com.taldator.GymLogCore.View.Set.NotificationMaker;
import com.taldator.GymLogCore.Wear.WearConnection;

/*
* Service used to countdown from the rest period and notify the user when
* the rest timer is up. Clients bind to it through a Messenger.
* */
public class TimerService extends Service {
    public static String NOTIFICATION_DTO = "notification_dto";

    private int alertSetting;
    private static CountDownTimer countDownTimer;
    private final int goPaddingSecs = 3;          // Secs allowed for GO screen to be viewed before removing

    //Used for indicating if the service was stopped
    private static boolean isTimerRunning = false;
    private static boolean isServiceRunning = false;
    private boolean alertCalled = false;

    //Messenger for receiving msgs from the bound client
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    //Message types sent from service
    public static final int MSG_TICK = 1;
    public static final int MSG_GO = 2;
    public static final int MSG_REMOVE_GO = 3;
    //Message types sent to service
    public static final int MSG_REGISTER_CLIENT = 4;
    public static final int MSG_UNREGISTER_CLIENT = 5;

    private boolean onFinishedCalled = false;

    private Messenger mClient;                                  //Messenger object for the bound client
    private NotificationMaker notificationMaker;
    private NotificationDto notificationDto;
    private WearConnection wearConnection;

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onCreate(){
        super.onCreate();
        isServiceRunning = true;
        wearConnection = new WearConnection(this, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TimerService.class.toString(), "onStartCommand");

        if(intent != null){
            int secs = intent.getIntExtra("TR\u00c5L\u00c5L\u00c5", 0);
            alertSetting = intent.getIntExtra("TR\u00c5L\u00c5L\u00c52", 0);
            notificationDto = intent.getParcelableExtra(NOTIFICATION_DTO);
            notificationMaker = new NotificationMaker(this);

            Notification notification = notificationMaker.GetNotificationForeground(notificationDto);

            startForeground(23, notification);
            startCountdown(secs, alertSetting);
        }

        //START_NOT_STICKY to indicate that we don't want the service to restart if destroyed.
        return Service.START_NOT_STICKY;
    }

    //Cancels the running timer.
    public static void cancelTimer(){
        if(countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Starts the countdown of the rest period. Makes notifications and messages the bound client
     * about the progress and sends messages to the wear via the WearConnection.
     *
     * @param secs The rest timer value in secs
     * @param alertSetting The alert setting
     */
    private void startCountdown(final int secs, final int alertSetting){
        Log.i(TimerService.class.toString(), "startCountdown");

        //Create the countdown, ticks every second. Extended with additional 3 secs (go padding).
        int numSecs = secs + goPaddingSecs;
        countDownTimer = new CountDownTimer(( numSecs + 1 ) * 1000, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                if(millisUntilFinished <= 1000 + goPaddingSecs * 1000) {
                    if(!onFinishedCalled) {
                        doAlert(alertSetting);
                        notificationMaker.makeNotificationGo(notificationDto);
                        alertCalled = true;
                        sendMessageToUI(0, MSG_GO);
                        sendFinishedToWear();
                        onFinishedCalled = true;
                    }
                }
                else {
                    int secsLeft = (int) (millisUntilFinished - (goPaddingSecs * 1000)) / 1000;
                    notificationMaker.makeNotificationTick(secs, secsLeft, notificationDto);
                    sendMessageToUI(secsLeft, MSG_TICK);
                    sendTickToWear(secsLeft);
                }
            }

            @Override
            public void onFinish() {
                Log.i(TimerService.class.toString(), "onFinished");
                if(!alertCalled){
                    doAlert(alertSetting);
                    alertCalled = true;
                }

                sendMessageToUI(0, MSG_REMOVE_GO);

                onFinishedCalled = false;
                isTimerRunning = false;

                stopForeground(false);
                stopSelf();

                //Disconnect the wear Connection
                if(wearConnection != null)
                    wearConnection.disconnect();
            }
        };

        //Start the countdown
        countDownTimer.start();

        alertCalled = false;
        onFinishedCalled = false;
        isTimerRunning = true;
    }

    //Sends message to wear to specify the timer has finished
    private void sendFinishedToWear(){
        wearConnection.sendMessage("", "TimerFinished");
    }

    //Sends message to wear to inform it of the current countdown value
    private void sendTickToWear(int secs){
        wearConnection.sendMessage(String.valueOf(secs), "TimerTick");
    }

    //Getters and setters
    public static boolean isTimerRunning(){
        return isTimerRunning;
    }

    public static boolean isServiceRunning(){return isServiceRunning;}

    public static void setIsTimerRunningFalse(){
        isTimerRunning = false;
    }

    /**
     * Plays a 'beep' and/or vibrates when the rest time is up
     *
     * @param alertSetting The alert setting
     */
    private void doAlert(int alertSetting){
        Log.i(TimerService.class.toString(), "doAlert");

        switch (alertSetting){
            case 1:
                playBeep();
                break;
            case 2:
                vibrate();
                break;
            case 3:
                playBeep();
                vibrate();
                break;

            default:
                //No alerts specified so do nothing
                break;
        }
    }

    /**
     * Plays the default notification tone, unless a custom timer tone is set in settings.
     */
    private void playBeep(){
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Setting timerSetting = AppBase.settingCache.get("timer_tone");

            if(timerSetting!=null && !timerSetting.getValue().equals("")){
                notification = Uri.parse(timerSetting.getValue());
            }

            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Vibrates the device for 3 quick vibrations.
    private void vibrate(){
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        //pattern = off on off on off on (ms)
        long[] pattern = {0, 400, 300, 400, 300, 400};

        //-1 tells the function to not repeat the vibrations
        v.vibrate(pattern, -1);
    }

    //Message the bound client
    private void sendMessageToUI(int value, int msg) {
        try {
            mClient.send(Message.obtain(null, msg, value, 0));
        } catch (Exception e) {
            Log.i(TimerService.class.toString(), "Message to client failed: " + e.getMessage() + " Value: " + value);
        }
    }

    //Messenger handler class for receiving messages from the bound client
    class IncomingHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case MSG_REGISTER_CLIENT:
                    mClient= msg.replyTo;
                    break;
                case MSG_UNREGISTER_CLIENT:
                    mClient=null;
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TimerService.class.toString(), "Service destroyed.");
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }

        //Disconnect the wear Connection
        if(wearConnection != null)
            wearConnection.disconnect();

        isServiceRunning = false;
    }
}
