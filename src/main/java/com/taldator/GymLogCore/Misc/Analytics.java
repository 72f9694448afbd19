/*
 * Sends Google Analytics events and screen views through the Tracker held by the app's AppBase
 * application. logEvent swallows any failure, including a failed cast or a null tracker, while
 * logScreenView lets its exceptions reach the caller.
 */
package com.taldator.GymLogCore.Misc;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.taldator.GymLogCore.AppBase;

public class Analytics {

	public static void logEvent(Activity activity, String action, String label, Long value) {
		try {
			Tracker t = ((AppBase) activity.getApplication()).getTracker();

			t.send(new HitBuilders.EventBuilder()
					.setCategory("event")
					.setAction(action)
					.setLabel(label)
					.setValue(value)
					.build());
		} catch (Exception ex) { //could not log on this device...
		}
	}

	public static void logScreenView(Activity activity, String name) {
		Tracker t = ((AppBase) activity.getApplication()).getTracker();
		// The screen name is set on the tracker before the hit is sent, so the view is recorded
		// under that name.
		t.setScreenName(name);
		t.send(new HitBuilders.AppViewBuilder().build());
	}
}
