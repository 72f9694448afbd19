/*
 * Builds notifications for a set: a plain one for foreground use, a logged-set notice, a countdown
 * tick and a final go message. Each public method first calls makeBasicNotification, which
 * replaces the shared builder, applies the common look and tap intent, and creates the manager on
 * first use. The posting methods then adjust the builder and post under id 23, so each one
 * replaces the notification shown before it.
 */
package com.taldator.GymLogCore.View.Set;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.taldator.GymLogCore.SetActivity;
import com.redyApps.redyGymLog.R;

public class NotificationMaker {
    private Context context;
    private NotificationCompat.Builder builder;
    private NotificationManagerCompat notificationManager;

    public NotificationMaker(Context context) {
        this.context = context;
    }

    public Notification GetNotificationForeground(NotificationDto dto) {
        makeBasicNotification(dto);
        // Returned without being posted.
        return builder.build();
    }

    public void makeNotificationSetLogged(NotificationDto dto) {
        makeBasicNotification(dto);
        builder.setContentTitle(dto.getExerciseName())
                .setContentText(dto.getSetMetric());
        notificationManager.notify(23, builder.build());
    }

    public void makeNotificationTick(int secs, int secsLeft, NotificationDto dto) {
        makeBasicNotification(dto);
        // Progress counts elapsed seconds: secs 90 with secsLeft 30 shows 60 of 90, with 30 as the
        // content info.
        builder.setProgress(secs, secs - secsLeft, false)
                .setContentInfo(String.valueOf(secsLeft));
        notificationManager.notify(23, builder.build());
    }

    public void makeNotificationGo(NotificationDto dto) {
        makeBasicNotification(dto);
        // A zero maximum removes the progress bar, and the empty info clears the countdown number.
        builder.setContentText("GO!")
                .setProgress(0, 0, false)
                .setContentInfo("");
        notificationManager.notify(23, builder.build());
    }

    private void makeBasicNotification(NotificationDto dto) {
        builder = new NotificationCompat.Builder(context)
                .setColor(context.getResources().getColor(R.color.dark_primary_color))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(dto.getExerciseName())
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentText(dto.getSetMetric());

        Intent resultIntent = new Intent(context, SetActivity.class);
        // Tapping reuses a running SetActivity at the top of its task instead of stacking a new
        // one.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.putExtra("TR\u00c5L\u00c5L\u00c5", dto.getPos());
        resultIntent.putExtra("routine_id", dto.getWorkoutRoutine());
        resultIntent.putExtra("set_id", dto.getSet());
        // Request code 0 is shared by all calls, so FLAG_UPDATE_CURRENT swaps in the latest
        // extras, and the intent can be sent only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(context);
        }
    }
}
