/*
 * Receives messages from the paired watch and records each one as a new set. The payload is
 * decoded from JSON into a WearExercise. The set is stamped with the current time and saved, and
 * the routine's last-trained date is updated. The saved set is then broadcast inside the app, and
 * Android backup is told that data changed. If the exercise has its timer enabled, TimerService is
 * started with a notification payload describing the set.
 */
package com.taldator.GymLogCore.Wear;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutineRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.TimerService;
import com.taldator.GymLogCore.View.Set.NotificationDto;
import com.taldator.GymLogCore.View.Set.SetDataSetter;
import com.taldator.GymLogCore.View.Set.SetTypeFactory;

import java.util.Date;

public class ListenerService extends WearableListenerService {

    /**
     * Action of the local broadcast sent after a set from the watch is saved; receivers must
     * register for this exact string.
     */
    public static final String SET_LOGGED_FROM_WEAR = "SetLoggedFromWear";

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        String path = messageEvent.getPath();

        Log.i(ListenerService.class.getName(), "Message received from wear: " + path);

        // The path is only logged, never checked, so any message that arrives is handled as a
        // logged set.
        handleSetLogged(messageEvent);

    }

    private void handleError(MessageEvent messageEvent) {

        String errorJson = new String(messageEvent.getData());

        Gson gson = new Gson();

        Throwable e = gson.fromJson(errorJson, Throwable.class);

    }

    private void handleSetLogged(MessageEvent messageEvent) {

        // new String(byte[]) decodes with the platform default charset; the bytes must be JSON
        // matching WearExercise's field names.
        String wearExerciseJson = new String(messageEvent.getData());

        Gson gson = new Gson();

        WearExercise wearExercise = gson.fromJson(wearExerciseJson, WearExercise.class);

        RepositoriesFactory rf = new RepositoriesFactory(this);

        IExerciseRepository exerciseRepository = rf.createExerciseRepository();

        Set addEditSet = new Set();

        // One Date instance serves as both the set's date and the routine's last-trained date, so
        // the two always match.
        Date currentDate = new Date();

        addEditSet.setDate(currentDate);

        // The exercise id comes from the watch, which got it from the bundle WearBundleSender
        // built.
        Exercise exercise = exerciseRepository.get(wearExercise.getExerciseId());

        addEditSet.setExercise(exercise);

        // The factory picks a setter for the exercise's type; that setter fills the set from the
        // watch's string values, with an empty string in the fourth position.
        SetTypeFactory factory = new SetTypeFactory(this, rf, null, exercise.getType());

        SetDataSetter setDataSetter = factory.createSetDataSetter();

        setDataSetter.setData(
                addEditSet,
                wearExercise.getLeftValue(),
                wearExercise.getWeight(),
                "",
                wearExercise.getHr(),
                wearExercise.getMin(),
                wearExercise.getSec()
        );

        ISetRepository setRepository = rf.createSetRepository();

        setRepository.save(addEditSet);

        IWorkoutRoutineRepository routineRepository = rf.createWorkoutRoutineRepository();

        // The routine id also comes from the watch payload, copied there onto every exercise in
        // the bundle.
        WorkoutRoutine routine = routineRepository.get(wearExercise.getRoutineId());

        routine.setLastTrained(currentDate);

        routineRepository.save(routine);

        Intent intent = new Intent(SET_LOGGED_FROM_WEAR);

        // Receivers read the saved set under the key "TRÅLÅLÅ", so any change to this key must be
        // made on both sides.
        intent.putExtra("TRÅLÅLÅ", addEditSet);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        BackupManager bm = new BackupManager(this);

        // Flags the app's data as changed so Android's backup service schedules a backup.
        bm.dataChanged();

        if(exercise.isTimerEnabled()){

            // The position looked up is the exercise's place within this particular routine.
            int pos = exercise.getWorkoutRoutineExercise(routine.getId()).getPos();

            NotificationDto dto = new NotificationDto();

            dto.setPos(pos);
            dto.setWorkoutRoutine(routine);
            dto.setSet(addEditSet);

            dto.setExerciseName(exercise.getName());

            // The metric is the one the watch received with the bundle, taken from the newest set
            // at send time; it is not recomputed from the set just saved.
            dto.setSetMetric(wearExercise.getRecentSetValue());

            Intent timerIntent = new Intent(this, TimerService.class);

            timerIntent.putExtra("TRÅLÅLÅ", exercise.getTimerSecs());

            ISettingRepository settingRepository = rf.createSettingRepository();

            // The timer_alert setting value is parsed with Integer.valueOf, which throws
            // NumberFormatException if the stored value is not numeric.
            timerIntent.putExtra("TRÅLÅLÅ2", Integer.valueOf(settingRepository.getSetting("timer_alert").getValue()));

            timerIntent.putExtra(TimerService.NOTIFICATION_DTO, dto);

            // A timer that is already running is cancelled first, and then the service is started
            // with the new values.
            if(TimerService.isServiceRunning()){

                TimerService.cancelTimer();

            }

            startService(timerIntent);

        }

    }

}
